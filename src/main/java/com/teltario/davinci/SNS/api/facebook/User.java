/*
 * Extends the base SNS user with profile details such as relationship status, email, description,
 * privacy, member and fan counts, category, gender and cover data. It can be built from a Cursor
 * by fixed column positions, from a Parcel, or from an id and optional name; the Parcel
 * constructor reads the same fields in the order writeToParcel writes them.
 */
package com.teltario.davinci.SNS.api.facebook;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.davinci.SNS.storage.SNSUser;

public class User extends SNSUser implements Parcelable {
    
    private int mGender;

    public User(Cursor c) {
        super(c);
        // Columns are read by fixed position, not by name, so the query's projection must place
        // these values at indexes 8 to 10, 14, 17 and 28 to 32.
        activities = c.getString(9);
        relationship_status = c.getString(10);
        email = c.getString(8);
        description = c.getString(28);
        privacy = c.getString(29);
        members = c.getInt(30);
        category = c.getString(31);
        fans = c.getInt(14);
        mGender = c.getInt(17);
        coverUrl = c.getString(32);
    }

    public User() {
    }

    public User(String Id) {
        mUserId = Id;
    }

    public User(String Id, String NAME) {
        mUserId = Id;
        mName = NAME;
    }

    public class profile {
        public double top;
        public double right;
        public double left;
        public double bottom;
        public int width;
        public int height;
    }

    public byte[] cover;

    public String about_me;
    public String interests;
    public String privacy;
    public String coverUrl = "";

    public profile p = new profile();
    public String object_id;
    /**
     * members and fans start at -1 until a Cursor, a Parcel or a caller sets them.
     */
    public int members = -1;
    public String description;
    public int fans = -1;
    // Profile info
    public String activities;
    public String relationship_status;
    public String email;
    public String category;

    /**
     * Must stay in step with writeToParcel after the superclass part; gender is the last int in
     * both.
     */
    public User(Parcel in) {
        super(in);
        relationship_status = in.readString();
        email = in.readString();
        about_me = in.readString();
        interests = in.readString();
        description = in.readString();
        privacy = in.readString();
        members = in.readInt();
        category = in.readString();
        fans = in.readInt();
        mGender = in.readInt();
    }

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(relationship_status);
        dest.writeString(email);
        dest.writeString(about_me);
        dest.writeString(interests);
        dest.writeString(description);
        dest.writeString(privacy);
        dest.writeInt(members);
        dest.writeString(category);
        dest.writeInt(fans);
        dest.writeInt(mGender);
	}

	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };
    
    public int getGender() {
    	return mGender;
    }
    
    public void setGender(int gender) {
    	mGender = gender;
    }

}
