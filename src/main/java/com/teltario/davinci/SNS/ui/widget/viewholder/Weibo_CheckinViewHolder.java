/*
 * Holds a Weibo check-in row: actor and place names plus comment and repost counts.
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.widget.TextView;

public class Weibo_CheckinViewHolder extends ViewHolderBase 
{
	public TextView ActorName;
	public TextView PlaceName;
	public TextView CommentNum;
	public TextView RepostNum;

	public int getViewHolderType() 
	{
		return this.WEIBO_CHECKIN;
	}
}
