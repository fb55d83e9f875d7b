/*
 * Holds the views of a generic check-in row (actor, place and tags); its type code equals
 * FB_CHECKIN's, so its "checkin" content string tells them apart.
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.widget.TextView;

public class CheckinViewHolder extends ViewHolderBase
{
	public TextView ActorName;
	public TextView PlaceName;
	public TextView Tags;

	public int getViewHolderType() 
	{
		return this.CHECKIN;
	}

	public String getServiceContentType()
	{
		return "checkin";
	}
}
