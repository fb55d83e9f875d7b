/*
 * A Weibo comment on top of SNSComment that adds a like count and a WbUser author. It is built
 * from a database row or a Parcel, and writeToParcel appends the like count after the superclass
 * data, the order in which the Parcel constructor reads it back.
 */
package com.teltario.davinci.SNS.api.weibo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.davinci.SNS.storage.SNSComment;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

public class WbComment extends SNSComment {
	public static final Parcelable.Creator<WbComment> CREATOR = new Parcelable.Creator<WbComment>() {
		public WbComment createFromParcel(Parcel in) {
			return new WbComment(in);
		}

		public WbComment[] newArray(int size) {
			return new WbComment[size];
		}
	};

	private int mLikeCount;

	public WbComment() {
		mCommentFrom = new WbUser();
	}

	/**
	 * Author id, name and image URL come from columns 4, 5 and 8, and the like count from column
	 * 6. These positions must match the query that produced the cursor.
	 */
	public WbComment(Cursor c) {
		super(c);
		mCommentFrom = new WbUser();
		mCommentFrom.SNS_setUserId(c.getString(4));
		mCommentFrom.SNS_setUserName(c.getString(5));
		mCommentFrom.SNS_setUserImageUrl(c.getString(8));
		setCommentLikeCount(c.getInt(6));
	}

	public WbComment(Parcel in) {
		super(in);
		mLikeCount = in.readInt();
	}

	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(mLikeCount);
	}

	public int getCommentLikeCount() {
		return mLikeCount;
	}

	public void setCommentLikeCount(int commentLikeCount) {
		this.mLikeCount = commentLikeCount;
	}

	public void setCommentCreatedTime(String timeText) {
		mCreatedTime = TimeDataTransfer.parserWeiboTimeStamp(timeText);
	}
}
