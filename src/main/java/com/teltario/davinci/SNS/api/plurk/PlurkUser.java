/*
 * Extends the shared SNSUser with Plurk-only profile data: fan and friend counts, karma, gender,
 * an avatar number and a profile-image flag. Values arrive from a database Cursor, from a Parcel
 * or through setters. The Cursor constructor reads columns 14 to 19 after the base class has read
 * its own, and the Parcel constructor must mirror writeToParcel. SNS_getUserImageUrl combines the
 * image flag, the avatar number and the stored URL to pick a picture address.
 */
package com.teltario.davinci.SNS.api.plurk;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.davinci.SNS.storage.SNSUser;

public class PlurkUser extends SNSUser implements Parcelable {
    /**
     * Both counts start at -1 until a Cursor, a Parcel or a setter supplies them.
     */
    private int fans_count = -1;
    private int Has_Profile_Image = 1;
    private int friends_count = -1;
    private float Karma = 0;
    private int Gender = 0; // 1 : male, 2 : female
    private int Avatar;

    public PlurkUser() {
        
    }
    
    public PlurkUser(Cursor c) {
        super(c);
        fans_count = c.getInt(14);
        friends_count = c.getInt(15);
        Karma = c.getFloat(16);
        Gender = c.getInt(17);
        Avatar = c.getInt(18);
        Has_Profile_Image = c.getInt(19);
    }
    
    public PlurkUser(Parcel in) {
        super(in);
        fans_count = in.readInt();
        Has_Profile_Image = in.readInt();
        friends_count = in.readInt();
        Gender = in.readInt();
        Avatar = in.readInt();
        Karma = in.readFloat();
    }
    
    @Override
    public String SNS_getUserImageUrl() {
        String url = mUserImageUrl;
        if (Has_Profile_Image == 0) {
            url = "http://www.plurk.com/static/default_big.gif";
        } else if (url != null && !url.isEmpty()) {
            return url;
        }
            
        if (Has_Profile_Image == 1 && Avatar != 0) {
            url = "http://avatars.plurk.com/"+mUserId+"-big" + Integer.toString(Avatar) + ".jpg";
        } else if (Has_Profile_Image == 1 && Avatar == 0) {
            url = "http://avatars.plurk.com/"+mUserId+"-big.jpg";
        }
        return url;
    }
    
    public void setFansCount(int fansCount) {
        this.fans_count = fansCount;
    }

    public int getFansCount() {
        return this.fans_count;
    }

    public void setHas_Profile_Image(int mHas_Profile_Image) {
        this.Has_Profile_Image = mHas_Profile_Image;
    }

    public int getHas_Profile_Image() {
        return this.Has_Profile_Image;
    }

    public void setFriendsCount(int friendsCount) {
        this.friends_count = friendsCount;
    }

    public int getFriendsCount() {
        return this.friends_count;
    }
    
    public void setKarma(float mKarma) {
        Karma = mKarma;
    }

    public float getKarma() {
        return Karma;
    }

    /**
     * Maps the incoming 0/1 code to the stored 1/2 code: 0 becomes 1 and 1 becomes 2. Any other
     * value leaves Gender unchanged, which is 0 by default.
     */
    public void setGender(int gender) {
        // gender : 0 male, 1 : female
        if (gender == 0)
            this.Gender = 1;
        else if (gender == 1)
            this.Gender = 2;
    }

    public int getGender() {
        return Gender;
    }

    public void setAvatar(int mAvatar) {
        this.Avatar = mAvatar;
    }

    public int getAvatar() {
        return this.Avatar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Karma is written last, after the int fields, and the Parcel constructor reads it last to
        // match.
        super.writeToParcel(dest,flags);
        dest.writeInt(fans_count);
        dest.writeInt(Has_Profile_Image);
        dest.writeInt(friends_count);
        dest.writeInt(Gender);
        dest.writeInt(Avatar);
        dest.writeFloat(Karma);
    }

    public static final Parcelable.Creator<PlurkUser> CREATOR = new Parcelable.Creator<PlurkUser>() {
        @Override
        public PlurkUser createFromParcel(Parcel in) {
            return new PlurkUser(in);
        }

        @Override
        public PlurkUser[] newArray(int size) {
            return new PlurkUser[size];
        }
    };
}
