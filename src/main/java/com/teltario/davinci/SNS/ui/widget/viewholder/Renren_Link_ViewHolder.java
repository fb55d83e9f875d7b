/*
 * Holds a Renren link row with link title, address, image and description plus like and comment
 * counts, under RENREN_LINK (18).
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class Renren_Link_ViewHolder extends ViewHolderBase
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
		return this.RENREN_LINK;
	}
}
