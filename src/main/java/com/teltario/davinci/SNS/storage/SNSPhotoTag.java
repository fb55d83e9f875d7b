/*
 * Holds one user tag on a photo: the tagged user's id and name and where the tag sits. It is
 * filled from a phototag row or through setters, and the coordinates live in a small Coordinate
 * object.
 */
package com.teltario.davinci.SNS.storage;

import android.database.Cursor;

public class SNSPhotoTag {

	/**
	 * Where the tag sits on the photo.
	 */
	protected static class Coordinate {
		/**
		 * Both coordinates stay 0 when a row lacks their columns.
		 */
		float x;
		float y;

		public void setX(float x) {
			this.x = x;
		}

		public void setY(float y) {
			this.y = y;
		}
	}

	protected String mPhotoId;
	protected String mUserId;
	protected String mUserName;
	/**
	 * Created with the tag so the setters and the row constructor can write x and y without a null
	 * check.
	 */
	protected Coordinate mCoordinate = new Coordinate();

	public SNSPhotoTag() {
	}

	/**
	 * A row of the phototag table, columns read by name.
	 */
	public SNSPhotoTag(Cursor c) {
		// A column the cursor lacks gives index -1, and the field then keeps its default.
		int index = c.getColumnIndex("photo_id");
		if (index != -1)
			mPhotoId = c.getString(index);
		index = c.getColumnIndex("user_id");
		if (index != -1)
			mUserId = c.getString(index);
		index = c.getColumnIndex("user_name");
		if (index != -1)
			mUserName = c.getString(index);
		index = c.getColumnIndex("x_coordinate");
		if (index != -1)
			mCoordinate.setX(c.getFloat(index));
		index = c.getColumnIndex("y_coordinate");
		if (index != -1)
			mCoordinate.setY(c.getFloat(index));
	}

	public String getPhotoId() {
		return mPhotoId;
	}

	public void setPhotoId(String photoId) {
		mPhotoId = photoId;
	}

	public String getUserId() {
		return mUserId;
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public float getXcoord() {
		return mCoordinate.x;
	}

	public void setXcoord(float x) {
		mCoordinate.setX(x);
	}

	public float getYcoord() {
		return mCoordinate.y;
	}

	public void setYcoord(float y) {
		mCoordinate.setY(y);
	}
}
