/*
 * Holds a Weibo photo row with one photo image and comment and repost counts.
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class Weibo_PhotoViewHolder extends ViewHolderBase 
{
	public ImageView PhotoImg;
	public TextView CommentNum;
	public TextView RepostNum;
	

	public int getViewHolderType() 
	{
		return this.WEIBO_PHOTO;
	}

}
