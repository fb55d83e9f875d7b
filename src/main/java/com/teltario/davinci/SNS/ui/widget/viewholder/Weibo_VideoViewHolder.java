/*
 * Holds a Weibo video row (preview image, video title and address, with comment and repost
 * counts), reported as WEIBO_VIDEO (15).
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class Weibo_VideoViewHolder extends ViewHolderBase 
{
	public ImageView PhotoImg;
	public TextView CommentNum;
	public TextView RepostNum;
	public TextView VideoName;
	public TextView VideoUrl;
	

	public int getViewHolderType() 
	{
		return this.WEIBO_VIDEO;
	}
}
