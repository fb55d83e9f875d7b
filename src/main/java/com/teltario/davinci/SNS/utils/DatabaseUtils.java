/*
 * Each insert method hands its items to one private writer per kind of row. That writer opens a
 * BatchOperation, wraps it in BuddyBuzzOperations, uses find or row to choose an add or an update
 * for each item, and runs the batch once at the end. Single-row writes, such as events, fun facts,
 * favourites, one notification's read state and deletes, go straight to the ContentResolver. Reads
 * build a where clause and an args list, through in and args, whose values follow the
 * placeholders' order, and pass both to posts, users or raw. Methods returning a Cursor leave
 * closing it to the caller. Methods returning objects read each row into the class chosen by its
 * source column and close the cursor themselves.
 */
package com.teltario.davinci.SNS.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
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
import com.teltario.davinci.SNS.api.renren.RenrenComment;
import com.teltario.davinci.SNS.api.renren.RenrenNotification;
import com.teltario.davinci.SNS.api.renren.RenrenPhoto;
import com.teltario.davinci.SNS.api.renren.RenrenPhotoTag;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.api.renren.RenrenUser;
import com.teltario.davinci.SNS.api.twitter.Mention;
import com.teltario.davinci.SNS.api.twitter.TweetUser;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.api.weibo.WbComment;
import com.teltario.davinci.SNS.api.weibo.WbNotification;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.api.weibo.WbUser;
import com.teltario.davinci.SNS.database.AlbumColumns;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.database.BatchOperation;
import com.teltario.davinci.SNS.database.BuddyBuzzOperations;
import com.teltario.davinci.SNS.database.BuddyBuzzProvider;
import com.teltario.davinci.SNS.database.CheckinColumns;
import com.teltario.davinci.SNS.database.CommentColumns;
import com.teltario.davinci.SNS.database.EventColumns;
import com.teltario.davinci.SNS.database.FriendGroupColumns;
import com.teltario.davinci.SNS.database.FunfactColumns;
import com.teltario.davinci.SNS.database.LikeColumns;
import com.teltario.davinci.SNS.database.MentionColumns;
import com.teltario.davinci.SNS.database.NotificationColumns;
import com.teltario.davinci.SNS.database.PhotoColumns;
import com.teltario.davinci.SNS.database.PhotoCoverColumns;
import com.teltario.davinci.SNS.database.PhotoTagColumns;
import com.teltario.davinci.SNS.database.PlaceColumns;
import com.teltario.davinci.SNS.database.PostColumns;
import com.teltario.davinci.SNS.database.UserColumns;
import com.teltario.davinci.SNS.database.UserDataColumns;
import com.teltario.davinci.SNS.database.UserQueryLimit;
import com.teltario.davinci.SNS.storage.Event;
import com.teltario.davinci.SNS.storage.SNSAlbum;
import com.teltario.davinci.SNS.storage.SNSComment;
import com.teltario.davinci.SNS.storage.SNSNotification;
import com.teltario.davinci.SNS.storage.SNSPhoto;
import com.teltario.davinci.SNS.storage.SNSPhotoTag;
import com.teltario.davinci.SNS.storage.SNSPlace;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.storage.SNSUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's way to its tables: every read and write goes through BuddyBuzzProvider. Writes are
 * upserts (a row already stored under the same service and id is updated through
 * BuddyBuzzOperations, otherwise inserted), batched per call. Joined reads use the provider's
 * "rawquery" path, which wraps post rows in PostCursorWrapper and funfact rows in
 * FunfactCursorWrapper. Times are epoch milliseconds; service sources are 0 Facebook, 1 Twitter,
 * 2 Plurk, 3 Weibo, 4 Renren.
 */
public class DatabaseUtils {

    /** The post table's own columns first (PostCursorWrapper's positions), then its joins. */
    private static final String POST_SELECT = "SELECT post.*, u.name, u.image, t.name AS post_to_name, "
            + "photocover.photo_id1, photocover.thumbnail1, photocover.album_index1, "
            + "photocover.photo_id2, photocover.thumbnail2, photocover.album_index2, "
            + "photocover.photo_id3, photocover.thumbnail3, photocover.album_index3, "
            + "checkin.checkin_id, checkin.author_id, checkin.author_name, checkin.tags_id, checkin.tags_name, "
            + "place.place_id, place.place_name, place.place_gps FROM post "
            + "LEFT OUTER JOIN user u ON (u.source = post.source AND u.user_id = post.post_from) "
            + "LEFT OUTER JOIN user t ON (t.source = post.source AND t.user_id = post.post_to) "
            + "LEFT OUTER JOIN photocover ON (photocover.post_id = post.post_id) "
            + "LEFT OUTER JOIN checkin ON (checkin.source = post.source AND checkin.checkin_id = post.checkin) "
            + "LEFT OUTER JOIN place ON (place._id = checkin.place_id) WHERE ";
    /** The user table's own columns first (the positions User(Cursor) reads), then the home place. */
    private static final String USER_SELECT = "SELECT user.*, place.place_id, place.place_name, place.place_gps FROM user "
            + "LEFT OUTER JOIN place ON (place.place_id = user.location) WHERE ";
    /**
     * Adds the sender's name and picture from the user row of the same service. The LEFT OUTER
     * JOIN keeps notifications whose sender is not stored, with a null name and image.
     */
    private static final String NOTIFICATION_SELECT = "SELECT notification.*, user.name, user.image FROM notification "
            + "LEFT OUTER JOIN user ON (user.source = notification.source AND user.user_id = notification.notify_from) WHERE ";
    /**
     * Joins the place by its row id (place._id), which matches the row id placeIndex hands to a
     * new check-in; USER_SELECT instead matches the service's place_id.
     */
    private static final String CHECKIN_SELECT = "SELECT checkin._id, checkin.source, checkin.checkin_id, checkin.created_time, "
            + "checkin.message, checkin.author_id, checkin.author_name, checkin.tags_id, checkin.tags_name, "
            + "place.place_id, place.place_name, place.place_gps FROM checkin "
            + "LEFT OUTER JOIN place ON (place._id = checkin.place_id) WHERE ";
    /**
     * Already ends in its WHERE with the type's placeholder, so queryFunfactPost passes the whole
     * SQL with one arg. The INNER JOIN drops ranked rows whose post is no longer stored.
     */
    private static final String FUNFACT_POST_SELECT = "SELECT funfact.*, post.* FROM funfact "
            + "INNER JOIN post ON (post._id = funfact.raw_id) WHERE funfact.funfact_type = ? ";
    /** Posts from the user's own account of the post's service (my_relation 2). */
    private static final String MINE = " IN (SELECT user_id FROM user WHERE user.source = post.source AND user.my_relation = ?)";
    /**
     * Each lookup pairs the service's own id with the source, and the source is bound first, as in
     * find(c, uri, BY_POST, 0, pid).
     */
    private static final String BY_POST = "source = ? AND post_id = ?";
    private static final String BY_USER = "source = ? AND user_id = ?";
    private static final String BY_PHOTO = "source = ? AND photo_id = ?";
    private static final String BY_COMMENT = "source = ? AND comment_id = ?";
    private static final String BY_NOTIFICATION = "source = ? AND nid = ?";
    private static final String BY_ALBUM = "source = ? AND aid = ?";
    private static final String BY_CHECKIN = "source = ? AND checkin_id = ?";
    /**
     * Takes three values in order: source, data type and user id. putCover binds 0, "cover" and
     * the user's id.
     */
    private static final String BY_COVER = "source = ? AND user_data_type = ? AND user_id = ?";
    /**
     * User id of the section-title rows that getUserCursorByRelation inserts; a reader tells a
     * title row from a user by this value.
     */
    private static final String INDEX_ID = "ALPHAPET_INDEX";

    // ===========================================================
    // Posts
    // ===========================================================

    public static void insertFacebookPost(Context c, Post post) {
        // A null post makes a list holding null. No instanceof test in insertPosts matches it, so
        // nothing is queued and an empty batch runs.
        insertPosts(c, Collections.singletonList(post), null);
    }

    public static void insertFacebookPosts(Context c, List<Post> posts) {
        insertPosts(c, posts, null);
    }

    /** Stored in one batch like insertFacebookPosts; the provider notifies once, at its end. */
    public static void insertFacebookPostsSilent(Context c, List<Post> posts) {
        insertPosts(c, posts, null);
    }

    public static void insertTwitterPost(Context c, _Tweet post) {
        insertPosts(c, Collections.singletonList(post), null);
    }

    public static void insertTwitterPosts(Context c, List<_Tweet> posts) {
        insertPosts(c, posts, null);
    }

    public static void insertTwitterPostsSilient(Context c, List<_Tweet> posts) {
        insertPosts(c, posts, null);
    }

    /** The plurk and the replies it carries (PlurkReplyTask hands the re-read replies on this way). */
    public static void insertPlurkPost(Context c, Plurk post) {
        insertPosts(c, Collections.singletonList(post), null);
        // Replies go through their own batch after the post's batch has run. insertPlurkReplies
        // passes a null pid, so each reply keeps the post id it carries.
        insertPlurkReplies(c, post.getReplyList());
    }

    public static void insertPlurkPosts(Context c, List<Plurk> posts) {
        insertPosts(c, posts, null);
    }

