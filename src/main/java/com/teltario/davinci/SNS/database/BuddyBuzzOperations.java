/*
 * Turns post, user, comment, notification, album, checkin, place, like, photo, photo-cover,
 * photo-tag, mention and friend-group objects from several social-network APIs into ContentValues
 * rows, then inserts or updates them through a content provider. Most add and update methods clear
 * the one shared ContentValues, put column keys taken from the model object, and hand off to
 * addInsertOp or addUpdateOp. Those helpers either queue a ContentProviderOperation on the
 * BatchOperation given to the constructor, or write at once through the Context's ContentResolver
 * when no batch was given. Insert helpers receive a unique id so a batch can drop a repeated row,
 * while updates target a row uri the caller already holds. Every public writer returns this, so
 * calls chain on one instance and must run one after another because they share the same value
 * map.
 */
package com.teltario.davinci.SNS.database;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.teltario.davinci.SNS.api.facebook.Album;
import com.teltario.davinci.SNS.api.facebook.Checkin;
import com.teltario.davinci.SNS.api.facebook.Comment;
import com.teltario.davinci.SNS.api.facebook.FbNotification;
import com.teltario.davinci.SNS.api.facebook.FriendGroup;
import com.teltario.davinci.SNS.api.facebook.Photo;
import com.teltario.davinci.SNS.api.facebook.PhotoTag;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.api.plurk.PlurkUser;
import com.teltario.davinci.SNS.api.plurk.Reply;
import com.teltario.davinci.SNS.api.renren.RenrenAlbum;
import com.teltario.davinci.SNS.api.renren.RenrenCheckin;
import com.teltario.davinci.SNS.api.renren.RenrenComment;
import com.teltario.davinci.SNS.api.renren.RenrenNotification;
import com.teltario.davinci.SNS.api.renren.RenrenPhoto;
import com.teltario.davinci.SNS.api.renren.RenrenPhotoTag;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.api.renren.RenrenUser;
import com.teltario.davinci.SNS.api.twitter.TweetUser;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.api.weibo.WbCheckin;
import com.teltario.davinci.SNS.api.weibo.WbComment;
import com.teltario.davinci.SNS.api.weibo.WbNotification;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.api.weibo.WbUser;
import com.teltario.davinci.SNS.storage.SNSPlace;
import com.teltario.davinci.SNS.storage.SNSUser;

import java.util.Date;
import java.util.List;

/**
 * Chainable row writer bound to one Context and an optional batch. Each add or update call
 * produces at most one provider operation, built from the shared value map and sent out before the
 * method returns.
 */
public class BuddyBuzzOperations {

    /**
     * Collects operations for the caller to apply later. When it is null, every add and update
     * call writes to the provider immediately instead.
     */
    private final BatchOperation mBatchOperation;

    /**
     * Single scratch map reused by every writer. Each writer clears it first so a row never
     * inherits columns from the previous call, and the map is read by addInsertOp or addUpdateOp
     * right after it is filled. Two writers running on one instance at the same time would mix
     * their columns, so calls must be sequential.
     */
    private final ContentValues mValues = new ContentValues();

    /**
     * Fixed at construction from whether a batch was supplied. Both write helpers branch on it, so
     * the mode cannot change for the life of the instance.
     */
    private final boolean isBatchOperation;

    /**
     * Used only in direct mode, to reach the ContentResolver for immediate insert and update
     * calls.
     */
    private final Context mContext;
    // ===========================================================
    // Constructors
    // ===========================================================

    public static BuddyBuzzOperations createNewPost(Context context, BatchOperation batchOperation) {
        return new BuddyBuzzOperations(context, batchOperation);
    }

    public static BuddyBuzzOperations createNewUser(Context context, BatchOperation batchOperation) {
        return new BuddyBuzzOperations(context, batchOperation);
    }

    public static BuddyBuzzOperations createNewComment(Context context, BatchOperation batchOperation) {
        return new BuddyBuzzOperations(context, batchOperation);
    }

    public static BuddyBuzzOperations createNewNotification(Context context, BatchOperation batchOperation) {
        return new BuddyBuzzOperations(context, batchOperation);
    }

    public static BuddyBuzzOperations createNewAlbum(Context context, BatchOperation batchOperation) {
        return new BuddyBuzzOperations(context, batchOperation);
    }

    public static BuddyBuzzOperations createNewCheckin(Context context, BatchOperation batchOperation) {
        return new BuddyBuzzOperations(context, batchOperation);
    }

    public static BuddyBuzzOperations createNewLike(Context context, BatchOperation batchOperation) {
        return new BuddyBuzzOperations(context, batchOperation);
    }

    public static BuddyBuzzOperations createNewPhoto(Context context, BatchOperation batchOperation) {
        return new BuddyBuzzOperations(context, batchOperation);
    }

    public static BuddyBuzzOperations createNewPhotoCover(Context context, BatchOperation batchOperation) {
        return new BuddyBuzzOperations(context, batchOperation);
    }

    public static BuddyBuzzOperations createNewPhotoTag(Context context, BatchOperation batchOperation) {
        return new BuddyBuzzOperations(context, batchOperation);
    }

    public static BuddyBuzzOperations createNewMention(Context context, BatchOperation batchOperation) {
        return new BuddyBuzzOperations(context, batchOperation);
    }

    public static BuddyBuzzOperations updateExistingPost(Context context, BatchOperation batchOperation) {
        return new BuddyBuzzOperations(context, batchOperation);
    }

    public static BuddyBuzzOperations updateExistingUser(Context context, BatchOperation batchOperation) {
        return new BuddyBuzzOperations(context, batchOperation);
    }

    public static BuddyBuzzOperations updateExistingComment(Context context, BatchOperation batchOperation) {
        return new BuddyBuzzOperations(context, batchOperation);
    }

    public static BuddyBuzzOperations updateExistingNotification(Context context, BatchOperation batchOperation) {
        return new BuddyBuzzOperations(context, batchOperation);
    }

    public static BuddyBuzzOperations updateExistingAlbum(Context context, BatchOperation batchOperation) {
        return new BuddyBuzzOperations(context, batchOperation);
    }

    public static BuddyBuzzOperations updateExistingCheckin(Context context, BatchOperation batchOperation) {
        return new BuddyBuzzOperations(context, batchOperation);
    }

    public static BuddyBuzzOperations updateExistingLike(Context context, BatchOperation batchOperation) {
        return new BuddyBuzzOperations(context, batchOperation);
    }

    public static BuddyBuzzOperations updateExistingPhoto(Context context, BatchOperation batchOperation) {
        return new BuddyBuzzOperations(context, batchOperation);
    }

    public static BuddyBuzzOperations updateExistingPhotoCover(Context context, BatchOperation batchOperation) {
        return new BuddyBuzzOperations(context, batchOperation);
    }

    public static BuddyBuzzOperations updateExistingPhotoTag(Context context, BatchOperation batchOperation) {
        return new BuddyBuzzOperations(context, batchOperation);
    }

    public static BuddyBuzzOperations updateExistingMention(Context context, BatchOperation batchOperation) {
        return new BuddyBuzzOperations(context, batchOperation);
    }

    /**
     * Passing a null batch selects direct mode, where each writer hits the provider at once.
     * Passing a batch makes writers queue operations and leaves applying them to the caller.
     */
    public BuddyBuzzOperations(Context context, BatchOperation batchOperation) {
        mContext = context;
        mBatchOperation = batchOperation;
        isBatchOperation = mBatchOperation != null;
    }

    /**
     * Builds a full post row from a Post and queues or performs an insert into the post table.
     * Optional columns are left out instead of written when their source is missing.
     */
    public BuddyBuzzOperations addFacebookPost(Post post) {

        // Drops columns left by the previous writer call, since mValues is shared.
        mValues.clear();

        // Source tag 0 is the value this class writes for Facebook posts, users, comments,
        // notifications, albums, checkins and photos.
        mValues.put("source", 0);
        mValues.put("post_id", post.getPostID());
        // Writes the album column only for a non-empty id, so the insert carries no album column
        // at all rather than an empty string.
        if (!TextUtils.isEmpty(post.getAlbumId()))
            mValues.put("album", post.getAlbumId());
        // Stores only the checkin's id. The checkin row itself is written separately through
        // addFacebookCheckin.
        if (post.get_Checkin() != null)
            mValues.put("checkin", post.get_Checkin().getId());
        mValues.put("caption", post.getPostCaption());
        // Timestamps are stored as epoch milliseconds via Date.getTime(). For example, a Date 1.5
        // seconds after the epoch becomes 1500. SNS_getCreatedTime() must not return null here.
        mValues.put("created_time", post.SNS_getCreatedTime().getTime());
        mValues.put("description", post.getPostDescription());
        // The author is stored as a user id, which links this row to the user rows written by
        // addFacebookUser.
        if (post.getPostFrom() != null)
            mValues.put("post_from", post.getPostFrom().SNS_getUserId());
        mValues.put("link", post.getPostLink());
        mValues.put("message", post.getPostMessage());
        mValues.put("title", post.getPostTitle());
        mValues.put("comments", post.NumOfComments);
        mValues.put("picture", post.getPostPictureURL());
        mValues.put("video", post.getPostSourceURL());
        mValues.put("type", post.getPostType());
        // post_to is written only when the recipient exists and has a non-empty id. Both checks
        // are needed because getPostTo() may be null.
        if ((post.getPostTo() != null) && !TextUtils.isEmpty(post.getPostTo().SNS_getUserId()))
            mValues.put("post_to", post.getPostTo().SNS_getUserId());
        // The boolean user_likes is stored as an integer: true gives favorite 1 and false gives 0.
        int isLike = 0;
        if (post.user_likes)
            isLike = 1;
        mValues.put("favorite", isLike);
        mValues.put("likes", post.getLikeNum());
        mValues.put("weight", post.SNS_getWeight());

        // Uses the post id as the duplicate key, so a second post with the same id queued in the
        // same batch is dropped. Direct mode performs no such check.
        if (mValues.size() > 0) {
            addInsertOp(PostColumns.CONTENT_URI, post.getPostID());
        }

        return this;
    }

    /**
     * Builds a post row from a Plurk. Which media columns are filled depends on the suffix of its
     * content type.
     */
    public BuddyBuzzOperations addPlurkPost(Plurk post) {

        mValues.clear();

        // Source tag 2 is written by all the Plurk post, user, reply and notification writers in
        // this class.
        mValues.put("source", 2);
        mValues.put("post_id", post.getPlurk_Id());
        mValues.put("created_time", post.SNS_getCreatedTime().getTime());
        if (post.getPosterData() != null)
            mValues.put("post_from", post.getPosterData().SNS_getUserId());
        mValues.put("message", post.getContent().getMessage());
        String tmp;
        // Stores the content type and keeps it in tmp for the suffix tests below. tmp must be
        // non-null, since endsWith is called on it directly.
        mValues.put("type", (tmp = post.getContent().getType()));
        // Branches are tested in order and only one runs. A made-up type "x_link" fills title,
        // link and picture, "x_video" fills title, video and picture, and "x_photo" fills only
        // picture. Any other type adds no media columns.
        if (tmp.endsWith("link")) {
            mValues.put("title", post.getContent().getLinkName());
            mValues.put("link", post.getContent().getLinkSrc());
            mValues.put("picture", post.getContent().getImgSrc());
        } else if (tmp.endsWith("video")) {
            mValues.put("title", post.getContent().getVideoName());
            mValues.put("video", post.getContent().getYouTubeSrc());
            mValues.put("picture", post.getContent().getImgSrc());
        } else if (tmp.endsWith("photo")) {
            mValues.put("picture", post.getContent().getImgSrc());
        }
        // The favorite flag is converted to 1 or 0 to match the other post writers.
        int isLike = 0;
        if (post.getFavorite())
            isLike = 1;
        mValues.put("favorite", isLike);
        mValues.put("comments", post.getResponse_Count());
        // unread and responses_seen are copied exactly as the Plurk object reports them.
        mValues.put("unread", post.getIs_Unread());
        mValues.put("responses_seen", post.getResponses_Seen());
        mValues.put("weight", post.SNS_getWeight());

        // Reuses tmp for the limited-to list. When that list is null or empty, post_to is left out
        // of the row.
        tmp = post.getLimited_To();
        if (!TextUtils.isEmpty(tmp))
            mValues.put("post_to", tmp);

        // Uses the Plurk id as the batch duplicate key.
        if (mValues.size() > 0) {
            addInsertOp(PostColumns.CONTENT_URI, post.getPlurk_Id());
        }

        return this;
    }

