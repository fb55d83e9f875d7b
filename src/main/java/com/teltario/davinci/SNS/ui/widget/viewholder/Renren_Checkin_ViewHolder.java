/*
 * Holds a Renren check-in row: names, place and tags, with like and comment counts, under type
 * code 22.
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.widget.TextView;

public class Renren_Checkin_ViewHolder extends ViewHolderBase
{
	public TextView UserName;
	public TextView ActorName;
	public TextView PlaceName;
	public TextView Tags;
	public TextView LikesNum;
	public TextView CommentNum;

	public int getViewHolderType()
	{
		return this.RENREN_CHECKIN;
	}
}
