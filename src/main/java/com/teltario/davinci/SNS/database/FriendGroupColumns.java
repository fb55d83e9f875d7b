package com.teltario.davinci.SNS.database;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Table name, content URI, MIME types and column layout for the friend_group table, which
 * DatabaseHelper creates from these constants.
 */
public class FriendGroupColumns implements BaseColumns{

    /**
     * The table name offered by this provider
     */
    public static final String TABLE_NAME = "friend_group";
    public static final String FRIEND_GROUP_NAME = "friend_group";
    /**
     * The SCHEME part of this provider's URI
     */
    private static final String SCHEME = "content://";

    /**
     * Path parts for the URIs
     */

    /**
     * Path part for the friend_group URI & default item URI
     */
    private static final String PATH_FRIEND_GROUP = "/friend_group";

    /**
     * The friend_group URI
     */
    private static final Uri FRIEND_GROUP_URI = Uri.parse(SCHEME
            + "com.teltario.davinci.SNS" + PATH_FRIEND_GROUP);

    public static final Uri CONTENT_URI = FRIEND_GROUP_URI;

    /**
     * The MIME type of a directory of items
     */ 
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
            + "/vnd.buddybuzz."+ TABLE_NAME;

    /**
     * The MIME type of a single item
     */
    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
            + "/vnd.buddybuzz."+ TABLE_NAME;
    /**
     * The default sort order for this table
     */
    public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
    
    
    /**
     * Column names
     */
    public static final String COLUMN_GROUP_ID = "group_id";
    public static final String COLUMN_NAME = "name";
    /**
     * The stored column is "members" even though the constant is COLUMN_MEMBER; raw SQL must use
     * the value.
     */
    public static final String COLUMN_MEMBER = "members";

    /**
     * Positions 0 to 3 follow the create order _id, group_id, name, members, and hold only for
     * cursors that select columns in that order.
     */
    public static final int COLUMN_POS_ID = 0;
    public static final int COLUMN_POS_GROUP_ID = COLUMN_POS_ID + 1;
    public static final int COLUMN_POS_NAME = COLUMN_POS_GROUP_ID + 1;
    public static final int COLUMN_POS_MEMBER = COLUMN_POS_NAME + 1;
}
