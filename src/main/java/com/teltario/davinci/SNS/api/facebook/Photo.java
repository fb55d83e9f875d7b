/*
 * Holds one photo with its size, link, like count, comments and tags, built either from a database
 * Cursor row or from a Parcel, and written back to a Parcel by writeToParcel. Cursor columns are
 * looked up by name and skipped when absent, so a partial projection leaves those fields at their
 * defaults. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them, after the superclass part. The public CREATOR lets Android rebuild instances from a
 * Parcel.
 */
package com.teltario.davinci.SNS.api.facebook;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.davinci.SNS.storage.SNSPhoto;

import java.util.ArrayList;
import java.util.List;

public class Photo extends SNSPhoto {

    /**
     * Required by Parcelable; Post passes it to readTypedList to rebuild its photo list.
     */
    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    private String mIcon;
    private int mHeight;
    private int mWidth;
    private String mLink;
    private String mUpdatedTime;
    private int mLikeNum = 0;
    private List<Comment> mComments = new ArrayList<Comment>();
    private List<PhotoTag> mTags = new ArrayList<PhotoTag>();
    public boolean mIsUserLike = false;
    private String mAlbumName;

    public Photo() {
    }

    /**
     * getColumnIndex returns -1 for a column the query did not project, so each field is read only
     * when its column exists.
     */
    public Photo(Cursor c) {
        super(c);
        int index = c.getColumnIndex("height");
        if (index >= 0)
            mHeight = c.getInt(index);

        index = c.getColumnIndex("width");
        if (index >= 0)
            mWidth = c.getInt(index);

        index = c.getColumnIndex("link");
        if (index >= 0)
            mLink = c.getString(index);
        
        index = c.getColumnIndex("likes");
        if (index >= 0)
        	mLikeNum = c.getInt(index);

        index = c.getColumnIndex("is_my_like");
        if (index >= 0) {
        	int temp = c.getInt(index);
        	// Only the stored value 1 counts as a like; 0 or any other integer leaves the flag
        	// false.
        	mIsUserLike = (temp == 1) ? true : false;
        }
    }

    /**
     * Delegates entirely to the superclass with the index i; Post calls this with i from 0 to 2 to
     * pull up to three photos out of a single post row.
     */
    public Photo(Cursor c, int i) {
        super(c, i);
    }

    /**
     * Reads height, width, link, comments and like count in the same order writeToParcel writes
     * them; changing one side without the other misaligns every later value. Comments are appended
     * into the list created at field initialization.
     */
    public Photo(Parcel in) {
        super(in);
        mHeight = in.readInt();
        mWidth = in.readInt();
        mLink = in.readString();
        in.readTypedList(mComments, Comment.CREATOR);
        mLikeNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mHeight);
        dest.writeInt(mWidth);
        dest.writeString(mLink);
        dest.writeTypedList(mComments);
        dest.writeInt(mLikeNum);
    }

    /**
     * Returns the stored list itself, so changes made by the caller affect this photo.
     */
    public List<PhotoTag> getPhotoTags() {
        return mTags;
    }

    public void setPhotoTags(List<PhotoTag> tags) {
        mTags = tags;
    }

    /**
     * @return the mIcon
     */
    public String getPhotoIcon() {
        return mIcon;
    }

    /**
     * @param icon the mIcon to set
     */
    public void setPhotoIcon(String icon) {
        this.mIcon = icon;
    }

    /**
     * @return the mHeight
     */
    public int getPhotoHeight() {
        return mHeight;
    }

    /**
     * @param height the mHeight to set
     */
    public void setPhotoHeight(int height) {
        this.mHeight = height;
    }

    /**
     * @return the mWidth
     */
    public int getPhotoWidth() {
        return mWidth;
    }

    /**
     * @param width the mWidth to set
     */
    public void setPhotoWidth(int width) {
        this.mWidth = width;
    }

    /**
     * @return the mLink
     */
    public String getPhotoLink() {
        return mLink;
    }

    /**
     * @param link the mLink to set
     */
    public void setPhotoLink(String link) {
        this.mLink = link;
    }

    /**
     * @return the mUpdatedTime
     */
    public String getPhotoUpdatedTime() {
        return mUpdatedTime;
    }

    /**
     * @param updatedTime the mUpdatedTime to set
     */
    public void setPhotoUpdatedTime(String updatedTime) {
        this.mUpdatedTime = updatedTime;
    }

    public List<Comment> getPhotoComments() {
        return mComments;
    }

    public void setPhotoComments(List<Comment> comments) {
        this.mComments = comments;
    }

    public int getPhotoLikesCount() {
        return mLikeNum;
    }

    public void setPhotoLikesCount(int num) {
        mLikeNum = num;
    }

    /**
     * likes must not be null; the match against "false" ignores case, so "FALSE" clears the flag
     * while any other text, including "0" or "", sets it.
     */
    public void setPhotoUserLikes(String likes) {
    	if (likes.toLowerCase().equals("false"))
    		mIsUserLike = false;
    	else
    		mIsUserLike = true;
    }

    public void setPhotoUserLikes(boolean likes) {
    	mIsUserLike = likes;
    }

    /*
     * @return if the user like this photo
     */
    public boolean getPhotoUserLikes() {
    	return mIsUserLike;
    }

    public void setAlbumName(String albumName) {
    	mAlbumName = albumName;
    }

    public String getAlbumName() {
    	return mAlbumName;
    }
}
