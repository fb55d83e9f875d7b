/*
 * Plurk reply modeled as an SNSComment whose author is a PlurkUser when it is built by the no-arg
 * or Cursor constructor. It adds language and qualifier strings that travel through a Parcel after
 * the base class's data, and it parses Plurk time strings into the inherited created time.
 */
package com.teltario.davinci.SNS.api.plurk;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.davinci.SNS.storage.SNSComment;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

/**
 * Reply represent the reply object in PlurkPostDetail
 * 
 */
public class Reply extends SNSComment {
    private String mLanguage;
    private String mQualifier;
    private String mContent;
    private String mQualifierTranslated;

    public Reply() {
        //we always need this object
        mCommentFrom = new PlurkUser();
    }
    
    /**
     * Author columns: 4 is the id, 5 the name, 8 the image URL, 11 the avatar number and 12 the
     * profile-image flag. The last two let PlurkUser.SNS_getUserImageUrl build a fallback address.
     */
    public Reply(Cursor c) {
        super(c);
        mCommentFrom = new PlurkUser();
        mCommentFrom.SNS_setUserId(c.getString(4));
        mCommentFrom.SNS_setUserName(c.getString(5));
        mCommentFrom.SNS_setUserImageUrl(c.getString(8));
        ((PlurkUser)mCommentFrom).setHas_Profile_Image(c.getInt(12));
        ((PlurkUser)mCommentFrom).setAvatar(c.getInt(11));
    }

    /**
     * Reads the four Reply strings after super has consumed its part, in the same order as
     * writeToParcel.
     */
    public Reply(Parcel in) {
        super (in);
        mLanguage = in.readString();
        mQualifier = in.readString();
        mContent = in.readString();
        mQualifierTranslated = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mLanguage);
        dest.writeString(mQualifier);
        dest.writeString(mContent);
        dest.writeString(mQualifierTranslated);
    }
    
    public void setLang(String lang) {
        this.mLanguage = lang;
    }

    public String getLang() {
        return this.mLanguage;
    }

    public void setCommentCreatedTime(String createdtime) {
        // Stores the TimeDataTransfer conversion of the raw Plurk time string, not the string
        // itself.
        this.mCreatedTime = TimeDataTransfer.parserPlurkTimeStampForAndroid8(createdtime);
    }
    
    public static final Parcelable.Creator<Reply> CREATOR = new Parcelable.Creator<Reply>() {
        @Override
        public Reply createFromParcel(Parcel in) {
            return new Reply(in);
        }

        @Override
        public Reply[] newArray(int size) {
            return new Reply[size];
        }
    };

}
