/*
 * Declares the phototag table's contract: each row links a photo id to a tagged user's id and name
 * plus x and y coordinates. It also gives the content URI, fixed cursor positions 0 to 5 in
 * declaration order, and the MIME types.
 */
package com.teltario.davinci.SNS.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class PhotoTagColumns implements BaseColumns
{
    private static final Uri PHOTOTAG_URI = Uri.parse("content://" +
            "com.teltario.davinci.SNS" + "/phototag");

    public static final Uri CONTENT_URI = PHOTOTAG_URI;

    public static final String PHOTOTAG_NAME = "phototag";

    public static final String TABLE_NAME = PHOTOTAG_NAME;

    public static final String DEFAULT_SORT_ORDER = _ID + " ASC";

    public static final String COLUMN_PHOTO_ID = "photo_id";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_USER_NAME = "user_name";
    /**
     * The coordinates are read at positions 4 and 5; nothing here fixes their type or range.
     */
    public static final String COLUMN_X_COORDINATE = "x_coordinate";
    public static final String COLUMN_Y_COORDINATE = "y_coordinate";

    public static final int COLUMN_POS_ID = 0;
    public static final int COLUMN_POS_PHOTO_ID = 1;
    public static final int COLUMN_POS_USER_ID = 2;
    public static final int COLUMN_POS_USER_NAME = 3;
    public static final int COLUMN_POS_X_COORDINATE = 4;
    public static final int COLUMN_POS_Y_COORDINATE = 5;

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.buddybuzz.phototag";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.buddybuzz.phototag";

}
