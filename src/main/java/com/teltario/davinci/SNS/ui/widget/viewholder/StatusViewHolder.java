/*
 * Holds a generic status row with one repost view; "status" separates it from FB_STATUS, which
 * shares code 3.
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.view.View;

public class StatusViewHolder extends ViewHolderBase 
{
	public View Repost;


	public int getViewHolderType() 
	{
		return this.STATUS;
	}

	public String getServiceContentType()
	{
		return "status";
	}		
}
