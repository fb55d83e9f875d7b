/*
 * Builds a mention from one database cursor row by reading fixed column indexes into the inherited
 * _Tweet fields.
 */
package com.teltario.davinci.SNS.api.twitter;

import android.database.Cursor;

import java.util.Date;

public class Mention extends _Tweet{
	public Mention(Cursor cursor){
		this.postId		= cursor.getString(7);
		// Date(long) treats column 6 as milliseconds since the epoch.
		this.mCreatedTime= new Date(cursor.getLong(6));
		// PosterId and the user id both come from column 1, read once as long and once as string.
		this.PosterId	= Long.toString(cursor.getLong(1));
		this.From.SNS_setUserId(cursor.getString(1));
		this.Content.setMessage(cursor.getString(2));
		// Column 11 decides which media column is read: "link" reads column 4, "video" column 5
		// and "photo" column 3. Any other type fills none of them.
		String tmpContent =cursor.getString(11);
		this.Content.setType(tmpContent);
		if(tmpContent.equals("link")){
			this.Content.setLinkSrc(cursor.getString(4));
		}else if(tmpContent.equals("video")){
			this.Content.setYouTubeSrc(cursor.getString(5));
		}else if(tmpContent.equals("photo")){
			this.Content.setImgSrc(cursor.getString(3));
		}
		// Only a stored 1 counts as true; 0 or any other value gives false.
		this.isFavorite	= (cursor.getInt(8)==1)?true:false;
		this.isRetweetByMe = (cursor.getInt(9)==1)?true:false;
		this._reTweet		= cursor.getLong(10);
	}
}