    /**
     * Builds a post row from a tweet, choosing a single media column from the content type suffix.
     */
    public BuddyBuzzOperations addTwitterPost(_Tweet post) {

        mValues.clear();

        // Source tag 1 is written by the Twitter post, user and notification writers.
        mValues.put("source", 1);
        mValues.put("post_id", post.getTweetID());
        mValues.put("created_time", post.SNS_getCreatedTime().getTime());
        // post_from holds the poster's numeric id from getId(). getPoster() must not be null.
        mValues.put("post_from", post.getPoster().getId());
        mValues.put("message", post.getContent().getMessage());
        // Copies the _reTweet field directly into retweet_id.
        mValues.put("retweet_id", post._reTweet);
        String tmp;
        mValues.put("type", (tmp = post.getContent().getType()));
        // Tested in the same order as in the Plurk writer, but each branch fills one column only.
        // A type ending in "link" writes link, "video" writes video, and "photo" writes picture.
        if (tmp.endsWith("link")) {
            mValues.put("link", post.getContent().getLinkSrc());
        } else if (tmp.endsWith("video")) {
            mValues.put("video", post.getContent().getYouTubeSrc());
        } else if (tmp.endsWith("photo")) {
            mValues.put("picture", post.getContent().getImgSrc());
        }
        int isLike = 0;
        if (post.IsFavorite())
            isLike = 1;
        mValues.put("favorite", isLike);
        // retweet_by_me is put as the boolean returned by IsRetweetByMe(), while favorite above is
        // put as 0 or 1.
        mValues.put("retweet_by_me", post.IsRetweetByMe());
        // The reply count is read through SNS_getPostContent(), which is a different accessor from
        // getContent() used above.
        mValues.put("comments", post.SNS_getPostContent().getRepliesNum());
        mValues.put("weight", post.SNS_getWeight());

        // Uses the tweet id as the batch duplicate key.
        if (mValues.size() > 0) {
            addInsertOp(PostColumns.CONTENT_URI, post.getTweetID());
        }

        return this;
    }

    /**
     * Builds a post row from a Weibo post, including repost and like counters.
     */
    public BuddyBuzzOperations addWeiboPost(WbPost post) {
        mValues.clear();

        // Source tag 3 is written by the Weibo post, user, comment, notification and checkin
        // writers.
        mValues.put("source", 3);
        mValues.put("post_id", post.getPostId());
        // repost_id is written on every insert, whatever value getRepostId() returns.
        mValues.put("repost_id", post.getRepostId());
        mValues.put("created_time", post.SNS_getCreatedTime().getTime());
        if (post.getPostFrom() != null)
            mValues.put("post_from", post.getPostFrom().SNS_getUserId());
        // Only the checkin id goes into the post row. addWeiboCheckin writes the checkin row
        // itself.
        if (post.getCheckin() != null)
            mValues.put("checkin", post.getCheckin().getId());
        mValues.put("link", post.getPostLink());
        mValues.put("message", post.getMessage());
        mValues.put("comments", post.getCommentsCount());
        mValues.put("reposts", post.getRepostCount());
        mValues.put("likes", post.getLikeCount());
        mValues.put("picture", post.getPostPictureURL());
        mValues.put("type", post.getPostType());

        int isLike = 0;
        if (post.getFavorited())
            isLike = 1;
        mValues.put("favorite", isLike);

        mValues.put("weight", post.SNS_getWeight());

        // Uses the Weibo post id as the batch duplicate key.
        if (mValues.size() > 0)
            addInsertOp(PostColumns.CONTENT_URI, post.getPostId());

        return this;
    }

    /**
     * Builds a post row from a Renren post. displayType is an extra column supplied by the caller
     * rather than read from the post.
     */
    public BuddyBuzzOperations addRenrenPost(RenrenPost post, String displayType) {

        mValues.clear();

        // Source tag 4 is written by the Renren post, user, comment, notification, album, checkin
        // and photo writers.
        mValues.put("source", 4);

        mValues.put("post_id", post.getPostId());

        if (post.getPostFrom() != null)
            mValues.put("post_from", post.getPostFrom().SNS_getUserId());

        mValues.put("created_time", post.SNS_getCreatedTime().getTime());

        mValues.put("title", post.getTitle());

        mValues.put("message", post.getMessage());

        mValues.put("link", post.getLink());

        mValues.put("video", post.getVideoUrl());

        mValues.put("description", post.getDescription());

        mValues.put("picture", post.getThumbnailUrl());

        mValues.put("type", post.getType());

        mValues.put("comments", post.getCommentsCount());

        // Stores the Renren-specific post type in rr_type, separately from the generic type
        // column.
        mValues.put("rr_type", post.getRenrenPostType());

        if (post.getCheckin() != null)
            mValues.put("checkin", post.getCheckin().getId());

        // display_type is written only when the caller passes a non-empty value. A null or ""
        // value leaves the column out.
        if (!TextUtils.isEmpty(displayType))
            mValues.put("display_type", displayType);

        // The favorite flag is converted to 1 or 0 like in the other post writers.
        int isLike = 0;
        if (post.getIsMyFavorite())
            isLike = 1;
        mValues.put("favorite", isLike);
        mValues.put("weight", post.SNS_getWeight());

        // Uses the Renren post id as the batch duplicate key.
        if (mValues.size() > 0)
            addInsertOp(PostColumns.CONTENT_URI, post.getPostId());

        return this;
    }

    /**
     * Builds a full Facebook user row. Unlike updateFacebookUser, most profile fields are written
     * exactly as the object returns them, without checking for empty values.
     */
    public BuddyBuzzOperations addFacebookUser(User user) {

        mValues.clear();
        mValues.put("source", 0);
        mValues.put("user_id", user.SNS_getUserId());
        mValues.put("name", user.SNS_getUserName());
        mValues.put("image", user.SNS_getUserImageUrl());
        // Birthday is stored as whatever SNS_getUserBirthday() returns, with no parsing.
        mValues.put("birthday", user.SNS_getUserBirthday());
        mValues.put("relationship", user.relationship_status);
        mValues.put("my_relation", user.SNS_getMyRelation());
        mValues.put("email", user.email);
        mValues.put("activities", user.activities);
        mValues.put("about_me", user.about_me);
        mValues.put("interests", user.interests);
        mValues.put("favorite", user.SNS_getFavorite());
        mValues.put("description", user.description);
        mValues.put("privacy", user.privacy);
        mValues.put("members", user.members);
        mValues.put("category", user.category);
        mValues.put("fans", user.fans);
        mValues.put("gender", user.getGender());
        // The cover URL goes into image_cover only when non-empty. The cover image itself goes to
        // the user-data table through addFacebookUserCover.
        if (!TextUtils.isEmpty(user.coverUrl))
            mValues.put("image_cover", user.coverUrl);
        // latest_post is left out when there is no newest post, so null is never written
        // explicitly.
        if (user.SNS_getUserNewestPost() != null)
            mValues.put("latest_post", user.SNS_getUserNewestPost());
        // Only the place id is stored on the user. The place's name and coordinates live in the
        // place rows that addPlace writes.
        if ((user.SNS_getUserLocation() != null)
                && !TextUtils.isEmpty(user.SNS_getUserLocation().getPlaceId()))
            mValues.put("location", user.SNS_getUserLocation().getPlaceId());

        // Uses the user id as the batch duplicate key for the user table.
        if (mValues.size() > 0) {
            addInsertOp(UserColumns.CONTENT_URI, user.SNS_getUserId());
        }

        return this;
    }

    // Stores the cover image data, or only its URL (marked dirty) when no image data is present
    public BuddyBuzzOperations addFacebookUserCover(User user) {
        mValues.clear();
        mValues.put("source", 0);
        // Cover rows share the user-data table with other data kinds, told apart by the
        // user_data_type value "cover". user_data1 holds the URL and user_data2 holds the image.
        mValues.put("user_data_type", "cover");
        mValues.put("user_id", user.SNS_getUserId());
        // There are three cases. If the image is present, the row gets the URL, the image and
        // is_durty false. If only the URL is non-empty, it gets the URL and is_durty true. If
        // neither is present, nothing is queued.
        if (user.cover != null) {
            mValues.put("user_data1", user.coverUrl);
            mValues.put("user_data2", user.cover);
            mValues.put("is_durty", false);
        } else if (!TextUtils.isEmpty(user.coverUrl)) {
            mValues.put("user_data1", user.coverUrl);
            mValues.put("is_durty", true);
        } else {
            // Returns before any insert. The partly filled map is discarded by the next writer's
            // clear().
            return this;
        }
        if (mValues.size() > 0) {
            // The duplicate key is the user id on the user-data uri, so a second cover for the
            // same user in one batch is skipped.
            addInsertOp(UserDataColumns.CONTENT_URI, user.SNS_getUserId());
        }
        return this;
    }

    /**
     * Builds a Plurk user row, including counts, karma and avatar fields.
     */
    public BuddyBuzzOperations addPlurkUser(PlurkUser user) {

        mValues.clear();
        mValues.put("source", 2);
        mValues.put("user_id", user.SNS_getUserId());
        mValues.put("name", user.SNS_getUserName());

        mValues.put("birthday", user.SNS_getUserBirthday());

        mValues.put("fans", user.getFansCount());
        mValues.put("friends", user.getFriendsCount());
        mValues.put("karma", user.getKarma());

        mValues.put("gender", user.getGender());
        // avator and has_image are copied from the Plurk user as returned. The display image URL
        // is stored separately in image.
        mValues.put("avator", user.getAvatar());
        mValues.put("image", user.SNS_getUserImageUrl());
        mValues.put("has_image", user.getHas_Profile_Image());


        // my_relation and favorite are written unconditionally here, while updatePlurkUser skips
        // relation 3.
        mValues.put("my_relation", user.SNS_getMyRelation());
        mValues.put("favorite", user.SNS_getFavorite());

        if (user.SNS_getUserNewestPost() != null)
            mValues.put("latest_post", user.SNS_getUserNewestPost());
        if ((user.SNS_getUserLocation() != null)
                && !TextUtils.isEmpty(user.SNS_getUserLocation().getPlaceId()))
            mValues.put("location", user.SNS_getUserLocation().getPlaceId());

        // Uses the Plurk user id as the duplicate key.
        if (mValues.size() > 0) {
            addInsertOp(UserColumns.CONTENT_URI, user.SNS_getUserId());
        }

        return this;
    }

