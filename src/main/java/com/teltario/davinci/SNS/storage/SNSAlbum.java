/*
 * Holds one photo album's id, name, description, link, author, cover, photo count, timestamps and
 * source. It can be passed between components as a Parcelable or read from a database cursor row.
 * Timestamps arrive either as Date objects or as text holding seconds, which the setters scale to
 * milliseconds. The parcel carries the id, name, description, link, both times, the author and the
 * photo count.
 */
package com.teltario.davinci.SNS.storage;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class SNSAlbum implements Parcelable{
	protected SNSUser mPostFrom;
	protected String mAlbumId;
	protected String mAlbumName;
	protected String mPrivacy;
	protected String mDescription;
	protected String mLocation;
	protected Date mCreatedTime;
	protected Date mUpdatedTime;
	protected int mPhotoCount;
	protected String mAlbumCoverUrl;
	protected String mAlbumCoverId;
	protected String mLink = "";
	protected int mSource;
	protected int mHasPassword;
	
	public SNSAlbum(){}
	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one side without
	 * the other misaligns every later value.
	 */
	public SNSAlbum(Parcel in){
		mAlbumId = in.readString();
		mAlbumName = in.readString();
		mDescription = in.readString();
		mLink = in.readString();
		mCreatedTime = new Date(in.readLong());
		mUpdatedTime = new Date(in.readLong());
		mPostFrom = in.readParcelable(getClass().getClassLoader());
		mPhotoCount = in.readInt();
	}
	/**
	 * Columns are read by position: 1 source, 2 album id, 3 author id, 4 name, 5 description, 6
	 * link, 7 photo count, 8 cover URL, 9 cover id, 10 created time and 11 updated time. The
	 * query's projection must keep this order.
	 */
	public SNSAlbum(Cursor c) {
		mSource = c.getInt(1);
		mAlbumId = c.getString(2);
		
		long createdtime = c.getLong(10);
		// The stored milliseconds are cut to whole seconds for the text setter, which multiplies
		// them back: 12345 becomes "12" and then 12000. A value of 0 or less leaves the time null.
		if (createdtime>0) setAlbumCreatedTime(Long.toString(createdtime/1000));

		long updatetime = c.getLong(11);
		if (updatetime>0) setAlbumUpdatedTime(Long.toString(updatetime/1000));
		mDescription = c.getString(5);
		
		// Only the author's id is set here; the other user fields stay at their defaults.
		mPostFrom = new SNSUser();
		mPostFrom.SNS_setUserId(c.getString(3));
		
		mLink = c.getString(6);
		mAlbumName = c.getString(4);
		mAlbumCoverUrl =c.getString(8);
		mAlbumCoverId =c.getString(9);		
		mPhotoCount =c.getInt(7);
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mAlbumId);
		dest.writeString(mAlbumName);
		dest.writeString(mDescription);
		dest.writeString(mLink);
		
		// A missing time is replaced with the current time and kept on this object, because
		// writeLong needs a value and the reader always builds a Date.
		if(mCreatedTime == null)
			mCreatedTime = new Date();
		if(mUpdatedTime == null)
			mUpdatedTime = new Date();
		dest.writeLong(mCreatedTime.getTime());
		dest.writeLong(mUpdatedTime.getTime());
		dest.writeParcelable(mPostFrom, 0);
		dest.writeInt(mPhotoCount);
	}
	
	public static final Parcelable.Creator<SNSAlbum> CREATOR = new Parcelable.Creator<SNSAlbum>() {  
		  
        public SNSAlbum createFromParcel(Parcel in) {  
            return new SNSAlbum(in);  
        }
        public SNSAlbum[] newArray(int size) {  
            return new SNSAlbum[size];
        }
    };  

	
	public void setSource(int source){
		mSource = source;
	}
	public int getSource(){
		return mSource;
	}
	
	public void setAlbumCoverId(String coverId){
		mAlbumCoverId = coverId;
	}
	public String getAlbumCoverId(){
		return mAlbumCoverId;
	}
	
	public String getAlbumId() {
		return mAlbumId;
	}
	public void setAlbumId(String albumId) {
		this.mAlbumId = albumId;
	}
	
	public SNSUser getAlbumFrom() {
		return mPostFrom;
	}
	public void setAlbumFrom(SNSUser from) {
		this.mPostFrom = from;
	}
	
	public String getAlbumName() {
		return mAlbumName;
	}
	public void setAlbumName(String albumName) {
		this.mAlbumName = albumName;
	}
	
	public String getAlbumDescription() {
		return mDescription;
	}
	public void setAlbumDescription(String description) {
		mDescription = description;
	}
	public String getAlbumLocation() {
		return mLocation;
	}
	
	public void setAlbumLocation(String location) {
		this.mLocation = location;
	}
	
	public String getAlbumLink(){
		return mLink;
	}
	
	public void setAlbumLink(String link){
		mLink = link;
	}
	
	public String getAlbumPrivacy() {
		return mPrivacy;
	}
	public void setAlbumPrivacy(String privacy) {
		this.mPrivacy = privacy;
	}

	public Date getAlbumCreatedTime() {
		return mCreatedTime;
	}
	
	/**
	 * Expects seconds since the epoch as text. Null sets the current time, and text that
	 * Long.parseLong rejects is caught and printed, leaving the old value in place.
	 */
	public void setAlbumCreatedTime(String createdtime) {
		try {
			if (createdtime == null) {
				this.mCreatedTime = new Date();
			}else {
				final long timeval = Long.parseLong(createdtime);
				this.mCreatedTime = new Date(timeval * 1000);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}		
	}
	/**
	 * A null argument becomes the current time rather than clearing the field.
	 */
	public void setAlbumCreatedTime(Date createdtime){
		if (createdtime == null) 
			this.mCreatedTime = new Date();
		else 
			this.mCreatedTime = createdtime;
	}

	public Date getAlbumUpdatedTime() {
		return mUpdatedTime;
	}
	
	/**
	 * Follows the same rules as the text form of setAlbumCreatedTime: seconds as text, null
	 * becomes now, and unparsable text keeps the old value.
	 */
	public void setAlbumUpdatedTime(String updatedTime) {
		try {
			if (updatedTime == null) {
				this.mUpdatedTime = new Date();
			}else {
				final long timeval = Long.parseLong(updatedTime);
				this.mUpdatedTime = new Date(timeval * 1000);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	public void setAlbumUpdatedTime(Date updatedTime) {
		if (updatedTime == null) 
			this.mUpdatedTime = new Date();
		else 
			this.mUpdatedTime = updatedTime;
	}
		
	public String getAlbumCoverUrl() {
		return mAlbumCoverUrl;
	}
	public void setAlbumCoverUrl(String coverUrl) {
		mAlbumCoverUrl = coverUrl;
	}
	
	public int getAlbumPhotoCount() {
		return mPhotoCount;
	}
	public void setAlbumPhotoCount(int album_photocount) {
		mPhotoCount  = album_photocount;
	}
	
	/**
	 * True only when the stored int is exactly 1; 0, 2 and negative values all read as false.
	 */
	public boolean getmHasPassword() {
		return mHasPassword == 1;
	}
	public void setmHasPassword(int mHasPassword) {
		this.mHasPassword = mHasPassword;
	}
}