    public static void insertPlurkPostsSilent(Context c, List<Plurk> posts) {
        insertPosts(c, posts, null);
    }

    public static void insertWeiboPost(Context c, WbPost post) {
        insertPosts(c, Collections.singletonList(post), null);
    }

    public static void insertWeiboPosts(Context c, List<WbPost> posts) {
        insertPosts(c, posts, null);
    }

    public static void insertWeiboPostsSilient(Context c, List<WbPost> posts) {
        insertPosts(c, posts, null);
    }

    public static void insertRenrenPost(Context c, RenrenPost post, String displayType) {
        insertPosts(c, Collections.singletonList(post), displayType);
    }

    public static void insertRenrenPosts(Context c, List<RenrenPost> posts, String displayType) {
        insertPosts(c, posts, displayType);
    }

    public static void insertRenrenPostsSilient(Context c, List<RenrenPost> posts, String displayType) {
        insertPosts(c, posts, displayType);
    }

    /**
     * Stores posts of any service with their posters, cover photos and check-ins. displayType is
     * kept by Renren posts only; the provider gives every other post "normal", the feed's type.
     */
    public static void insertPosts(Context c, List<? extends SNSPost> posts, String displayType) {
        // A null list writes nothing; an empty list runs an empty batch.
        if (posts == null)
            return;
        // All writes of this call wait in one batch until execute, while find reads the provider
        // directly. A lookup therefore sees none of the rows queued earlier in the same call, so
        // an id repeated in the list is queued as new each time while it is not yet stored.
        BatchOperation batch = newBatch(c);
        BuddyBuzzOperations ops = new BuddyBuzzOperations(c, batch);
        for (SNSPost p : posts) {
            if (p instanceof Post) {
                Post fp = (Post) p;
                // Facebook posts are keyed by source 0 and the post id, and an update is addressed
                // to the stored row's own uri.
                Uri uri = find(c, PostColumns.CONTENT_URI, BY_POST, 0, fp.getPostID());
                if (uri == null) ops.addFacebookPost(fp); else ops.updateFacebookPost(uri, fp);
                // Poster and target go through putUser with partial true; a null user or one
                // without an id is skipped there.
                putUser(c, ops, fp.getPostFrom(), 0, true);
                putUser(c, ops, fp.getPostTo(), 0, true);
                // Stores the attached photos and their cover row. Nothing is written when
                // fp.Photos is null or empty.
                putCover(c, ops, fp.getPostID(), fp.Photos);
                Checkin ck = fp.get_Checkin();
                // A check-in without an id is not stored. Only the add receives the place's row
                // id; the update call gets the check-in alone.
                if (ck != null && !TextUtils.isEmpty(ck.getId())) {
                    Uri cu = find(c, CheckinColumns.CONTENT_URI, BY_CHECKIN, 0, ck.getId());
                    // placeIndex writes a new place at once, outside the batch, because the
                    // check-in row needs the place's row id before this batch runs.
                    if (cu == null) ops.addFacebookCheckin(ck, placeIndex(c, ops, ck.getPlace()));
                    else ops.updateFacebookCheckin(cu, ck);
                }
            } else if (p instanceof _Tweet) {
                _Tweet tp = (_Tweet) p;
                // Tweets are stored under source 1, keyed by tweet id; only the poster is stored
                // with them.
                Uri uri = find(c, PostColumns.CONTENT_URI, BY_POST, 1, tp.getTweetID());
                if (uri == null) ops.addTwitterPost(tp); else ops.updateTwitterPost(uri, tp);
                putUser(c, ops, tp.getPoster(), 1, true);
            } else if (p instanceof Plurk) {
                Plurk pp = (Plurk) p;
                // Plurks are stored under source 2. Replies are not written here; insertPlurkPost
                // writes them separately.
                Uri uri = find(c, PostColumns.CONTENT_URI, BY_POST, 2, pp.getPlurk_Id());
                if (uri == null) ops.addPlurkPost(pp); else ops.updatePlurkPost(uri, pp);
                putUser(c, ops, pp.getPosterData(), 2, true);
            } else if (p instanceof WbPost) {
                WbPost wp = (WbPost) p;
                // Weibo posts are stored under source 3, and their check-in is handled as for
                // Facebook.
                Uri uri = find(c, PostColumns.CONTENT_URI, BY_POST, 3, wp.getPostId());
                if (uri == null) ops.addWeiboPost(wp); else ops.updateWeiboPost(uri, wp);
                putUser(c, ops, wp.getPostFrom(), 3, true);
                if (wp.getCheckin() != null && !TextUtils.isEmpty(wp.getCheckin().getId())) {
                    Uri cu = find(c, CheckinColumns.CONTENT_URI, BY_CHECKIN, 3, wp.getCheckin().getId());
                    if (cu == null) ops.addWeiboCheckin(wp.getCheckin(), placeIndex(c, ops, wp.getCheckin().getPlace()));
                    else ops.updateWeiboCheckin(cu, wp.getCheckin());
                }
            } else if (p instanceof RenrenPost) {
                RenrenPost rp = (RenrenPost) p;
                // Renren posts are stored under source 4. This is the only branch that passes
                // displayType on, and the only one besides Facebook that stores cover photos.
                Uri uri = find(c, PostColumns.CONTENT_URI, BY_POST, 4, rp.getPostId());
                if (uri == null) ops.addRenrenPost(rp, displayType); else ops.updateRenrenPost(uri, rp, displayType);
                putUser(c, ops, rp.getPostFrom(), 4, true);
                putCover(c, ops, rp.getPostId(), rp.getPhotos());
                if (rp.getCheckin() != null && !TextUtils.isEmpty(rp.getCheckin().getId())) {
                    Uri cu = find(c, CheckinColumns.CONTENT_URI, BY_CHECKIN, 4, rp.getCheckin().getId());
                    if (cu == null) ops.addRenrenCheckin(rp.getCheckin(), placeIndex(c, ops, rp.getCheckin().getPlace()));
                    else ops.updateRenrenCheckin(cu, rp.getCheckin());
                }
            }
        }
        // Nothing queued above reaches the provider before this line.
        batch.execute();
    }

    /** The post's first three photos as its cover row; the photos themselves go to the photo table. */
    private static void putCover(Context c, BuddyBuzzOperations ops, String pid, List<? extends SNSPhoto> photos) {
        // Without photos or a post id there is no cover row, so a post without pictures gets none.
        if (photos == null || photos.isEmpty() || pid == null)
            return;
        // Each photo is upserted to the photo table first; putPhoto skips a plain SNSPhoto.
        for (SNSPhoto photo : photos)
            putPhoto(c, ops, photo);
        // Cover rows are keyed by post_id alone, without source.
        Uri uri = find(c, PhotoCoverColumns.CONTENT_URI, "post_id = ?", pid);
        // The first photo's class picks the writer for the whole list. A RenrenPhoto first makes
        // every element a RenrenPhoto; anything else makes them Facebook Photos.
        if (photos.get(0) instanceof RenrenPhoto) {
            @SuppressWarnings("unchecked")
            List<RenrenPhoto> rl = (List<RenrenPhoto>) photos;
            if (uri == null) ops.addRenrenPhotoCover(rl, pid); else ops.updateRenrenPhotoCover(uri, rl, pid);
        } else {
            @SuppressWarnings("unchecked")
            List<Photo> fl = (List<Photo>) photos;
            if (uri == null) ops.addFacebookPhotoCover(fl, pid); else ops.updateFacebookPhotoCover(uri, fl, pid);
        }
    }

    /** The place's row id, inserting the place at once when it is new; 0 when it has no id. */
    private static long placeIndex(Context c, BuddyBuzzOperations ops, SNSPlace place) {
        if (place == null || TextUtils.isEmpty(place.getPlaceId()))
            return 0;
        // Place rows are matched by the service's place_id, without source.
        Uri uri = find(c, PlaceColumns.CONTENT_URI, "place_id = ?", place.getPlaceId());
        if (uri != null) {
            // An existing place is refreshed in the caller's batch, since its row id is already
            // known from the lookup.
            ops.updatePlace(uri, place);
        } else {
            // A BuddyBuzzOperations with a null batch writes at once, so the lookup on the next
            // line can find the new row.
            new BuddyBuzzOperations(c, null).addPlace(place);
            uri = find(c, PlaceColumns.CONTENT_URI, "place_id = ?", place.getPlaceId());
        }
        // parseId reads the trailing row id of the uri, so a uri ending in /42 gives 42. If the
        // lookup still finds no row, the result is 0.
        return uri == null ? 0 : ContentUris.parseId(uri);
    }

    public static Post queryFacebookPost(Context c, String pid) {
        // The cast holds because toPost builds a Post for every row of source 0.
        return (Post) queryPost(c, 0, pid);
    }

    public static _Tweet queryTwitterPost(Context c, String pid) {
        return (_Tweet) queryPost(c, 1, pid);
    }

    public static Plurk queryPlurkPost(Context c, String pid) {
        return (Plurk) queryPost(c, 2, pid);
    }

    public static WbPost queryWeiboPost(Context c, String pid) {
        return (WbPost) queryPost(c, 3, pid);
    }

