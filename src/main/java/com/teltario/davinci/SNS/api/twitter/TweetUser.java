package com.teltario.davinci.SNS.api.twitter;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.teltario.davinci.SNS.storage.SNSPlace;
import com.teltario.davinci.SNS.storage.SNSUser;

/**
 * Twitter user over SNSUser, with the profile's bio, web address and follow counts.
 */
public class TweetUser extends SNSUser {

	private String mDescription;
	private String mWebUrl;
	private int mFollowersCount;
	private int mFollowingCount;

	public TweetUser() {
	}

	/**
	 * Same fields as _Tweet(Status) fills for its poster: the screen name is the user name, and a
	 * location becomes a place named after it with the id "twitterloc-" plus the text.
	 */
	public TweetUser(twitter4j.User u) {
		SNS_setUserId(Long.toString(u.getId()));
		SNS_setUserName(u.getScreenName());
		SNS_setUserImageUrl(u.getProfileImageURL());
		if (!TextUtils.isEmpty(u.getLocation())) {
			SNSPlace location = new SNSPlace();
			location.setPlaceId("twitterloc-" + u.getLocation());
			location.setName(u.getLocation());
			SNS_setUserLocation(location);
		}
		setDescription(u.getDescription());
		setWebUrl(u.getURL() == null ? "" : u.getURL());
		setFollowingCount(u.getFriendsCount());
		setFollowersCount(u.getFollowersCount());
	}

	/**
	 * A user row; bio, web, follower and following are read by name.
	 */
	public TweetUser(Cursor c) {
		super(c);
		int index = c.getColumnIndex("bio");
		if (index != -1)
			mDescription = c.getString(index);
		index = c.getColumnIndex("web");
		if (index != -1)
			mWebUrl = c.getString(index);
		index = c.getColumnIndex("follower");
		if (index != -1)
			mFollowersCount = c.getInt(index);
		index = c.getColumnIndex("following");
		if (index != -1)
			mFollowingCount = c.getInt(index);
	}

	/**
	 * Read order must match writeToParcel.
	 */
	public TweetUser(Parcel in) {
		super(in);
		mDescription = in.readString();
		mWebUrl = in.readString();
		mFollowersCount = in.readInt();
		mFollowingCount = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mDescription);
		dest.writeString(mWebUrl);
		dest.writeInt(mFollowersCount);
		dest.writeInt(mFollowingCount);
	}

	public static final Parcelable.Creator<TweetUser> CREATOR = new Parcelable.Creator<TweetUser>() {
		public TweetUser createFromParcel(Parcel in) {
			return new TweetUser(in);
		}

		public TweetUser[] newArray(int size) {
			return new TweetUser[size];
		}
	};

	/**
	 * The numeric Twitter id; 0 while none is set.
	 */
	public long getId() {
		return TextUtils.isEmpty(mUserId) ? 0 : Long.parseLong(mUserId);
	}

	public String getName() {
		return mName;
	}

	public String getScreenName() {
		return mName;
	}

	public String getProfileImageURL() {
		return mUserImageUrl;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public String getURL() {
		return mWebUrl;
	}

	public void setWebUrl(String url) {
		mWebUrl = url;
	}

	public int getFollowersCount() {
		return mFollowersCount;
	}

	public void setFollowersCount(int count) {
		mFollowersCount = count;
	}

	/**
	 * How many users this one follows (Twitter's "friends").
	 */
	public int getFriendsCount() {
		return mFollowingCount;
	}

	public void setFollowingCount(int count) {
		mFollowingCount = count;
	}
}
