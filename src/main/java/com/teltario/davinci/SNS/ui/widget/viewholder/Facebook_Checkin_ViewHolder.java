/*
 * Holds the views of a Facebook check-in row, pairing place and tag text with like and comment
 * counts and a three-photo strip with an album name. It keeps the inherited "base" content string.
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class Facebook_Checkin_ViewHolder  extends ViewHolderBase 
{	
	public TextView UserName;
	public TextView ActorName;
	public TextView PlaceName;
	public TextView Tags;
	public TextView LikesNum;
	public TextView CommentNum;
	
	public ImageView Photo1;
	public ImageView Photo2;
	public ImageView Photo3;	
	public TextView AlbumName;

	public int getViewHolderType() 
	{
		return this.FB_CHECKIN;
	}
}
