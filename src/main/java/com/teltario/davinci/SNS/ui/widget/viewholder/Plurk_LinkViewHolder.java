/*
 * Holds a Plurk link row: a link image and title plus a reply count.
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class Plurk_LinkViewHolder extends ViewHolderBase 
{	
	public ImageView  LinkImage;
	public TextView   LinkName;
	public TextView ReplyNum;

	public int getViewHolderType() 
	{
		return this.PLURK_LINK;
	}
}
