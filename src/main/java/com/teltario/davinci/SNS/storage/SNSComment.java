/*
 * Holds one comment on a post: its id, message, author, creation time and the id of the post it
 * belongs to. It can be read from a cursor row by column position or passed between components as
 * a Parcelable. The parcel constructor reads the fields in the order writeToParcel writes them.
 */
package com.teltario.davinci.SNS.storage;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class SNSComment implements Parcelable {

	protected String mCommentId;
	protected Date mCreatedTime;
	protected String mMessage;
	protected SNSUser mCommentFrom;
	protected String mPostId;
	
	public SNSComment() { }
	
	/**
	 * Reads by position: 2 post id, 3 comment id, 7 creation time in milliseconds and 9 message.
	 * The author is not filled from the cursor, so it stays null.
	 */
	public SNSComment(Cursor c) {
		
		setCommentId(c.getString(3));
		// Milliseconds are cut to seconds because the setter multiplies by 1000, so 12345 is
		// stored as 12000.
		setCommentCreatedTime(c.getLong(7) / 1000);
		setCommentMessage(c.getString(9));
		setPostId(c.getString(2));
	}
	
	public String getCommentId() {
		return mCommentId;
	}
	
	public void setCommentId(String commentId) {
		mCommentId = commentId;
	}
	
	public Date getCommentCreatedTime() {
		return mCreatedTime;
	}
	
	/**
	 * Takes seconds since the epoch, not milliseconds.
	 */
	public void setCommentCreatedTime(long createdtime) {
		Date commentCreatedTime = new Date(createdtime * 1000);
		mCreatedTime = commentCreatedTime;
	}
	
	public String getCommentMessage() {
		return mMessage;
	}
	
	public void setCommentMessage(String message) {
		mMessage = message;
	}
	
	public SNSUser getCommentFrom() {
		return mCommentFrom;
	}
	
	public void setCommentFrom(SNSUser from) {
		mCommentFrom = from;
	}
	
	public String getPostId() {
		return mPostId;
	}
	
	public void setPostId(String postId) {
		mPostId = postId;
	}

	@Override
	public int describeContents() {
		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(mCommentId);
		
		// A missing time becomes now on this object, because writeLong needs a value.
		if(mCreatedTime == null)
			mCreatedTime = new Date();
		dest.writeLong(mCreatedTime.getTime());
		
		dest.writeString(mMessage);
		dest.writeParcelable(mCommentFrom, 0);
		dest.writeString(mPostId);
	}
	
	public static final Parcelable.Creator<SNSComment> CREATOR = new Parcelable.Creator<SNSComment>() {  
		  
        public SNSComment createFromParcel(Parcel in) {  
            return new SNSComment(in);  
        }
        public SNSComment[] newArray(int size) {  
            return new SNSComment[size];
        }
    };
    
    /**
     * Must read the id, time, message, author and post id in the same order writeToParcel writes
     * them.
     */
    public SNSComment(Parcel in) {
    	
    	mCommentId = in.readString();
    	mCreatedTime = new Date(in.readLong());
    	mMessage = in.readString();
    	mCommentFrom = in.readParcelable(getClass().getClassLoader());
    	mPostId = in.readString();
    }
}