    /**
     * Builds a Twitter user row. The screen name is stored as the name.
     */
    public BuddyBuzzOperations addTwitterUser(TweetUser user) {
        mValues.clear();

        mValues.put("source", 1);
        mValues.put("user_id", user.getId());
        mValues.put("name", user.getScreenName());
        mValues.put("bio", user.getDescription());
        // URL objects are turned into strings only when present, so a missing URL leaves the web
        // column out instead of throwing.
        if (user.getURL() != null)
            mValues.put("web", user.getURL().toString());
        // friends and following are both filled from getFriendsCount(), and follower comes from
        // getFollowersCount().
        mValues.put("friends", user.getFriendsCount());
        mValues.put("follower", user.getFollowersCount());
        mValues.put("following", user.getFriendsCount());
        if (user.getProfileImageURL() != null)
            mValues.put("image", user.getProfileImageURL().toString());
        mValues.put("my_relation", user.SNS_getMyRelation());
        mValues.put("favorite", user.SNS_getFavorite());
        if (user.SNS_getUserNewestPost() != null)
            mValues.put("latest_post", user.SNS_getUserNewestPost());
        if ((user.SNS_getUserLocation() != null)
                && !TextUtils.isEmpty(user.SNS_getUserLocation().getPlaceId()))
            mValues.put("location", user.SNS_getUserLocation().getPlaceId());

        // getId() is numeric, so it goes through Long.toString for the duplicate key. For example,
        // id 42 is checked as "42".
        if (mValues.size() > 0)
            addInsertOp(UserColumns.CONTENT_URI, Long.toString(user.getId()));

        return this;
    }

    /**
     * Builds a Weibo user row. The following count goes into friends and the follower count into
     * follower.
     */
    public BuddyBuzzOperations addWeiboUser(WbUser user) {
        mValues.clear();
        mValues.put("source", 3);
        mValues.put("user_id", user.SNS_getUserId());
        mValues.put("name", user.SNS_getUserName());
        mValues.put("gender", user.getGender());
        mValues.put("description", user.getIntroduction());
        mValues.put("friends", user.getFollowingCount());
        mValues.put("follower", user.getFollowersCount());
        // TextUtils.isEmpty is true for both null and "", so birthday and latest_post are left out
        // in either case.
        if (!TextUtils.isEmpty(user.SNS_getUserBirthday()))
            mValues.put("birthday", user.SNS_getUserBirthday());
        mValues.put("my_relation", user.SNS_getMyRelation());
        mValues.put("favorite", user.SNS_getFavorite());
        if (!TextUtils.isEmpty(user.SNS_getUserNewestPost()))
            mValues.put("latest_post", user.SNS_getUserNewestPost());
        if ((user.SNS_getUserLocation() != null)
                && !TextUtils.isEmpty(user.SNS_getUserLocation().getPlaceId()))
            mValues.put("location", user.SNS_getUserLocation().getPlaceId());

        if (mValues.size() > 0)
            addInsertOp(UserColumns.CONTENT_URI, user.SNS_getUserId());

        return this;
    }

    /**
     * Builds a Renren user row. Optional text fields such as interests, education and employment
     * are left out when empty.
     */
    public BuddyBuzzOperations addRenrenUser(RenrenUser user) {
        mValues.clear();
        mValues.put("source", 4);
        mValues.put("user_id", user.SNS_getUserId());
        mValues.put("name", user.SNS_getUserName());
        mValues.put("gender", user.getGender());
        if (!TextUtils.isEmpty(user.SNS_getUserBirthday()))
            mValues.put("birthday", user.SNS_getUserBirthday());
        if (!TextUtils.isEmpty(user.getInterests()))
            mValues.put("interests", user.getInterests());
        if (!TextUtils.isEmpty(user.getEducation()))
            mValues.put("education", user.getEducation());
        if (!TextUtils.isEmpty(user.getEmployment()))
            mValues.put("employment", user.getEmployment());
        if ((user.SNS_getUserLocation() != null)
                && !TextUtils.isEmpty(user.SNS_getUserLocation().getPlaceId()))
            mValues.put("location", user.SNS_getUserLocation().getPlaceId());
        mValues.put("my_relation", user.SNS_getMyRelation());
        mValues.put("favorite", user.SNS_getFavorite());
        mValues.put("image", user.SNS_getUserImageUrl());
        if (!TextUtils.isEmpty(user.SNS_getUserNewestPost()))
            mValues.put("latest_post", user.SNS_getUserNewestPost());

        if (mValues.size() > 0)
            addInsertOp(UserColumns.CONTENT_URI, user.SNS_getUserId());

        return this;
    }

    /**
     * Builds a user row from the generic SNSUser interface. The source comes from the user itself
     * rather than a fixed tag, and empty fields are skipped.
     */
    public BuddyBuzzOperations addUser(SNSUser user) {
        mValues.clear();
        mValues.put("source", user.SNS_getUserSource());
        // When the id is empty, user_id is left out, and addInsertOp gets an empty unique id and
        // queues the insert without any duplicate check.
        if (!TextUtils.isEmpty(user.SNS_getUserId()))
            mValues.put("user_id", user.SNS_getUserId());
        if (!TextUtils.isEmpty(user.SNS_getUserName()))
            mValues.put("name", user.SNS_getUserName());
        if (!TextUtils.isEmpty(user.SNS_getUserImageUrl()))
            mValues.put("image", user.SNS_getUserImageUrl());
        if (!TextUtils.isEmpty(user.SNS_getUserBirthday()))
            mValues.put("birthday", user.SNS_getUserBirthday());
        if ((user.SNS_getUserLocation() != null)
                && !TextUtils.isEmpty(user.SNS_getUserLocation().getPlaceId()))
            mValues.put("location", user.SNS_getUserLocation().getPlaceId());
        if (user.SNS_getUserNewestPost() != null)
            mValues.put("latest_post", user.SNS_getUserNewestPost());
        // A relation value of 3 is left out of the row. Any other value, 0 included, is written.
        if (user.SNS_getMyRelation() != 3)
            mValues.put("my_relation", user.SNS_getMyRelation());
        // favorite is always written. Together with source, this means the map always has columns,
        // so an insert is always issued.
        mValues.put("favorite", user.SNS_getFavorite());

        if (mValues.size() > 0)
            addInsertOp(UserColumns.CONTENT_URI, user.SNS_getUserId());

        return this;
    }

    /**
     * Builds a Facebook comment row. The author's id, name and image are copied into it, so the
     * comment row carries them itself.
     */
    public BuddyBuzzOperations addFacebookComment(Comment comment) {
        mValues.clear();
        mValues.put("source", 0);
        mValues.put("created_time", comment.getCommentCreatedTime().getTime());
        // getCommentFrom() is called several times without a null check, so the comment must have
        // an author.
        mValues.put("comment_from_id", comment.getCommentFrom().SNS_getUserId());
        mValues.put("comment_id", comment.getCommentId());
        mValues.put("likes", comment.getCommentLikeCount());
        mValues.put("message", comment.getCommentMessage());
        mValues.put("object_id", comment.getPostId());
        mValues.put("comment_from_name", comment.getCommentFrom().SNS_getUserName());
        // The my-like boolean is stored as 1 or 0.
        mValues.put("is_my_like", comment.getCommentIsMyLike() ? 1 : 0);
        mValues.put("image", comment.getCommentFrom().SNS_getUserImageUrl());

        // Uses the comment id as the duplicate key for the comment table.
        if (mValues.size() > 0) {
            addInsertOp(CommentColumns.CONTENT_URI, comment.getCommentId());
        }

        return this;
    }

    /**
     * Builds a comment row from a Plurk reply. It also copies the author's avatar fields.
     */
    public BuddyBuzzOperations addPlurkReply(Reply reply) {
        mValues.clear();
        mValues.put("source", 2);
        mValues.put("created_time", reply.getCommentCreatedTime().getTime());
        mValues.put("comment_from_id", reply.getCommentFrom().SNS_getUserId());
        mValues.put("message", reply.getCommentMessage());
        mValues.put("comment_id", reply.getCommentId());
        mValues.put("object_id", reply.getPostId());
        mValues.put("comment_from_name", reply.getCommentFrom().SNS_getUserName());
        // Casts the author to PlurkUser. A reply whose author is any other SNSUser type makes this
        // throw ClassCastException.
        mValues.put("avator", ((PlurkUser) reply.getCommentFrom()).getAvatar());
        mValues.put("has_image",
                ((PlurkUser) reply.getCommentFrom()).getHas_Profile_Image());
        mValues.put("image", reply.getCommentFrom().SNS_getUserImageUrl());

        // Uses the reply id as the duplicate key.
        if (mValues.size() > 0) {
            addInsertOp(CommentColumns.CONTENT_URI, reply.getCommentId());
        }

        return this;
    }

    /**
     * Builds a Weibo comment row, including the like count.
     */
    public BuddyBuzzOperations addWeiboComment(WbComment comment) {
        mValues.clear();
        mValues.put("source", 3);
        mValues.put("created_time", comment.getCommentCreatedTime().getTime());
        mValues.put("comment_from_id", comment.getCommentFrom().SNS_getUserId());
        mValues.put("comment_from_name", comment.getCommentFrom().SNS_getUserName());
        mValues.put("comment_id", comment.getCommentId());
        mValues.put("likes", comment.getCommentLikeCount());
        mValues.put("message", comment.getCommentMessage());
        mValues.put("object_id", comment.getPostId());
        mValues.put("image", comment.getCommentFrom().SNS_getUserImageUrl());

        // Uses the Weibo comment id as the duplicate key.
        if (mValues.size() > 0) {
            addInsertOp(CommentColumns.CONTENT_URI, comment.getCommentId());
        }

        return this;
    }

    /**
     * Builds a Renren comment row. It has no likes column, unlike the Facebook and Weibo comment
     * writers.
     */
    public BuddyBuzzOperations addRenrenComment(RenrenComment comment) {
        mValues.clear();
        mValues.put("source", 4);
        mValues.put("created_time", comment.getCommentCreatedTime().getTime());
        mValues.put("comment_from_id", comment.getCommentFrom().SNS_getUserId());
        mValues.put("comment_from_name", comment.getCommentFrom().SNS_getUserName());
        mValues.put("comment_id", comment.getCommentId());
        mValues.put("message", comment.getCommentMessage());
        mValues.put("object_id", comment.getPostId());
        mValues.put("image", comment.getCommentFrom().SNS_getUserImageUrl());

        // Uses the Renren comment id as the duplicate key.
        if (mValues.size() > 0) {
            addInsertOp(CommentColumns.CONTENT_URI, comment.getCommentId());
        }

        return this;
    }

    /**
     * Builds a Facebook notification row. getSender() and getRecipient() must both be non-null,
     * since their ids are read without checks.
     */
    public BuddyBuzzOperations addFacebookNotification(FbNotification notification) {
        mValues.clear();
        mValues.put("nid", notification.getNotificationId());
        mValues.put("source", 0);
        mValues.put("notify_from", notification.getSender().SNS_getUserId());
        mValues.put("notify_to", notification.getRecipient().SNS_getUserId());
        // created_time and update_time are optional. A null Date leaves its column out of the row.
        if (notification.getCreatedTime() != null)
            mValues.put("created_time", notification.getCreatedTime().getTime());
        if (notification.getUpdateTime() != null)
            mValues.put("update_time", notification.getUpdateTime().getTime());
        mValues.put("title_html", notification.getTitleHtml());
        // toString() is called on the title text, so getTitleText() must not return null.
        mValues.put("title", notification.getTitleText().toString());
        mValues.put("body_html", notification.getBodyHtml());
        mValues.put("body", notification.getBodyText());
        // The href value is stored under the column key "herf".
        mValues.put("herf", notification.getHref());
        mValues.put("object_id", notification.getObjectId());
        mValues.put("object_type", notification.getObjectType());
        // read_status is 1 when getIsUnread() is true and 0 otherwise.
        mValues.put("read_status", notification.getIsUnread() ? 1 : 0);

        if (mValues.size() > 0) {
            addInsertOp(NotificationColumns.CONTENT_URI, notification.getNotificationId());
        }

        return this;
    }

