package com.teltario.davinci.SNS.api.facebook;

import android.database.Cursor;

import com.teltario.davinci.SNS.storage.SNSAlbum;

/**
 * Facebook album over SNSAlbum, adding whether its photos must be fetched again.
 */
public class Album extends SNSAlbum {

	private boolean mNeedUpdate = true;

	public Album() {
	}

	/**
	 * The album of the photos a user is tagged in: it belongs to that user; its id is "myTag" and the user's id, the
	 * prefix by which FacebookApi.getPhotosFromAid knows it.
	 */
	public Album(User owner) {
		mPostFrom = owner;
		mAlbumId = "myTag" + owner.SNS_getUserId();
	}

	/**
	 * Column 13 holds need_update ("1" or "0"), after the columns SNSAlbum reads.
	 */
	public Album(Cursor c) {
		super(c);
		mNeedUpdate = "1".equals(c.getString(13));
	}

	public boolean isNeedUpdate() {
		return mNeedUpdate;
	}

	public void setNeedUpdate(boolean needUpdate) {
		mNeedUpdate = needUpdate;
	}
}
