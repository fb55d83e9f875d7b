/*
 * Holds a Weibo status row, adding comment and repost counts to the base views.
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.widget.TextView;

public class Weibo_StatusViewHolder  extends ViewHolderBase 
{
	public TextView CommentNum;
	public TextView RepostNum;


	public int getViewHolderType() 
	{
		return this.WEIBO_STATUS;
	}
}