    /**
     * Builds a notification row from a Plurk. The Plurk id serves as both the notification id and
     * the object id.
     */
    public BuddyBuzzOperations addPlurkNotification(Plurk notification) {
        mValues.clear();
        mValues.put("nid", notification.getPlurk_Id());
        mValues.put("object_id", notification.getPlurk_Id());
        mValues.put("source", 2);
        // When a last replier exists, its id goes into notify_from and its name into title.
        // Otherwise both columns are left out.
        if (notification.getLastReplierData() != null) {
            mValues.put("notify_from", notification.getLastReplierData().SNS_getUserId());
            mValues.put("title", notification.getLastReplierData().SNS_getUserName());
        }
        // The original poster becomes notify_to.
        if (notification.getPosterData() != null)
            mValues.put("notify_to", notification.getPosterData().SNS_getUserId());
        if (notification.SNS_getCreatedTime() != null)
            mValues.put("created_time", notification.SNS_getCreatedTime().getTime());
        // getPosted() supplies update_time in epoch milliseconds when present.
        if (notification.getPosted() != null)
            mValues.put("update_time", notification.getPosted().getTime());
        if (notification.getContent() != null)
            mValues.put("body", notification.getContent().getMessage());
        // Plurk notification rows are always inserted with read_status 1.
        mValues.put("read_status", 1);

        if (mValues.size() > 0) {
            // The duplicate check receives the notification uri along with the Plurk id, which is
            // the same id the Plurk post writer uses on the post uri.
            addInsertOp(NotificationColumns.CONTENT_URI, notification.getPlurk_Id());
        }

        return this;
    }

    /**
     * Builds a notification row from a tweet. The tweet id is both nid and object_id, and the
     * poster supplies notify_from and title.
     */
    public BuddyBuzzOperations addTwitterNotification(_Tweet notification) {
        mValues.clear();
        mValues.put("nid", notification.getTweetID());
        mValues.put("object_id", notification.getTweetID());
        mValues.put("source", 1);
        mValues.put("created_time", notification.SNS_getCreatedTime().getTime());
        // getPoster() is dereferenced here before the null check on the title line below, so the
        // poster must be present.
        mValues.put("notify_from", notification.getPoster().getId());
        if (notification.getContent() != null)
            mValues.put("body", notification.getContent().getMessage());
        if (notification.getPoster() != null)
            mValues.put("title", notification.getPoster().getName());
        // Twitter notification rows are always inserted with read_status 0.
        mValues.put("read_status", 0);

        if (mValues.size() > 0) {
            // Uses the tweet id as the duplicate key on the notification uri.
            addInsertOp(NotificationColumns.CONTENT_URI, notification.getTweetID());
        }

        return this;
    }

    /**
     * Builds a Weibo notification row. The sender column is optional.
     */
    public BuddyBuzzOperations addWeiboNotification(WbNotification notification) {
        mValues.clear();
        mValues.put("nid", notification.getNotificationId());
        mValues.put("source", 3);
        if (notification.getCreatedTime() != null)
            mValues.put("created_time", notification.getCreatedTime().getTime());
        mValues.put("title", notification.getTitleText());
        mValues.put("body", notification.getBodyText());
        mValues.put("read_status", notification.getIsUnread() ? 1 : 0);
        mValues.put("object_id", notification.getObjectId());
        // The sender may be null or have an empty id. In either case notify_from is left out.
        SNSUser sender = notification.getSender();
        if (sender != null && !TextUtils.isEmpty(sender.SNS_getUserId()))
            mValues.put("notify_from", sender.SNS_getUserId());

        if (mValues.size() > 0) {
            // Uses the Weibo notification id as the duplicate key.
            addInsertOp(NotificationColumns.CONTENT_URI, notification.getNotificationId());
        }

        return this;
    }

    /**
     * Builds a Renren notification row, including object id and type.
     */
    public BuddyBuzzOperations addRenrenNotification(RenrenNotification notification) {
        mValues.clear();
        mValues.put("source", 4);
        mValues.put("nid", notification.getNotificationId());
        // getSender() is dereferenced here without a check, so it must be non-null for this
        // method.
        mValues.put("notify_from", notification.getSender().SNS_getUserId());
        if (notification.getCreatedTime() != null)
            mValues.put("created_time", notification.getCreatedTime().getTime());
        mValues.put("body", notification.getBodyText());
        mValues.put("title", notification.getTitleText());
        // more Notification ID
        mValues.put("title_html", notification.getMoreNotificationId());
        mValues.put("read_status", notification.getIsUnread() ? 1 : 0);
        mValues.put("object_id", notification.getObjectId());
        mValues.put("object_type", notification.getObjectType());
        // When the sender's id is non-empty, that same id is also written into notify_to.
        SNSUser sender = notification.getSender();
        if (sender != null && !TextUtils.isEmpty(sender.SNS_getUserId()))
            mValues.put("notify_to", sender.SNS_getUserId());

        if (mValues.size() > 0) {
            // Uses the Renren notification id as the duplicate key.
            addInsertOp(NotificationColumns.CONTENT_URI, notification.getNotificationId());
        }

        return this;
    }

    /**
     * Builds a Facebook album row. need_update is set on every insert.
     */
    public BuddyBuzzOperations addFacebookAlbum(Album album) {
        mValues.clear();
        mValues.put("source", 0);
        // A missing created time falls back to the current time, so created_time is always
        // present.
        if (album.getAlbumCreatedTime() != null)
            mValues.put("created_time", album.getAlbumCreatedTime().getTime());
        else
            mValues.put("created_time", new Date().getTime());
        mValues.put("description", album.getAlbumDescription());
        if (album.getAlbumFrom() != null)
            mValues.put("album_from", album.getAlbumFrom().SNS_getUserId());
        mValues.put("aid", album.getAlbumId());
        mValues.put("link", album.getAlbumLink());
        mValues.put("photo", album.getAlbumPhotoCount());
        mValues.put("cover", album.getAlbumCoverUrl());
        mValues.put("cover_id", album.getAlbumCoverId());
        mValues.put("name", album.getAlbumName());
        // Every newly inserted album starts with need_update 1. updateFacebookAlbum later sets it
        // to 0 or 1 by comparing timestamps.
        mValues.put("need_update", 1);
        // Same fallback to now as for created_time, so updated_time is always filled.
        if (album.getAlbumUpdatedTime() != null)
            mValues.put("updated_time", album.getAlbumUpdatedTime().getTime());
        else
            mValues.put("updated_time", new Date().getTime());

        if (mValues.size() > 0) {
            // Uses the album id as the duplicate key.
            addInsertOp(AlbumColumns.CONTENT_URI, album.getAlbumId());
        }

        return this;
    }

    /**
     * Builds a Renren album row. It matches the Facebook album writer, with the same time
     * fallbacks and need_update 1, plus a has_password column.
     */
    public BuddyBuzzOperations addRenrenAlbum(RenrenAlbum album) {
        mValues.clear();
        mValues.put("source", 4);
        if (album.getAlbumCreatedTime() != null)
            mValues.put("created_time", album.getAlbumCreatedTime().getTime());
        else
            mValues.put("created_time", new Date().getTime());
        mValues.put("description", album.getAlbumDescription());
        if (album.getAlbumFrom() != null)
            mValues.put("album_from", album.getAlbumFrom().SNS_getUserId());
        mValues.put("aid", album.getAlbumId());
        mValues.put("link", album.getAlbumLink());
        mValues.put("photo", album.getAlbumPhotoCount());
        mValues.put("cover", album.getAlbumCoverUrl());
        mValues.put("cover_id", album.getAlbumCoverId());
        mValues.put("name", album.getAlbumName());
        mValues.put("need_update", 1);
        // has_password is copied as getHasPassword() returns it.
        mValues.put("has_password", album.getHasPassword());
        if (album.getAlbumUpdatedTime() != null)
            mValues.put("updated_time", album.getAlbumUpdatedTime().getTime());
        else
            mValues.put("updated_time", new Date().getTime());

        if (mValues.size() > 0) {
            // Uses the Renren album id as the duplicate key.
            addInsertOp(AlbumColumns.CONTENT_URI, album.getAlbumId());
        }

        return this;
    }

    /**
     * Builds a Facebook checkin row. place_id holds the caller's numeric placeIndex rather than
     * any id read from the checkin.
     */
    public BuddyBuzzOperations addFacebookCheckin(Checkin checkin, long placeIndex) {
        mValues.clear();
        mValues.put("source", 0);
        // The created time is optional. A null Date leaves created_time out.
        if (checkin.getCreateTime() != null)
            mValues.put("created_time", checkin.getCreateTime().getTime());
        mValues.put("message", checkin.getMessage());
        // Author columns are filled only when the author exists, and each one only when its value
        // is non-empty.
        if (checkin.getAuthor() != null) {
            if (!TextUtils.isEmpty(checkin.getAuthor().SNS_getUserId()))
                mValues.put("author_id", checkin.getAuthor().SNS_getUserId());
            if (!TextUtils.isEmpty(checkin.getAuthor().SNS_getUserName()))
                mValues.put("author_name", checkin.getAuthor().SNS_getUserName());
        }
        mValues.put("checkin_id", checkin.getId());
        // tags_id and tags_name are copied as the checkin returns them, with no splitting or
        // checks.
        mValues.put("tags_id", checkin.getTagsId());
        mValues.put("tags_name", checkin.getTagsName());
        mValues.put("place_id", placeIndex);
        // Uses the checkin id as the duplicate key.
        if (mValues.size() > 0)
            addInsertOp(CheckinColumns.CONTENT_URI, checkin.getId());
        return this;
    }

    /**
     * Builds a Weibo checkin row. As in the Facebook version, place_id takes the caller's
     * placeIndex.
     */
    public BuddyBuzzOperations addWeiboCheckin(WbCheckin checkin, long placeIndex) {
        mValues.clear();
        mValues.put("source", 3);
        mValues.put("checkin_id", checkin.getId());
        mValues.put("place_id", placeIndex);
        if (checkin.getCreateTime() != null)
            mValues.put("created_time", checkin.getCreateTime().getTime());
        mValues.put("message", checkin.getMessage());
        // When an author is present, both author columns are written even if empty. The Facebook
        // checkin writer checks each one for emptiness.
        if (checkin.getAuthor() != null) {
            mValues.put("author_id", checkin.getAuthor().SNS_getUserId());
            mValues.put("author_name", checkin.getAuthor().SNS_getUserName());
        }
        // Uses the Weibo checkin id as the duplicate key.
        if (mValues.size() > 0)
            addInsertOp(CheckinColumns.CONTENT_URI, checkin.getId());
        return this;
    }

    /**
     * Builds a Renren checkin row. It matches the Weibo checkin writer apart from the source tag.
     */
    public BuddyBuzzOperations addRenrenCheckin(RenrenCheckin checkin, long placeIndex) {
        mValues.clear();
        mValues.put("source", 4);
        mValues.put("checkin_id", checkin.getId());
        mValues.put("place_id", placeIndex);
        if (checkin.getCreateTime() != null)
            mValues.put("created_time", checkin.getCreateTime().getTime());
        mValues.put("message", checkin.getMessage());
        if (checkin.getAuthor() != null) {
            mValues.put("author_id", checkin.getAuthor().SNS_getUserId());
            mValues.put("author_name", checkin.getAuthor().SNS_getUserName());
        }
        // Uses the Renren checkin id as the duplicate key.
        if (mValues.size() > 0)
            addInsertOp(CheckinColumns.CONTENT_URI, checkin.getId());
        return this;
    }