    public static RenrenPost queryRenrenPost(Context c, String pid) {
        return (RenrenPost) queryPost(c, 4, pid);
    }

    private static SNSPost queryPost(Context c, int source, String pid) {
        // Goes through posts, so the joined columns come along and toPost builds the service's
        // subclass. The quantity 1 caps the result at one row.
        List<SNSPost> l = postList(posts(c, "post.source = ? AND post.post_id = ?", args(source, pid),
                new ArticleQueryLimit(1), null, 1));
        // Null when nothing is stored under that source and id.
        return l.isEmpty() ? null : l.get(0);
    }

    /** The post that carries the check-in, or null. */
    public static SNSPost queryPostByCheckin(Context c, String checkinId, int source) {
        // post.checkin holds the check-in's service id, the value POST_SELECT joins on.
        List<SNSPost> l = postList(posts(c, "post.source = ? AND post.checkin = ?", args(source, checkinId),
                new ArticleQueryLimit(1), null, 1));
        return l.isEmpty() ? null : l.get(0);
    }

    /**
     * The news feed: posts of the services shown in the feed (display type "normal"), newest
     * first; type null means every type.
     */
    public static Cursor getPostCursorByType(Context c, String type, int[] sources, ArticleQueryLimit limit) {
        // Placeholders are filled in the order args holds them: the display type first, then the
        // sources that in appends, then the type. For example, type "photo" with sources {0, 1}
        // gives display_type = ? AND post.source IN (?,?) AND post.type = ?, with args "normal",
        // "0", "1" and "photo".
        List<String> args = args("normal");
        String where = "post.display_type = ? AND " + in("post.source", sources, args);
        if (type != null) {
            where += " AND post.type = ?";
            args.add(type);
        }
        // limit.quantity caps the rows; 0 or less means no cap, as raw shows.
        return posts(c, where, args, limit, null, limit.quantity);
    }

    public static ArrayList<SNSPost> queryPostByType(Context c, String type, int[] sources, ArticleQueryLimit limit) {
        return postList(getPostCursorByType(c, type, sources, limit));
    }

    /** What's hot: posts of the time range, heaviest first. */
    public static Cursor getPostCursorByWeight(Context c, String type, int[] sources, ArticleQueryLimit limit) {
        List<String> args = new ArrayList<String>();
        // Unlike the feed, this is not limited to display type normal. No sources gives in's "0",
        // so no rows come back.
        String where = in("post.source", sources, args);
        if (type != null) {
            where += " AND post.type = ?";
            args.add(type);
        }
        // Posts of equal weight fall back to newest first.
        return posts(c, where, args, limit, "post.weight DESC, post.created_time DESC", limit.quantity);
    }

    /** The user's own posts on the given services. */
    public static Cursor getPostCursorByUser(Context c, int[] sources, ArticleQueryLimit limit) {
        List<String> args = new ArrayList<String>();
        // MINE ends in a placeholder for my_relation, so its value "2" is added after the sources,
        // matching its place in the SQL.
        String where = in("post.source", sources, args) + " AND post.post_from" + MINE;
        args.add("2");
        return posts(c, where, args, limit, null, limit.quantity);
    }

    /** The user's wall: own posts and posts to the user. */
    public static Cursor getPostCursorByUserWall(Context c, int[] sources, ArticleQueryLimit limit) {
        List<String> args = new ArrayList<String>();
        // The two MINE subqueries need two "2" values. The OR is kept in parentheses so it cannot
        // escape the source filter.
        String where = in("post.source", sources, args) + " AND (post.post_from" + MINE + " OR post.post_to" + MINE + ")";
        args.add("2");
        args.add("2");
        return posts(c, where, args, limit, null, limit.quantity);
    }

    public static Cursor getPostCursorByUserId(Context c, String uid, int source, ArticleQueryLimit limit) {
        // post_from holds the service's user id, matched within the one source.
        return posts(c, "post.source = ? AND post.post_from = ?", args(source, uid), limit, null, limit.quantity);
    }

    /** Posts written to the user, such as a group's or a page's wall. */
    public static Cursor getPostCursorByUserPostTo(Context c, String uid, int source, ArticleQueryLimit limit) {
        return posts(c, "post.source = ? AND post.post_to = ?", args(source, uid), limit, null, limit.quantity);
    }

    public static Cursor getPostCursorByFavorite(Context c, int[] sources, ArticleQueryLimit limit) {
        List<String> args = new ArrayList<String>();
        // favorite holds 1 for a marked post.
        String where = in("post.source", sources, args) + " AND post.favorite = ?";
        args.add("1");
        return posts(c, where, args, limit, null, limit.quantity);
    }

    /**
     * The newest posts of each user, at most limit.quantity a user; source -1 takes each user's
     * own service.
     */
    public static Cursor getLatestPostCursorByUsers(Context c, List<SNSUser> users, int source, ArticleQueryLimit limit) {
        List<String> args = new ArrayList<String>();
        // Starts with "(0" so each user adds an OR term to a false clause. With no users, or none
        // with an id, the clause stays false and no rows come back.
        StringBuilder where = new StringBuilder("(0");
        if (users != null) {
            for (SNSUser u : users) {
                if (TextUtils.isEmpty(u.SNS_getUserId()))
                    continue;
                where.append(" OR (post.source = ? AND post.post_from = ?)");
                // A negative source binds each user's own source; any other value binds the given
                // source for every user.
                args.add(String.valueOf(source < 0 ? u.SNS_getUserSource() : source));
                args.add(u.SNS_getUserId());
            }
        }
        where.append(") AND (SELECT COUNT(*) FROM post p2 WHERE p2.source = post.source AND p2.post_from = post.post_from"
                + " AND p2.created_time > post.created_time) < ?");
        // The correlated count keeps a post when fewer than quantity posts of the same author and
        // service are newer. With quantity 3, the three newest pass (0, 1 and 2 newer) and the
        // fourth does not. Posts with an equal created_time do not count each other, so ties can
        // let more through.
        args.add(String.valueOf(limit.quantity));
        // Quantity 0 here because the per-user cap already lives in the SQL, and a LIMIT would cut
        // the total instead.
        return posts(c, where.toString(), args, limit, null, 0);
    }

    public static List<SNSPost> queryPostByUsers(Context c, List<SNSUser> users, int source, ArticleQueryLimit limit) {
        return postList(getLatestPostCursorByUsers(c, users, source, limit));
    }

    /** created_time of the newest stored Facebook post, 0 when there is none. */
    public static long getFBLatestTimeStamp(Context c) {
        // Asks for one row in DEFAULT_SORT_ORDER, taken here as newest first. The projection holds
        // only created_time, which is read as column 0.
        Cursor cur = c.getContentResolver().query(limit(PostColumns.CONTENT_URI, 1), new String[] { "created_time" },
                "source = ?", strings(args(0)), PostColumns.DEFAULT_SORT_ORDER);
        try {
            return cur.moveToFirst() ? cur.getLong(0) : 0;
        } finally {
            cur.close();
        }
    }

    /**
     * The caller's where is wrapped in parentheses so its ORs stay inside when the limit's
     * conditions are ANDed on.
     */
    private static Cursor posts(Context c, String where, List<String> args, ArticleQueryLimit limit, String order, int quantity) {
        StringBuilder sql = new StringBuilder(POST_SELECT).append('(').append(where).append(')');
        // Long.MIN_VALUE and Long.MAX_VALUE mean no lower or upper bound. Each real bound adds a
        // placeholder whose value goes to the end of args, after the caller's values.
        if (limit.since != Long.MIN_VALUE) {
            sql.append(" AND post.created_time >= ?");
            args.add(String.valueOf(limit.since));
        }
        if (limit.until != Long.MAX_VALUE) {
            sql.append(" AND post.created_time <= ?");
            args.add(String.valueOf(limit.until));
        }
        // A searchkey of "cat" matches any message containing cat. A % or _ in the key acts as a
        // LIKE wildcard.
        if (!TextUtils.isEmpty(limit.searchkey)) {
            sql.append(" AND post.message LIKE ?");
            args.add("%" + limit.searchkey + "%");
        }
        // Without an order from the caller, rows come newest first.
        return raw(c, PostColumns.TABLE_NAME, sql.toString(), args, order == null ? "post.created_time DESC" : order, quantity);
    }

    private static SNSPost toPost(Cursor cur) {
        // The source picks the subclass that reads the service's own columns; an unknown source
        // gets the base SNSPost.
        switch (cur.getInt(cur.getColumnIndex("source"))) {
        case 0: return new Post(cur);
        case 1: return new _Tweet(cur);
        case 2: return new Plurk(cur);
        case 3: return new WbPost(cur);
        case 4: return new RenrenPost(cur);
        default: return new SNSPost(cur);
        }
    }

    /**
     * Consumes the whole cursor and closes it even when a constructor throws.
     */
    private static ArrayList<SNSPost> postList(Cursor cur) {
        ArrayList<SNSPost> l = new ArrayList<SNSPost>();
        try {
            while (cur.moveToNext())
                l.add(toPost(cur));
        } finally {
            cur.close();
        }
        return l;
    }

    // ===========================================================
    // Users
    // ===========================================================

