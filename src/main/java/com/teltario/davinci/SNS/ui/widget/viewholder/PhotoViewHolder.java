/*
 * Holds a generic photo row with poster, three photo slots, album name and photo address; code 1
 * equals FB_PHOTO, so "photo" separates them.
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class PhotoViewHolder extends ViewHolderBase 
{
	public TextView PosterName;
	
	public ImageView Photo1;
	public ImageView Photo2;
	public ImageView Photo3;
	
	public TextView AlbumName;
	public TextView PhotoUrl;

	public int getViewHolderType() 
	{
		return this.PHOTO;
	}

	public String getServiceContentType()
	{
		return "photo";
	}
	
	
}