    /**
     * Builds a place row. Its place_id is the string id that user rows store in their location
     * column.
     */
    public BuddyBuzzOperations addPlace(SNSPlace place) {
        mValues.clear();
        mValues.put("place_id", place.getPlaceId());
        mValues.put("place_name", place.getName());
        // Coordinates are joined as "lat,long" only when both parts are non-empty. For example,
        // "25.03" and "121.56" give "25.03,121.56", while a missing longitude leaves place_gps
        // out.
        if (!TextUtils.isEmpty(place.getLat()) && !TextUtils.isEmpty(place.getLong()))
            mValues.put("place_gps", place.getLat() + "," + place.getLong());
        // Uses the place id as the duplicate key, so the same place seen by several checkins or
        // users is queued once per batch.
        if (mValues.size() > 0)
            addInsertOp(PlaceColumns.CONTENT_URI, place.getPlaceId());
        return this;
    }

    /**
     * The row links a user to a post. The batch duplicate check is keyed on uid and pid together.
     */
    public BuddyBuzzOperations addFacebookLike(String uid, String pid) {
        mValues.clear();
        mValues.put("like_from", uid);
        mValues.put("post_id", pid);
        // With uid "7" and pid "9", the duplicate key is "7:9".
        if (mValues.size() > 0)
            addInsertOp(LikeColumns.CONTENT_URI, uid + ":" + pid);

        return this;
    }

    /**
     * Builds a Facebook photo row. albumIndex is a caller-supplied number stored next to the album
     * id string.
     */
    public BuddyBuzzOperations addFacebookPhoto(Photo photo, int albumIndex) {
        mValues.clear();
        mValues.put("source", 0);
        mValues.put("photo_id", photo.getPhotoId());
        // created_time is passed through as getPhotoCreatedTime() returns it, without the
        // Date-to-milliseconds step used by the post writers.
        mValues.put("created_time", photo.getPhotoCreatedTime());
        // getPhotoFrom() must be non-null, since its user id is read without a check.
        mValues.put("photo_from", photo.getPhotoFrom().SNS_getUserId());
        mValues.put("height", photo.getPhotoHeight());
        // The album id is written only when non-empty. album_index is always written.
        if (!TextUtils.isEmpty(photo.getAlbumId()))
            mValues.put("aid", photo.getAlbumId());
        mValues.put("album_index", albumIndex);
        mValues.put("link", photo.getPhotoLink());
        mValues.put("name", photo.getPhotoName());
        mValues.put("thumbnail", photo.getThumbnailUrl());
        mValues.put("object_id", photo.getObjectId());
        mValues.put("photo_url", photo.getPhotoUrl());
        mValues.put("width", photo.getPhotoWidth());
        mValues.put("likes", photo.getPhotoLikesCount());
        mValues.put("comment", photo.getPhotoCommentsCount());
        // is_my_like is stored as getPhotoUserLikes() returns it, with no 1 or 0 conversion here.
        mValues.put("is_my_like", photo.getPhotoUserLikes());
        mValues.put("photo_from", photo.getPhotoFrom().SNS_getUserId());

        if (mValues.size() > 0) {
            // Uses the photo id as the duplicate key.
            addInsertOp(PhotoColumns.CONTENT_URI, photo.getPhotoId());
        }

        return this;
    }

    /**
     * Builds a Renren photo row. Optional string fields such as created time, object id and album
     * id are left out when empty.
     */
    public BuddyBuzzOperations addRenrenPhoto(RenrenPhoto photo, int albumIndex) {
        mValues.clear();
        mValues.put("source", 4);
        // created_time here is a string, checked for emptiness before it is stored.
        if (!TextUtils.isEmpty(photo.getPhotoCreatedTime()))
            mValues.put("created_time", photo.getPhotoCreatedTime());
        mValues.put("photo_id", photo.getPhotoId());
        if (!TextUtils.isEmpty(photo.getObjectId()))
            mValues.put("object_id", photo.getObjectId());
        // getPhotoFrom() must be non-null here as well.
        mValues.put("photo_from", photo.getPhotoFrom().SNS_getUserId());
        if (!TextUtils.isEmpty(photo.getAlbumId()))
            mValues.put("aid", photo.getAlbumId());
        mValues.put("album_index", albumIndex);
        mValues.put("name", photo.getPhotoName());
        mValues.put("thumbnail", photo.getThumbnailUrl());
        mValues.put("photo_url", photo.getPhotoUrl());
        mValues.put("comment", photo.getPhotoCommentsCount());

        if (mValues.size() > 0) {
            // Uses the Renren photo id as the duplicate key.
            addInsertOp(PhotoColumns.CONTENT_URI, photo.getPhotoId());
        }

        return this;
    }

    /**
     * Builds one cover row per post, holding up to three photos in numbered columns. For a
     * two-photo list, slots 1 and 2 are filled and the slot 3 columns are absent from the insert.
     */
    public BuddyBuzzOperations addFacebookPhotoCover(List<Photo> photos, String pid) {
        mValues.clear();
        mValues.put("post_id", pid);
        // Each photo's slot comes from indexOf. List positions 0, 1 and 2 map to suffixes 1, 2 and
        // 3, and the default branch ignores the fourth and later photos. A photo equal to an
        // earlier one gets the earlier one's index and overwrites that slot.
        for (Photo photo : photos) {
            switch (photos.indexOf(photo)) {
                case 0:
                    mValues.put("photo_id1", photo.getPhotoId());
                    mValues.put("album_index1", photo.getCoverIndex());
                    mValues.put("thumbnail1", photo.getThumbnailUrl());
                    break;
                case 1:
                    mValues.put("photo_id2", photo.getPhotoId());
                    mValues.put("album_index2", photo.getCoverIndex());
                    mValues.put("thumbnail2", photo.getThumbnailUrl());
                    break;
                case 2:
                    mValues.put("photo_id3", photo.getPhotoId());
                    mValues.put("album_index3", photo.getCoverIndex());
                    mValues.put("thumbnail3", photo.getThumbnailUrl());
                    break;
                default:
                    break;
            }
        }
        // post_id is always put, so the map is never empty and the insert uses the post id as its
        // duplicate key. An empty list still yields a row holding only post_id.
        if (mValues.size() > 0) {
            addInsertOp(PhotoCoverColumns.CONTENT_URI, pid);
        }

        return this;
    }

    /**
     * Renren version of the cover-row writer, with the same three-slot layout and indexOf-based
     * slot choice.
     */
    public BuddyBuzzOperations addRenrenPhotoCover(List<RenrenPhoto> photos, String pid) {
        mValues.clear();
        mValues.put("post_id", pid);
        for (RenrenPhoto photo : photos) {
            switch (photos.indexOf(photo)) {
                case 0:
                    mValues.put("photo_id1", photo.getPhotoId());
                    mValues.put("album_index1", photo.getCoverIndex());
                    mValues.put("thumbnail1", photo.getThumbnailUrl());
                    break;
                case 1:
                    mValues.put("photo_id2", photo.getPhotoId());
                    mValues.put("album_index2", photo.getCoverIndex());
                    mValues.put("thumbnail2", photo.getThumbnailUrl());
                    break;
                case 2:
                    mValues.put("photo_id3", photo.getPhotoId());
                    mValues.put("album_index3", photo.getCoverIndex());
                    mValues.put("thumbnail3", photo.getThumbnailUrl());
                    break;
                default:
                    break;
            }
        }
        // Uses the post id as the duplicate key, just as the Facebook cover writer does.
        if (mValues.size() > 0) {
            addInsertOp(PhotoCoverColumns.CONTENT_URI, pid);
        }

        return this;
    }

    /**
     * Builds a photo tag row linking a photo, a tagged user and the tag position. The coordinates
     * are stored as returned.
     */
    public BuddyBuzzOperations addFacebookPhotoTag(PhotoTag phototag) {
        mValues.clear();
        mValues.put("photo_id", phototag.getPhotoId());
        mValues.put("user_id", phototag.getUserId());
        mValues.put("user_name", phototag.getUserName());
        mValues.put("x_coordinate", phototag.getXcoord());
        mValues.put("y_coordinate", phototag.getYcoord());
        // The batch duplicate check is keyed on the photo and the tagged user's id together.
        if (mValues.size() > 0)
            addInsertOp(PhotoTagColumns.CONTENT_URI, phototag.getPhotoId() + ":" + phototag.getUserId());
        return this;
    }

    /**
     * Renren version of the tag writer with the same columns. The duplicate key joins photo id and
     * user id, so photo "5" and user "8" give "5:8".
     */
    public BuddyBuzzOperations addRenrenPhotoTag(RenrenPhotoTag phototag) {
        mValues.clear();
        mValues.put("photo_id", phototag.getPhotoId());
        mValues.put("user_id", phototag.getUserId());
        mValues.put("user_name", phototag.getUserName());
        mValues.put("x_coordinate", phototag.getXcoord());
        mValues.put("y_coordinate", phototag.getYcoord());
        if (mValues.size() > 0)
            addInsertOp(PhotoTagColumns.CONTENT_URI, phototag.getPhotoId() + ":" + phototag.getUserId());
        return this;
    }

    /**
     * Builds a mention row from a tweet. Mentions use their own column keys (tweet_id,
     * create_time, retweet_by_id, retweet_by_ME), so keys copied from the post writers would not
     * match.
     */
    public BuddyBuzzOperations addTwitterMention(_Tweet mention) {
        mValues.clear();
        mValues.put("tweet_id", mention.getTweetID());
        mValues.put("create_time", mention.SNS_getCreatedTime().getTime());
        mValues.put("post_from", mention.getPoster().getId());
        mValues.put("message", mention.getContent().getMessage());
        mValues.put("retweet_by_id", mention._reTweet);
        String tmp;
        // Same suffix rule as addTwitterPost: link, video or photo, tested in that order, each
        // filling one column. tmp must be non-null.
        mValues.put("type", (tmp = mention.getContent().getType()));
        if (tmp.endsWith("link")) {
            mValues.put("link", mention.getContent().getLinkSrc());
        } else if (tmp.endsWith("video")) {
            mValues.put("video", mention.getContent().getYouTubeSrc());
        } else if (tmp.endsWith("photo")) {
            mValues.put("picture", mention.getContent().getImgSrc());
        }
        int isLike = 0;
        if (mention.IsFavorite())
            isLike = 1;
        mValues.put("favorite", isLike);
        mValues.put("retweet_by_ME", mention.IsRetweetByMe());
        // Mentions are always inserted with read set to 1.
        mValues.put("read", 1);

        if (mValues.size() > 0) {
            // Uses the tweet id as the duplicate key on the mention uri.
            addInsertOp(MentionColumns.CONTENT_URI, mention.getTweetID());
        }

        return this;
    }

