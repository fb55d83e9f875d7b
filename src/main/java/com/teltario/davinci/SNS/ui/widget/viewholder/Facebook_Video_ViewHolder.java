/*
 * Holds a Facebook video row (video title, description and thumbnail, poster name, and like and
 * comment counts), reported as FB_VIDEO (2).
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

//Facebook_Video
public class Facebook_Video_ViewHolder extends ViewHolderBase  
{
	public TextView UserName;
	public TextView PosterName;
	public TextView VideoName;
	public TextView VideoDescription;
	public ImageView VideoImage;
	public TextView LikesNum;
	public TextView CommentNum;		

	public int getViewHolderType() 
	{
		return this.FB_VIDEO;
	}
	
}
