/*
 * Translates Renren's numeric feed, notification and share codes into the app's own categories: a
 * post-type label, the share type used when reposting, and one of six content-type constants. Four
 * static maps are created in the first static block and filled by the blocks after it, which Java
 * runs in source order. The public lookups then only read the maps. Each map mixes feed,
 * notification and share codes as keys, which works because no value is shared between the three
 * groups. Unknown codes give null or -1 rather than an exception, and the isXxxType predicates
 * build on those results.
 */
package com.teltario.davinci.SNS.api.renren;

import java.util.HashMap;

public class RenrenContentUtils {

    /**
     * Feed codes, used as keys in all three filled maps. FEED_TYPE_PAGE_JOIN (2002) appears in
     * none of them, so every lookup on it gives null or -1.
     */
    public static final int FEED_TYPE_SHARE_BLOG = 102;
    public static final int FEED_TYPE_SHARE_PHOTO = 103;
    public static final int FEED_TYPE_SHARE_ALBUM = 104;
    public static final int FEED_TYPE_SHARE_LINK = 107;
    public static final int FEED_TYPE_SHARE_VIDEO = 110;
    public static final int FEED_TYPE_HEAD_UPDATE = 501;
    public static final int FEED_TYPE_PUBLISH_STATUS = 502;
    public static final int FEED_TYPE_PUBLISH_BLOG = 601;
    public static final int FEED_TYPE_PUBLISH_PHOTO_ONE = 701;
    public static final int FEED_TYPE_PUBLISH_PHOTO_TAG = 702;
    public static final int FEED_TYPE_PUBLISH_PHOTO_MORE = 709;
    public static final int FEED_TYPE_PUBLISH_CHECKIN = 1101;
    public static final int FEED_TYPE_PAGE_JOIN = 2002;
    public static final int FEED_TYPE_SHARE_PAGE_BLOG = 2003;
    public static final int FEED_TYPE_SHARE_PAGE_PHOTO = 2004;
    public static final int FEED_TYPE_SHARE_PAGE_LINK = 2005;
    public static final int FEED_TYPE_SHARE_PAGE_VIDEO = 2006;
    public static final int FEED_TYPE_PUBLISH_PAGE_STATUS = 2008;
    public static final int FEED_TYPE_SHARE_PAGE_ALBUM = 2009;
    public static final int FEED_TYPE_PUBLISH_PAGE_BLOG = 2012;
    public static final int FEED_TYPE_PUBLISH_PAGE_PHOTO = 2013;
    public static final int FEED_TYPE_PUBLISH_PAGE_HEADPHOTO = 2015;

    /**
     * Notification codes appear as keys only in sRepostType and sContentType, so getPostType
     * returns null for every one of them. NEWS_TYPE_STATUS_REPLY and NEWS_TYPE_CHECKIN_REPLY have
     * a content type but no repost entry, so getShareTypeByPostType gives -1 for them.
     */
    public static final int NEWS_TYPE_STATUS_REPLY = 16;
    public static final int NEWS_TYPE_BLOG_COMMENT = 17;
    public static final int NEWS_TYPE_PHOTO_COMMENT = 18;
    public static final int NEWS_TYPE_ALBUM_COMMENT = 19;
    public static final int NEWS_TYPE_PAGE_BLOG_COMMENT = 27;
    public static final int NEWS_TYPE_PAGE_PHOTO_COMMENT = 28;
    public static final int NEWS_TYPE_CHECKIN_REPLY = 129;
    public static final int NEWS_TYPE_SHARE_BLOG_COMMENT = 100001;
    public static final int NEWS_TYPE_SHARE_ALBUM_COMMENT = 100002;
    public static final int NEWS_TYPE_SHARE_PHOTO_COMMENT = 100003;
    public static final int NEWS_TYPE_SHARE_LINK_COMMENT = 100004;
    public static final int NEWS_TYPE_SHARE_VIDEO_COMMENT = 100005;
    public static final int NEWS_TYPE_PAGE_SHARE_BLOG_COMMENT = 100006;
    public static final int NEWS_TYPE_PAGE_SHARE_ALBUM_COMMENT = 100007;
    public static final int NEWS_TYPE_PAGE_SHARE_PHOTO_COMMENT = 100008;
    public static final int NEWS_TYPE_PAGE_SHARE_LINK_COMMENT = 100009;
    public static final int NEWS_TYPE_PAGE_SHARE_VIDEO_COMMENT = 100010;
    
