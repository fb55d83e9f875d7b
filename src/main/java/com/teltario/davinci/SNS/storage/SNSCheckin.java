/*
 * Holds one check-in: its id, place, message, author, creation time and source. It can be passed
 * between components as a Parcelable or read from a cursor row by column name. The place and
 * author start as empty objects, so they are non-null before any constructor or setter replaces
 * them.
 */
package com.teltario.davinci.SNS.storage;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class SNSCheckin implements Parcelable{
	
	protected String mCheckinId;
	protected SNSPlace mPlace = new SNSPlace();
	protected String mMessage;
	protected Date mCreatedTime;
	protected SNSUser mAuthor = new SNSUser();
	
	protected int mSource;
	
	public SNSCheckin(){}
	/**
	 * Reads the id, place, message, time and author in the order writeToParcel writes them; the
	 * source field does not travel in the parcel.
	 */
	public SNSCheckin(Parcel in){
		
		mCheckinId = in.readString();
		mPlace = in.readParcelable(getClass().getClassLoader());
		mMessage = in.readString();
		mCreatedTime = new Date(in.readLong());
		mAuthor = in.readParcelable(getClass().getClassLoader());
	}
	public SNSCheckin(Cursor c) {
		// The place is built from the same cursor row before the check-in's own columns are read.
		mPlace = new SNSPlace(c);

		// Each column is optional: a negative index skips it, and the field keeps its default.
		int index = c.getColumnIndex("source");
		if (index >=0) mSource = c.getInt(index);
		
		index = c.getColumnIndex("checkin_id");
		if (index >=0) mCheckinId = c.getString(index);
		
		mAuthor = new SNSUser();
		
		index = c.getColumnIndex("author_id");
		if (index >=0) mAuthor.SNS_setUserId(c.getString(index));
		
		index = c.getColumnIndex("author_name");
		if (index >=0) mAuthor.SNS_setUserName(c.getString(index));
		
		index = c.getColumnIndex("created_time");
		// created_time is read as text holding seconds and converted by setCreateTime.
		if (index >=0) setCreateTime(c.getString(index));
		
		index = c.getColumnIndex("message");
		if (index >=0) mMessage = c.getString(index);
	}
		
	@Override
	public int describeContents() {
		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {		
		dest.writeString(mCheckinId);
		dest.writeParcelable(mPlace, 0);
		dest.writeString(mMessage);
		
		// A missing time is set to now on this object, so the reader always gets a valid long.
		if(mCreatedTime == null)
			mCreatedTime = new Date();
		
		dest.writeLong(mCreatedTime.getTime());
		dest.writeParcelable(mAuthor, 0);
	}
	
	public static final Parcelable.Creator<SNSCheckin> CREATOR = new Parcelable.Creator<SNSCheckin>() {  
		  
        public SNSCheckin createFromParcel(Parcel in) {  
            return new SNSCheckin(in);  
        }
        public SNSCheckin[] newArray(int size) {  
            return new SNSCheckin[size];
        }
    };  

	public void setSource(int source){
		mSource = source;
	}
	
	public int getSource(){
		return mSource;
	}
	
	public void setId(String checkinId){
		mCheckinId = checkinId;
	}
	
	public String getId(){
		return mCheckinId;
	}
	
	public void setPlace(SNSPlace place){
		mPlace = place;
	}
	
	public SNSPlace getPlace(){
		return mPlace;
	}
	
	public void setAuthor(SNSUser author){
		mAuthor = author;
	}
	
	public SNSUser getAuthor(){
		return mAuthor;
	}
	
	public void setMessage(String msg){
		mMessage = msg;
	}
	
	public String getMessage(){
		return mMessage;
	}
	
	/**
	 * Parses seconds and scales them to milliseconds, so "12" gives 12000. Null or non-numeric
	 * text makes parseLong throw; the exception is printed and the previous time is kept.
	 */
	public void setCreateTime(String strTime){
		try {
			final long timeval = Long.parseLong(strTime);
			mCreatedTime = new Date(timeval * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the text form, this stores a null argument as given.
	 */
	public void setCreateTime(Date createdTime){
		mCreatedTime = createdTime;
	}
	
	public Date getCreateTime(){
		return mCreatedTime;
	}
}
