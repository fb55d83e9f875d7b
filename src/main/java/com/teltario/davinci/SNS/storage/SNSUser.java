/*
 * Models a social-network user that can be filled from setters, from a database Cursor row or from
 * an Android Parcel. The Cursor constructor reads only the columns present in the row and builds a
 * nested SNSPlace from that same row. The Parcel path carries just the id, name, image URL,
 * birthday and location. SNS_getUserLocalImageUrl maps the remote image URL to a file name under
 * ImageDownloadManager.ProfileImageDir.
 */
package com.teltario.davinci.SNS.storage;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.teltario.davinci.SNS.Constants;
import com.teltario.davinci.SNS.service.ImageDownloadManager;

import java.net.URI;

public class SNSUser implements Parcelable {

	protected String mUserId;
	protected String mUserImageUrl = "";
	protected String mName;
	protected String mBirthday;
	protected Constants.Sign mSign;
	protected SNSPlace mLocation;
	protected int mSource;
	/**
	 * These defaults stay in place when the cursor lacks the matching column, and whenever the
	 * object comes from a parcel, which does not carry them.
	 */
	protected int mMyRealtion = 3;
	protected int mFavorite = 0;
	protected int mVoteCount = 0;
	protected String mLatestMsg;

	public SNSUser() {
	}

	public SNSUser(String id, String name) {
		mUserId = id;
		mName = name;
	}

	/**
	 * Each column is optional: getColumnIndex returns -1 when the row has no such column, and the
	 * field then keeps its default.
	 */
	public SNSUser(Cursor cursor) {

		int index = -1;
		index =	cursor.getColumnIndex("user_id");
		if (index != -1) {
			mUserId = cursor.getString(index);
			// Id, image URL and name turn a null column value into an empty string, while birthday
			// and latest post stay null.
			if (mUserId == null) {
				mUserId = "";
			}
		}
		
	    index = cursor.getColumnIndex("image");
	    if (index != -1) {
	    	mUserImageUrl = cursor.getString(index);
			if(mUserImageUrl == null){
				mUserImageUrl = "";
			}
	    }
		    
		index = cursor.getColumnIndex("name");
		if (index != -1) {
			mName = cursor.getString(index);
			if (mName == null){
				mName = "";
			}
		}
		index = cursor.getColumnIndex("birthday");
		if (index != -1) {
			mBirthday = cursor.getString(index);
		}
		index = cursor.getColumnIndex("source");
		if (index != -1) {
			mSource = cursor.getInt(index);
		}
		index = cursor.getColumnIndex("latest_post");
		if (index != -1) {
			mLatestMsg = cursor.getString(index);
		}
		index = cursor.getColumnIndex("my_relation");
		if (index != -1) {
			mMyRealtion = cursor.getInt(index);
		}
		index = cursor.getColumnIndex("favorite");
		if (index != -1) {
			mFavorite = cursor.getInt(index);
		}		
		
		index = cursor.getColumnIndex("location");
		if (index != -1) {
			
			String location = cursor.getString(index);
			// A null or empty location stops here and leaves mLocation null; this is the last
			// column read, so the early return skips nothing else.
			if(TextUtils.isEmpty(location)) {
				return;
			}
			
			// SNSPlace reads its own columns from the cursor's current row, the same row read
			// above.
			mLocation = new SNSPlace(cursor);
		}
	}
	
	/**
	 * dynamic creator for Parcelable
	 */
	public static final Parcelable.Creator<SNSUser> CREATOR = new Parcelable.Creator<SNSUser>() {

		@Override
		public SNSUser createFromParcel(Parcel source) {
			return new SNSUser(source);
		}

		@Override
		public SNSUser[] newArray(int size) {
			return new SNSUser[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one order without the
	 * other shifts every later value.
	 */
	public SNSUser(Parcel source) {
		mUserId = source.readString();
		mName = source.readString();
		mUserImageUrl = source.readString();
		mBirthday = source.readString();
		mLocation = source.readParcelable(this.getClass().getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mUserId);
		dest.writeString(mName);
		dest.writeString(mUserImageUrl);
		dest.writeString(mBirthday);
		dest.writeParcelable(mLocation, 0);
	}
	
	public void SNS_setUserId(String id) {
		mUserId = id;
	}

	public void SNS_setUserName(String name) {
		mName = name;
	}

	public void SNS_setUserImageUrl(String url) {
		mUserImageUrl = url;
	}
	
	public void SNS_setUserBirthday(String birthday) {
		mBirthday = birthday;
	}

	public void SNS_setUserSign(Constants.Sign sign) {
		mSign = sign;
	}

	public void SNS_setUserLocation(SNSPlace location) {
		mLocation = location;
	}

	public void SNS_setUserNewestPost(String msg) {
		mLatestMsg = msg;
	}

	public void SNS_setUserSource(int source) {
		mSource = source;
	}
	
	public void SNS_setMyRelation(int relation) {
		mMyRealtion = relation;
	}
	
	public void SNS_setFavorite(int favorite) {
		mFavorite = favorite;
	}

	public void SNS_setVoteCount(int votecount) {
		mVoteCount = votecount;
	}
	
	public String SNS_getUserId() {
		return mUserId;
	}

	public String SNS_getUserName() {
		return mName;
	}

	public String SNS_getUserImageUrl() {
		return mUserImageUrl;
	}

	/**
	 * Keeps only the URL's path, with each slash turned into an underscore, under the profile
	 * image directory; a URL whose path is /a/b.jpg gives ProfileImageDir + "/_a_b.jpg".
	 */
	public String SNS_getUserLocalImageUrl() {
		String localPath = "";
		try {
			URI u = new URI(mUserImageUrl);
			localPath = ImageDownloadManager.ProfileImageDir + "/" + u.getPath().replaceAll("/", "_");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localPath;
	}
	
	public String SNS_getUserBirthday() {
		return mBirthday;
	}
	
	public Constants.Sign SNS_getUserSign() {
		return mSign;
	}

	public SNSPlace SNS_getUserLocation() {
		return mLocation;
	}

	public String SNS_getUserNewestPost() {
		return mLatestMsg;
	}
	
	public int SNS_getUserSource() {
		return mSource;
	}
	
	public int SNS_getMyRelation() {
		return mMyRealtion;
	}	
	
	public int SNS_getFavorite() {
		return mFavorite;
	}

	public int SNS_getVoteCount() {
		return mVoteCount;
	}
}
