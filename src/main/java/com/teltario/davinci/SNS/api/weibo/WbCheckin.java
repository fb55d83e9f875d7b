/*
 * A Weibo check-in type with no state of its own. Its constructors and writeToParcel defer to
 * SNSCheckin, and CREATOR rebuilds instances through the Parcel constructor so they keep the
 * WbCheckin type.
 */
package com.teltario.davinci.SNS.api.weibo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.davinci.SNS.storage.SNSCheckin;

public class WbCheckin extends SNSCheckin {
	public static final Parcelable.Creator<WbCheckin> CREATOR = new Parcelable.Creator<WbCheckin>() {
		public WbCheckin createFromParcel(Parcel in) {
			return new WbCheckin(in);
		}

		public WbCheckin[] newArray(int size) {
			return new WbCheckin[size];
		}
	};
	
	public WbCheckin() {
	}

	public WbCheckin(Cursor c) {
		super(c);
	}

	public WbCheckin(Parcel in) {
		super(in);
	}

	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
}
