/*
 * Adds no views and only reports the TWITTER_STATUS code, 8.
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

public class Twitter_StatusViewHolder extends ViewHolderBase 
{
	public int getViewHolderType() 
	{
		return this.TWITTER_STATUS;
	}	
}
