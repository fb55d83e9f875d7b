/*
 * Builds one tweet from a database Cursor row, an Android Parcel or a twitter4j Status, and
 * exposes it through the SNSPost overrides. The message, post type and media link live in Content
 * (a TweetContent), and the poster lives in From (a TweetUser). Image URL and poster id are also
 * mirrored in the inherited ProfileImageUrl and PosterId fields. writeToParcel and the Parcel
 * constructor must keep the same field order: postId, PosterName, PosterId, ProfileImageUrl, time,
 * Content, two flag ints, From. _reTweet, retweetCount and weight are not written to the Parcel,
 * so a tweet rebuilt from one has retweetCount 0 and _reTweet null.
 */
package com.teltario.davinci.SNS.api.twitter;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.teltario.davinci.SNS.storage.SNSPlace;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.storage.SNSPostContent;

import java.util.Date;

import twitter4j.Status;

public class _Tweet extends SNSPost implements Parcelable {
	protected String postId;
	protected TweetContent Content;
	protected boolean isRetweetByMe;
	protected boolean isFavorite;
	protected TweetUser From;
	/**
	 * Id of the original status when this tweet is a retweet by the current user; it stays null
	 * otherwise.
	 */
	public Long _reTweet;

	public boolean isRead;
	/**
	 * Prefix tables that the Status constructor uses to classify the last URL in the message.
	 */
	final String[] VIDEO_TAG = { "http://www.youtube.com/",
			"https://www.youtube.com/" };
	final String[] PHOTO_TAG = { "http://twitpic.com/", "https://twitpic.com/" };
	final String[] LINK_TAG = { "http://", "https://" };
	int retweetCount;

	public _Tweet() {
		super();
		isRetweetByMe = false;
		isFavorite = false;
		isRead = true;
		Content = new TweetContent();
		From = new TweetUser();
		retweetCount = 0;
		
	}

	/**
	 * Each column is optional: getColumnIndex returns -1 for an absent column and that field keeps
	 * its default.
	 */
	public _Tweet(Cursor c) {
		super(c);
		Content = new TweetContent();
		isRetweetByMe = false;
		isFavorite = false;
		From = new TweetUser();
		isRead = true;
		retweetCount = 0;
		int iType = c.getColumnIndex("post_id");
		if (iType != -1) {
			postId = c.getString(iType);
		}
		iType = c.getColumnIndex("created_time");
		if (iType != -1) {
			mCreatedTime = new Date(c.getLong(iType));
		}
		iType = c.getColumnIndex("post_from");
		if (iType != -1) {
			// "post_from" is read twice: here as a long turned into text for PosterId, and below
			// as a string for the poster's user id.
			PosterId = Long.toString(c.getLong(iType));
		}
		From = new TweetUser();
		iType = c.getColumnIndex("post_from");
		if (iType >= 0) {
			From.SNS_setUserId(c.getString(iType));

		}
		iType = c.getColumnIndex("name");
		if (iType >= 0) {
			From.SNS_setUserName(c.getString(iType));

		}
		iType = c.getColumnIndex("image");
		if (iType >= 0) {
			From.SNS_setUserImageUrl(c.getString(iType));
			ProfileImageUrl = c.getString(iType);
		}

		iType = c.getColumnIndex("message");
		if (iType != -1) {
			Content.setMessage(c.getString(iType));
		}
		iType = c.getColumnIndex("type");
		if (iType != -1) {
			Content.setType(c.getString(iType));
		}
		// Only the column that matches the stored type is read; for example, type "video" loads
		// only the "video" column into YouTubeSrc and ignores "link" and "picture".
		if (Content.getType().equals("link")) {
			iType = c.getColumnIndex("link");
			if (iType != -1) {
				Content.setLinkSrc(c.getString(iType));
			}
		} else if (Content.getType().equals("video")) {
			iType = c.getColumnIndex("video");
			if (iType != -1) {
				Content.setYouTubeSrc(c.getString(iType));
			}
		} else if (Content.getType().equals("photo")) {
			iType = c.getColumnIndex("picture");
			if (iType != -1) {
				Content.setImgSrc(c.getString(iType));
			}
		}
		iType = c.getColumnIndex("favorite");
		if (iType != -1) {
			// Stored as an int: 1 means true, and any other value, including 0, means false.
			isFavorite = (c.getInt(iType) == 1 ? true : false);
		}
		iType = c.getColumnIndex("retweet_by_me");
		if (iType != -1) {
			isRetweetByMe = (c.getInt(iType) == 1 ? true : false);
		}
		iType = c.getColumnIndex("retweet_id");
		if (iType != -1) {
			_reTweet = c.getLong(iType);
		}
		iType = c.getColumnIndex("comments");
		if (iType != -1) {
			// The "comments" column holds the retweet count, which later feeds SNS_getWeight and
			// the replies number in SNS_getPostContent.
			retweetCount = c.getInt(iType);
		}
		iType = c.getColumnIndex("weight");
		if (iType != -1) {
			weight = c.getInt(iType);
		}
	}

