/*
 * Adds no views and only reports the TWITTER_PHOTO code, 6.
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

public class Twitter_PhotoViewHolder extends ViewHolderBase 
{
	public int getViewHolderType() 
	{
		return this.TWITTER_PHOTO;
	}	
}
