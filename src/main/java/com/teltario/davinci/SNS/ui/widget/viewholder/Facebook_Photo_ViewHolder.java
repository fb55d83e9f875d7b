/*
 * Holds a Facebook photo row: up to three photo slots and an album name, the poster, and like and
 * comment counts, under FB_PHOTO (1).
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class Facebook_Photo_ViewHolder  extends ViewHolderBase 
{
	public TextView UserName;
	public TextView PosterName;
	public TextView LikesNum;
	public TextView CommentNum;
	
	public ImageView Photo1;
	public ImageView Photo2;
	public ImageView Photo3;	
	public TextView AlbumName;

	public int getViewHolderType() 
	{
		return this.FB_PHOTO;
	}
	
	
}
