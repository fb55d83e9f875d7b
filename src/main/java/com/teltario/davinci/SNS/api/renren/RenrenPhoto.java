/*
 * Renren photo model on SNSPhoto, filled from a cursor, a Parcel, or either of two SDK photo
 * responses. Both response constructors copy the same fields straight into the inherited members,
 * so a change to one usually belongs in the other as well. The class adds no fields of its own, so
 * parcelling is left entirely to the base class.
 */
package com.teltario.davinci.SNS.api.renren;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.davinci.SNS.storage.SNSPhoto;
import com.meltavex.mobile.rmsdk.photos.GetAlbumResponse;
import com.meltavex.mobile.rmsdk.photos.GetPhotoResponse;

import java.util.Date;

public class RenrenPhoto extends SNSPhoto {
    
    // constructor for photo cursor
    public RenrenPhoto(Cursor c) {
        super(c);
    }
    
    public RenrenPhoto(Cursor c, int s) {
        super(c, s);
    }
    
    public RenrenPhoto() { }
    
    public RenrenPhoto(Parcel in) {
        super(in);
    }
    
    public RenrenPhoto(GetPhotoResponse p) {

        // Numeric ids are stored as strings. The poster's id and name are set on the inherited
        // mPostFrom rather than on a new user object.
        mPhotoId = String.valueOf(p.getId());
        mThumbnailUrl = p.getImgHead();
        mPhotoUrl = p.getImgLarge();
        mPhotoName = p.getCaption();
        mAlbumId = String.valueOf(p.getAlbumId());
        mPostFrom.SNS_setUserId(String.valueOf(p.getUserId()));
        mPostFrom.SNS_setUserName(p.getUserName());
        // The timestamp becomes a Date and is stored as its toString text, which is rendered in
        // the device's default time zone.
        mCreatedTime = new Date(p.getTime()).toString();
        mCommentNum = p.getCommentCount();
    }
    
    public RenrenPhoto(GetAlbumResponse.Photo p) {

        mPhotoId = String.valueOf(p.getId());
        mThumbnailUrl = p.getImgHead();
        mPhotoUrl = p.getImgLarge();
        mPhotoName = p.getCaption();
        mAlbumId = String.valueOf(p.getAlbumId());
        mPostFrom.SNS_setUserId(String.valueOf(p.getUserId()));
        mPostFrom.SNS_setUserName(p.getUserName());
        mCreatedTime = new Date(p.getTime()).toString();
        mCommentNum = p.getCommentCount();
    }
    
    /**
     * CREATOR goes through the Parcel constructor, which only calls super. This matches
     * writeToParcel, which writes only the base fields.
     */
    public static final Parcelable.Creator<RenrenPhoto> CREATOR = new Parcelable.Creator<RenrenPhoto>() {
        public RenrenPhoto createFromParcel(Parcel in) {
            return new RenrenPhoto(in);
        }

        public RenrenPhoto[] newArray(int size) {
            return new RenrenPhoto[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
    
    
}
