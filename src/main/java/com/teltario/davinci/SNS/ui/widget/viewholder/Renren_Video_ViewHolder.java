/*
 * Holds a Renren video row with title, description, thumbnail, poster name, and like and comment
 * counts, under RENREN_VIDEO (20).
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

//Renren_Video
public class Renren_Video_ViewHolder extends ViewHolderBase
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
		return this.RENREN_VIDEO;
	}
}