    /*
     * Share type below is used for repost
     * 20 share page blog
     * 21 share page link
     * 22 share page photo (no album)
     * 23 share page video
     * 1 share user blog
     * 2 share user photo (no album)
     * 6 share user link
     * 8 share user album
     * 10 share user video
     * 136 share page album
     */
    public static final int SHARE_TYPE_PAGE_BLOG = 20;
    /**
     * Share codes are both keys and values: sRepostType maps each one to itself. They are also
     * keys in sPostType and sContentType, so a share code can be fed back into any lookup.
     */
    public static final int SHARE_TYPE_PAGE_PHOTO = 22;
    public static final int SHARE_TYPE_PAGE_LINK = 21;
    public static final int SHARE_TYPE_PAGE_VIDEO = 23;
    public static final int SHARE_TYPE_USER_BLOG = 1;
    public static final int SHARE_TYPE_USER_PHOTO = 2;
    public static final int SHARE_TYPE_USER_LINK = 6;
    public static final int SHARE_TYPE_USER_ALBUM = 8;
    public static final int SHARE_TYPE_USER_VIDEO = 10;
    public static final int SHARE_TYPE_PAGE_ALBUM = 136;
    
    /**
     * Content categories returned by getContentTypeByFeedOrNotificationType. They occur only as
     * map values, so their overlap with share codes (1 is also SHARE_TYPE_USER_BLOG) never clashes
     * as a key.
     */
    public static final int TYPE_CONTENT_STATUS = 1;
    public static final int TYPE_CONTENT_SHARE = 2;
    public static final int TYPE_CONTENT_BLOG = 3;
    public static final int TYPE_CONTENT_PHOTO = 4;
    public static final int TYPE_CONTENT_ALBUM = 5;
    public static final int TYPE_CONTENT_PLACE = 6;

    /**
     * Code to post label. Several codes share a label; published or shared blogs are labelled
     * "link", like shared links.
     */
    private static HashMap<Integer, String> sPostType;
    /**
     * Read only by getRenrenPostType, which returns null for any code without an entry here.
     */
    private static HashMap<Integer, String> sRenrenPostType;
    /**
     * Code to repost share type. Every value put here is one of the ten SHARE_TYPE constants.
     */
    private static HashMap<Integer, Integer> sRepostType;
    /**
     * Code to content category. Every value put here is one of the six TYPE_CONTENT constants.
     */
    private static HashMap<Integer, Integer> sContentType;

    static {
        // The maps are created in a block of their own, ahead of the blocks that fill them. Static
        // initializers run top to bottom, so moving this block lower would make the first put hit
        // a null map and fail class initialization.
        sPostType = new HashMap<Integer, String>();
        sRenrenPostType = new HashMap<Integer, String>();
        sRepostType = new HashMap<Integer, Integer>();
        sContentType = new HashMap<Integer, Integer>();
    }

