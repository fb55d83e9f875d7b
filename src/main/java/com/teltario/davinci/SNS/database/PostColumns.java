/*
 * Declares the post table's contract for the content provider: its URI, table name, twenty-eight
 * data column names plus _id, matching cursor positions, table-qualified names and MIME types. It
 * also defines ALL_COLUMNS, a projection whose order equals the positions. Querying with
 * ALL_COLUMNS is what lets the positional constants, and the fixed lookup in PostCursorWrapper,
 * read the right column. Adding a column means adding its name, position, qualified name and
 * ALL_COLUMNS entry together.
 */
package com.teltario.davinci.SNS.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class PostColumns implements BaseColumns
{
    /**
     * The URI is the authority plus "/post"; CONTENT_URI exposes the same object.
     */
    private static final Uri POST_URI = Uri.parse("content://" +
            "com.teltario.davinci.SNS" + "/post");

    public static final Uri CONTENT_URI = POST_URI;
    public static final String POST_NAME = "post";

    public static final String TABLE_NAME = POST_NAME;

    /**
     * Sorts on created_time in descending order, so the row with the largest created_time value
     * comes first; _id plays no part in this order.
     */
    public static final String DEFAULT_SORT_ORDER = PostColumns.COLUMN_CREATED_TIME + " DESC";

    public static final String COLUMN_SOURCE = "source";
    /**
     * post_id is a column of its own, separate from _id at position 0.
     */
    public static final String COLUMN_POST_ID = "post_id";
    public static final String COLUMN_POST_FROM = "post_from";
    public static final String COLUMN_POST_TO = "post_to";
    public static final String COLUMN_ALBUM = "album";
    public static final String COLUMN_CHECKIN = "checkin";
    public static final String COLUMN_MESSAGE = "message";
    public static final String COLUMN_PICTURE = "picture";
    public static final String COLUMN_LINK = "link";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_CAPTION = "caption";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_CREATED_TIME = "created_time";
    public static final String COLUMN_FAVORITE = "favorite";
    public static final String COLUMN_TYPE = "type";
    /**
     * video is declared after type, but its position is 19, after likes. Both the positions and
     * ALL_COLUMNS follow that position order, not this declaration order.
     */
    public static final String COLUMN_VIDEO = "video";
    public static final String COLUMN_LATEST_POST = "latest_post";
    public static final String COLUMN_COMMENTS = "comments";
    public static final String COLUMN_LIKES = "likes";
    public static final String COLUMN_UNREAD = "unread";
    public static final String COLUMN_RESPONSES_SEEN = "responses_seen";
    public static final String COLUMN_RETWEET_BY_ME = "retweet_by_me";
    public static final String COLUMN_RETWEET_ID = "retweet_id";
    public static final String COLUMN_REPOST_ID = "repost_id";
    /**
     * The constant is named COLUMN_RENREN_TYPE but holds "rr_type"; its position and
     * qualified-name constants use the RR_TYPE spelling.
     */
    public static final String COLUMN_RENREN_TYPE = "rr_type";
    public static final String COLUMN_DISPLAY_TYPE = "display_type";
    public static final String COLUMN_WEIGHT = "weight";
    public static final String COLUMN_REPOSTS = "reposts";

    /**
     * Indexes run from 0 to 28 with no gaps or repeats, one for each entry of ALL_COLUMNS. For
     * example, created_time is the fourteenth entry and so has index 13.
     */
    public static final int COLUMN_POS_ID = 0;
    public static final int COLUMN_POS_SOURCE = 1;
    public static final int COLUMN_POS_POST_ID = 2;
    public static final int COLUMN_POS_POST_FROM = 3;
    public static final int COLUMN_POS_POST_TO = 4;
    public static final int COLUMN_POS_ALBUM = 5;
    public static final int COLUMN_POS_CHECKIN = 6;
    public static final int COLUMN_POS_MESSAGE = 7;
    public static final int COLUMN_POS_PICTURE = 8;
    public static final int COLUMN_POS_LINK = 9;
    public static final int COLUMN_POS_TITLE = 10;
    public static final int COLUMN_POS_CAPTION = 11;
    public static final int COLUMN_POS_DESCRIPTION = 12;
    public static final int COLUMN_POS_CREATED_TIME = 13;
    public static final int COLUMN_POS_FAVORITE = 14;
    public static final int COLUMN_POS_TYPE = 15;
    public static final int COLUMN_POS_LATEST_POST = 16;
    public static final int COLUMN_POS_COMMENTS = 17;
    public static final int COLUMN_POS_LIKES = 18;
    public static final int COLUMN_POS_VIDEO = 19;
    public static final int COLUMN_POS_UNREAD = 20;
    public static final int COLUMN_POS_RESPONSES_SEEN = 21;
    public static final int COLUMN_POS_RETWEET_BY_ME = 22;
    public static final int COLUMN_POS_RETWEET_ID = 23;
    public static final int COLUMN_POS_REPOST_ID = 24;
    public static final int COLUMN_POS_RR_TYPE = 25;
    public static final int COLUMN_POS_DISPLAY_TYPE = 26;
    public static final int COLUMN_POS_WEIGHT = 27;
    public static final int COLUMN_POS_REPOSTS = 28;

    /**
     * Each SPEC_COL value is "post." plus the column name, for example "post.created_time". This
     * lets a join with a table that shares names such as source, post_id or created_time pick this
     * table's column.
     */
    public static final String SPEC_COL_ID = TABLE_NAME + "."
            + _ID;
    public static final String SPEC_COL_SOURCE = TABLE_NAME + "."
            + COLUMN_SOURCE;
    public static final String SPEC_COL_POST_ID = TABLE_NAME + "."
            + COLUMN_POST_ID;
    public static final String SPEC_COL_POST_FROM = TABLE_NAME + "."
            + COLUMN_POST_FROM;
    public static final String SPEC_COL_POST_TO = TABLE_NAME + "."
            + COLUMN_POST_TO;
    public static final String SPEC_COL_ALBUM = TABLE_NAME + "."
            + COLUMN_ALBUM;
    public static final String SPEC_COL_CHECKIN = TABLE_NAME + "."
            + COLUMN_CHECKIN;
    public static final String SPEC_COL_MESSAGE = TABLE_NAME + "."
            + COLUMN_MESSAGE;
    public static final String SPEC_COL_PICTURE = TABLE_NAME + "."
            + COLUMN_PICTURE;
    public static final String SPEC_COL_LINK = TABLE_NAME + "."
            + COLUMN_LINK;
    public static final String SPEC_COL_TITLE = TABLE_NAME + "."
            + COLUMN_TITLE;
    public static final String SPEC_COL_CAPTION = TABLE_NAME + "."
            + COLUMN_CAPTION;
    public static final String SPEC_COL_DESCRIPTION = TABLE_NAME + "."
            + COLUMN_DESCRIPTION;
    public static final String SPEC_COL_CREATED_TIME = TABLE_NAME + "."
            + COLUMN_CREATED_TIME;
    public static final String SPEC_COL_FAVORITE = TABLE_NAME + "."
            + COLUMN_FAVORITE;
    public static final String SPEC_COL_TYPE = TABLE_NAME + "."
            + COLUMN_TYPE;
    public static final String SPEC_COL_VIDEO = TABLE_NAME + "."
            + COLUMN_VIDEO;
    public static final String SPEC_COL_LATEST_POST = TABLE_NAME + "."
            + COLUMN_LATEST_POST;
    public static final String SPEC_COL_COMMENTS = TABLE_NAME + "."
            + COLUMN_COMMENTS;
    public static final String SPEC_COL_LIKES = TABLE_NAME + "."
            + COLUMN_LIKES;
    public static final String SPEC_COL_UNREAD = TABLE_NAME + "."
            + COLUMN_UNREAD;
    public static final String SPEC_COL_RESPONSES_SEEN = TABLE_NAME + "."
            + COLUMN_RESPONSES_SEEN;
    public static final String SPEC_COL_RETWEET_BY_ME = TABLE_NAME + "."
            + COLUMN_RETWEET_BY_ME;
    public static final String SPEC_COL_RETWEET_ID = TABLE_NAME + "."
            + COLUMN_RETWEET_ID;
    public static final String SPEC_COL_REPOST_ID = TABLE_NAME + "."
            + COLUMN_REPOST_ID;
    public static final String SPEC_COL_RR_TYPE = TABLE_NAME + "."
            + COLUMN_RENREN_TYPE;
    public static final String SPEC_COL_DISPLAY_TYPE = TABLE_NAME + "."
            + COLUMN_DISPLAY_TYPE;
    public static final String SPEC_COL_WEIGHT = TABLE_NAME + "."
            + COLUMN_WEIGHT;
    public static final String SPEC_COL_REPOSTS = TABLE_NAME + "."
            + COLUMN_REPOSTS;
    /**
     * The dir type is for URIs that return a set of posts and the item type for URIs that return a
     * single post, following the Android cursor MIME convention.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.buddybuzz.post";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.buddybuzz.post";

    /**
     * The order here must match the COLUMN_POS constants: each name's array index equals its
     * position constant across all 29 entries. Passing this array as a query projection puts every
     * column where the constants and PostCursorWrapper expect it.
     */
    public static final String[] ALL_COLUMNS = new String[] { _ID,
            COLUMN_SOURCE, COLUMN_POST_ID, COLUMN_POST_FROM, COLUMN_POST_TO,
            COLUMN_ALBUM, COLUMN_CHECKIN, COLUMN_MESSAGE, COLUMN_PICTURE,
            COLUMN_LINK, COLUMN_TITLE, COLUMN_CAPTION, COLUMN_DESCRIPTION,
            COLUMN_CREATED_TIME, COLUMN_FAVORITE, COLUMN_TYPE,
            COLUMN_LATEST_POST, COLUMN_COMMENTS, COLUMN_LIKES, COLUMN_VIDEO,
            COLUMN_UNREAD, COLUMN_RESPONSES_SEEN, COLUMN_RETWEET_BY_ME,
            COLUMN_RETWEET_ID, COLUMN_REPOST_ID, COLUMN_RENREN_TYPE,
            COLUMN_DISPLAY_TYPE, COLUMN_WEIGHT, COLUMN_REPOSTS};
}
