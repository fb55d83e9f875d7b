/*
 * Extends the shared check-in model with a list of tagged users, rebuilt from a cursor row or a
 * parcel and written back in the same form. Tags move between the database and the list as two
 * parallel comma-separated strings, one of ids and one of names. The join methods produce these
 * strings and the cursor constructor splits them.
 */
package com.teltario.davinci.SNS.api.facebook;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.davinci.SNS.storage.SNSCheckin;

import java.util.ArrayList;
import java.util.List;

public class Checkin extends SNSCheckin {
	public static final Parcelable.Creator<Checkin> CREATOR = new Parcelable.Creator<Checkin>() {
		@Override
		public Checkin createFromParcel(Parcel source) {
			return new Checkin(source);
		}

		@Override
		public Checkin[] newArray(int size) {
			return new Checkin[size];
		}
	};

	List<User> mTags = new ArrayList<User>();

	public Checkin() {
		super();
	}

	/**
	 * Leaves the tag list empty when either column is absent, null or empty, or when the two split
	 * arrays differ in length; for example ids "1,2" with names "x,y" give two users, while "1,2"
	 * with "x" give none.
	 */
	public Checkin(Cursor cursor) {
		super(cursor);

		String id = null;
		int idx = cursor.getColumnIndex("tags_id");
		if (idx >= 0)
			id = cursor.getString(idx);
		if (id == null || id.isEmpty())
			return;
		String[] ids = id.split(",");

		String name = null;
		idx = cursor.getColumnIndex("tags_name");
		if (idx >= 0)
			name = cursor.getString(idx);
		if (name == null || name.isEmpty())
			return;
		String[] names = name.split(",");

		mTags = new ArrayList<User>();
		if (ids.length > 0 && ids.length == names.length) {
			for (int i = 0; i < ids.length; i++) {
				User user = new User(ids[i], names[i]);
				mTags.add(user);
			}
		}
	}

	/**
	 * Tags are read after the parent's fields, matching the order writeToParcel writes them.
	 */
	public Checkin(Parcel source) {
		super(source);
		source.readTypedList(mTags, User.CREATOR);
	}

	public void setTags(List<User> tags) {
		mTags = tags;
	}

	public List<User> getTags() {
		return mTags;
	}

	/**
	 * Joins tagged user ids with commas and no trailing separator, the same layout the cursor
	 * constructor splits; an empty list gives an empty string.
	 */
	public String getTagsId() {
		String users_id = "";
		for (int i = 0; i < mTags.size(); ++i) {
			if (i > 0)
				users_id = users_id + "," + mTags.get(i).SNS_getUserId();
			else
				users_id = mTags.get(i).SNS_getUserId();
		}
		return users_id;
	}

	public String getTagsName() {
		String users_name = "";
		for (int i = 0; i < mTags.size(); ++i) {
			if (i > 0)
				users_name = users_name + "," + mTags.get(i).SNS_getUserName();
			else
				users_name = mTags.get(i).SNS_getUserName();
		}
		return users_name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(mTags);
	}
}