    static {
        // Albums and head-photo updates get "photo" like single photos. "checkin" is used only for
        // FEED_TYPE_PUBLISH_CHECKIN.
        sPostType.put(FEED_TYPE_SHARE_BLOG, "link");
        sPostType.put(FEED_TYPE_SHARE_PHOTO, "photo");
        sPostType.put(FEED_TYPE_SHARE_ALBUM, "photo");
        sPostType.put(FEED_TYPE_SHARE_LINK, "link");
        sPostType.put(FEED_TYPE_SHARE_VIDEO, "video");
        sPostType.put(FEED_TYPE_HEAD_UPDATE, "photo");
        sPostType.put(FEED_TYPE_PUBLISH_STATUS, "status");
        sPostType.put(FEED_TYPE_PUBLISH_BLOG, "link");
        sPostType.put(FEED_TYPE_PUBLISH_PHOTO_ONE, "photo");
        sPostType.put(FEED_TYPE_PUBLISH_PHOTO_TAG, "photo");
        sPostType.put(FEED_TYPE_PUBLISH_PHOTO_MORE, "photo");
        sPostType.put(FEED_TYPE_PUBLISH_CHECKIN, "checkin");
        
        sPostType.put(FEED_TYPE_SHARE_PAGE_BLOG, "link");
        sPostType.put(FEED_TYPE_SHARE_PAGE_PHOTO, "photo");
        sPostType.put(FEED_TYPE_SHARE_PAGE_LINK, "link");
        sPostType.put(FEED_TYPE_SHARE_PAGE_VIDEO, "video");
        sPostType.put(FEED_TYPE_PUBLISH_PAGE_STATUS, "status");
        sPostType.put(FEED_TYPE_SHARE_PAGE_ALBUM, "photo");
        sPostType.put(FEED_TYPE_PUBLISH_PAGE_BLOG, "link");
        sPostType.put(FEED_TYPE_PUBLISH_PAGE_PHOTO, "photo");
        sPostType.put(FEED_TYPE_PUBLISH_PAGE_HEADPHOTO, "photo");
        
        // Share codes carry labels too, so the result of getShareTypeByPostType can be passed
        // straight to getPostType. For example, 709 gives 8, which gives "photo".
        sPostType.put(SHARE_TYPE_USER_BLOG, "link");
        sPostType.put(SHARE_TYPE_USER_PHOTO, "photo");
        sPostType.put(SHARE_TYPE_USER_LINK, "link");
        sPostType.put(SHARE_TYPE_USER_ALBUM, "photo");
        sPostType.put(SHARE_TYPE_USER_VIDEO, "video");
        sPostType.put(SHARE_TYPE_PAGE_BLOG, "link");
        sPostType.put(SHARE_TYPE_PAGE_PHOTO, "photo");
        sPostType.put(SHARE_TYPE_PAGE_LINK, "link");
        sPostType.put(SHARE_TYPE_PAGE_ALBUM, "photo");
        sPostType.put(SHARE_TYPE_PAGE_VIDEO, "video");
    }

