/*
 * Declares the photo table's contract: the content URI, table name, seventeen data column names
 * plus _id, their cursor positions and the MIME types. Rows are read by position, so the indexes
 * here and the column order of any query must agree.
 */
package com.teltario.davinci.SNS.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class PhotoColumns implements BaseColumns
{
    private static final Uri PHOTO_URI = Uri.parse("content://" +
            "com.teltario.davinci.SNS" + "/photo");

    public static final Uri CONTENT_URI = PHOTO_URI;

    public static final String PHOTO_NAME = "photo";

    public static final String TABLE_NAME = PHOTO_NAME;

    /**
     * The rows are ordered by their _id value, lowest first.
     */
    public static final String DEFAULT_SORT_ORDER = _ID + " ASC";

    public static final String COLUMN_SOURCE = "source";
    public static final String COLUMN_OBJECT_ID = "object_id";
    public static final String COLUMN_PHOTO_ID = "photo_id";
    public static final String COLUMN_AID = "aid";
    public static final String COLUMN_PHOTO_FROM = "photo_from";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_THUMBNAIL = "thumbnail";
    public static final String COLUMN_PHOTO_URL = "photo_url";
    public static final String COLUMN_LINK = "link";
    public static final String COLUMN_HEIGHT = "height";
    public static final String COLUMN_WIDTH = "width";
    public static final String COLUMN_ALBUM_INDEX = "album_index";
    public static final String COLUMN_LIKES = "likes";
    public static final String COLUMN_COMMENT = "comment";
    public static final String COLUMN_CREATED_TIME = "created_time";
    public static final String COLUMN_WHO_LIKES = "who_likes";
    public static final String COLUMN_IS_MY_LIKE = "is_my_like";

    public static final int COLUMN_POS_ID = 0;
    public static final int COLUMN_POS_SOURCE = 1;
    /**
     * The index comes from the value, not from the line order: object_id is index 3 and photo_id
     * is index 2. A projection must therefore list photo_id before object_id for these indexes to
     * read the right column.
     */
    public static final int COLUMN_POS_OBJECT_ID = 3;
    public static final int COLUMN_POS_PHOTO_ID = 2;
    public static final int COLUMN_POS_AID = 4;
    public static final int COLUMN_POS_PHOTO_FROM = 5;
    public static final int COLUMN_POS_NAME = 6;
    public static final int COLUMN_POS_THUMBNAIL = 7;
    public static final int COLUMN_POS_PHOTO_URL = 8;
    public static final int COLUMN_POS_LINK = 9;
    public static final int COLUMN_POS_HEIGHT = 10;
    public static final int COLUMN_POS_WIDTH = 11;
    public static final int COLUMN_POS_ALBUM_INDEX = 12;
    public static final int COLUMN_POS_LIKES = 13;
    public static final int COLUMN_POS_COMMENT = 14;
    /**
     * From created_time onward the indexes rise by one per column up to is_my_like at 17, so a
     * full projection has 18 columns.
     */
    public static final int COLUMN_POS_CREATED_TIME = 15;
    public static final int COLUMN_POS_WHO_LIKES = 16;
    public static final int COLUMN_POS_IS_MY_LIKE = 17;

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.buddybuzz.photo";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.buddybuzz.photo";

}
