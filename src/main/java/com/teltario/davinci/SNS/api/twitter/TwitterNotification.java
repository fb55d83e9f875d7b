/*
 * A Twitter-specific SNSNotification that adds no fields: its constructors and writeToParcel all
 * delegate to the superclass. CREATOR rebuilds an instance through the Parcel constructor, so what
 * SNSNotification reads from a Parcel must match what its writeToParcel writes.
 */
package com.teltario.davinci.SNS.api.twitter;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.davinci.SNS.storage.SNSNotification;

public class TwitterNotification extends SNSNotification {
    public TwitterNotification()
    {
        super();
    }
    public TwitterNotification(Cursor c)
    {
        super(c);
    }
    
    public TwitterNotification(Parcel in) {
        super(in);
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
    public static final Parcelable.Creator<TwitterNotification> CREATOR
            = new Parcelable.Creator<TwitterNotification>() {
        public TwitterNotification createFromParcel(Parcel in) {
            return new TwitterNotification(in);
        }
    
        @Override
        public TwitterNotification[] newArray(int size) {
            return new TwitterNotification[size];
        }
    };


}
