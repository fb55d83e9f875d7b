/*
 * Extends the shared user type with a Weibo gender, an introduction, and follower and following
 * counts. The cursor constructor reads these from fixed column positions after the superclass
 * reads its part, so it needs a row with that exact column layout. The Parcel constructor reads
 * them after the superclass data, in the same order writeToParcel writes them.
 */
package com.teltario.davinci.SNS.api.weibo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.davinci.SNS.storage.SNSUser;

public class WbUser extends SNSUser{

	private int mGender = 0;//0:N,1:F,2:M
	private String mIntroduction;
	private int mFollower;
	private int mFollowing;
	
	public WbUser() {

	}
	
    public WbUser(Cursor c){
    	super(c);
    	setGender(c.getInt(17));
    	setIntroduction(c.getString(28));
    	setFollowingCount(c.getInt(15));
    	setFollowersCount(c.getInt(24));
    }
    
	public void writeToParcel(Parcel out, int flags) {  
    	super.writeToParcel(out, flags);
 	    out.writeInt(mGender);
    	out.writeString(mIntroduction);
    	out.writeInt(mFollowing);
    	out.writeInt(mFollower);
 	}  
	
	 public static final Parcelable.Creator<WbUser> CREATOR = new Parcelable.Creator<WbUser>() {  

		 	public WbUser createFromParcel(Parcel in) {  
		 				return new WbUser(in);  
		 	} 	  
		 	  
		 	public WbUser[] newArray(int size) {  
		 			return new WbUser[size];  
		 	}  
	 }; 
	 
	 public WbUser(Parcel in) {  
		    super(in);
		    mGender=in.readInt();
		    mIntroduction=in.readString();
		    mFollowing=in.readInt();
		    mFollower=in.readInt();
  }
	 
	/**
	 * Only "f" and "m" change the gender; any other string leaves the current value, and null
	 * throws a NullPointerException.
	 */
	public void setGender(String gender) {
		if(gender.equals("f")){
			mGender = 1;
		}else if(gender.equals("m")){
			mGender = 2;
		}
	}

	public void setGender(int genderInt){
			mGender = genderInt;	
	}
	
	public int getGender(){
		return mGender;
	}

	public void setIntroduction(String intro) {
		mIntroduction = intro;
	}	
	
	public String getIntroduction() {
		return mIntroduction;
	}
	
	public void setFollowersCount(int follower) {
		mFollower = follower;
	}	
	
	public int getFollowersCount() {
		return mFollower;
	}
	
	public void setFollowingCount(int following) {
		mFollowing = following;
	}	
	
	public int getFollowingCount() {
		
		return mFollowing;
	}
}
