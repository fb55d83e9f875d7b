/*
 * Holds a Renren status row, adding like and comment counts to the base views.
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.widget.TextView;

public class Renren_Status_ViewHolder extends ViewHolderBase
{
	public TextView LikesNum;
	public TextView CommentNum;

	public int getViewHolderType()
	{
		return this.RENREN_STATUS;
	}
}