    static {
        // Repost related type. Should be ShareType
        sRepostType.put(NEWS_TYPE_BLOG_COMMENT, SHARE_TYPE_USER_BLOG);
        sRepostType.put(NEWS_TYPE_PHOTO_COMMENT, SHARE_TYPE_USER_PHOTO);
        sRepostType.put(NEWS_TYPE_ALBUM_COMMENT, SHARE_TYPE_USER_ALBUM);
        sRepostType.put(NEWS_TYPE_PAGE_BLOG_COMMENT, SHARE_TYPE_PAGE_BLOG);
        sRepostType.put(NEWS_TYPE_PAGE_PHOTO_COMMENT, SHARE_TYPE_PAGE_PHOTO);
        sRepostType.put(NEWS_TYPE_SHARE_BLOG_COMMENT, SHARE_TYPE_USER_BLOG);
        sRepostType.put(NEWS_TYPE_SHARE_PHOTO_COMMENT, SHARE_TYPE_USER_PHOTO);
        sRepostType.put(NEWS_TYPE_SHARE_ALBUM_COMMENT, SHARE_TYPE_USER_ALBUM);
        sRepostType.put(NEWS_TYPE_SHARE_LINK_COMMENT, SHARE_TYPE_USER_LINK);
        sRepostType.put(NEWS_TYPE_SHARE_VIDEO_COMMENT, SHARE_TYPE_USER_VIDEO);
        sRepostType.put(NEWS_TYPE_PAGE_SHARE_ALBUM_COMMENT, SHARE_TYPE_PAGE_ALBUM);
        sRepostType.put(NEWS_TYPE_PAGE_SHARE_BLOG_COMMENT, SHARE_TYPE_PAGE_BLOG);
        sRepostType.put(NEWS_TYPE_PAGE_SHARE_LINK_COMMENT, SHARE_TYPE_PAGE_LINK);
        sRepostType.put(NEWS_TYPE_PAGE_SHARE_PHOTO_COMMENT, SHARE_TYPE_PAGE_PHOTO);
        sRepostType.put(NEWS_TYPE_PAGE_SHARE_VIDEO_COMMENT, SHARE_TYPE_PAGE_VIDEO);
        // Feed codes map by the kind of object. A multi-photo post (709) reposts as a user album
        // (8). A single or tagged photo (701, 702) and a head update (501) repost as a single
        // photo (2). Status and check-in feeds have no entry and give -1.
        sRepostType.put(FEED_TYPE_SHARE_BLOG, SHARE_TYPE_USER_BLOG);
        sRepostType.put(FEED_TYPE_SHARE_PHOTO, SHARE_TYPE_USER_PHOTO);
        sRepostType.put(FEED_TYPE_SHARE_ALBUM, SHARE_TYPE_USER_ALBUM);
        sRepostType.put(FEED_TYPE_SHARE_LINK, SHARE_TYPE_USER_LINK);
        sRepostType.put(FEED_TYPE_SHARE_VIDEO, SHARE_TYPE_USER_VIDEO);
        sRepostType.put(FEED_TYPE_HEAD_UPDATE, SHARE_TYPE_USER_PHOTO);
        sRepostType.put(FEED_TYPE_PUBLISH_BLOG, SHARE_TYPE_USER_BLOG);
        sRepostType.put(FEED_TYPE_PUBLISH_PHOTO_ONE, SHARE_TYPE_USER_PHOTO);
        sRepostType.put(FEED_TYPE_PUBLISH_PHOTO_TAG, SHARE_TYPE_USER_PHOTO);
        sRepostType.put(FEED_TYPE_PUBLISH_PHOTO_MORE, SHARE_TYPE_USER_ALBUM);
        sRepostType.put(FEED_TYPE_SHARE_PAGE_BLOG, SHARE_TYPE_PAGE_BLOG);
        sRepostType.put(FEED_TYPE_SHARE_PAGE_PHOTO, SHARE_TYPE_PAGE_PHOTO);
        sRepostType.put(FEED_TYPE_SHARE_PAGE_LINK, SHARE_TYPE_PAGE_LINK);
        sRepostType.put(FEED_TYPE_SHARE_PAGE_VIDEO, SHARE_TYPE_PAGE_VIDEO);
        sRepostType.put(FEED_TYPE_SHARE_PAGE_ALBUM, SHARE_TYPE_PAGE_ALBUM);
        sRepostType.put(FEED_TYPE_PUBLISH_PAGE_BLOG, SHARE_TYPE_PAGE_BLOG);
        sRepostType.put(FEED_TYPE_PUBLISH_PAGE_PHOTO, SHARE_TYPE_PAGE_PHOTO);
        sRepostType.put(FEED_TYPE_PUBLISH_PAGE_HEADPHOTO, SHARE_TYPE_PAGE_PHOTO);
        
        // Default repost type. Should be ShareType
        sRepostType.put(SHARE_TYPE_USER_BLOG, SHARE_TYPE_USER_BLOG);
        // Identity entries let a value that is already a share code pass through
        // getShareTypeByPostType unchanged, e.g. 22 gives 22 instead of -1.
        sRepostType.put(SHARE_TYPE_USER_PHOTO, SHARE_TYPE_USER_PHOTO);
        sRepostType.put(SHARE_TYPE_USER_ALBUM, SHARE_TYPE_USER_ALBUM);
        sRepostType.put(SHARE_TYPE_USER_LINK, SHARE_TYPE_USER_LINK);
        sRepostType.put(SHARE_TYPE_USER_VIDEO, SHARE_TYPE_USER_VIDEO);
        sRepostType.put(SHARE_TYPE_PAGE_BLOG, SHARE_TYPE_PAGE_BLOG);
        sRepostType.put(SHARE_TYPE_PAGE_PHOTO, SHARE_TYPE_PAGE_PHOTO);
        sRepostType.put(SHARE_TYPE_PAGE_LINK, SHARE_TYPE_PAGE_LINK);
        sRepostType.put(SHARE_TYPE_PAGE_ALBUM, SHARE_TYPE_PAGE_ALBUM);
        sRepostType.put(SHARE_TYPE_PAGE_VIDEO, SHARE_TYPE_PAGE_VIDEO);
        
    }