    /**
     * Refreshes only the changeable parts of an existing Facebook post: counters, favorite, weight
     * and message. The row is the one the caller's uri names, and updates have no duplicate check.
     */
    public BuddyBuzzOperations updateFacebookPost(Uri uri, Post post) {

        mValues.clear();

        // Identity columns such as post_id, source and created_time are not touched, so the row
        // keeps the values from its insert.
        mValues.put("likes", post.getLikeNum());
        mValues.put("comments", post.NumOfComments);
        int isFavorite = 0;
        if (post.user_likes)
            isFavorite = 1;
        mValues.put("favorite", isFavorite);
        mValues.put("weight", post.SNS_getWeight());
        mValues.put("message", post.getPostMessage());
        if (mValues.size() > 0) {
            // Because several columns are always put, the update is always issued.
            addUpdateOp(uri);
        }
        return this;
    }

    /**
     * Refreshes unread, comment count, favorite and weight of an existing Plurk post row.
     */
    public BuddyBuzzOperations updatePlurkPost(Uri uri, Plurk post) {

        mValues.clear();

        mValues.put("unread", post.getIs_Unread());
        mValues.put("comments", post.getResponse_Count());
        int isFavorite = 0;
        if (post.getFavorite())
            isFavorite = 1;
        mValues.put("favorite", isFavorite);
        mValues.put("weight", post.SNS_getWeight());

        if (mValues.size() > 0) {
            addUpdateOp(uri);
        }
        return this;
    }

    /**
     * Refreshes retweet state, favorite, weight and reply count of an existing tweet row.
     */
    public BuddyBuzzOperations updateTwitterPost(Uri uri, _Tweet post) {

        mValues.clear();

        // retweet_by_me is put as a boolean here, as in addTwitterPost.
        mValues.put("retweet_by_me", post.IsRetweetByMe());
        mValues.put("retweet_id", post._reTweet);
        int isFavorite = 0;
        if (post.IsFavorite())
            isFavorite = 1;
        mValues.put("favorite", isFavorite);
        mValues.put("weight", post.SNS_getWeight());
        mValues.put("comments", post.SNS_getPostContent().getRepliesNum());

        if (mValues.size() > 0) {
            addUpdateOp(uri);
        }
        return this;
    }

    /**
     * Refreshes comment, repost and like counts, favorite and weight of an existing Weibo post
     * row.
     */
    public BuddyBuzzOperations updateWeiboPost(Uri uri, WbPost post) {
        mValues.clear();
        mValues.put("comments", post.getCommentsCount());
        mValues.put("reposts", post.getRepostCount());
        mValues.put("likes", post.getLikeCount());
        int isFavorite = 0;
        if (post.getFavorited())
            isFavorite = 1;
        mValues.put("favorite", isFavorite);
        mValues.put("weight", post.SNS_getWeight());
        if (mValues.size() > 0) {
            addUpdateOp(uri);
        }

        return this;
    }

    /**
     * Refreshes comment count, favorite and weight of an existing Renren post row. display_type
     * changes only when the caller passes a non-empty value.
     */
    public BuddyBuzzOperations updateRenrenPost(Uri uri, RenrenPost post, String displayType) {
        mValues.clear();

        mValues.put("comments", post.getCommentsCount());

        int isFavorite = 0;
        if (post.getIsMyFavorite())
            isFavorite = 1;
        mValues.put("favorite", isFavorite);
        mValues.put("weight", post.SNS_getWeight());

        if (!TextUtils.isEmpty(displayType))
            mValues.put("display_type", displayType);

        if (mValues.size() > 0)
            addUpdateOp(uri);

        return this;
    }

    /**
     * Updates a Facebook user row. Most text fields are written only when non-empty, so missing
     * data does not blank values already stored.
     */
    public BuddyBuzzOperations updateFacebookUser(Uri uri, User user) {
        mValues.clear();
        if (!TextUtils.isEmpty(user.SNS_getUserId()))
            mValues.put("user_id", user.SNS_getUserId());
        if (!TextUtils.isEmpty(user.SNS_getUserName()))
            mValues.put("name", user.SNS_getUserName());
        if (!TextUtils.isEmpty(user.SNS_getUserImageUrl()))
            mValues.put("image", user.SNS_getUserImageUrl());
        if (!TextUtils.isEmpty(user.SNS_getUserBirthday()))
            mValues.put("birthday", user.SNS_getUserBirthday());
        if (!TextUtils.isEmpty(user.relationship_status))
            mValues.put("relationship", user.relationship_status);
        if (!TextUtils.isEmpty(user.email))
            mValues.put("email", user.email);
        if (!TextUtils.isEmpty(user.activities))
            mValues.put("activities", user.activities);
        if (!TextUtils.isEmpty(user.about_me))
            mValues.put("about_me", user.about_me);
        if (!TextUtils.isEmpty(user.interests))
            mValues.put("interests", user.interests);
        if (user.SNS_getUserNewestPost() != null)
            mValues.put("latest_post", user.SNS_getUserNewestPost());
        // A relation of 3 is left out, so the stored my_relation stays as it was. Any other value
        // overwrites it.
        if (user.SNS_getMyRelation() != 3)
            mValues.put("my_relation", user.SNS_getMyRelation());
        if (!TextUtils.isEmpty(user.description))
            mValues.put("description", user.description);
        if (!TextUtils.isEmpty(user.privacy))
            mValues.put("privacy", user.privacy);
        // members, fans and gender are always written, even when the other fields are skipped.
        mValues.put("members", user.members);
        if (!TextUtils.isEmpty(user.category))
            mValues.put("category", user.category);
        mValues.put("fans", user.fans);
        mValues.put("gender", user.getGender());
        if ((user.SNS_getUserLocation() != null)
                && !TextUtils.isEmpty(user.SNS_getUserLocation().getPlaceId()))
            mValues.put("location", user.SNS_getUserLocation().getPlaceId());
        // image_cover changes only when a non-empty cover URL is available.
        if (!TextUtils.isEmpty(user.coverUrl))
            mValues.put("image_cover", user.coverUrl);

        if (mValues.size() > 0)
            addUpdateOp(uri);

        return this;
    }

    /**
     * Updates an existing cover row. If the image is present, only user_data2 and is_durty false
     * are written and the URL is untouched. If only the URL is present, user_data1 and is_durty
     * true are written.
     */
    public BuddyBuzzOperations updateFacebookUserCover(Uri uri, User user) {
        mValues.clear();
        if (user.cover != null) {
            mValues.put("user_data2", user.cover);
            mValues.put("is_durty", false);
        } else if (!TextUtils.isEmpty(user.coverUrl)) {
            mValues.put("user_data1", user.coverUrl);
            mValues.put("is_durty", true);
        }

        // When neither image nor URL is present the map stays empty, and no update is queued or
        // performed.
        if (mValues.size() > 0)
            addUpdateOp(uri);

        return this;
    }

    /**
     * Updates a Plurk user row. Source, id, name and birthday are rewritten along with the profile
     * fields.
     */
    public BuddyBuzzOperations updatePlurkUser(Uri uri, PlurkUser user) {

        mValues.clear();

        mValues.put("source", 2);
        mValues.put("user_id", user.SNS_getUserId());
        mValues.put("name", user.SNS_getUserName());

        mValues.put("birthday", user.SNS_getUserBirthday());

        if ((user.SNS_getUserLocation() != null)
                && !TextUtils.isEmpty(user.SNS_getUserLocation().getPlaceId()))
            mValues.put("location", user.SNS_getUserLocation().getPlaceId());

        // Negative counts are skipped, so -1 leaves the stored fans or friends value as it was,
        // while 0 or more is written.
        if (user.getFansCount() >= 0)
            mValues.put("fans", user.getFansCount());
        if (user.getFriendsCount() >= 0)
            mValues.put("friends", user.getFriendsCount());
        mValues.put("karma", user.getKarma());

        mValues.put("gender", user.getGender());
        mValues.put("avator", user.getAvatar());
        mValues.put("image", user.SNS_getUserImageUrl());
        mValues.put("has_image", user.getHas_Profile_Image());

        if (user.SNS_getUserNewestPost() != null)
            mValues.put("latest_post", user.SNS_getUserNewestPost());
        // Relation 3 is left out here too, so the stored value stays.
        if (user.SNS_getMyRelation() != 3)
            mValues.put("my_relation", user.SNS_getMyRelation());


        if (mValues.size() > 0) {
            addUpdateOp(uri);
        }

        return this;
    }

    /**
     * Updates a Twitter user row. user_id comes from SNS_getUserId(), whereas addTwitterUser uses
     * getId().
     */
    public BuddyBuzzOperations updateTwitterUser(Uri uri, TweetUser user) {
        mValues.clear();
        mValues.put("source", 1);
        mValues.put("user_id", user.SNS_getUserId());
        mValues.put("name", user.getScreenName());
        mValues.put("bio", user.getDescription());
        if (user.getURL() != null)
            mValues.put("web", user.getURL().toString());
        // As in the insert writer, friends and following both take getFriendsCount().
        mValues.put("friends", user.getFriendsCount());
        mValues.put("follower", user.getFollowersCount());
        mValues.put("following", user.getFriendsCount());
        if (user.getProfileImageURL() != null)
            mValues.put("image", user.getProfileImageURL().toString());
        if (user.SNS_getUserNewestPost() != null)
            mValues.put("latest_post", user.SNS_getUserNewestPost());
        // Relation 3 is skipped and every other value overwrites the stored one.
        if (user.SNS_getMyRelation() != 3)
            mValues.put("my_relation", user.SNS_getMyRelation());
        if ((user.SNS_getUserLocation() != null)
                && !TextUtils.isEmpty(user.SNS_getUserLocation().getPlaceId()))
            mValues.put("location", user.SNS_getUserLocation().getPlaceId());

        if (mValues.size() > 0)
            addUpdateOp(uri);

        return this;
    }

    /**
     * Updates a Weibo user row. Text fields are skipped when empty, while following and follower
     * counts are always written.
     */
    public BuddyBuzzOperations updateWeiboUser(Uri uri, WbUser user) {
        mValues.clear();
        if (!TextUtils.isEmpty(user.SNS_getUserId()))
            mValues.put("user_id", user.SNS_getUserId());
        if (!TextUtils.isEmpty(user.SNS_getUserName()))
            mValues.put("name", user.SNS_getUserName());
        if (!TextUtils.isEmpty(user.SNS_getUserImageUrl()))
            mValues.put("image", user.SNS_getUserImageUrl());
        if (!TextUtils.isEmpty(user.SNS_getUserBirthday()))
            mValues.put("birthday", user.SNS_getUserBirthday());
        if ((user.SNS_getUserLocation() != null)
                && !TextUtils.isEmpty(user.SNS_getUserLocation().getPlaceId()))
            mValues.put("location", user.SNS_getUserLocation().getPlaceId());
        if (user.SNS_getUserNewestPost() != null)
            mValues.put("latest_post", user.SNS_getUserNewestPost());
        if (user.SNS_getMyRelation() != 3)
            mValues.put("my_relation", user.SNS_getMyRelation());
        // Because these two counts are always put, the map is never empty and the update always
        // runs.
        mValues.put("friends", user.getFollowingCount());
        mValues.put("follower", user.getFollowersCount());

        if (mValues.size() > 0)
            addUpdateOp(uri);

        return this;
    }