    public static void insertFacebookUser(Context c, User user) {
        // insertUsers skips a null user, so a null argument writes nothing.
        insertUsers(c, Collections.singletonList(user));
    }

    public static void insertFacebookUsers(Context c, List<User> users) {
        insertUsers(c, users);
    }

    public static void insertTwitterUser(Context c, TweetUser user) {
        insertUsers(c, Collections.singletonList(user));
    }

    public static void insertTwitterUsers(Context c, List<TweetUser> users) {
        insertUsers(c, users);
    }

    public static void insertPlurkUsers(Context c, List<PlurkUser> users) {
        insertUsers(c, users);
    }

    public static void insertWeiboUser(Context c, WbUser user) {
        insertUsers(c, Collections.singletonList(user));
    }

    public static void insertWeiboUsers(Context c, List<WbUser> users) {
        insertUsers(c, users);
    }

    public static void insertRenrenUser(Context c, RenrenUser user) {
        insertUsers(c, Collections.singletonList(user));
    }

    public static void insertRenrenUsers(Context c, List<RenrenUser> users) {
        insertUsers(c, users);
    }

    public static void insertUsers(Context c, List<? extends SNSUser> users) {
        if (users == null)
            return;
        BatchOperation batch = newBatch(c);
        BuddyBuzzOperations ops = new BuddyBuzzOperations(c, batch);
        for (SNSUser u : users) {
            // putUser takes each user's source from its class; the SNS_getUserSource value matters
            // only for a plain SNSUser.
            if (u != null)
                putUser(c, ops, u, u.SNS_getUserSource(), false);
        }
        batch.execute();
    }

    /**
     * Inserts or updates the user through the writer of its service, a Facebook user's cover too. A
     * post's poster or a sender (partial) updates a stored user only with the fields it carries.
     */
    private static void putUser(Context c, BuddyBuzzOperations ops, SNSUser u, int source, boolean partial) {
        // The subclass sets the source and overrides the argument. instanceof is false for null,
        // so these tests cannot throw before the null check below.
        if (u instanceof User) source = 0;
        else if (u instanceof TweetUser) source = 1;
        else if (u instanceof PlurkUser) source = 2;
        else if (u instanceof WbUser) source = 3;
        else if (u instanceof RenrenUser) source = 4;
        // A user without an id cannot be keyed and is skipped.
        if (u == null || TextUtils.isEmpty(u.SNS_getUserId()))
            return;
        Uri uri = find(c, UserColumns.CONTENT_URI, BY_USER, source, u.SNS_getUserId());
        // partial matters only for a stored user; a new user is added in full by its service's
        // writer even when it comes from a post.
        if (partial && uri != null) {
            ops.updateUser(uri, u);
        } else if (u instanceof User) {
            if (uri == null) ops.addFacebookUser((User) u); else ops.updateFacebookUser(uri, (User) u);
            // The Facebook cover row is written on both add and update, but not on a partial
            // update.
            putCover(c, ops, (User) u);
        } else if (u instanceof TweetUser) {
            if (uri == null) ops.addTwitterUser((TweetUser) u); else ops.updateTwitterUser(uri, (TweetUser) u);
        } else if (u instanceof PlurkUser) {
            if (uri == null) ops.addPlurkUser((PlurkUser) u); else ops.updatePlurkUser(uri, (PlurkUser) u);
        } else if (u instanceof WbUser) {
            if (uri == null) ops.addWeiboUser((WbUser) u); else ops.updateWeiboUser(uri, (WbUser) u);
        } else if (u instanceof RenrenUser) {
            if (uri == null) ops.addRenrenUser((RenrenUser) u); else ops.updateRenrenUser(uri, (RenrenUser) u);
        } else {
            // A plain SNSUser is stamped with the source it is stored under.
            u.SNS_setUserSource(source);
            if (uri == null) ops.addUser(u); else ops.updateUser(uri, u);
        }
    }

    /** The cover row of a Facebook user; batch null writes at once. */
    public static void insertFacebookUserCover(Context c, User user, BatchOperation batch) {
        putCover(c, new BuddyBuzzOperations(c, batch), user);
    }

    private static void putCover(Context c, BuddyBuzzOperations ops, User u) {
        // Cover rows live in the user data table under type "cover" with source 0.
        Uri uri = find(c, UserDataColumns.CONTENT_URI, BY_COVER, 0, "cover", u.SNS_getUserId());
        if (uri == null) ops.addFacebookUserCover(u); else ops.updateFacebookUserCover(uri, u);
    }

    /** Whether the user's data row of the type holds value in column, e.g. a cover marked dirty. */
    public static boolean checkUserData(Context c, String uid, String type, String column, String value) {
        // column is pasted into the SQL as written, not bound, so it must be a column name of the
        // user data table; uid, type and value are bound. No source is matched.
        return find(c, UserDataColumns.CONTENT_URI, "user_id = ? AND user_data_type = ? AND " + column + " = ?", uid, type, value) != null;
    }

    /** Not stored: an empty User, as for Plurk and Renren. */
    public static User queryFacebookUser(Context c, String uid) {
        // The cast holds because toUser builds a User for every row of source 0.
        User u = (User) queryUser(c, 0, uid);
        return u == null ? new User() : u;
    }

    /** Not stored: null, as for Weibo. */
    public static TweetUser queryTwitterUser(Context c, String uid) {
        return (TweetUser) queryUser(c, 1, uid);
    }

    public static PlurkUser queryPlurkUser(Context c, String uid) {
        PlurkUser u = (PlurkUser) queryUser(c, 2, uid);
        return u == null ? new PlurkUser() : u;
    }

    public static WbUser queryWeiboUser(Context c, String uid) {
        return (WbUser) queryUser(c, 3, uid);
    }

    public static RenrenUser queryRenrenUser(Context c, String uid) {
        RenrenUser u = (RenrenUser) queryUser(c, 4, uid);
        return u == null ? new RenrenUser() : u;
    }

    private static SNSUser queryUser(Context c, int source, String uid) {
        // Reads through USER_SELECT, sorted by name, and takes the first row.
        List<SNSUser> l = userList(users(c, "user.source = ? AND user.user_id = ?", args(source, uid), null));
        return l.isEmpty() ? null : l.get(0);
    }

    public static List<User> queryFacebookBuddies(Context c) {
        return buddies(c, 0);
    }

    public static List<TweetUser> queryTwitterBuddies(Context c) {
        return buddies(c, 1);
    }

    public static List<PlurkUser> queryPlurkBuddies(Context c) {
        return buddies(c, 2);
    }

    public static List<WbUser> queryWeiboBuddies(Context c) {
        return buddies(c, 3);
    }