    static {
        // Every shared item, whether given as a feed, notification or share code, is
        // TYPE_CONTENT_SHARE whatever it shares. The shared object's kind is only available
        // through sRepostType.
        sContentType.put(FEED_TYPE_SHARE_BLOG, TYPE_CONTENT_SHARE);
        sContentType.put(FEED_TYPE_SHARE_PHOTO, TYPE_CONTENT_SHARE);
        sContentType.put(FEED_TYPE_SHARE_ALBUM, TYPE_CONTENT_SHARE);
        sContentType.put(FEED_TYPE_SHARE_LINK, TYPE_CONTENT_SHARE);
        sContentType.put(FEED_TYPE_SHARE_VIDEO, TYPE_CONTENT_SHARE);
        sContentType.put(FEED_TYPE_HEAD_UPDATE, TYPE_CONTENT_PHOTO);
        sContentType.put(FEED_TYPE_PUBLISH_STATUS, TYPE_CONTENT_STATUS);
        sContentType.put(FEED_TYPE_PUBLISH_BLOG, TYPE_CONTENT_BLOG);
        sContentType.put(FEED_TYPE_PUBLISH_PHOTO_ONE, TYPE_CONTENT_PHOTO);
        sContentType.put(FEED_TYPE_PUBLISH_PHOTO_TAG, TYPE_CONTENT_PHOTO);
        // A multi-photo post counts as an album, while single and tagged photo feeds count as
        // photos.
        sContentType.put(FEED_TYPE_PUBLISH_PHOTO_MORE, TYPE_CONTENT_ALBUM);
        sContentType.put(FEED_TYPE_PUBLISH_CHECKIN, TYPE_CONTENT_PLACE);
        sContentType.put(FEED_TYPE_SHARE_PAGE_BLOG, TYPE_CONTENT_SHARE);
        sContentType.put(FEED_TYPE_SHARE_PAGE_PHOTO, TYPE_CONTENT_SHARE);
        sContentType.put(FEED_TYPE_SHARE_PAGE_LINK, TYPE_CONTENT_SHARE);
        sContentType.put(FEED_TYPE_SHARE_PAGE_VIDEO, TYPE_CONTENT_SHARE);
        sContentType.put(FEED_TYPE_PUBLISH_PAGE_STATUS, TYPE_CONTENT_STATUS);
        sContentType.put(FEED_TYPE_SHARE_PAGE_ALBUM, TYPE_CONTENT_SHARE);
        sContentType.put(FEED_TYPE_PUBLISH_PAGE_BLOG, TYPE_CONTENT_BLOG);
        sContentType.put(FEED_TYPE_PUBLISH_PAGE_PHOTO, TYPE_CONTENT_PHOTO);
        sContentType.put(FEED_TYPE_PUBLISH_PAGE_HEADPHOTO, TYPE_CONTENT_PHOTO);
        
        sContentType.put(NEWS_TYPE_STATUS_REPLY, TYPE_CONTENT_STATUS);
        sContentType.put(NEWS_TYPE_BLOG_COMMENT, TYPE_CONTENT_BLOG);
        sContentType.put(NEWS_TYPE_PHOTO_COMMENT, TYPE_CONTENT_PHOTO);
        sContentType.put(NEWS_TYPE_ALBUM_COMMENT, TYPE_CONTENT_ALBUM);
        sContentType.put(NEWS_TYPE_CHECKIN_REPLY, TYPE_CONTENT_PLACE);
        sContentType.put(NEWS_TYPE_PAGE_BLOG_COMMENT, TYPE_CONTENT_BLOG);
        sContentType.put(NEWS_TYPE_PAGE_PHOTO_COMMENT, TYPE_CONTENT_PHOTO);
        sContentType.put(NEWS_TYPE_SHARE_BLOG_COMMENT, TYPE_CONTENT_SHARE);
        sContentType.put(NEWS_TYPE_SHARE_PHOTO_COMMENT, TYPE_CONTENT_SHARE);
        sContentType.put(NEWS_TYPE_SHARE_ALBUM_COMMENT, TYPE_CONTENT_SHARE);
        sContentType.put(NEWS_TYPE_SHARE_LINK_COMMENT, TYPE_CONTENT_SHARE);
        sContentType.put(NEWS_TYPE_SHARE_VIDEO_COMMENT, TYPE_CONTENT_SHARE);
        sContentType.put(NEWS_TYPE_PAGE_SHARE_ALBUM_COMMENT, TYPE_CONTENT_SHARE);
        sContentType.put(NEWS_TYPE_PAGE_SHARE_BLOG_COMMENT, TYPE_CONTENT_SHARE);
        sContentType.put(NEWS_TYPE_PAGE_SHARE_LINK_COMMENT, TYPE_CONTENT_SHARE);
        sContentType.put(NEWS_TYPE_PAGE_SHARE_PHOTO_COMMENT, TYPE_CONTENT_SHARE);
        sContentType.put(NEWS_TYPE_PAGE_SHARE_VIDEO_COMMENT, TYPE_CONTENT_SHARE);
        
        sContentType.put(SHARE_TYPE_USER_BLOG, TYPE_CONTENT_SHARE);
        sContentType.put(SHARE_TYPE_USER_PHOTO, TYPE_CONTENT_SHARE);
        sContentType.put(SHARE_TYPE_USER_ALBUM, TYPE_CONTENT_SHARE);
        sContentType.put(SHARE_TYPE_USER_LINK, TYPE_CONTENT_SHARE);
        sContentType.put(SHARE_TYPE_USER_VIDEO, TYPE_CONTENT_SHARE);
        sContentType.put(SHARE_TYPE_PAGE_BLOG, TYPE_CONTENT_SHARE);
        sContentType.put(SHARE_TYPE_PAGE_PHOTO, TYPE_CONTENT_SHARE);
        sContentType.put(SHARE_TYPE_PAGE_LINK, TYPE_CONTENT_SHARE);
        sContentType.put(SHARE_TYPE_PAGE_ALBUM, TYPE_CONTENT_SHARE);
        sContentType.put(SHARE_TYPE_PAGE_VIDEO, TYPE_CONTENT_SHARE);
    }

