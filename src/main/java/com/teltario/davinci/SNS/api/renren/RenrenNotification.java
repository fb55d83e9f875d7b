/*
 * Renren notification model built on SNSNotification, created from a database cursor, a Parcel, or
 * a news-list API item. One news item can carry several notification ids and user names. The first
 * id and user fill the base fields; the rest are kept as comma-prefixed strings in
 * mMoreNotificationId and mTitleText. writeToParcel writes the base fields, then the title, then
 * the extra ids, and the Parcel constructor reads them back in that order.
 */
package com.teltario.davinci.SNS.api.renren;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.teltario.davinci.SNS.api.renren.sdk.GetNewsListResponseItem;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.storage.SNSNotification;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.net.URI;

public class RenrenNotification extends SNSNotification {

    protected String mTitleText;
    protected String mMoreNotificationId;
    /**
     * One RenrenUser instance, refreshed from the base sender on every getRSender call.
     */
    protected RenrenUser mRSender = new RenrenUser();

    public RenrenNotification() {

    }

    public RenrenNotification(Cursor c) {

        super(c);

        int ti = c.getColumnIndex("title");
        // getColumnIndex gives -1 for a missing column, and the > 0 test skips that case. An empty
        // title leaves mTitleText unset.
        if (ti > 0 && !TextUtils.isEmpty(c.getString(ti))) {
            String title = c.getString(ti);
            setTitleText(title);
        }

        // the "title_html" column holds the additional notification ids
        int tid = c.getColumnIndex("title_html");
        if (tid > 0) {
            mMoreNotificationId = c.getString(tid);
        }
    }

    public RenrenNotification(Parcel in) {

        super(in);
        // Read in the same order writeToParcel writes them, after the base class's fields.
        mTitleText = in.readString();
        mMoreNotificationId = in.readString();
    }

    public RenrenNotification(GetNewsListResponseItem nItem) throws Exception {

        long[] nidList = nItem.getId();
        long[] uidList = nItem.getUserId();
        String[] userList = nItem.getUserName();
        String[] headImgUrl = nItem.getHeadUrl();
        String attachedNids = "";

        // The arrays are indexed from 0 without a length check. An item with empty arrays throws
        // ArrayIndexOutOfBoundsException out of this constructor.
        setNotificationId(String.valueOf(nidList[0]));

        // The remaining ids are each appended with a leading comma. Ids [5, 7, 9] give
        // notification id "5" and extra ids ",7,9"; a single id leaves "".
        for (int i = 1; i < nidList.length; i++) {
            attachedNids += ("," + nidList[i]);
        }
        setMoreNotificationId(attachedNids);

        getSender().SNS_setUserImageUrl(headImgUrl[0]);
        getSender().SNS_setUserId(String.valueOf(uidList[0]));
        getSender().SNS_setUserName(userList[0]);
        setCreatedTime(TimeDataTransfer.parserRenrenTimeStamp(Long.valueOf(nItem.getTime())));

        String attachedName = "";
        // Other user names go into the title the same way, e.g. ["A", "B"] gives ",B", so a
        // one-user item gets an empty title.
        for (int i = 1; i < userList.length; i++) {
            attachedName += ("," + userList[i]);
        }
        setTitleText(attachedName);

        // Prefix and suffix are joined with no separator, then a space and the title follow.
        String body = nItem.getPrefix() + nItem.getSufix() + " " + nItem.getTitle();
        setBodyText(body);
        setObjectId(String.valueOf(nItem.getSourceId()));
        setObjectType(String.valueOf(nItem.getType()));
        setIsUnread(true);
    }

    public static final Parcelable.Creator<RenrenNotification> CREATOR = new Parcelable.Creator<RenrenNotification>() {
        public RenrenNotification createFromParcel(Parcel in) {
            return new RenrenNotification(in);
        }

        public RenrenNotification[] newArray(int size) {
            return new RenrenNotification[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mTitleText);
        dest.writeString(mMoreNotificationId);
    }

    public void setTitleText(String title) {
        mTitleText = title;
    }

    public String getTitleText() {
        return mTitleText;
    }

    /**
     * Copies the id, name and image URL from the base sender on each call, so the result follows
     * later sender changes. The same instance is returned every time, so all callers share it.
     */
    public RenrenUser getRSender() {
        mRSender.SNS_setUserId(getSender().SNS_getUserId());
        mRSender.SNS_setUserName(getSender().SNS_getUserName());
        mRSender.SNS_setUserImageUrl(getSender().SNS_getUserImageUrl());
        return mRSender;
    }

    public String getMoreNotificationId() {

        return mMoreNotificationId;
    }

    public void setMoreNotificationId(String mMoreNotificationId) {

        this.mMoreNotificationId = mMoreNotificationId;
    }

    public String getUserLocalImageUrl(String ProfileImageUrl) {
        String localPath = "";
        try {
            URI u = new URI(ProfileImageUrl);
            localPath = ImageDownloadManager.ProfileImageDir + "/"
                    + u.getPath().replaceAll("/", "_");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return localPath;
    }
}
