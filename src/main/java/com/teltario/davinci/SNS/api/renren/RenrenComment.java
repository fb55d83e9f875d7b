/*
 * Converts Renren comments from six SDK response types (share, blog, status, photo, album and
 * check-in), plus database Cursors and Parcels, into the common SNSComment form. Each SDK
 * constructor follows the same steps. It copies the numeric id as a string, turns the response
 * time into milliseconds with TimeDataTransfer and divides by 1000 to store seconds, and copies
 * the text. It then creates a RenrenUser author from the commenter's id, name and head-image URL.
 * The Parcel path adds nothing beyond the base class.
 */
package com.teltario.davinci.SNS.api.renren;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.davinci.SNS.api.renren.sdk.PlaceGetCheckinCommentsResponse;
import com.teltario.davinci.SNS.storage.SNSComment;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;
import com.meltavex.mobile.rmsdk.blog.GetBlogCommentsResponse;
import com.meltavex.mobile.rmsdk.photos.GetAlbumCommentsResponse;
import com.meltavex.mobile.rmsdk.photos.GetPhotoCommentsResponse;
import com.meltavex.mobile.rmsdk.share.GetCommentsResponse;
import com.meltavex.mobile.rmsdk.status.StatusCommentItem;

public class RenrenComment extends SNSComment {
	
	/**
	 * Only the author's id, name and image URL come from columns 4, 5 and 8 here; everything else
	 * is left to the SNSComment constructor.
	 */
	public RenrenComment(Cursor c) {
		super(c);
		mCommentFrom = new RenrenUser();
		mCommentFrom.SNS_setUserId(c.getString(4));
		mCommentFrom.SNS_setUserName(c.getString(5));
		mCommentFrom.SNS_setUserImageUrl(c.getString(8));
	}
	
	public RenrenComment(GetCommentsResponse.CommentItem shareComment) {
		setCommentId(String.valueOf(shareComment.getId()));
        // Dividing the millisecond result by 1000 stores whole seconds, so 1500000000999 ms
        // becomes 1500000000.
        setCommentCreatedTime(TimeDataTransfer.parserRenrenTimeStampToMil(shareComment.getTime())/1000);
        setCommentMessage(shareComment.getContent());
        
        mCommentFrom = new RenrenUser();
        mCommentFrom.SNS_setUserId(String.valueOf(shareComment.getUserId()));
        mCommentFrom.SNS_setUserName(shareComment.getUserName());
        mCommentFrom.SNS_setUserImageUrl(shareComment.getHeadUrl());
	}
	
	public RenrenComment(GetBlogCommentsResponse.Comment blogComment) {
		// Long.valueOf parses the blog time. If it throws, the trace is printed and l stays 0, so
		// the comment is still built, with a time derived from 0.
		long l=0;
		try
		{
			l=Long.valueOf(blogComment.getTime());
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		setCommentId(String.valueOf(blogComment.getId()));
        setCommentCreatedTime(TimeDataTransfer.parserRenrenTimeStampToMil(l)/1000);
        setCommentMessage(blogComment.getContent());
        
        mCommentFrom = new RenrenUser();
        mCommentFrom.SNS_setUserId(String.valueOf(blogComment.getUserId()));
        mCommentFrom.SNS_setUserName(blogComment.getUserName());
        mCommentFrom.SNS_setUserImageUrl(blogComment.getHeadUrl());
	}
	
	public RenrenComment(StatusCommentItem statusComment) {
		setCommentId(String.valueOf(statusComment.getId()));
        setCommentCreatedTime(TimeDataTransfer.parserRenrenTimeStampToMil(statusComment.getTime())/1000);
        setCommentMessage(statusComment.getContent());
        
        mCommentFrom = new RenrenUser();
        mCommentFrom.SNS_setUserId(String.valueOf(statusComment.getUserId()));
        mCommentFrom.SNS_setUserName(statusComment.getUserName());
        // This response type names its image getter getHeadURL, unlike the getHeadUrl used by the
        // other types.
        mCommentFrom.SNS_setUserImageUrl(statusComment.getHeadURL());
	}
	
	public RenrenComment(GetPhotoCommentsResponse.Comment photoComment) {
		setCommentId(String.valueOf(photoComment.getId()));
        setCommentCreatedTime(TimeDataTransfer.parserRenrenTimeStampToMil(photoComment.getTime())/1000);
        setCommentMessage(photoComment.getContent());
        
        mCommentFrom = new RenrenUser();
        mCommentFrom.SNS_setUserId(String.valueOf(photoComment.getUserId()));
        mCommentFrom.SNS_setUserName(photoComment.getUserName());
        mCommentFrom.SNS_setUserImageUrl(photoComment.getHeadUrl());
	}
	
	public RenrenComment(GetAlbumCommentsResponse.Comment albumComment) {
		setCommentId(String.valueOf(albumComment.getId()));
        setCommentCreatedTime(TimeDataTransfer.parserRenrenTimeStampToMil(albumComment.getTime())/1000);
        setCommentMessage(albumComment.getContent());

        mCommentFrom = new RenrenUser();
        mCommentFrom.SNS_setUserId(String.valueOf(albumComment.getUserId()));
        mCommentFrom.SNS_setUserName(albumComment.getUserName());
        mCommentFrom.SNS_setUserImageUrl(albumComment.getHeadUrl());
	}
	
	/**
	 * Check-in replies use a PlaceReplyItem from the local sdk package and are mapped the same way
	 * as the others.
	 */
	public RenrenComment(PlaceGetCheckinCommentsResponse.PlaceReplyItem checkinComment) {
		setCommentId(String.valueOf(checkinComment.getId()));
        setCommentCreatedTime(TimeDataTransfer.parserRenrenTimeStampToMil(checkinComment.getTime())/1000);
        setCommentMessage(checkinComment.getContent());

        mCommentFrom = new RenrenUser();
        mCommentFrom.SNS_setUserId(String.valueOf(checkinComment.getUserId()));
        mCommentFrom.SNS_setUserName(checkinComment.getUserName());
        mCommentFrom.SNS_setUserImageUrl(checkinComment.getHeadUrl());
	}
	
	/**
	 * SNSComment restores everything; this class has no extra fields to read, and writeToParcel
	 * writes none.
	 */
	public RenrenComment(Parcel in) {
        super(in);
    }
	
	@Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);        
    }
	
	/**
	 * Gives unparceled comments the RenrenComment type through the Parcel constructor.
	 */
	public static final Parcelable.Creator<RenrenComment> CREATOR = new Parcelable.Creator<RenrenComment>() {
        @Override
        public RenrenComment createFromParcel(Parcel in) {
            return new RenrenComment(in);
        }

        @Override
        public RenrenComment[] newArray(int size) {
            return new RenrenComment[size];
        }
    };
}