	public _Tweet(Parcel in) {
		super();
		Content = new TweetContent();
		isRetweetByMe = false;
		isFavorite = false;
		From = new TweetUser();
		isRead = true;
		retweetCount = 0;
		postId = in.readString();
		PosterName = in.readString();
		PosterId = in.readString();
		ProfileImageUrl = in.readString();

		long mtime = in.readLong();
		mCreatedTime = new Date(mtime);

		// This and the later From read must come in the same order writeToParcel wrote them, or
		// the Parcel is misread.
		Content = in.readParcelable(getClass().getClassLoader());

		int b_isRetweetByMe = in.readInt();
		if (b_isRetweetByMe == 1)
			isRetweetByMe = true;
		else
			isRetweetByMe = false;
		int b_Favorite = in.readInt();
		if (b_Favorite == 1)
			isFavorite = true;
		else
			isFavorite = false;

		From = in.readParcelable(getClass().getClassLoader());
	}

	public _Tweet(Status mStatus) {
		isRetweetByMe = false;
		isFavorite = false;
		Content = new TweetContent();
		From = new TweetUser();
		isRead = true;
		retweetCount = 0;
		postId = String.valueOf(mStatus.getId());
		mCreatedTime = mStatus.getCreatedAt();

		PosterId = Long.toString(mStatus.getUser().getId());
		ProfileImageUrl = mStatus.getUser().getProfileImageURL().toString();

		isRetweetByMe = mStatus.isRetweetedByMe();
		if (isRetweetByMe && null != mStatus.getRetweetedStatus()) {
			_reTweet = mStatus.getRetweetedStatus().getId();
		}
		isFavorite = mStatus.isFavorited();

		// The character class also matches '|', so pipe characters become spaces along with CR and
		// LF.
		String thisMessage = mStatus.getText().replaceAll("[\r|\n]", " ");

		Content.setMessage(thisMessage);
		retweetCount = (int) mStatus.getRetweetCount();

		// the last http(s) token in the message decides the post type
		String[] temp = thisMessage.split(" ");
		String temp_url = "";
		for (String element : temp) {
			if (element.startsWith(LINK_TAG[0])
					|| element.startsWith(LINK_TAG[1]))
				temp_url = element;
		}

		Content.setType("status");
		if (temp_url.startsWith(LINK_TAG[0])
				|| temp_url.startsWith(LINK_TAG[1])) {
			Content.setType("link");
			Content.setLinkSrc(temp_url);
		}
		if (temp_url.startsWith(VIDEO_TAG[0])
				|| temp_url.startsWith(VIDEO_TAG[1])) {
			Content.setType("video");
			Content.setYouTubeSrc(temp_url);
		}
		if (temp_url.startsWith(PHOTO_TAG[0])
				|| temp_url.startsWith(PHOTO_TAG[1])) {
			Content.setType("photo");
			Content.setImgSrc(temp_url);
		}

		if (!TextUtils.isEmpty(mStatus.getUser().getLocation())) {
			SNSPlace location = new SNSPlace();
			// The place id is the prefix plus the raw location text, so two users with the same
			// location string share an id.
			location.setPlaceId("twitterloc-"+mStatus.getUser().getLocation());
			location.setName(mStatus.getUser().getLocation());
			From.SNS_setUserLocation(location);
		}
		
		From.setDescription(mStatus.getUser().getDescription());
		From.SNS_setUserName(mStatus.getUser().getScreenName());
		From.SNS_setUserId(Long.toString(mStatus.getUser().getId()));
		From.SNS_setUserImageUrl(mStatus.getUser().getProfileImageURL()
				.toString());

		String url = mStatus.getUser().getURL();
		// A missing profile URL is stored as "" rather than null.
		if (null == url)
			From.setWebUrl("");
		else
			From.setWebUrl(url);

		From.setFollowingCount(mStatus.getUser().getFriendsCount());
		From.setFollowersCount(mStatus.getUser().getFollowersCount());
	}

