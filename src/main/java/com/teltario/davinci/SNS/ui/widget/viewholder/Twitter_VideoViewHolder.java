/*
 * Adds no views and only reports the TWITTER_VIDEO code, 7.
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

//Twitter_Video
public class Twitter_VideoViewHolder extends ViewHolderBase 
{
	public int getViewHolderType() 
	{
		return this.TWITTER_VIDEO;
	}
	
}
