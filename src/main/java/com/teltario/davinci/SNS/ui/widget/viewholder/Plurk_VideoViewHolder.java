/*
 * Holds a Plurk video row: a preview image, a video title and a reply count.
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class Plurk_VideoViewHolder extends ViewHolderBase 
{	
	public ImageView PhotoImg;
	public TextView ReplyNum;;
	public TextView VideoName;

	public int getViewHolderType() 
	{
		return this.PLURK_VIDEO;
	}
}