	public String getTweetID() {
		return this.postId;
	}

	public boolean IsRetweetByMe() {
		return this.isRetweetByMe;
	}

	public void setIsRetweetByMe(boolean value) {
		this.isRetweetByMe = value;
	}

	public boolean IsFavorite() {
		return this.isFavorite;
	}

	public void setIsFavorite(boolean value) {
		this.isFavorite = value;
	}

	public TweetContent getContent() {
		return Content;
	}

	public TweetUser getPoster() {
		return From;
	}

	public void setPoster(TweetUser u) {
		From = u;
	}

	public Date getCreatedTime() {
		return mCreatedTime;
	}

	public int getRetweetCount() {
		return retweetCount;
	}

	@Override
	public String SNS_getPosterName() {
		return this.From.getName();
	}

	@Override
	public String SNS_getPosterId() {
		return String.valueOf(this.From.getId());
	}

	@Override
	public void SNS_setProfileImageUrl(String u) {
		ProfileImageUrl = u;
		From.SNS_setUserImageUrl(u);
	}

	@Override
	public String SNS_getProfileImageUrl() {
		String u = From.getProfileImageURL();
		if (null == u)
			u = null;
		return u;
	}

	@Override
	public int SNS_getSource() {
		return 1;
	}

	/**
	 * Maps the tweet onto the generic content type: the YouTube link goes into the source field
	 * and retweetCount goes into the replies number.
	 */
	@Override
	public SNSPostContent SNS_getPostContent() {
		SNSPostContent ret = new SNSPostContent();
		ret.setMessage(this.Content.getMessage());
		ret.setPictureUrl(this.Content.getImgSrc());
		ret.setSource(this.Content.getYouTubeSrc());
		ret.setPostType(this.Content.getType());
		ret.setId(this.getTweetID());
		ret.setRepliesNum(this.retweetCount);
		ret.setLink(this.Content.getLinkSrc());
		return ret;
	}

	@Override
	public float SNS_getWeight() {
		// Recomputed on every call, this overwrites any weight loaded from the Cursor's "weight"
		// column.
		weight = (float)retweetCount;
		return weight;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(postId);
		dest.writeString(PosterName);
		dest.writeString(PosterId);
		dest.writeString(ProfileImageUrl);
		// A missing time is replaced with the current time, which also changes this object,
		// because writeLong needs a value.
		if (mCreatedTime == null)
			mCreatedTime = new Date();
		dest.writeLong(mCreatedTime.getTime());
		dest.writeParcelable(Content, 0);

		// Booleans are written as 1 or 0; the Parcel constructor reads them back in the same
		// order.
		if (isRetweetByMe)
			dest.writeInt(1);
		else
			dest.writeInt(0);
		if (isFavorite)
			dest.writeInt(1);
		else
			dest.writeInt(0);
		dest.writeParcelable(From, 0);

	}

	/**
	 * Required by Parcelable; it rebuilds a tweet through the Parcel constructor.
	 */
	public static final Parcelable.Creator<_Tweet> CREATOR = new Parcelable.Creator<_Tweet>() {
		@Override
		public _Tweet createFromParcel(Parcel in) {
			return new _Tweet(in);
		}

		@Override
		public _Tweet[] newArray(int size) {
			return new _Tweet[size];
		}
	};
}
