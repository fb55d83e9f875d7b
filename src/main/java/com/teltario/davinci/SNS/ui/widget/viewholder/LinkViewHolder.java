/*
 * Holds a generic link row with address, title, image and description; its code 0 matches FB_LINK,
 * and "link" distinguishes it.
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class LinkViewHolder extends ViewHolderBase  
{
	public TextView LinkUrl;
	public TextView LinkName;
	public ImageView LinkImage;
	public TextView LinkDescription;


	public int getViewHolderType() 
	{
		return this.LINK;
	}

	public String getServiceContentType()
	{
		return "link";
	}	
}
