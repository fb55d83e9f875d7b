package com.teltario.davinci.SNS.storage;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.davinci.SNS.service.ImageDownloadManager;

import java.net.URI;
import java.util.Date;

/**
 * The part of a post every service shares. Built plain from a post row it is enough to read the
 * source, id, type and poster; each service's subclass reads the rest.
 */
public class SNSPost implements Parcelable {

	protected int mSource;
	protected String PosterId;
	protected String PosterName;
	protected String ProfileImageUrl;
	protected Date mCreatedTime;
	protected float weight;
	protected SNSPostContent PostContent = new SNSPostContent();

	public SNSPost() {
	}

	/**
	 * A row of the post table joined with the poster's user row, columns read by name.
	 * created_time is epoch milliseconds.
	 */
	public SNSPost(Cursor c) {
		int index = c.getColumnIndex("source");
		if (index != -1)
			mSource = c.getInt(index);
		index = c.getColumnIndex("post_id");
		if (index != -1)
			PostContent.setId(c.getString(index));
		index = c.getColumnIndex("type");
		if (index != -1 && c.getString(index) != null)
			PostContent.setPostType(c.getString(index));
		index = c.getColumnIndex("message");
		if (index != -1)
			PostContent.setMessage(c.getString(index));
		index = c.getColumnIndex("link");
		if (index != -1)
			PostContent.setLink(c.getString(index));
		index = c.getColumnIndex("picture");
		if (index != -1)
			PostContent.setPictureUrl(c.getString(index));
		index = c.getColumnIndex("title");
		if (index != -1)
			PostContent.setName(c.getString(index));
		index = c.getColumnIndex("caption");
		if (index != -1)
			PostContent.setCaption(c.getString(index));
		index = c.getColumnIndex("description");
		if (index != -1)
			PostContent.setDescription(c.getString(index));
		index = c.getColumnIndex("video");
		if (index != -1)
			PostContent.setSource(c.getString(index));
		index = c.getColumnIndex("comments");
		if (index != -1)
			PostContent.setCommentNum(c.getInt(index));
		index = c.getColumnIndex("likes");
		if (index != -1)
			PostContent.setLikeNum(c.getInt(index));
		index = c.getColumnIndex("created_time");
		if (index != -1)
			mCreatedTime = new Date(c.getLong(index));
		index = c.getColumnIndex("post_from");
		if (index != -1)
			PosterId = c.getString(index);
		index = c.getColumnIndex("name");
		if (index != -1)
			PosterName = c.getString(index);
		index = c.getColumnIndex("image");
		if (index != -1)
			ProfileImageUrl = c.getString(index);
		index = c.getColumnIndex("weight");
		if (index != -1)
			weight = c.getFloat(index);
	}

	/**
	 * Read order must match writeToParcel; subclasses read their own fields after this.
	 */
	public SNSPost(Parcel in) {
		mSource = in.readInt();
		PosterId = in.readString();
		PosterName = in.readString();
		ProfileImageUrl = in.readString();
		long time = in.readLong();
		if (time != -1)
			mCreatedTime = new Date(time);
		weight = in.readFloat();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mSource);
		dest.writeString(PosterId);
		dest.writeString(PosterName);
		dest.writeString(ProfileImageUrl);
		dest.writeLong(mCreatedTime == null ? -1 : mCreatedTime.getTime());
		dest.writeFloat(weight);
	}

	/**
	 * 0 Facebook, 1 Twitter, 2 Plurk, 3 Weibo, 4 Renren.
	 */
	public int SNS_getSource() {
		return mSource;
	}

	public void SNS_setSource(int source) {
		mSource = source;
	}

	public String SNS_getPosterId() {
		return PosterId;
	}

	public void SNS_setPosterId(String id) {
		PosterId = id;
	}

	public String SNS_getPosterName() {
		return PosterName;
	}

	/**
	 * Only a Facebook post has a target; the others have none.
	 */
	public String SNS_getTargetName() {
		return null;
	}

	public String SNS_getTargetId() {
		return null;
	}

	public String SNS_getProfileImageUrl() {
		return ProfileImageUrl;
	}

	public void SNS_setProfileImageUrl(String url) {
		ProfileImageUrl = url;
	}

	/**
	 * Where ImageDownloadManager keeps the poster's picture, named after the URL's path.
	 */
	public String SNS_getUserLocalImageUrl() {
		String localPath = "";
		try {
			URI u = new URI(SNS_getProfileImageUrl());
			localPath = ImageDownloadManager.ProfileImageDir + "/" + u.getPath().replaceAll("/", "_");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localPath;
	}

	public Date SNS_getCreatedTime() {
		return mCreatedTime;
	}

	public void SNS_setCreatedTime(Date createdTime) {
		mCreatedTime = createdTime;
	}

	public SNSPostContent SNS_getPostContent() {
		return PostContent;
	}

	/**
	 * status, link, photo, video or checkin.
	 */
	public String SNS_getType() {
		return SNS_getPostContent().getPostType();
	}

	public float SNS_getWeight() {
		return weight;
	}
}
