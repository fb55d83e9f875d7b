/*
 * Extends the shared notification model with a recipient, update time, styled title text, HTML
 * body, link and target object, built from a cursor row, a parcel or setters. The title is stored
 * as a SpannableStringBuilder so that inherited tag strings found in it can be shown coloured and
 * bold. Parcel writing and reading follow one fixed field order, and the title crosses a parcel as
 * plain text, so its spans are not carried over.
 */
package com.teltario.davinci.SNS.api.facebook;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.teltario.davinci.SNS.storage.SNSNotification;
import com.teltario.davinci.SNS.storage.SNSUser;

import java.util.Date;
import java.util.Iterator;

public class FbNotification extends SNSNotification {
	public static final Parcelable.Creator<FbNotification> CREATOR = new Parcelable.Creator<FbNotification>() {
		@Override
		public FbNotification createFromParcel(Parcel source) {
			return new FbNotification(source);
		}

		@Override
		public FbNotification[] newArray(int size) {
			return new FbNotification[size];
		}
	};

	private SNSUser mRecipient = new User();
	private Date mUpdateTime;
	private SpannableStringBuilder mTitleText;
	private String mBodyHtml;
	private String mHref;
	private String mObjectId;
	private String mObjectType;

	public FbNotification() {
		super();
		mTitleText = new SpannableStringBuilder();
	}

	/**
	 * A missing or empty recipient id leaves the default User with no id set, and an empty title
	 * leaves the title builder empty.
	 */
	public FbNotification(Cursor cursor) {
		super(cursor);
		mTitleText = new SpannableStringBuilder();
		int idx = cursor
				.getColumnIndex("notify_to");
		if (idx > 0) {
			String recipientId = cursor.getString(idx);
			if (!TextUtils.isEmpty(recipientId)) {
				mRecipient.SNS_setUserId(recipientId);
			}
		}
		idx = cursor
				.getColumnIndex("update_time");
		if (idx > 0) {
			// The stored value is used as milliseconds, e.g. 1500000000000 stays
			// 1500000000000 ms.
			long time = cursor.getLong(idx);
			mUpdateTime = new Date(time);
		}
		idx = cursor.getColumnIndex("title");
		if (idx > 0 && !TextUtils.isEmpty(cursor.getString(idx))) {
			String title = cursor.getString(idx);
			setTitleText(title);
		}
		idx = cursor.getColumnIndex("body_html");
		if (idx > 0) {
			mBodyHtml = cursor.getString(idx);
		}
		idx = cursor.getColumnIndex("herf");
		if (idx > 0) {
			mHref = cursor.getString(idx);
		}

		idx = cursor.getColumnIndex("object_id");
		if (idx > 0) {
			mObjectId = cursor.getString(idx);
		}

		idx = cursor.getColumnIndex("object_type");
		if (idx > 0) {
			mObjectType = cursor.getString(idx);
		}
	}

	/**
	 * Fields come back in the order writeToParcel writes them; a null or empty title becomes an
	 * empty builder, and the update time is always rebuilt from the stored long.
	 */
	public FbNotification(Parcel source) {
		super(source);
		mRecipient = source.readParcelable(getClass().getClassLoader());
		String text = source.readString();
		text = TextUtils.isEmpty(text) ? "" : text;
		if (mTitleText == null)
			mTitleText = new SpannableStringBuilder();
		mTitleText.append(text);
		mBodyHtml = source.readString();
		mHref = source.readString();
		mObjectId = source.readString();
		mObjectType = source.readString();
		mUpdateTime = new Date(source.readLong());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(mRecipient, 0);
		dest.writeString(mTitleText.toString());
		dest.writeString(mBodyHtml);
		dest.writeString(mHref);
		dest.writeString(mObjectId);
		dest.writeString(mObjectType);
		// A missing update time is replaced by the current time before writing, which also sets
		// the field on this object, so the parcel always holds a time.
		if (mUpdateTime == null)
			mUpdateTime = new Date();
		dest.writeLong(mUpdateTime.getTime());
	}

	public void setRecipient(User recipient) {
		mRecipient = recipient;
	}

	public User getRecipient() {
		return (User) mRecipient;
	}

	public void setUpdateTime(long updateTime) {
		mUpdateTime = new Date(updateTime);
	}

	public Date getUpdateTime() {
		return mUpdateTime;
	}

	/**
	 * Appends rather than replaces, so a second call adds to the existing text. Each inherited tag
	 * string is located by its first occurrence in the title and given a colour span and a bold
	 * span over that range; with no tag collection the text stays plain. For example, tag "Group"
	 * in title "Group updated its cover." is styled from 0 to 5.
	 */
	public void setTitleText(String title) {
		title = TextUtils.isEmpty(title) ? "" : title;
		if (mTitleText == null)
			mTitleText = new SpannableStringBuilder();
		mTitleText.append(title);
		if (null == mTags)
			return;
		Iterator<String> iter = mTags.iterator();
		while (iter.hasNext()) {
			String str = iter.next();
			int idx = title.indexOf(str);
			if (idx == -1 || (idx + str.length() >= title.length()))
				continue;
			ForegroundColorSpan blueForegroundColorSpan = new ForegroundColorSpan(
					0xFF0068B7);
			mTitleText.setSpan(blueForegroundColorSpan, idx, idx + str.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The colour span excludes text inserted at its edges while the bold span extends to
			// it.
			StyleSpan bss = new StyleSpan(Typeface.BOLD);
			mTitleText.setSpan(bss, idx, idx + str.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
	}

	public SpannableStringBuilder getTitleText() {
		return mTitleText;
	}

	public void setBodyHtml(String bodyHtml) {
		mBodyHtml = bodyHtml;
	}

	public String getBodyHtml() {
		return mBodyHtml;
	}

	public void setHref(String href) {
		mHref = href;
	}

	public String getHref() {
		return mHref;
	}

	@Override
	public void setObjectId(String objectId) {
		mObjectId = objectId;
	}

	@Override
	public String getObjectId() {
		return mObjectId;
	}

	@Override
	public void setObjectType(String objectType) {
		mObjectType = objectType;
	}

	@Override
	public String getObjectType() {
		return mObjectType;
	}
}
