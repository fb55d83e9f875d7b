/*
 * Extends the shared comment model with a like count and a flag for whether the current user liked
 * it, filled from a cursor row or a parcel, with the author kept as a User.
 */
package com.teltario.davinci.SNS.api.facebook;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.davinci.SNS.storage.SNSComment;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

public class Comment extends SNSComment {
	public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
		@Override
		public Comment createFromParcel(Parcel source) {
			return new Comment(source);
		}

		@Override
		public Comment[] newArray(int size) {
			return new Comment[size];
		}
	};

	private int mLikeCount;
	private boolean mIsMyLike = false;

	public Comment() {
		super();
		mCommentFrom = new User();
	}

	/**
	 * Reads the author's id, name and image URL and the like fields from fixed column positions,
	 * so the query's column order must match; a value of 1 at position 10 counts as liked,
	 * anything else as not.
	 */
	public Comment(Cursor cursor) {
		super(cursor);

		mCommentFrom = new User();
		mCommentFrom.SNS_setUserId(cursor.getString(4));
		mCommentFrom.SNS_setUserName(cursor.getString(5));
		mCommentFrom.SNS_setUserImageUrl(cursor.getString(8));
		setCommentLikeCount(cursor.getInt(6));
		setCommentIsMyLike((cursor.getInt(10) == 1) ? true : false);
	}

	/**
	 * Reads the like count and then the flag as an int, the same order writeToParcel uses after
	 * the parent's fields.
	 */
	public Comment(Parcel source) {
		super(source);
		mLikeCount = source.readInt();
		mIsMyLike = (source.readInt() == 1);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(mLikeCount);
		dest.writeInt(mIsMyLike ? 1 : 0);
	}

	public int getCommentLikeCount() {
		return mLikeCount;
	}

	public void setCommentLikeCount(int count) {
		mLikeCount = count;
	}

	public boolean getCommentIsMyLike() {
		return mIsMyLike;
	}

	public void setCommentIsMyLike(boolean likeornot) {
		mIsMyLike = likeornot;
	}

	public void setCommentCreatedTime(String comment_createdtime) {
		mCreatedTime = TimeDataTransfer
				.parserFacebookTimeStamp(comment_createdtime);
	}
}
