/*
 * Holds a Facebook link row's title, address, preview image and description, with like and comment
 * counts, under the FB_LINK code (0).
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class Facebook_Link_ViewHolder extends ViewHolderBase 
{
	public TextView UserName;
	public TextView LinkUrl;
	public TextView LinkName;
	public ImageView LinkImage;
	public TextView LinkDescription;
	public TextView LikesNum;
	public TextView CommentNum;

	public int getViewHolderType() 
	{
		return this.FB_LINK;
	}
}