    /**
     * Updates a Renren user row. Empty strings, a gender of 0 and a relation of 3 are all skipped,
     * so each leaves the stored value unchanged.
     */
    public BuddyBuzzOperations updateRenrenUser(Uri uri, RenrenUser user) {
        mValues.clear();
        if (!TextUtils.isEmpty(user.SNS_getUserId()))
            mValues.put("user_id", user.SNS_getUserId());
        if (!TextUtils.isEmpty(user.SNS_getUserName()))
            mValues.put("name", user.SNS_getUserName());
        if (!TextUtils.isEmpty(user.SNS_getUserImageUrl()))
            mValues.put("image", user.SNS_getUserImageUrl());
        // Gender 0 is treated as absent, so only a non-zero gender overwrites the stored one.
        if (user.getGender() != 0)
            mValues.put("gender", user.getGender());
        if (!TextUtils.isEmpty(user.SNS_getUserBirthday()))
            mValues.put("birthday", user.SNS_getUserBirthday());
        if ((user.SNS_getUserLocation() != null)
                && !TextUtils.isEmpty(user.SNS_getUserLocation().getPlaceId()))
            mValues.put("location", user.SNS_getUserLocation().getPlaceId());
        if (!TextUtils.isEmpty(user.getInterests()))
            mValues.put("interests", user.getInterests());
        if (!TextUtils.isEmpty(user.getEducation()))
            mValues.put("education", user.getEducation());
        if (!TextUtils.isEmpty(user.getEmployment()))
            mValues.put("employment", user.getEmployment());
        if (user.SNS_getUserNewestPost() != null)
            mValues.put("latest_post", user.SNS_getUserNewestPost());
        if (user.SNS_getMyRelation() != 3)
            mValues.put("my_relation", user.SNS_getMyRelation());

        // If every check above fails, the map is empty and no update happens.
        if (mValues.size() > 0)
            addUpdateOp(uri);

        return this;
    }

    /**
     * Updates a user row from the generic interface. Unlike addUser, it writes neither source nor
     * favorite.
     */
    public BuddyBuzzOperations updateUser(Uri uri, SNSUser user) {
        mValues.clear();
        if (!TextUtils.isEmpty(user.SNS_getUserId()))
            mValues.put("user_id", user.SNS_getUserId());
        if (!TextUtils.isEmpty(user.SNS_getUserName()))
            mValues.put("name", user.SNS_getUserName());
        if (!TextUtils.isEmpty(user.SNS_getUserImageUrl()))
            mValues.put("image", user.SNS_getUserImageUrl());
        if (!TextUtils.isEmpty(user.SNS_getUserBirthday()))
            mValues.put("birthday", user.SNS_getUserBirthday());
        if ((user.SNS_getUserLocation() != null)
                && !TextUtils.isEmpty(user.SNS_getUserLocation().getPlaceId()))
            mValues.put("location", user.SNS_getUserLocation().getPlaceId());
        if (user.SNS_getUserNewestPost() != null)
            mValues.put("latest_post", user.SNS_getUserNewestPost());
        if (user.SNS_getMyRelation() != 3)
            mValues.put("my_relation", user.SNS_getMyRelation());

        // A user with empty id, name, image and birthday, no location or newest post, and relation
        // 3 leaves the map empty, so no update is sent.
        if (mValues.size() > 0)
            addUpdateOp(uri);

        return this;
    }

    /**
     * Refreshes likes, author name and my-like flag of a Facebook comment row. The author image
     * changes only when non-empty.
     */
    public BuddyBuzzOperations updateFacebookComment(Uri uri, Comment comment) {
        mValues.clear();
        mValues.put("likes", comment.getCommentLikeCount());
        mValues.put("comment_from_name", comment.getCommentFrom().SNS_getUserName());
        mValues.put("is_my_like", comment.getCommentIsMyLike() ? 1 : 0);

        // isEmpty() is called directly on the image URL, so both the author and that URL must be
        // non-null.
        if (!comment.getCommentFrom().SNS_getUserImageUrl().isEmpty())
            mValues.put("image", comment.getCommentFrom().SNS_getUserImageUrl());

        if (mValues.size() > 0) {
            addUpdateOp(uri);
        }
        return this;
    }

    /**
     * Refreshes the author fields of a Plurk reply row. The same PlurkUser cast as in
     * addPlurkReply applies.
     */
    public BuddyBuzzOperations updatePlurkReply(Uri uri, Reply reply) {
        mValues.clear();
        mValues.put("comment_from_name", reply.getCommentFrom().SNS_getUserName());
        mValues.put("avator", ((PlurkUser) reply.getCommentFrom()).getAvatar());
        mValues.put("has_image", ((PlurkUser) reply.getCommentFrom()).getHas_Profile_Image());

        // The image is replaced only with a non-empty URL. A null URL would throw here.
        if (!reply.getCommentFrom().SNS_getUserImageUrl().isEmpty())
            mValues.put("image", reply.getCommentFrom().SNS_getUserImageUrl());

        if (mValues.size() > 0) {
            addUpdateOp(uri);
        }
        return this;
    }

    /**
     * Refreshes likes and author fields of a Weibo comment row. The image URL must be non-null for
     * the isEmpty call.
     */
    public BuddyBuzzOperations updateWeiboComment(Uri uri, WbComment comment) {
        mValues.clear();
        mValues.put("likes", comment.getCommentLikeCount());
        mValues.put("comment_from_name", comment.getCommentFrom().SNS_getUserName());
        if (!comment.getCommentFrom().SNS_getUserImageUrl().isEmpty())
            mValues.put("image", comment.getCommentFrom().SNS_getUserImageUrl());

        if (mValues.size() > 0) {
            addUpdateOp(uri);
        }

        return this;
    }

    /**
     * Refreshes the author name of a Renren comment row, and the image when the URL is non-empty.
     */
    public BuddyBuzzOperations updateRenrenComment(Uri uri, RenrenComment comment) {
        mValues.clear();
        mValues.put("comment_from_name", comment.getCommentFrom().SNS_getUserName());
        if (!comment.getCommentFrom().SNS_getUserImageUrl().isEmpty())
            mValues.put("image", comment.getCommentFrom().SNS_getUserImageUrl());

        if (mValues.size() > 0) {
            addUpdateOp(uri);
        }
        return this;
    }

    /**
     * Sets only read_status on the row named by the uri. The value is stored as passed, with no
     * range check.
     */
    public BuddyBuzzOperations updateNotification(Uri uri, int readStatus) {
        mValues.clear();
        mValues.put("read_status", readStatus);
        if (mValues.size() > 0)
            addUpdateOp(uri);

        return this;
    }

    /**
     * Refreshes a Facebook album row and decides need_update from timestamps. With a remote
     * updated time of 5000 and a stored updated_time of 3000, need_update becomes 1. With both at
     * 3000 it becomes 0.
     */
    public BuddyBuzzOperations updateFacebookAlbum(Uri uri, Album album, long updated_time) {
        mValues.clear();

        // When the remote time is missing, updated_time becomes now and need_update 1, so the
        // album is always marked for refresh in that case.
        if (album.getAlbumUpdatedTime() != null) {
            mValues.put("updated_time", album.getAlbumUpdatedTime().getTime());
            if (album.getAlbumUpdatedTime().getTime() > updated_time)
                mValues.put("need_update", 1);
            else
                mValues.put("need_update", 0);
        } else {
            mValues.put("updated_time", new Date().getTime());
            mValues.put("need_update", 1);
        }

        // The cover URL is always written, while cover_id changes only when non-null.
        mValues.put("cover", album.getAlbumCoverUrl());

        if (album.getAlbumCoverId() != null)
            mValues.put("cover_id", album.getAlbumCoverId());

        mValues.put("photo", album.getAlbumPhotoCount());

        if (album.getAlbumFrom() != null)
            mValues.put("album_from", album.getAlbumFrom().SNS_getUserId());

        // created_time and name are refreshed only when present, so missing values keep what the
        // insert stored.
        if (album.getAlbumCreatedTime() != null)
            mValues.put("created_time", album.getAlbumCreatedTime().getTime());

        if (!TextUtils.isEmpty(album.getAlbumName()))
            mValues.put("name", album.getAlbumName());

        if (mValues.size() > 0) {
            addUpdateOp(uri);
        }

        return this;
    }

    /**
     * Renren version of the album refresh, with the same timestamp rule (remote later than stored
     * gives need_update 1, equal or earlier gives 0) plus has_password.
     */
    public BuddyBuzzOperations updateRenrenAlbum(Uri uri, RenrenAlbum album, long updated_time) {
        mValues.clear();

        if (album.getAlbumUpdatedTime() != null) {
            mValues.put("updated_time", album.getAlbumUpdatedTime().getTime());
            if (album.getAlbumUpdatedTime().getTime() > updated_time)
                mValues.put("need_update", 1);
            else
                mValues.put("need_update", 0);
        } else {
            mValues.put("updated_time", new Date().getTime());
            mValues.put("need_update", 1);
        }

        mValues.put("cover", album.getAlbumCoverUrl());
        // has_password is rewritten on every refresh.
        mValues.put("has_password", album.getHasPassword());

        if (album.getAlbumCoverId() != null)
            mValues.put("cover_id", album.getAlbumCoverId());

        mValues.put("photo", album.getAlbumPhotoCount());

        if (album.getAlbumFrom() != null)
            mValues.put("album_from", album.getAlbumFrom().SNS_getUserId());

        if (album.getAlbumCreatedTime() != null)
            mValues.put("created_time", album.getAlbumCreatedTime().getTime());

        if (!TextUtils.isEmpty(album.getAlbumName()))
            mValues.put("name", album.getAlbumName());

        if (mValues.size() > 0) {
            addUpdateOp(uri);
        }

        return this;
    }

    /**
     * Refreshes a Facebook checkin row. place_id is not touched, so the place link set at insert
     * stays.
     */
    public BuddyBuzzOperations updateFacebookCheckin(Uri uri, Checkin checkin) {
        mValues.clear();
        if (checkin.getCreateTime() != null)
            mValues.put("created_time", checkin.getCreateTime().getTime());
        mValues.put("message", checkin.getMessage());
        // As in the insert writer, author columns are written only when the author exists and the
        // value is non-empty.
        if (checkin.getAuthor() != null) {
            if (!TextUtils.isEmpty(checkin.getAuthor().SNS_getUserId()))
                mValues.put("author_id", checkin.getAuthor().SNS_getUserId());
            if (!TextUtils.isEmpty(checkin.getAuthor().SNS_getUserName()))
                mValues.put("author_name", checkin.getAuthor().SNS_getUserName());
        }
        mValues.put("checkin_id", checkin.getId());
        mValues.put("tags_id", checkin.getTagsId());
        mValues.put("tags_name", checkin.getTagsName());
        if (mValues.size() > 0)
            addUpdateOp(uri);
        return this;
    }

    /**
     * Refreshes a Weibo checkin row. The author columns are written whenever an author exists.
     */
    public BuddyBuzzOperations updateWeiboCheckin(Uri uri, WbCheckin checkin) {
        mValues.clear();
        mValues.put("checkin_id", checkin.getId());
        if (checkin.getCreateTime() != null)
            mValues.put("created_time", checkin.getCreateTime().getTime());
        mValues.put("message", checkin.getMessage());
        if (checkin.getAuthor() != null) {
            mValues.put("author_id", checkin.getAuthor().SNS_getUserId());
            mValues.put("author_name", checkin.getAuthor().SNS_getUserName());
        }
        if (mValues.size() > 0)
            addUpdateOp(uri);
        return this;
    }

    /**
     * Refreshes a Renren checkin row with the same rules as the Weibo version.
     */
    public BuddyBuzzOperations updateRenrenCheckin(Uri uri, RenrenCheckin checkin) {
        mValues.clear();
        mValues.put("checkin_id", checkin.getId());
        if (checkin.getCreateTime() != null)
            mValues.put("created_time", checkin.getCreateTime().getTime());
        mValues.put("message", checkin.getMessage());
        if (checkin.getAuthor() != null) {
            mValues.put("author_id", checkin.getAuthor().SNS_getUserId());
            mValues.put("author_name", checkin.getAuthor().SNS_getUserName());
        }
        if (mValues.size() > 0)
            addUpdateOp(uri);
        return this;
    }

