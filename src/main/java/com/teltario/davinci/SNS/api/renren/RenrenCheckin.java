/*
 * Renren check-in that adds a list of tagged users to SNSCheckin. The Cursor constructor rebuilds
 * the list from two comma-separated columns, and getTagsId and getTagsName flatten it back into
 * that form. The Parcel path carries the list as a typed list after the base class's data.
 */
package com.teltario.davinci.SNS.api.renren;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.davinci.SNS.storage.SNSCheckin;

import java.util.ArrayList;
import java.util.List;

public class RenrenCheckin extends SNSCheckin {
    List<RenrenUser> mTags = new ArrayList<RenrenUser>();
    public RenrenCheckin(){
        
    }
    
    public RenrenCheckin(Cursor c) {
        super(c);
        String tagId = null;
        int columnIndex = c.getColumnIndex("tags_id");
        if (columnIndex >= 0) {
            tagId = c.getString(columnIndex);
        }
        // A missing column (index -1) or an empty value leaves the default empty tag list.
        if (tagId == null || tagId.isEmpty()){
            return;
        }
        
        String[] splitTagsId = tagId.split(",");
        
        String tagName = null;
        columnIndex = c.getColumnIndex("tags_name");
        if (columnIndex >= 0) {
            tagName = c.getString(columnIndex);
        }
        
        if (tagName == null || tagName.isEmpty()){
            return;
        }
        
        String[] splitTagName = tagName.split(",");
        
        mTags = new ArrayList<RenrenUser>();
        // Ids and names pair up by position only when both splits have the same length: "1,2" with
        // "Ann,Bo" gives two users. A name that itself contains a comma adds a piece, so the
        // counts differ and no tags are loaded.
        if ((splitTagsId.length > 0 ) && (splitTagsId.length == splitTagName.length)) {
            for (int i=0; i<splitTagsId.length; i++) {
                RenrenUser user = new RenrenUser(splitTagsId[i],splitTagName[i]);
                mTags.add(user);
            }
        }
    }
    
    public RenrenCheckin(Parcel in) {
        super(in);
        // Fills the list created at field initialization, in the order writeToParcel wrote it.
        in.readTypedList(mTags, RenrenUser.CREATOR);
    }

    public void setTags(List<RenrenUser> tags) {
        this.mTags = tags;
    }

    public List<RenrenUser> getTags() {
        return mTags;
    }
    
    public String getTagsId() {
        // Joins ids with commas and no trailing comma, so users 1 and 2 give "1,2"; an empty list
        // gives "". getTagsName works the same way on names.
        String ret = "";
        for (int i=0; i<mTags.size(); i++) {
            if (i>0) {
                ret += ","+mTags.get(i).SNS_getUserId();
            } else {
                ret = mTags.get(i).SNS_getUserId();
            }
        }
        return ret;
    }
    
    public String getTagsName() {
        String ret = "";
        for (int i=0; i<mTags.size(); i++) {
            if (i>0) {
                ret += ","+mTags.get(i).SNS_getUserName();
            } else {
                ret = mTags.get(i).SNS_getUserName();
            }
        }
        return ret;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(mTags);
    }

    public static final Parcelable.Creator<RenrenCheckin> CREATOR = new Parcelable.Creator<RenrenCheckin>() {
        @Override
        public RenrenCheckin createFromParcel(Parcel in) {
            return new RenrenCheckin(in);
        }

        @Override
        public RenrenCheckin[] newArray(int size) {
            return new RenrenCheckin[size];
        }
    };
}