    public static List<RenrenUser> queryRenrenBuddies(Context c) {
        return buddies(c, 4);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> buddies(Context c, int source) {
        // Relation 1 of one service. toUser picks each element's class from the row's source, so
        // every element is that service's user class and the unchecked cast holds.
        return (List<T>) queryUserByRelation(c, 1, new int[] { source });
    }

    /** Relation 1 friends, 2 the user, 4 groups or followed, 5 pages, fans or followers. */
    public static List<SNSUser> queryUserByRelation(Context c, int relation, int[] sources) {
        return userList(getUserCursorByRelation(c, relation, sources, false));
    }

    public static Cursor getUserCursorByRelation(Context c, int relation, int[] sources, boolean withIndex) {
        return getUserCursorByRelation(c, relation, sources, withIndex, new UserQueryLimit());
    }

    /**
     * Users of the relation by name; withIndex puts a row with user id "ALPHAPET_INDEX" and the
     * initial as name before each initial's users, the list's section titles.
     */
    public static Cursor getUserCursorByRelation(Context c, int relation, int[] sources, boolean withIndex, UserQueryLimit limit) {
        // The relation fills the first placeholder, and in adds the sources after it.
        List<String> args = args(relation);
        Cursor cur = users(c, "user.my_relation = ? AND " + in("user.source", sources, args), args, limit.searchkey);
        // Without index rows the provider's cursor is returned as it is, for the caller to close.
        if (!withIndex)
            return cur;
        // A MatrixCursor with the same columns takes the title rows and a copy of each user row.
        MatrixCursor out = new MatrixCursor(cur.getColumnNames());
        String last = null;
        int nameColumn = cur.getColumnIndex("name");
        while (cur.moveToNext()) {
            String name = cur.getString(nameColumn);
            // The title is the upper-cased first character, or # for an empty name or a
            // non-letter. Names 3d, alice, Bob and bert, in the NOCASE order users sorts by, give
            // rows #, 3d, A, alice, B, Bob, bert.
            String initial = TextUtils.isEmpty(name) ? "#" : name.substring(0, 1).toUpperCase();
            if (!Character.isLetter(initial.charAt(0)))
                initial = "#";
            // A title is added only when the initial changes, which relies on rows arriving sorted
            // by name.
            if (!initial.equals(last)) {
                // Title rows have only user_id and name set; every other column is null.
                Object[] index = new Object[cur.getColumnCount()];
                index[cur.getColumnIndex("user_id")] = INDEX_ID;
                index[nameColumn] = initial;
                out.addRow(index);
                last = initial;
            }
            Object[] row = new Object[cur.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                // Copies each value by its stored type, so numbers stay numbers; a NULL falls
                // through to getString and stays null.
                switch (cur.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER: row[i] = cur.getLong(i); break;
                case Cursor.FIELD_TYPE_FLOAT: row[i] = cur.getDouble(i); break;
                case Cursor.FIELD_TYPE_BLOB: row[i] = cur.getBlob(i); break;
                default: row[i] = cur.getString(i);
                }
            }
            out.addRow(row);
        }
        // The provider's cursor is closed here, and the caller owns the returned copy.
        cur.close();
        return out;
    }

    public static List<SNSUser> queryFavoriteBuddies(Context c, int[] sources) {
        // favorite 1 marks a buddy, and args starts with it for the first placeholder.
        List<String> args = args("1");
        return userList(users(c, "user.favorite = ? AND " + in("user.source", sources, args), args, null));
    }

    public static boolean isFavoriteBuddy(Context c, String uid) {
        // Matches the user id on any service.
        return find(c, UserColumns.CONTENT_URI, "user_id = ? AND favorite = ?", uid, 1) != null;
    }

    public static void addFavoriteBuddy(Context c, String uid) {
        setFavorite(c, uid, 1);
    }

    public static void removeFavoriteBuddy(Context c, String uid) {
        setFavorite(c, uid, 0);
    }

    private static void setFavorite(Context c, String uid, int favorite) {
        ContentValues v = new ContentValues();
        v.put(UserColumns.COLUMN_FAVORATE, favorite);
        // Updates every stored row with that user id, whatever its source, at once rather than in
        // a batch.
        c.getContentResolver().update(UserColumns.CONTENT_URI, v, "user_id = ?", strings(args(uid)));
    }

    private static Cursor users(Context c, String where, List<String> args, String search) {
        // The search term is ANDed onto the whole where in parentheses, and its value is appended
        // last to match its placeholder.
        if (!TextUtils.isEmpty(search)) {
            where = "(" + where + ") AND user.name LIKE ?";
            args.add("%" + search + "%");
        }
        // Sorted by name ignoring case, with no row cap.
        return raw(c, UserColumns.TABLE_NAME, USER_SELECT + where, args, "user.name COLLATE NOCASE ASC", 0);
    }

    private static SNSUser toUser(Cursor cur) {
        // As in toPost, the row's source, from user.*, picks the class.
        switch (cur.getInt(cur.getColumnIndex("source"))) {
        case 0: return new User(cur);
        case 1: return new TweetUser(cur);
        case 2: return new PlurkUser(cur);
        case 3: return new WbUser(cur);
        case 4: return new RenrenUser(cur);
        default: return new SNSUser(cur);
        }
    }

    private static List<SNSUser> userList(Cursor cur) {
        List<SNSUser> l = new ArrayList<SNSUser>();
        try {
            while (cur.moveToNext())
                l.add(toUser(cur));
        } finally {
            cur.close();
        }
        return l;
    }

    // ===========================================================
    // Comments
    // ===========================================================

    public static void insertFacebookComment(Context c, String pid, Comment comment) {
        insertComments(c, pid, Collections.singletonList(comment));
    }

    public static void insertFacebookComments(Context c, String pid, List<Comment> comments) {
        insertComments(c, pid, comments);
    }

    public static void insertPlurkReplies(Context c, List<Reply> replies) {
        // A null pid lets each reply keep the post id it carries.
        insertComments(c, null, replies);
    }

    public static void insertWeiboComments(Context c, String pid, List<WbComment> comments) {
        insertComments(c, pid, comments);
    }

    public static void insertRenrenComments(Context c, String pid, List<RenrenComment> comments) {
        insertComments(c, pid, comments);
    }

    /** Comments of the post or photo pid (null keeps each comment's own). */
    private static void insertComments(Context c, String pid, List<? extends SNSComment> comments) {
        if (comments == null)
            return;
        BatchOperation batch = newBatch(c);
        BuddyBuzzOperations ops = new BuddyBuzzOperations(c, batch);
        for (SNSComment cm : comments) {
            if (cm == null)
                continue;
            // A given pid is written into each comment object, which changes the caller's objects.
            if (pid != null)
                cm.setPostId(pid);
            // The source is read off the class: a plain Comment, and any class other than the
            // three service ones, maps to 0.
            int source = cm instanceof Reply ? 2 : cm instanceof WbComment ? 3 : cm instanceof RenrenComment ? 4 : 0;
            Uri uri = find(c, CommentColumns.CONTENT_URI, BY_COMMENT, source, cm.getCommentId());
            // A comment of none of the four classes is looked up but not written.
            if (cm instanceof Reply) {
                if (uri == null) ops.addPlurkReply((Reply) cm); else ops.updatePlurkReply(uri, (Reply) cm);
            } else if (cm instanceof WbComment) {
                if (uri == null) ops.addWeiboComment((WbComment) cm); else ops.updateWeiboComment(uri, (WbComment) cm);
            } else if (cm instanceof RenrenComment) {
                if (uri == null) ops.addRenrenComment((RenrenComment) cm); else ops.updateRenrenComment(uri, (RenrenComment) cm);
            } else if (cm instanceof Comment) {
                if (uri == null) ops.addFacebookComment((Comment) cm); else ops.updateFacebookComment(uri, (Comment) cm);
            }
        }
        batch.execute();
    }

    /** The comments of a post or photo, oldest first, in the comment table's column order. */
    public static Cursor getCommentCursor(Context c, String objectId, int source) {
        // object_id holds the post or photo id the comments belong to. The caller closes the
        // cursor.
        return c.getContentResolver().query(CommentColumns.CONTENT_URI, null, "object_id = ? AND source = ?",
                strings(args(objectId, source)), CommentColumns.DEFAULT_SORT_ORDER);
    }

    public static List<SNSComment> queryCommentsByPostId(Context c, String pid, int source) {
        List<SNSComment> l = new ArrayList<SNSComment>();
        Cursor cur = getCommentCursor(c, pid, source);
        try {
            // Source 0 gives Comment, 2 Reply, 3 WbComment and 4 RenrenComment; 1 and any other
            // source give the base SNSComment.
            while (cur.moveToNext())
                l.add(source == 0 ? new Comment(cur) : source == 2 ? new Reply(cur) : source == 3 ? new WbComment(cur)
                        : source == 4 ? new RenrenComment(cur) : new SNSComment(cur));
        } finally {
            cur.close();
        }
        return l;
    }

    public static Comment queryFacebookSingleComment(Context c, String cid) {
        // Keyed by source 0 and comment id; returns the first match or null.
        Cursor cur = c.getContentResolver().query(CommentColumns.CONTENT_URI, null, BY_COMMENT,
                strings(args(0, cid)), null);
        try {
            return cur.moveToFirst() ? new Comment(cur) : null;
        } finally {
            cur.close();
        }
    }

    public static void deleteWeiboComments(Context c, String pid) {
        // Removes every stored Weibo comment whose object_id is pid, at once.
        c.getContentResolver().delete(CommentColumns.CONTENT_URI, "source = ? AND object_id = ?", strings(args(3, pid)));
    }

    // ===========================================================
    // Notifications
    // ===========================================================

    public static void insertFacebookNotifications(Context c, List<FbNotification> l) {
        insertNotifications(c, l);
    }

    public static void insertPlurkNotifications(Context c, List<Plurk> l) {
        insertNotifications(c, l);
    }

    public static void insertTwitterNotifications(Context c, List<_Tweet> l) {
        insertNotifications(c, l);
    }

    public static void insertWeiboNotifications(Context c, List<WbNotification> l) {
        insertNotifications(c, l);
    }

    public static void insertRenrenNotifications(Context c, List<RenrenNotification> l) {
        insertNotifications(c, l);
    }

    /** New notifications with their senders; a stored one keeps its read state. */
    private static void insertNotifications(Context c, List<?> l) {
        // A null list writes nothing.
        if (l == null)
            return;
        BatchOperation batch = newBatch(c);
        BuddyBuzzOperations ops = new BuddyBuzzOperations(c, batch);
        for (Object o : l) {
            if (o instanceof Plurk) {
                Plurk n = (Plurk) o;
                // A plurk notification is keyed by the plurk's id, and a stored one is left
                // untouched.
                if (find(c, NotificationColumns.CONTENT_URI, BY_NOTIFICATION, 2, n.getPlurk_Id()) == null)
                    ops.addPlurkNotification(n);
                // The last replier is stored as the sender.
                putUser(c, ops, n.getLastReplierData(), 2, true);
            } else if (o instanceof _Tweet) {
                _Tweet n = (_Tweet) o;
                // Tweets used as notifications are keyed by tweet id under source 1.
                if (find(c, NotificationColumns.CONTENT_URI, BY_NOTIFICATION, 1, n.getTweetID()) == null)
                    ops.addTwitterNotification(n);
                putUser(c, ops, n.getPoster(), 1, true);
            } else if (o instanceof SNSNotification) {
                SNSNotification n = (SNSNotification) o;
                // Weibo is 3 and Renren 4. Any other SNSNotification is taken as Facebook and cast
                // to FbNotification.
                int source = o instanceof WbNotification ? 3 : o instanceof RenrenNotification ? 4 : 0;
                if (find(c, NotificationColumns.CONTENT_URI, BY_NOTIFICATION, source, n.getNotificationId()) == null) {
                    if (source == 0) ops.addFacebookNotification((FbNotification) n);
                    else if (source == 3) ops.addWeiboNotification((WbNotification) n);
                    else ops.addRenrenNotification((RenrenNotification) n);
                }
                // Senders are upserted partially even when the notification was already stored.
                putUser(c, ops, n.getSender(), source, true);
            }
        }
        batch.execute();
    }

    /** Notifications of the services, newest first; type null means every object type. */
    public static Cursor getNotificationCursor(Context c, String type, int[] sources, ArticleQueryLimit limit) {
        List<String> args = new ArrayList<String>();
        String where = in("notification.source", sources, args);
        if (type != null) {
            where += " AND notification.object_type = ?";
            args.add(type);
        }
        // One search key fills two placeholders, title and body, so its value is added twice.
        if (!TextUtils.isEmpty(limit.searchkey)) {
            where += " AND (notification.title LIKE ? OR notification.body LIKE ?)";
            args.add("%" + limit.searchkey + "%");
            args.add("%" + limit.searchkey + "%");
        }
        // Only limit.quantity and limit.searchkey are used here.
        return raw(c, NotificationColumns.TABLE_NAME, NOTIFICATION_SELECT + where, args, "notification.created_time DESC",
                limit.quantity);
    }

    /** readStatus 1 is unread, 0 read. */
    public static Cursor getNotificationCursorByRead(Context c, int[] sources, int readStatus) {
        List<String> args = new ArrayList<String>();
        String where = in("notification.source", sources, args) + " AND notification.read_status = ?";
        args.add(String.valueOf(readStatus));
        // Quantity 0 passes no limit to raw, so every matching row comes back.
        return raw(c, NotificationColumns.TABLE_NAME, NOTIFICATION_SELECT + where, args, "notification.created_time DESC", 0);
    }

    public static int getNotificationUnReadCount(Context c, int[] sources) {
        Cursor cur = getNotificationCursorByRead(c, sources, 1);
        try {
            // Counts the rows with read_status 1 and closes the cursor even on failure.
            return cur.getCount();
        } finally {
            cur.close();
        }
    }

    public static void updateNotification(Context c, String nid, int source, int readStatus) {
        ContentValues v = new ContentValues();
        v.put(NotificationColumns.COLUMN_READ_STATUS, readStatus);
        // Sets read_status on the row of that source and nid at once, outside any batch.
        c.getContentResolver().update(NotificationColumns.CONTENT_URI, v, BY_NOTIFICATION, strings(args(source, nid)));
    }

    /** Marks the notifications read. */
    public static void readNotificaitons(Context c, List<SNSNotification> l) {
        // The list must not be null. A notification that is not stored is skipped.
        BatchOperation batch = newBatch(c);
        BuddyBuzzOperations ops = new BuddyBuzzOperations(c, batch);
        for (SNSNotification n : l) {
            Uri uri = find(c, NotificationColumns.CONTENT_URI, BY_NOTIFICATION, n.getSource(), n.getNotificationId());
            if (uri != null)
                ops.updateNotification(uri, 0);
        }
        batch.execute();
    }

    public static void insertTwitterMentions(Context c, List<_Tweet> l) {
        // Mentions are keyed by tweet_id alone; l must not be null.
        BatchOperation batch = newBatch(c);
        BuddyBuzzOperations ops = new BuddyBuzzOperations(c, batch);
        for (_Tweet t : l) {
            Uri uri = find(c, MentionColumns.CONTENT_URI, "tweet_id = ?", t.getTweetID());
            if (uri == null) ops.addTwitterMention(t); else ops.updateTwitterMention(uri, t);
        }
        batch.execute();
    }

    public static _Tweet queryTwitterPostFromMention(Context c, String pid) {
        // Returns the stored Mention, a _Tweet by the return type, or null when none is stored.
        List<Mention> l = mentions(c, "tweet_id = ?", pid);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Mentions whose read column is 1, the unread mark as in the notification table; newest first. */
    public static List<Mention> queryTwitterUnreadMentions(Context c) {
        return mentions(c, "read = ?", "1");
    }

    private static List<Mention> mentions(Context c, String where, String arg) {
        List<Mention> l = new ArrayList<Mention>();
        // The where takes exactly one placeholder; rows come newest first.
        Cursor cur = c.getContentResolver().query(MentionColumns.CONTENT_URI, null, where, new String[] { arg },
                MentionColumns.COLUMN_CREATED_TIME + " DESC");
        try {
            while (cur.moveToNext())
                l.add(new Mention(cur));
        } finally {
            cur.close();
        }
        return l;
    }

    // ===========================================================
    // Photos, tags and albums
    // ===========================================================

    /** aid, when given, is the album the photo goes to. */
    public static void insertFacebookPhoto(Context c, Photo photo, String aid) {
        // An empty or null aid leaves the photo's own album id. A null photo writes nothing, since
        // putPhoto skips it.
        if (photo != null && !TextUtils.isEmpty(aid))
            photo.setAlbumId(aid);
        insertPhotos(c, Collections.singletonList(photo));
    }

    public static void insertFacebookPhotos(Context c, List<Photo> photos) {
        insertPhotos(c, photos);
    }

    public static void insertRenrenPhoto(Context c, RenrenPhoto photo) {
        insertPhotos(c, Collections.singletonList(photo));
    }

    public static void insertRenrenPhotos(Context c, List<RenrenPhoto> photos) {
        insertPhotos(c, photos);
    }

    public static void insertPhotos(Context c, List<? extends SNSPhoto> photos) {
        // A null list writes nothing.
        if (photos == null)
            return;
        BatchOperation batch = newBatch(c);
        BuddyBuzzOperations ops = new BuddyBuzzOperations(c, batch);
        for (SNSPhoto p : photos)
            putPhoto(c, ops, p);
        batch.execute();
    }

    private static void putPhoto(Context c, BuddyBuzzOperations ops, SNSPhoto p) {
        // RenrenPhoto is tested first. A plain SNSPhoto matches neither branch and is not stored.
        if (p instanceof RenrenPhoto) {
            Uri uri = find(c, PhotoColumns.CONTENT_URI, BY_PHOTO, 4, p.getPhotoId());
            // The cover index is passed only when a photo is added; an update does not receive it.
            if (uri == null) ops.addRenrenPhoto((RenrenPhoto) p, p.getCoverIndex()); else ops.updateRenrenPhoto(uri, (RenrenPhoto) p);
        } else if (p instanceof Photo) {
            Uri uri = find(c, PhotoColumns.CONTENT_URI, BY_PHOTO, 0, p.getPhotoId());
            if (uri == null) ops.addFacebookPhoto((Photo) p, p.getCoverIndex()); else ops.updateFacebookPhoto(uri, (Photo) p);
        }
    }

    /** Photos of the album in stored order. */
    public static Cursor getPhotoCursor(Context c, String aid, int source) {
        // The caller closes the cursor.
        return c.getContentResolver().query(PhotoColumns.CONTENT_URI, null, "aid = ? AND source = ?",
                strings(args(aid, source)), null);
    }

    public static List<SNSPhoto> queryPhotosByAlbumId(Context c, String aid, int source) {
        return photoList(getPhotoCursor(c, aid, source));
    }

    public static void deletePhotoCursor(Context c, String aid, int source) {
        // Deletes the album's stored photos at once.
        c.getContentResolver().delete(PhotoColumns.CONTENT_URI, "aid = ? AND source = ?", strings(args(aid, source)));
    }

    /** The Facebook photo of the object id, or null. */
    public static Photo queryFacebookPhoto(Context c, String oid) {
        // Matches object_id, whereas queryFacebookPhotoByPid matches photo_id.
        return (Photo) queryPhoto(c, "source = ? AND object_id = ?", 0, oid);
    }

    public static Photo queryFacebookPhotoByPid(Context c, String pid) {
        return (Photo) queryPhoto(c, BY_PHOTO, 0, pid);
    }

    public static RenrenPhoto queryRenrenPhotoByPhotoId(Context c, String pid) {
        return (RenrenPhoto) queryPhoto(c, BY_PHOTO, 4, pid);
    }

    private static SNSPhoto queryPhoto(Context c, String where, Object... values) {
        // The values are bound in order to the where's placeholders; returns the first row or
        // null.
        List<SNSPhoto> l = photoList(c.getContentResolver().query(PhotoColumns.CONTENT_URI, null, where, strings(args(values)), null));
        return l.isEmpty() ? null : l.get(0);
    }

    private static List<SNSPhoto> photoList(Cursor cur) {
        List<SNSPhoto> l = new ArrayList<SNSPhoto>();
        try {
            while (cur.moveToNext()) {
                // Source 0 gives Photo, 4 RenrenPhoto, and any other source the base SNSPhoto,
                // which reads the shared columns.
                int source = cur.getInt(cur.getColumnIndex("source"));
                l.add(source == 0 ? new Photo(cur) : source == 4 ? new RenrenPhoto(cur) : new SNSPhoto(cur));
            }
        } finally {
            cur.close();
        }
        return l;
    }

    public static void insertFacebookPhotoTags(Context c, List<PhotoTag> tags) {
        BatchOperation batch = newBatch(c);
        BuddyBuzzOperations ops = new BuddyBuzzOperations(c, batch);
        for (PhotoTag t : tags) {
            // A tag is keyed by photo id and user id, without source; tags must not be null.
            Uri uri = find(c, PhotoTagColumns.CONTENT_URI, "photo_id = ? AND user_id = ?", t.getPhotoId(), t.getUserId());
            if (uri == null) ops.addFacebookPhotoTag(t); else ops.updateFacebookPhotoTag(uri, t);
        }
        batch.execute();
    }

    public static List<SNSPhotoTag> queryFacebookPhotoTags(Context c, String photoId) {
        return photoTags(c, photoId, false);
    }

    public static List<SNSPhotoTag> queryRenrenPhotoTags(Context c, String photoId) {
        return photoTags(c, photoId, true);
    }

    private static List<SNSPhotoTag> photoTags(Context c, String photoId, boolean renren) {
        List<SNSPhotoTag> l = new ArrayList<SNSPhotoTag>();
        // Only photo_id filters the rows; the renren flag picks the class each row is read into.
        Cursor cur = c.getContentResolver().query(PhotoTagColumns.CONTENT_URI, null, "photo_id = ?",
                strings(args(photoId)), null);
        try {
            while (cur.moveToNext())
                l.add(renren ? new RenrenPhotoTag(cur) : new PhotoTag(cur));
        } finally {
            cur.close();
        }
        return l;
    }

    public static void insertFacebookAlbum(Context c, Album album) {
        insertAlbums(c, Collections.singletonList(album));
    }

    public static void insertFacebookAlbums(Context c, List<Album> albums) {
        insertAlbums(c, albums);
    }

    public static void insertRenrenAlbum(Context c, RenrenAlbum album) {
        insertAlbums(c, Collections.singletonList(album));
    }

    public static void insertRenrenAlbums(Context c, List<RenrenAlbum> albums) {
        insertAlbums(c, albums);
    }

    /** A stored album is updated against its stored updated_time, which sets need_update. */
    private static void insertAlbums(Context c, List<?> albums) {
        if (albums == null)
            return;
        BatchOperation batch = newBatch(c);
        BuddyBuzzOperations ops = new BuddyBuzzOperations(c, batch);
        for (Object o : albums) {
            if (o instanceof Album) {
                Album a = (Album) o;
                // row returns {_id, updated_time}. The row's uri is rebuilt from row[0], and
                // row[1] goes to the writer.
                long[] row = row(c, AlbumColumns.CONTENT_URI, AlbumColumns.COLUMN_UPDATED_TIME, BY_ALBUM, 0, a.getAlbumId());
                if (row == null) ops.addFacebookAlbum(a);
                else ops.updateFacebookAlbum(ContentUris.withAppendedId(AlbumColumns.CONTENT_URI, row[0]), a, row[1]);
            } else if (o instanceof RenrenAlbum) {
                RenrenAlbum a = (RenrenAlbum) o;
                long[] row = row(c, AlbumColumns.CONTENT_URI, AlbumColumns.COLUMN_UPDATED_TIME, BY_ALBUM, 4, a.getAlbumId());
                if (row == null) ops.addRenrenAlbum(a);
                else ops.updateRenrenAlbum(ContentUris.withAppendedId(AlbumColumns.CONTENT_URI, row[0]), a, row[1]);
            }
        }
        batch.execute();
    }

    public static Album queryFacebookAlbum(Context c, String aid) {
        return (Album) queryAlbum(c, 0, aid);
    }

    public static RenrenAlbum queryRenrenAlbum(Context c, String aid) {
        return (RenrenAlbum) queryAlbum(c, 4, aid);
    }

    private static SNSAlbum queryAlbum(Context c, int source, String aid) {
        Cursor cur = c.getContentResolver().query(AlbumColumns.CONTENT_URI, null, BY_ALBUM, strings(args(source, aid)), null);
        try {
            // No row gives null. Source 4 reads a RenrenAlbum, and every other source an Album.
            return !cur.moveToFirst() ? null : source == 4 ? new RenrenAlbum(cur) : new Album(cur);
        } finally {
            cur.close();
        }
    }

    public static Cursor getAlbumsCursorByUid(Context c, String uid, int source) {
        // album_from holds the owner's user id. The caller closes the cursor.
        return c.getContentResolver().query(AlbumColumns.CONTENT_URI, null, "album_from = ? AND source = ?",
                strings(args(uid, source)), null);
    }

    public static Cursor getAlbumsCursorByUserWall(Context c, int source) {
        // Wraps the one source in an array for the general form.
        return getAlbumsCursorByUserWall(c, new int[] { source });
    }

    /** The user's own albums on the services. */
    public static Cursor getAlbumsCursorByUserWall(Context c, int[] sources) {
        List<String> args = new ArrayList<String>();
        // The subquery picks the user's own ids (my_relation 2) on the album's service. "2" is
        // appended after the sources to match its placeholder.
        String where = in("source", sources, args)
                + " AND album_from IN (SELECT user_id FROM user WHERE user.source = album.source AND user.my_relation = ?)";
        args.add("2");
        return c.getContentResolver().query(AlbumColumns.CONTENT_URI, null, where, strings(args), null);
    }

    // ===========================================================
    // Check-ins, places, events, friend groups
    // ===========================================================

    /** The stored check-ins of the services with their places, newest first. */
    public static Cursor getCheckinCursorByUserWall(Context c, int[] sources, ArticleQueryLimit limit) {
        List<String> args = new ArrayList<String>();
        // Only limit.quantity is used; no since, until or search filter applies.
        return raw(c, CheckinColumns.TABLE_NAME, CHECKIN_SELECT + in("checkin.source", sources, args), args,
                "checkin.created_time DESC", limit.quantity);
    }

    public static void insertPlaces(Context c, List<SNSPlace> places) {
        BatchOperation batch = newBatch(c);
        BuddyBuzzOperations ops = new BuddyBuzzOperations(c, batch);
        for (SNSPlace p : places) {
            // A place without an id is skipped. The rest are matched by place_id and upserted in
            // one batch.
            if (TextUtils.isEmpty(p.getPlaceId()))
                continue;
            Uri uri = find(c, PlaceColumns.CONTENT_URI, "place_id = ?", p.getPlaceId());
            if (uri == null) ops.addPlace(p); else ops.updatePlace(uri, p);
        }
        batch.execute();
    }

    public static void insertFacebookEvents(Context c, Event event) {
        ContentValues v = new ContentValues();
        v.put(EventColumns.COLUMN_EVENT_ID, event.getId());
        v.put(EventColumns.COLUMN_NAME, event.getName());
        // A missing start or end time is stored as 0.
        v.put(EventColumns.COLUMN_START_TIME, event.getStartTime() == null ? 0 : event.getStartTime().getTime());
        v.put(EventColumns.COLUMN_END_TIME, event.getEndTime() == null ? 0 : event.getEndTime().getTime());
        v.put(EventColumns.COLUMN_LOCATION, event.getLocation());
        // Written at once rather than in a batch, and the event row is matched by event_id.
        Uri uri = find(c, EventColumns.CONTENT_URI, "event_id = ?", event.getId());
        // An update on a row uri with no where changes only that row.
        if (uri == null) c.getContentResolver().insert(EventColumns.CONTENT_URI, v);
        else c.getContentResolver().update(uri, v, null, null);
    }

    public static List<Event> queryFacebookEvents(Context c) {
        List<Event> l = new ArrayList<Event>();
        // Every stored event, in the provider's default order.
        Cursor cur = c.getContentResolver().query(EventColumns.CONTENT_URI, null, null, null, null);
        try {
            while (cur.moveToNext())
                l.add(new Event(cur));
        } finally {
            cur.close();
        }
        return l;
    }

    public static void insertFbFriendGroups(Context c, List<FriendGroup> groups) {
        if (groups == null)
            return;
        BatchOperation batch = newBatch(c);
        BuddyBuzzOperations ops = BuddyBuzzOperations.createNewFbFriendGroups(c, batch);
        for (FriendGroup g : groups) {
            // Groups are matched by group_id alone.
            Uri uri = find(c, FriendGroupColumns.CONTENT_URI, "group_id = ?", g.getGroupId());
            if (uri == null) ops.addFbFriendGroup(g); else ops.updateFbFriendGroup(uri, g);
        }
        batch.execute();
    }

    // ===========================================================
    // Fun facts: rankings of the user's posts, photos and fans
    // ===========================================================

    /** Weighed by likes for a "like" ranking, else by comments, as the photos. */
    public static void insertFunfactPost(Context c, SNSPost post, String type) {
        // A type containing "like" weighs the post by its like count, otherwise by its comment
        // count. The post must already be stored, or nothing is written.
        putFunfact(c, PostColumns.CONTENT_URI, BY_POST, post.SNS_getSource(), post.SNS_getPostContent().getId(), type,
                type.contains("like") ? post.SNS_getPostContent().getLikeNum() : post.SNS_getPostContent().getCommentNum());
    }

    /** Weighed by likes for a "like" ranking, else by comments. */
    public static void insertFunfactPhoto(Context c, SNSPhoto photo, String type) {
        // Only a Facebook Photo has a like count, so a RenrenPhoto is weighed by comments even for
        // a like ranking.
        int weight = type.contains("like") && photo instanceof Photo ? ((Photo) photo).getPhotoLikesCount()
                : photo.getPhotoCommentsCount();
        // A RenrenPhoto is source 4 and every other photo 0.
        putFunfact(c, PhotoColumns.CONTENT_URI, BY_PHOTO, photo instanceof RenrenPhoto ? 4 : 0, photo.getPhotoId(),
                type, weight);
    }

    public static void insertFunfactFan(Context c, SNSUser user, String type) {
        // Fans are weighed by their vote count.
        putFunfact(c, UserColumns.CONTENT_URI, BY_USER, user.SNS_getUserSource(), user.SNS_getUserId(), type,
                user.SNS_getVoteCount());
    }

    /** Ranks the stored row (raw_id) under type. */
    private static void putFunfact(Context c, Uri table, String where, int source, String id, String type, float weight) {
        // The ranked item must already be stored, because the fun-fact row points to its row id
        // rather than the service id.
        Uri raw = find(c, table, where, source, id);
        if (raw == null)
            return;
        ContentValues v = new ContentValues();
        // parseId takes the row id off the found uri.
        v.put(FunfactColumns.COLUMN_RAW_ID, ContentUris.parseId(raw));
        v.put(FunfactColumns.COLUMN_FUNFACT_TYPE, type);
        v.put(FunfactColumns.COLUMN_WEIGHT, weight);
        // There is one fun-fact row per item and type, so a second call updates the weight.
        Uri uri = find(c, FunfactColumns.CONTENT_URI, "raw_id = ? AND funfact_type = ?", ContentUris.parseId(raw), type);
        // Written at once rather than in a batch.
        if (uri == null) c.getContentResolver().insert(FunfactColumns.CONTENT_URI, v);
        else c.getContentResolver().update(uri, v, null, null);
    }

    /** The ranked posts, heaviest first. */
    public static List<SNSPost> queryFunfactPost(Context c, String type) {
        // Quantity 0 returns every ranked post, ordered by weight.
        return postList(raw(c, FunfactColumns.TABLE_NAME, FUNFACT_POST_SELECT, args(type), "funfact.weight DESC", 0));
    }

    public static List<SNSPhoto> queryFunfactPhoto(Context c, String type) {
        List<SNSPhoto> l = new ArrayList<SNSPhoto>();
        for (long[] f : funfacts(c, type)) {
            // One lookup per ranked row, by the photo table's _id. A photo no longer stored is
            // skipped, and the ranking order is kept.
            SNSPhoto p = queryPhoto(c, "_id = ?", f[0]);
            if (p != null)
                l.add(p);
        }
        return l;
    }

    /** The ranked fans, each with its weight as vote count. */
    public static List<SNSUser> queryFunfactUser(Context c, String type) {
        List<SNSUser> l = new ArrayList<SNSUser>();
        for (long[] f : funfacts(c, type)) {
            List<SNSUser> u = userList(users(c, "user._id = ?", args(f[0]), null));
            if (!u.isEmpty()) {
                // Weights are whole counts stored as numbers, so a stored 12.0 comes back as 12.
                u.get(0).SNS_setVoteCount((int) f[1]);
                l.add(u.get(0));
            }
        }
        return l;
    }

    /** {raw_id, weight} of the type's rows, heaviest first. */
    private static List<long[]> funfacts(Context c, String type) {
        List<long[]> l = new ArrayList<long[]>();
        Cursor cur = c.getContentResolver().query(FunfactColumns.CONTENT_URI, null, "funfact_type = ?",
                strings(args(type)), FunfactColumns.DEFAULT_SORT_ORDER);
        try {
            while (cur.moveToNext())
                l.add(new long[] { cur.getLong(FunfactColumns.COLUMN_POS_RAW_ID), cur.getLong(FunfactColumns.COLUMN_POS_WEIGHT) });
        } finally {
            cur.close();
        }
        return l;
    }

    // ===========================================================
    // Sign-out: a service's data
    // ===========================================================

    public static void clearFacebookData(Context c) {
        // Facebook also empties the like, event, friend group and fun-fact tables, every row of
        // them, whatever the ranked item's service.
        clearData(c, 0, LikeColumns.CONTENT_URI, EventColumns.CONTENT_URI, FriendGroupColumns.CONTENT_URI,
                FunfactColumns.CONTENT_URI);
    }

    public static void clearTwitterData(Context c) {
        // Twitter also empties the whole mention table.
        clearData(c, 1, MentionColumns.CONTENT_URI);
    }

    public static void clearPlurkData(Context c) {
        // Plurk has no table of its own, so only the shared tables are cleared by source.
        clearData(c, 2);
    }

    public static void clearWeiboData(Context c) {
        clearData(c, 3);
    }

    public static void clearRenrenData(Context c) {
        clearData(c, 4);
    }

    /** Deletes the service's rows, the tables that only it fills, and covers and tags left without owner. */
    private static void clearData(Context c, int source, Uri... ownTables) {
        ContentResolver cr = c.getContentResolver();
        String[] s = strings(args(source));
        // Removes the service's rows from the shared tables by source.
        for (Uri table : new Uri[] { UserColumns.CONTENT_URI, UserDataColumns.CONTENT_URI, PostColumns.CONTENT_URI,
                CommentColumns.CONTENT_URI, PhotoColumns.CONTENT_URI, CheckinColumns.CONTENT_URI,
                AlbumColumns.CONTENT_URI, NotificationColumns.CONTENT_URI })
            cr.delete(table, "source = ?", s);
        for (Uri table : ownTables)
            cr.delete(table, null, null);
        // Cover and tag rows have no source, so they are deleted once their post or photo is gone,
        // after the deletes above. The IS NOT NULL filter matters: NOT IN over a list holding a
        // NULL is never true in SQL, so a single null id would stop every deletion.
        cr.delete(PhotoCoverColumns.CONTENT_URI, "post_id NOT IN (SELECT post_id FROM post WHERE post_id IS NOT NULL)", null);
        // Tags are removed the same way once their photo row is gone.
        cr.delete(PhotoTagColumns.CONTENT_URI, "photo_id NOT IN (SELECT photo_id FROM photo WHERE photo_id IS NOT NULL)", null);
    }

    // ===========================================================
    // Helpers
    // ===========================================================

    private static BatchOperation newBatch(Context c) {
        // A new batch for the provider's authority, which writes nothing until execute.
        return new BatchOperation(c, c.getContentResolver(), BuddyBuzzProvider.AUTHORITY);
    }

    /** The uri of the first row matching, or null. */
    private static Uri find(Context c, Uri table, String where, Object... values) {
        // The second column is _id again here, and only row[0] is used.
        long[] row = row(c, table, "_id", where, values);
        // withAppendedId rebuilds the row's uri as the table uri plus /_id.
        return row == null ? null : ContentUris.withAppendedId(table, row[0]);
    }

    /** {_id, column} of the first row matching, or null. */
    private static long[] row(Context c, Uri table, String column, String where, Object... values) {
        // Reads both columns as long, so column must hold a number, such as updated_time.
        Cursor cur = c.getContentResolver().query(table, new String[] { "_id", column }, where, strings(args(values)), null);
        try {
            // Only the first match counts; any later matching rows are ignored.
            return cur.moveToFirst() ? new long[] { cur.getLong(0), cur.getLong(1) } : null;
        } finally {
            cur.close();
        }
    }

    /** A query through the provider's rawquery path; sql is a whole SELECT, quantity > 0 limits it. */
    private static Cursor raw(Context c, String table, String sql, List<String> args, String order, int quantity) {
        // The uri names the table and the provider's rawquery path. The SQL travels in the
        // selection argument and the order as the sort order.
        Uri uri = Uri.parse(BuddyBuzzProvider.BASE_PATH + "/" + table + "/rawquery");
        // A quantity of 0 or less leaves the uri without a limit parameter.
        return c.getContentResolver().query(quantity > 0 ? limit(uri, quantity) : uri, null, sql + " ", strings(args), order);
    }

    private static Uri limit(Uri uri, int quantity) {
        // Quantity 20 appends the provider's limit parameter with value 20 to the uri's query.
        return uri.buildUpon().appendQueryParameter(BuddyBuzzProvider.QUERY_PARAMETER_LIMIT, String.valueOf(quantity)).build();
    }

    /** column IN (?, ...) over the sources, adding them to args; false for none. */
    private static String in(String column, int[] sources, List<String> args) {
        if (sources == null || sources.length == 0)
            return "0";
        StringBuilder sb = new StringBuilder(column).append(" IN (");
        // Sources {0, 3} give column IN (?,?) and append "0" and "3" to args.
        for (int i = 0; i < sources.length; i++) {
            sb.append(i == 0 ? "?" : ",?");
            args.add(String.valueOf(sources[i]));
        }
        return sb.append(')').toString();
    }

    /** Selection values as strings; a missing value matches no row rather than failing the bind. */
    private static List<String> args(Object... values) {
        List<String> l = new ArrayList<String>();
        for (Object o : values)
            l.add(String.valueOf(o));
        return l;
    }

    private static String[] strings(List<String> args) {
        // The array form that the ContentResolver calls take.
        return args.toArray(new String[args.size()]);
    }
}
