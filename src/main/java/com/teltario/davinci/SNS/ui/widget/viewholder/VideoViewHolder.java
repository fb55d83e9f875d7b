/*
 * Holds a generic video row with title, description and image; code 2 matches FB_VIDEO, so "video"
 * tells them apart.
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class VideoViewHolder extends ViewHolderBase  
{
	public TextView VideoName;
	public TextView VideoDescription;
	public ImageView VideoImage;


	public int getViewHolderType() 
	{
		return this.VIDEO;
	}

	public String getServiceContentType()
	{
		return "video";
	}	
}
