/*
 * Adds no views and only reports the TWITTER_LINK code, 5.
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

public class Twitter_LinkViewHolder extends ViewHolderBase 
{
	public int getViewHolderType() 
	{
		return this.TWITTER_LINK;
	}	
}