    /**
     * Returns the label, or null for a code with no entry, e.g. 502 gives "status" and 2002 gives
     * null.
     */
    public static String getPostType(int subType) {
        return sPostType.containsKey(subType) ? sPostType.get(subType) : null;
    }

    /**
     * Same lookup pattern as getPostType, on sRenrenPostType; null when the code has no entry.
     */
    public static String getRenrenPostType(int subType) {
        return sRenrenPostType.containsKey(subType) ? sRenrenPostType.get(subType) : null;
    }

    /**
     * The containsKey check keeps a missing key from unboxing a null Integer into int, which would
     * throw NullPointerException. -1 marks "no share type", e.g. 100004 gives 6 and 502 gives -1.
     */
    public static int getShareTypeByPostType(int subType) {
        return sRepostType.containsKey(subType) ? sRepostType.get(subType) : -1;
    }

    /**
     * Takes a share code, not a feed code. FEED_TYPE_SHARE_ALBUM (104) returns false here;
     * isShareAlbumTypeByFeed handles feed codes, or the code can be mapped first with
     * getShareTypeByPostType.
     */
    public static boolean isAlbumTypeByShareType(int type) {

        if (type == SHARE_TYPE_USER_ALBUM || type == SHARE_TYPE_PAGE_ALBUM)
            return true;
        else
            return false;
    }

