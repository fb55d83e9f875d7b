/*
 * Holds a Plurk photo row: a single photo image plus a reply count view.
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class Plurk_PhotoViewHolder extends ViewHolderBase 
{
	public ImageView PhotoImg;
	public TextView ReplyNum;

	public int getViewHolderType() 
	{
		return this.PLURK_PHOTO;
	}
}
