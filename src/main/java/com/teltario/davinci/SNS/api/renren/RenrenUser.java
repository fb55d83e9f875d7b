/*
 * Builds Renren-side SNSUser records from several sources: a stored cursor row, a Parcel, an SDK
 * user-info response, a friend-list item, a page item, or a bare id and name. On top of the
 * inherited profile it adds four fields: a gender code, interests, education and employment. The
 * Parcel constructor and writeToParcel must handle these four in the same order, after the
 * superclass's own data. Gender is an int: 2 when the SDK gender string equals the literal tested
 * in the code, 1 for any other non-null string, and 0 for pages or when never set.
 */
package com.teltario.davinci.SNS.api.renren;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.teltario.davinci.SNS.storage.SNSPlace;
import com.teltario.davinci.SNS.storage.SNSUser;
import com.meltavex.mobile.rmsdk.friends.GetFriendsResponse;
import com.meltavex.mobile.rmsdk.page.GetListResponse;
import com.meltavex.mobile.rmsdk.user.GetUserInfoResponse;

public class RenrenUser extends SNSUser {
	
    /**
     * Android looks up this static field by name to unparcel the class; createFromParcel hands the
     * Parcel to the Parcel constructor below, and newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<RenrenUser> CREATOR = new Parcelable.Creator<RenrenUser>() {
		public RenrenUser createFromParcel(Parcel in) {
			return new RenrenUser(in);
		}

		public RenrenUser[] newArray(int size) {
			return new RenrenUser[size];
		}
	};
	
	private int mGender;
	private String mInterests;
	private String mEducation;
	private String mEmployment;
	
	/**
	 * The superclass reads its own columns first; the four extra fields come from the fixed column
	 * positions 17, 12, 25 and 26, so these indexes must match the projection of the query that
	 * produced c.
	 */
	public RenrenUser(Cursor c) {
		super(c);
		mGender = c.getInt(17);
		mInterests = c.getString(12);
		mEducation = c.getString(25);
		mEmployment = c.getString(26);
	}
	
	/**
	 * Leaves every field at its Java default: gender 0, and interests, education and employment
	 * null.
	 */
	public RenrenUser() {
	}
	
	/**
	 * Reads gender, interests, education and employment in exactly the order writeToParcel writes
	 * them; reordering either side shifts every later value.
	 */
	public RenrenUser(Parcel in) {
		super(in);
		mGender = in.readInt();
		mInterests = in.readString();
		mEducation = in.readString();
		mEmployment = in.readString();
	}
	
	/**
	 * The superclass data goes first, so the Parcel constructor can let super(in) consume it
	 * before reading these four values.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(mGender);
		dest.writeString(mInterests);
		dest.writeString(mEducation);
		dest.writeString(mEmployment);
	}

	/**
	 * Initializes a new RenrenUser from a Renren SDK GetUserInfoResponse.
	 * @param u The Renren SDK GetUserInfoResponse.
	 */
	public RenrenUser(GetUserInfoResponse u) {
		// The hometown becomes "City, Province" when both parts are non-empty, or whichever one is
		// present alone; city "A" and province "B" give "A, B", and province "B" alone gives "B".
		// If both are empty, no location is set, and a present location's id is the text prefixed
		// with "renrenloc-", so equal texts yield equal ids.
		SNS_setUserId(Long.toString(u.getUid()));
		SNS_setUserName(u.getUserName());
		if(null != u.getHomeTownInfo()){
			String linfo = "";
			if(!TextUtils.isEmpty(u.getHomeTownInfo().getCity())){
				linfo += u.getHomeTownInfo().getCity();
			}
			if(!TextUtils.isEmpty(u.getHomeTownInfo().getProvince())){
				linfo += !TextUtils.isEmpty(linfo)?(", "+u.getHomeTownInfo().getProvince()) : u.getHomeTownInfo().getProvince();
			}
            if(!TextUtils.isEmpty(linfo)){
    			SNSPlace location = new SNSPlace();
    			location.setPlaceId("renrenloc-"+linfo);
    			location.setName(linfo);
    			SNS_setUserLocation(location);
            }
		}
		if(null != u.getBirthInfo()){
			// The birthday is joined as year/month/day with no zero padding, so 1990, 3 and 7 give
			// "1990/3/7".
			SNS_setUserBirthday(u.getBirthInfo().getYear()+"/"+u.getBirthInfo().getMonth()+"/"+u.getBirthInfo().getDat());
		}
		// A null main URL is stored as an empty string. The fields after this are set only when
		// the response carries them, and only the first university and the first workplace are
		// kept.
		SNS_setUserImageUrl(u.getMainUrl() != null ? u.getMainUrl() : "");//headurl	
		
		// Set Renren gender.
		if (u.getGender() != null)
			this.mGender = u.getGender().equals("男生") ? 2 : 1;
		// Set Renren interests.
		if (u.getPersonalInfo() != null)
			this.mInterests = u.getPersonalInfo().getInterest();
		// Set Renren education.
		if (u.getUniversityInfoList() != null && u.getUniversityInfoList().length > 0)
			this.mEducation = u.getUniversityInfoList()[0].getUniversityName();
		// Set Renren employment.
		if (u.getWorkplaceInfoList() != null && u.getWorkplaceInfoList().length > 0)
			this.mEmployment = u.getWorkplaceInfoList()[0].getWorkplaceName();
	}
	
	/**
	 * Initalizes a new RenrenUser from a FriendItem object.
	 * @param friendItem The FriendItem to use to make this object.
	 */
	public RenrenUser(GetFriendsResponse.FriendItem friendItem) {
    	// Sets only id, name, image and gender, so interests, education and employment stay null
    	// for friend-list users.
    	SNS_setUserId(Long.toString(friendItem.getUserId()));
    	SNS_setUserName(friendItem.getUserName());
    	SNS_setUserImageUrl(friendItem.getHeadUrl() != null ? friendItem.getHeadUrl() : "");
    	
    	// The same rule as the user-info constructor applies: 2 for the tested literal, 1 for any
    	// other string, and 0 if the item has no gender.
    	if (friendItem.getGender() != null)
    		this.mGender = friendItem.getGender().equals("男生") ? 2 : 1;
	}
	
	/**
	 * Initializes a new RenrenUser from a PageResponse object.
	 * @param pageItem The PageResponse to use to make this object.
	 */
	public RenrenUser(GetListResponse.PageResponse pageItem) {
		// Pages get gender 0 and the fixed relation code 5, which no other constructor here sets.
		this.mGender = 0;
    	SNS_setUserId(Long.toString(pageItem.getId()));
    	SNS_setUserName(pageItem.getPageName());
    	SNS_setUserImageUrl(pageItem.getHeadUrl() != null ? pageItem.getHeadUrl() : "");
		SNS_setMyRelation(5);
	}
	
	/**
	 * Sets only id and name; the image URL, location and the four Renren fields are left unset.
	 */
	public RenrenUser(String uid, String name) {
	    SNS_setUserId(uid);
        SNS_setUserName(name);
	}
	
	public int getGender() {
		return mGender;
	}
	
	public void setGender(int gender) {
		mGender = gender;
	}
	
	public String getInterests() {
		return mInterests;
	}
	
	public void setInterests(String interests) {
		mInterests = interests;
	}
	
	public String getEducation() {
		return mEducation;
	}
	
	public void setEducation(String education) {
		mEducation = education;
	}
	
	public String getEmployment() {
		return mEmployment;
	}
	
	public void setEmployment(String employment) {
		mEmployment = employment;
	}
}