    /**
     * True only for the two single-photo share codes (2 and 22); album share codes return false.
     */
    public static boolean isPhotoTypeByShareType(int type) {

        if (type == SHARE_TYPE_USER_PHOTO || type == SHARE_TYPE_PAGE_PHOTO)
            return true;
        else
            return false;
    }

    public static boolean isVideoTypeByShareType(int type) {

        if (type == SHARE_TYPE_USER_VIDEO || type == SHARE_TYPE_PAGE_VIDEO)
            return true;
        else
            return false;
    }

    public static boolean isBlogTypeByShareType(int type) {

        if (type == SHARE_TYPE_USER_BLOG || type == SHARE_TYPE_PAGE_BLOG)
            return true;
        else
            return false;
    }

    /**
     * All six content predicates go through getContentTypeByFeedOrNotificationType, so each
     * accepts feed, notification and share codes. An unknown code yields -1, which matches no
     * TYPE_CONTENT value, so every predicate is false for it. Share codes are false here too:
     * isBlogType(601) is true, but isBlogType(1) is false because 1 maps to a share.
     */
    public static boolean isBlogType(int type) {
        int contentType = getContentTypeByFeedOrNotificationType(type);
        return contentType == TYPE_CONTENT_BLOG;
    }

    public static boolean isStatusType(int type) {
        int contentType = getContentTypeByFeedOrNotificationType(type);
        return contentType == TYPE_CONTENT_STATUS;
    }

    /**
     * True for every share code and for every shared feed or share-comment code, e.g. 2 and 103
     * both give true.
     */
    public static boolean isShareType(int type) {
        int contentType = getContentTypeByFeedOrNotificationType(type);
        return contentType == TYPE_CONTENT_SHARE;
    }

    public static boolean isPhotoType(int type) {
        int contentType = getContentTypeByFeedOrNotificationType(type);
        return contentType == TYPE_CONTENT_PHOTO;
    }

    /**
     * True only for 709 and NEWS_TYPE_ALBUM_COMMENT (19); shared albums count as shares instead.
     */
    public static boolean isAlbumType(int type) {
        int contentType = getContentTypeByFeedOrNotificationType(type);
        return contentType == TYPE_CONTENT_ALBUM;
    }

    public static boolean isPlaceType(int type) {
        int contentType = getContentTypeByFeedOrNotificationType(type);
        return contentType == TYPE_CONTENT_PLACE;
    }

    /**
     * Compares raw codes from three groups at once: page photo feeds 2013 and 2015, page photo
     * comment 28, and page photo share 22. FEED_TYPE_SHARE_PAGE_PHOTO (2004) returns false.
     */
    public static boolean isPagePhotoType(int type) {
        if (type == FEED_TYPE_PUBLISH_PAGE_PHOTO ||
                type == FEED_TYPE_PUBLISH_PAGE_HEADPHOTO ||
                type == NEWS_TYPE_PAGE_PHOTO_COMMENT ||
                type == SHARE_TYPE_PAGE_PHOTO)
            return true;
        else
            return false;
    }

    public static boolean isPageHeadPhotoType(int type) {

        if (type == FEED_TYPE_PUBLISH_PAGE_HEADPHOTO)
            return true;
        else
            return false;
    }
    
    /**
     * Feed-code counterpart of isAlbumTypeByShareType, true only for 104 and 2009.
     */
    public static boolean isShareAlbumTypeByFeed(int type) {
        
        if (type == FEED_TYPE_SHARE_ALBUM || type == FEED_TYPE_SHARE_PAGE_ALBUM)
            return true;
        else
            return false;
    }
    
    /**
     * Returns the TYPE_CONTENT value for any code in sContentType, else -1, e.g. 129 gives 6 and
     * 501 gives 4.
     */
    public static int getContentTypeByFeedOrNotificationType(int fType) {
        return sContentType.containsKey(fType) ? sContentType.get(fType) : -1;
    }
}
