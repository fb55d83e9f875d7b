/*
 * Holds one notification for display: its id, source, sender, time, title, body, target object and
 * unread flag. It is filled from a database cursor, through its setters, or from a Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order, or every later field is
 * read from the wrong place. The sender starts as an empty SNSUser so the cursor constructor can
 * fill it in place.
 */
package com.teltario.davinci.SNS.storage;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

public class SNSNotification implements Parcelable {

	protected String mNotificationId;
	protected int mSource;
	/**
	 * Starts empty so the cursor constructor can set its fields; setSender and the Parcel
	 * constructor replace it.
	 */
	protected SNSUser mSender = new SNSUser();
	protected Date mCreatedTime;
	protected String mTitleHtml;
	protected String mBodyText;
	protected boolean mIsUnread;
	protected String mObjectId;
	protected String mObjectType;
	/**
	 * Names to highlight in a title; none are given, so a title stays plain.
	 */
	protected List<String> mTags;

	public SNSNotification() {
	}

	/**
	 * A row of the notification table, joined with the sender's user row for name and image.
	 * created_time is epoch milliseconds and read_status 1 means unread.
	 */
	public SNSNotification(Cursor c) {
		// Each column is looked up by name and skipped when absent (index -1), so a query may
		// select any subset of columns; a missing column leaves its field at the default.
		int index = c.getColumnIndex("nid");
		if (index != -1)
			mNotificationId = c.getString(index);
		index = c.getColumnIndex("source");
		if (index != -1)
			mSource = c.getInt(index);
		index = c.getColumnIndex("notify_from");
		if (index != -1)
			mSender.SNS_setUserId(c.getString(index));
		index = c.getColumnIndex("name");
		if (index != -1)
			mSender.SNS_setUserName(c.getString(index));
		index = c.getColumnIndex("image");
		if (index != -1)
			mSender.SNS_setUserImageUrl(c.getString(index));
		index = c.getColumnIndex("created_time");
		// The column holds milliseconds, unlike setCreatedTime(long), which takes seconds.
		if (index != -1)
			mCreatedTime = new Date(c.getLong(index));
		index = c.getColumnIndex("title_html");
		if (index != -1)
			mTitleHtml = c.getString(index);
		index = c.getColumnIndex("body");
		if (index != -1)
			mBodyText = c.getString(index);
		index = c.getColumnIndex("object_id");
		if (index != -1)
			mObjectId = c.getString(index);
		index = c.getColumnIndex("object_type");
		if (index != -1)
			mObjectType = c.getString(index);
		index = c.getColumnIndex("read_status");
		// Any value other than 1, 0 included, reads as read.
		if (index != -1)
			mIsUnread = c.getInt(index) == 1;
	}

	/**
	 * Read order must match writeToParcel.
	 */
	public SNSNotification(Parcel in) {
		mNotificationId = in.readString();
		mSource = in.readInt();
		// writeParcelable stored the sender's class name, so a subclass of SNSUser comes back as
		// that subclass.
		mSender = in.readParcelable(getClass().getClassLoader());
		long time = in.readLong();
		// -1 is what writeToParcel writes for a null time, so such a time comes back null.
		if (time != -1)
			mCreatedTime = new Date(time);
		mTitleHtml = in.readString();
		mBodyText = in.readString();
		mIsUnread = in.readInt() == 1;
		mObjectId = in.readString();
		mObjectType = in.readString();
	}

	public static final Parcelable.Creator<SNSNotification> CREATOR = new Parcelable.Creator<SNSNotification>() {
		@Override
		public SNSNotification createFromParcel(Parcel in) {
			return new SNSNotification(in);
		}

		@Override
		public SNSNotification[] newArray(int size) {
			return new SNSNotification[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mNotificationId);
		dest.writeInt(mSource);
		dest.writeParcelable(mSender, 0);
		dest.writeLong(mCreatedTime == null ? -1 : mCreatedTime.getTime());
		dest.writeString(mTitleHtml);
		dest.writeString(mBodyText);
		// Written as 1 or 0 and read back by comparing with 1.
		dest.writeInt(mIsUnread ? 1 : 0);
		dest.writeString(mObjectId);
		dest.writeString(mObjectType);
	}

	public String getNotificationId() {
		return mNotificationId;
	}

	public void setNotificationId(String id) {
		mNotificationId = id;
	}

	public int getSource() {
		return mSource;
	}

	public void setSource(int source) {
		mSource = source;
	}

	public SNSUser getSender() {
		return mSender;
	}

	public void setSender(SNSUser sender) {
		mSender = sender;
	}

	public Date getCreatedTime() {
		return mCreatedTime;
	}

	/**
	 * Takes epoch seconds.
	 */
	public void setCreatedTime(long createdTime) {
		// Example: 1,000,000 seconds become 1,000,000,000 ms; the multiplication is done in long.
		mCreatedTime = new Date(createdTime * 1000);
	}

	public void setCreatedTime(Date createdTime) {
		mCreatedTime = createdTime;
	}

	public String getTitleHtml() {
		return mTitleHtml;
	}

	public void setTitleHtml(String titleHtml) {
		mTitleHtml = titleHtml;
	}

	public String getBodyText() {
		return mBodyText;
	}

	public void setBodyText(String bodyText) {
		mBodyText = bodyText;
	}

	public boolean getIsUnread() {
		return mIsUnread;
	}

	public void setIsUnread(boolean isUnread) {
		mIsUnread = isUnread;
	}

	public String getObjectId() {
		return mObjectId;
	}

	public void setObjectId(String objectId) {
		mObjectId = objectId;
	}

	public String getObjectType() {
		return mObjectType;
	}

	public void setObjectType(String objectType) {
		mObjectType = objectType;
	}

	public String SNS_getUserLocalImageUrl() {
		// Comes from the sender, not from the notification itself, so replacing the sender changes
		// the result.
		return mSender.SNS_getUserLocalImageUrl();
	}
}
