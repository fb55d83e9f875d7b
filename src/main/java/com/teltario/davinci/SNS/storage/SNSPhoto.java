/*
 * Holds one photo of a social service. It is filled from a photo table row, from one cover slot of
 * a joined post row, or from a Parcel, so it can travel between components as a Parcelable. The
 * fields are plain values with getters and setters. The poster is kept as an SNSUser, and a photo
 * row fills in only that user's id.
 */
package com.teltario.davinci.SNS.storage;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class SNSPhoto implements Parcelable {

	/**
	 * Service code of the photo, as in the photo table's source column. DatabaseUtils builds a
	 * Photo for 0 and a RenrenPhoto for 4.
	 */
	protected int mSource;
	protected String mPhotoId;
	protected String mObjectId;
	protected String mAlbumId;
	/**
	 * Created with the photo so the row constructor can set the poster's id without a null check.
	 * The Parcel constructor replaces it with whatever was written.
	 */
	protected SNSUser mPostFrom = new SNSUser();
	protected String mPhotoName;
	protected String mThumbnailUrl;
	protected String mPhotoUrl;
	protected String mCreatedTime;
	protected int mCommentNum;
	/**
	 * Read from album_index. DatabaseUtils hands it to the photo writer only when it adds a new
	 * photo row.
	 */
	protected int mCoverIndex;
	/**
	 * Only the slot constructor sets this to true, and only when the slot's photo id column is in
	 * the cursor.
	 */
	protected boolean mIsCover = false;

	public SNSPhoto() {
	}

	/**
	 * A row of the photo table, columns read by name; a missing column keeps the default.
	 */
	public SNSPhoto(Cursor c) {
		// getColumnIndex gives -1 for a column the cursor lacks. That read is then skipped and the
		// field keeps its default (0, null or an empty poster), so the same constructor takes
		// cursors with fewer columns.
		int index = c.getColumnIndex("source");
		if (index != -1)
			mSource = c.getInt(index);
		index = c.getColumnIndex("photo_id");
		if (index != -1)
			mPhotoId = c.getString(index);
		index = c.getColumnIndex("object_id");
		if (index != -1)
			mObjectId = c.getString(index);
		index = c.getColumnIndex("aid");
		if (index != -1)
			mAlbumId = c.getString(index);
		index = c.getColumnIndex("photo_from");
		if (index != -1)
			mPostFrom.SNS_setUserId(c.getString(index));
		index = c.getColumnIndex("name");
		if (index != -1)
			mPhotoName = c.getString(index);
		index = c.getColumnIndex("thumbnail");
		if (index != -1)
			mThumbnailUrl = c.getString(index);
		index = c.getColumnIndex("photo_url");
		if (index != -1)
			mPhotoUrl = c.getString(index);
		index = c.getColumnIndex("album_index");
		if (index != -1)
			mCoverIndex = c.getInt(index);
		index = c.getColumnIndex("comment");
		if (index != -1)
			mCommentNum = c.getInt(index);
		index = c.getColumnIndex("created_time");
		if (index != -1)
			mCreatedTime = c.getString(index);
	}

	/**
	 * Cover slot i (0 to 2) of a post row joined with its photocover row. The photo counts as a
	 * cover only when the slot's columns are in the cursor.
	 */
	public SNSPhoto(Cursor c, int i) {
		int index = c.getColumnIndex("source");
		if (index != -1)
			mSource = c.getInt(index);
		// Slots are numbered from 1 in the column names. For example, i 0 reads photo_id1,
		// thumbnail1 and album_index1, which are the columns DatabaseUtils' POST_SELECT takes from
		// the photocover row.
		index = c.getColumnIndex("photo_id" + (i + 1));
		if (index != -1) {
			mIsCover = true;
			mPhotoId = c.getString(index);
		}
		index = c.getColumnIndex("thumbnail" + (i + 1));
		if (index != -1)
			mThumbnailUrl = c.getString(index);
		index = c.getColumnIndex("album_index" + (i + 1));
		if (index != -1)
			mCoverIndex = c.getInt(index);
	}

	/**
	 * Read order must match writeToParcel.
	 */
	public SNSPhoto(Parcel in) {
		mSource = in.readInt();
		mPhotoId = in.readString();
		mObjectId = in.readString();
		mAlbumId = in.readString();
		// Read with this class's loader so the user class named in the Parcel can be resolved.
		mPostFrom = in.readParcelable(getClass().getClassLoader());
		mPhotoName = in.readString();
		mThumbnailUrl = in.readString();
		mPhotoUrl = in.readString();
		mCreatedTime = in.readString();
		mCommentNum = in.readInt();
		mCoverIndex = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mSource);
		dest.writeString(mPhotoId);
		dest.writeString(mObjectId);
		dest.writeString(mAlbumId);
		// writeParcelable also writes the class name, so readParcelable rebuilds the same SNSUser
		// subclass.
		dest.writeParcelable(mPostFrom, 0);
		dest.writeString(mPhotoName);
		dest.writeString(mThumbnailUrl);
		dest.writeString(mPhotoUrl);
		dest.writeString(mCreatedTime);
		dest.writeInt(mCommentNum);
		dest.writeInt(mCoverIndex);
	}

	/**
	 * Parcel.readParcelable and Intent extras rebuild the photo through this static CREATOR, which
	 * Parcelable types must expose.
	 */
	public static final Parcelable.Creator<SNSPhoto> CREATOR = new Parcelable.Creator<SNSPhoto>() {
		public SNSPhoto createFromParcel(Parcel in) {
			return new SNSPhoto(in);
		}

		public SNSPhoto[] newArray(int size) {
			return new SNSPhoto[size];
		}
	};

	public int getSource() {
		return mSource;
	}

	public String getPhotoId() {
		return mPhotoId;
	}

	public void setPhotoId(String photoId) {
		mPhotoId = photoId;
	}

	public String getObjectId() {
		return mObjectId;
	}

	public void setObjectId(String objectId) {
		mObjectId = objectId;
	}

	public String getAlbumId() {
		return mAlbumId;
	}

	public void setAlbumId(String albumId) {
		mAlbumId = albumId;
	}

	/**
	 * Returns the held SNSUser itself, so changing it changes this photo's poster.
	 */
	public SNSUser getPhotoFrom() {
		return mPostFrom;
	}

	public void setPhotoFrom(SNSUser from) {
		mPostFrom = from;
	}

	public String getPhotoName() {
		return mPhotoName;
	}

	public void setPhotoName(String name) {
		mPhotoName = name;
	}

	public String getThumbnailUrl() {
		return mThumbnailUrl;
	}

	public void setThumbnailUrl(String url) {
		mThumbnailUrl = url;
	}

	public String getPhotoUrl() {
		return mPhotoUrl;
	}

	public void setPhotoUrl(String url) {
		mPhotoUrl = url;
	}

	/**
	 * Kept as the text the service gave (Facebook: epoch seconds).
	 */
	public String getPhotoCreatedTime() {
		return mCreatedTime;
	}

	public void setPhotoCreatedTime(String createdTime) {
		mCreatedTime = createdTime;
	}

	public int getPhotoCommentsCount() {
		return mCommentNum;
	}

	public void setPhotoCommentsCount(int count) {
		mCommentNum = count;
	}

	public int getCoverIndex() {
		return mCoverIndex;
	}

	public void setCoverIndex(int index) {
		mCoverIndex = index;
	}

	public boolean isPhotoCover() {
		return mIsCover;
	}
}
