/*
 * A Weibo notification that adds an optional title string to SNSNotification. The title is written
 * to the Parcel after the superclass fields and read back in that same order, so writeToParcel and
 * the Parcel constructor must change together.
 */
package com.teltario.davinci.SNS.api.weibo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.teltario.davinci.SNS.storage.SNSNotification;

public class WbNotification extends SNSNotification {
	public static final Parcelable.Creator<WbNotification> CREATOR = new Parcelable.Creator<WbNotification>() {
		public WbNotification createFromParcel(Parcel in) {
			return new WbNotification(in);
		}

		public WbNotification[] newArray(int size) {
			return new WbNotification[size];
		}
	};
	
	protected String mTitleText;
	
	public WbNotification() {
	}

	public WbNotification(Cursor c) {
		super(c);
		
		int titleIndex = c.getColumnIndex("title");
		// getColumnIndex gives -1 when there is no "title" column. In that case, or when the title
		// is empty, mTitleText stays null.
		if(titleIndex > 0 && !TextUtils.isEmpty(c.getString(titleIndex))) {
			String text = c.getString(titleIndex);
			setTitleText(text);
		}
	}
	
	public WbNotification(Parcel in) {
		super(in);
		mTitleText = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mTitleText);
	}
	
	public void setTitleText(String title) {
		this.mTitleText = title;
	}
	
	public String getTitleText() {
		return mTitleText;
	}
}
