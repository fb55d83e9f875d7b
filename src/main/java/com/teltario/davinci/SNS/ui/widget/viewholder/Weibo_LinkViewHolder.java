/*
 * Holds a Weibo link row: a link image plus comment and repost counts, under code 13.
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class Weibo_LinkViewHolder extends ViewHolderBase {
	public ImageView LinkImage;
	public TextView CommentNum;
	public TextView RepostNum;
	

	public int getViewHolderType() 
	{
		return this.WEIBO_LINK;
	}
}
