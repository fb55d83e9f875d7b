/*
 * Plurk notification type that adds no fields of its own: every constructor and writeToParcel pass
 * straight through to SNSNotification. It has its own CREATOR so that unparceling yields a
 * PlurkNotification rather than the base type.
 */
package com.teltario.davinci.SNS.api.plurk;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.davinci.SNS.storage.SNSNotification;

public class PlurkNotification extends SNSNotification {

    public PlurkNotification() {
    }
    
    public PlurkNotification(Cursor c) {
        super(c);
    }

    public PlurkNotification(Parcel in) {
        super(in);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest,flags);
    }

    /**
     * createFromParcel goes through the Parcel constructor, so the data must have been written by
     * writeToParcel above.
     */
    public static final Parcelable.Creator<PlurkNotification> CREATOR = new Parcelable.Creator<PlurkNotification>() {
        @Override
        public PlurkNotification createFromParcel(Parcel in) {
            return new PlurkNotification(in);
        }

        @Override
        public PlurkNotification[] newArray(int size) {
            return new PlurkNotification[size];
        }
    };
}