    /**
     * Refreshes a place row. Empty id, name or coordinates are skipped, and if all are empty no
     * update is sent.
     */
    public BuddyBuzzOperations updatePlace(Uri uri, SNSPlace place) {
        mValues.clear();
        if (!TextUtils.isEmpty(place.getPlaceId()))
            mValues.put("place_id", place.getPlaceId());
        if (!TextUtils.isEmpty(place.getName()))
            mValues.put("place_name", place.getName());
        // The coordinates are joined as "lat,long" only when both are non-empty, as in addPlace.
        if (!TextUtils.isEmpty(place.getLat()) && !TextUtils.isEmpty(place.getLong()))
            mValues.put("place_gps", place.getLat() + "," + place.getLong());
        if (mValues.size() > 0)
            addUpdateOp(uri);
        return this;
    }

    /**
     * Refreshes a Facebook photo row. album_index is not touched, so the index given at insert
     * stays.
     */
    public BuddyBuzzOperations updateFacebookPhoto(Uri uri, Photo photo) {
        mValues.clear();
        if (!TextUtils.isEmpty(photo.getAlbumId()))
            mValues.put("aid", photo.getAlbumId());
        mValues.put("created_time", photo.getPhotoCreatedTime());
        // getPhotoFrom() must be non-null, as in addFacebookPhoto.
        mValues.put("photo_from", photo.getPhotoFrom().SNS_getUserId());
        mValues.put("height", photo.getPhotoHeight());
        mValues.put("link", photo.getPhotoLink());
        mValues.put("name", photo.getPhotoName());
        mValues.put("thumbnail", photo.getThumbnailUrl());
        mValues.put("object_id", photo.getObjectId());
        mValues.put("photo_url", photo.getPhotoUrl());
        mValues.put("width", photo.getPhotoWidth());
        mValues.put("likes", photo.getPhotoLikesCount());
        mValues.put("comment", photo.getPhotoCommentsCount());
        mValues.put("is_my_like", photo.getPhotoUserLikes());

        if (mValues.size() > 0) {
            addUpdateOp(uri);
        }

        return this;
    }

    /**
     * Refreshes a Renren photo row. Null or empty fields are skipped, while comment is always
     * written, so an update is always sent.
     */
    public BuddyBuzzOperations updateRenrenPhoto(Uri uri, RenrenPhoto photo) {
        mValues.clear();
        if (!TextUtils.isEmpty(photo.getPhotoCreatedTime()))
            mValues.put("created_time", photo.getPhotoCreatedTime());
        if (!TextUtils.isEmpty(photo.getObjectId()))
            mValues.put("object_id", photo.getObjectId());
        // getPhotoFrom() itself must be non-null, since only its id is checked for null.
        if (photo.getPhotoFrom().SNS_getUserId() != null)
            mValues.put("photo_from", photo.getPhotoFrom().SNS_getUserId());
        if (photo.getPhotoName() != null)
            mValues.put("name", photo.getPhotoName());
        if (photo.getThumbnailUrl() != null)
            mValues.put("thumbnail", photo.getThumbnailUrl());
        if (photo.getPhotoUrl() != null)
            mValues.put("photo_url", photo.getPhotoUrl());
        mValues.put("comment", photo.getPhotoCommentsCount());
        if (mValues.size() > 0) {
            addUpdateOp(uri);
        }

        return this;
    }

    /**
     * Rewrites the numbered slots of an existing cover row, using the same indexOf mapping as the
     * insert writer. Slots past the list length keep their stored values because their columns are
     * not put.
     */
    public BuddyBuzzOperations updateFacebookPhotoCover(Uri uri, List<Photo> photos, String pid) {
        mValues.clear();
        for (Photo photo : photos) {
            switch (photos.indexOf(photo)) {
                case 0:
                    mValues.put("photo_id1", photo.getPhotoId());
                    mValues.put("album_index1", photo.getCoverIndex());
                    mValues.put("thumbnail1", photo.getThumbnailUrl());
                    break;
                case 1:
                    mValues.put("photo_id2", photo.getPhotoId());
                    mValues.put("album_index2", photo.getCoverIndex());
                    mValues.put("thumbnail2", photo.getThumbnailUrl());
                    break;
                case 2:
                    mValues.put("photo_id3", photo.getPhotoId());
                    mValues.put("album_index3", photo.getCoverIndex());
                    mValues.put("thumbnail3", photo.getThumbnailUrl());
                    break;
                default:
                    break;
            }
        }
        // An empty photo list leaves the map empty, so no update is sent.
        if (mValues.size() > 0) {
            addUpdateOp(uri);
        }

        return this;
    }

    /**
     * Renren version of the cover refresh, with the same slot mapping and the same rule that an
     * empty list means no update.
     */
    public BuddyBuzzOperations updateRenrenPhotoCover(Uri uri, List<RenrenPhoto> photos, String pid) {
        mValues.clear();
        for (RenrenPhoto photo : photos) {
            switch (photos.indexOf(photo)) {
                case 0:
                    mValues.put("photo_id1", photo.getPhotoId());
                    mValues.put("album_index1", photo.getCoverIndex());
                    mValues.put("thumbnail1", photo.getThumbnailUrl());
                    break;
                case 1:
                    mValues.put("photo_id2", photo.getPhotoId());
                    mValues.put("album_index2", photo.getCoverIndex());
                    mValues.put("thumbnail2", photo.getThumbnailUrl());
                    break;
                case 2:
                    mValues.put("photo_id3", photo.getPhotoId());
                    mValues.put("album_index3", photo.getCoverIndex());
                    mValues.put("thumbnail3", photo.getThumbnailUrl());
                    break;
                default:
                    break;
            }
        }
        if (mValues.size() > 0) {
            addUpdateOp(uri);
        }

        return this;
    }

    /**
     * Refreshes only the tagged user's name and the tag position. The photo and user ids that
     * identify the tag are left as inserted.
     */
    public BuddyBuzzOperations updateFacebookPhotoTag(Uri uri, PhotoTag phototag) {
        mValues.clear();
        mValues.put("user_name", phototag.getUserName());
        mValues.put("x_coordinate", phototag.getXcoord());
        mValues.put("y_coordinate", phototag.getYcoord());
        if (mValues.size() > 0)
            addUpdateOp(uri);
        return this;
    }

    /**
     * Renren version of the tag refresh, with the same three columns.
     */
    public BuddyBuzzOperations updateRenrenPhotoTag(Uri uri, RenrenPhotoTag phototag) {
        mValues.clear();
        mValues.put("user_name", phototag.getUserName());
        mValues.put("x_coordinate", phototag.getXcoord());
        mValues.put("y_coordinate", phototag.getYcoord());
        if (mValues.size() > 0)
            addUpdateOp(uri);
        return this;
    }

    /**
     * Rewrites both ends of a like row, the liking user and the post, on the row named by the uri.
     */
    public BuddyBuzzOperations updateFacebookLike(Uri uri, String uid, String pid) {
        mValues.clear();
        mValues.put("like_from", uid);
        mValues.put("post_id", pid);
        if (mValues.size() > 0)
            addUpdateOp(uri);

        return this;
    }

    /**
     * Refreshes favorite and retweet state of a mention row and marks it read. The favorite value
     * is put as the boolean from IsFavorite().
     */
    public BuddyBuzzOperations updateTwitterMention(Uri uri, _Tweet mention) {

        mValues.clear();

        mValues.put("favorite", mention.IsFavorite());
        mValues.put("retweet_by_ME", mention.IsRetweetByMe());
        mValues.put("retweet_by_id", mention._reTweet);
        // read is set to 1 on every refresh, as on insert.
        mValues.put("read", 1);

        if (mValues.size() > 0) {
            addUpdateOp(uri);
        }
        return this;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    // Queues an insert in the batch (skipping duplicates by unique id), or inserts directly
    private void addInsertOp(Uri uri, String uniqueId) {

        // In batch mode the insert is only queued, so nothing reaches the provider until the
        // caller applies the batch. In direct mode it is written immediately.
        if (isBatchOperation) {
            // Only queued operations get the IS_BATCH_OPERATION query parameter set to "true".
            // Direct inserts use the plain uri.
            ContentProviderOperation.Builder builder = BuddyBuzzOperations.newInsertCpo(uri.buildUpon()
                    .appendQueryParameter("com.teltario.davinci.SNS.queryparameter.IS_BATCH_OPERATION", "true").build());
            builder.withValues(mValues);
            // An empty or null id always queues the insert. Otherwise the batch is asked whether
            // it already holds this uri and id, and the insert is queued only if not, so adding
            // post "p1" twice in one batch queues it once.
            if (TextUtils.isEmpty(uniqueId) || !mBatchOperation.contains(uri, uniqueId))
                mBatchOperation.add(builder.build());

        } else {
            // Direct inserts have no duplicate check, and the uri that insert returns is not used.
            mContext.getContentResolver().insert(uri, mValues);
        }
    }

    /**
     * Queues an update on the row uri, or runs it at once in direct mode. Unlike inserts, no
     * duplicate check is made, so two updates to the same uri are both kept and applied in queue
     * order.
     */
    private void addUpdateOp(Uri uri) {
        if (isBatchOperation) {
            // The same batch query parameter as for inserts is appended, so the provider can tell
            // queued updates from direct ones.
            ContentProviderOperation.Builder builder = BuddyBuzzOperations.newUpdateCpo(uri.buildUpon()
                    .appendQueryParameter("com.teltario.davinci.SNS.queryparameter.IS_BATCH_OPERATION", "true").build());
            builder.withValues(mValues);
            mBatchOperation.add(builder.build());
        } else {
            // The selection and its arguments are null, so the update applies to whatever rows the
            // uri alone matches.
            mContext.getContentResolver().update(uri, mValues, null, null);
        }
    }

    /**
     * Shared insert builder. Allowing yield lets applyBatch give up the database transaction at
     * this operation if others are waiting, which keeps long batches from holding it throughout.
     */
    public static ContentProviderOperation.Builder newInsertCpo(Uri uri) {
        return ContentProviderOperation.newInsert(uri).withYieldAllowed(true);
    }

    /**
     * Shared update builder, with the same yield allowance as inserts.
     */
    public static ContentProviderOperation.Builder newUpdateCpo(Uri uri) {
        return ContentProviderOperation.newUpdate(uri).withYieldAllowed(true);
    }

    /**
     * Builds a friend group row with id, name and members, and uses the group id as the duplicate
     * key.
     */
    public BuddyBuzzOperations addFbFriendGroup(FriendGroup g) {
        mValues.clear();
        mValues.put("group_id", g.getGroupId());
        mValues.put("name", g.getGroupName());
        mValues.put("members", g.getMembers());

        if (mValues.size() > 0) {
            addInsertOp(FriendGroupColumns.CONTENT_URI, g.getGroupId());
        }
        return this;
    }

    /**
     * Refreshes only the members column of the group row named by the uri. Name and id stay as
     * inserted.
     */
    public BuddyBuzzOperations updateFbFriendGroup(Uri uri, FriendGroup g) {
        mValues.clear();
        mValues.put("members", g.getMembers());

        if (mValues.size() > 0) {
            addUpdateOp(uri);
        }
        return this;
    }

    /**
     * Like the other factories, this only calls the constructor, so the result can run any writer.
     */
    public static BuddyBuzzOperations createNewFbFriendGroups(Context context, BatchOperation batchOperation) {
        return new BuddyBuzzOperations(context, batchOperation);
    }
}
