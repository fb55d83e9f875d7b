/*
 * Holds a Renren photo row: poster, up to three photo slots, album name, and like and comment
 * counts, reported as RENREN_PHOTO (19).
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class Renren_Photo_ViewHolder  extends ViewHolderBase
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
		return this.RENREN_PHOTO;
	}
}
