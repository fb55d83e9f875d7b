/*
 * Defines the storage contract for mentions: a content URI under the com.teltario.davinci.SNS
 * authority, the table name, column names, fixed cursor positions for reading rows by index, and
 * the MIME types for row sets and single rows. The only value built at run time is the parsed URI;
 * every other member is a compile-time constant.
 */
package com.teltario.davinci.SNS.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class MentionColumns implements BaseColumns
{
    /**
     * Built from the authority plus the "/mention" path; CONTENT_URI exposes this same object.
     */
    private static final Uri MENTION_URI = Uri.parse("content://" +
            "com.teltario.davinci.SNS" + "/mention");

    public static final Uri CONTENT_URI = MENTION_URI;

    public static final String MENTION_NAME = "mention";

    public static final String TABLE_NAME = MENTION_NAME;

    public static final String DEFAULT_SORT_ORDER = _ID + " ASC";

    public static final String COLUMN_POST_FROM = "post_from";
    public static final String COLUMN_MESSAGE = "message";
    public static final String COLUMN_PICTURE = "picture";
    public static final String COLUMN_LINK = "link";
    public static final String COLUMN_READ = "read";
    public static final String COLUMN_CREATED_TIME = "create_time";
    public static final String COLUMN_VIDEO = "video";
    public static final String COLUMN_FAVORITE = "favorite";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_TWEET_ID = "tweet_id";
    public static final String COLUMN_RETWEET_BY_ME = "retweet_by_ME";
    public static final String COLUMN_RETWEET_BY_ID = "retweet_by_id";

    /**
     * Positions are fixed cursor indexes, not looked up from the names, so they hold only when a
     * query projects the columns in exactly this order. They also differ from the order the names
     * are declared in: for example video is at 5 and read is at 12.
     */
    public static final int COLUMN_POS_ID = 0;
    public static final int COLUMN_POS_POST_FROM = 1;
    public static final int COLUMN_POS_MESSAGE = 2;
    public static final int COLUMN_POS_PICTURE = 3;
    public static final int COLUMN_POS_LINK = 4;
    public static final int COLUMN_POS_VIDEO = 5;
    public static final int COLUMN_POS_CREATED_TIME = 6;
    public static final int COLUMN_POS_TWEET_ID = 7;
    public static final int COLUMN_POS_FAVORITE = 8;
    public static final int COLUMN_POS_RETWEET_BY_ME = 9;
    public static final int COLUMN_POS_RETWEET_BY_ID = 10;
    public static final int COLUMN_POS_TYPE = 11;
    public static final int COLUMN_POS_READ = 12;

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.buddybuzz.mention";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.buddybuzz.mention";

}
