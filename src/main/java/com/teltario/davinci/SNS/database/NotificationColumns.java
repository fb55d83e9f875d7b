/*
 * Declares the notification table's contract for the content provider: its URI, table name, column
 * names, cursor positions, table-qualified column names and row MIME types. Rows are read through
 * the positional constants, so those indexes must match the query's projection order. The SPEC_COL
 * names let a query that joins this table refer to one of its columns without ambiguity.
 */
package com.teltario.davinci.SNS.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class NotificationColumns implements BaseColumns
{
    private static final Uri NOTIFICATION_URI = Uri.parse("content://" +
            "com.teltario.davinci.SNS" + "/notification");

    public static final Uri CONTENT_URI = NOTIFICATION_URI;

    public static final String NOTIFICATION_NAME = "notification";

    public static final String TABLE_NAME = NOTIFICATION_NAME;

    /**
     * Rows with the larger created_time value come first. The column is named through the class
     * constant, so the sort string follows any change to COLUMN_CREATED_TIME.
     */
    public static final String DEFAULT_SORT_ORDER = NotificationColumns.COLUMN_CREATED_TIME + " DESC";

    public static final String COLUMN_SOURCE = "source";
    public static final String COLUMN_NID = "nid";
    public static final String COLUMN_NOTIFY_FROM = "notify_from";
    public static final String COLUMN_NOTIFY_TO = "notify_to";
    public static final String COLUMN_CREATED_TIME = "created_time";
    public static final String COLUMN_UPDATE_TIME = "update_time";
    public static final String COLUMN_TITLE_HTML = "title_html";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_BODY_HTML = "body_html";
    public static final String COLUMN_BODY = "body";
    public static final String COLUMN_HERF = "herf";
    public static final String COLUMN_OBJECT_ID = "object_id";
    public static final String COLUMN_OBJECT_TYPE = "object_type";
    public static final String COLUMN_READ_STATUS = "read_status";

    /**
     * Positions follow the declaration order of the names, with _id at 0. A projection of _id
     * followed by each COLUMN_ name in order therefore puts source at 1 and read_status at 14.
     */
    public static final int COLUMN_POS_ID = 0;
    public static final int COLUMN_POS_SOURCE = 1;
    public static final int COLUMN_POS_NID = 2;
    public static final int COLUMN_POS_NOTIFY_FROM = 3;
    public static final int COLUMN_POS_NOTIFY_TO = 4;
    public static final int COLUMN_POS_CREATED_TIME = 5;
    public static final int COLUMN_POS_UPDATE_TIME = 6;
    public static final int COLUMN_POS_TITLE_HTML = 7;
    public static final int COLUMN_POS_TITLE = 8;
    public static final int COLUMN_POS_BODY_HTML = 9;
    public static final int COLUMN_POS_BODY = 10;
    public static final int COLUMN_POS_HERF = 11;
    public static final int COLUMN_POS_OBJECT_ID = 12;
    public static final int COLUMN_POS_OBJECT_TYPE = 13;
    public static final int COLUMN_POS_READ_STATUS = 14;

    /**
     * Each SPEC_COL value is the table name, a dot and the column name, for example
     * "notification.created_time". The qualified form is needed when a join brings in another
     * table with a column of the same name, such as source or created_time in the post table.
     */
    public static final String SPEC_COL_ID = TABLE_NAME + "."
            + _ID;
    public static final String SPEC_COL_SOURCE = TABLE_NAME + "."
            + COLUMN_SOURCE;
    public static final String SPEC_COL_NID = TABLE_NAME + "."
            + COLUMN_NID;
    public static final String SPEC_COL_NOTIFY_FROM = TABLE_NAME + "."
            + COLUMN_NOTIFY_FROM;
    public static final String SPEC_COL_NOTIFY_TO = TABLE_NAME + "."
            + COLUMN_NOTIFY_TO;
    public static final String SPEC_COL_CREATED_TIME = TABLE_NAME + "."
            + COLUMN_CREATED_TIME;
    public static final String SPEC_COL_UPDATE_TIME = TABLE_NAME + "."
            + COLUMN_UPDATE_TIME;
    public static final String SPEC_COL_TITLE_HTML = TABLE_NAME + "."
            + COLUMN_TITLE_HTML;
    public static final String SPEC_COL_TITLE = TABLE_NAME + "."
            + COLUMN_TITLE;
    public static final String SPEC_COL_BODY_HTML = TABLE_NAME + "."
            + COLUMN_BODY_HTML;
    public static final String SPEC_COL_BODY = TABLE_NAME + "."
            + COLUMN_BODY;
    public static final String SPEC_COL_HERF = TABLE_NAME + "."
            + COLUMN_HERF;
    public static final String SPEC_COL_OBJECT_ID = TABLE_NAME + "."
            + COLUMN_OBJECT_ID;
    public static final String SPEC_COL_OBJECT_TYPE = TABLE_NAME + "."
            + COLUMN_OBJECT_TYPE;
    public static final String SPEC_COL_READ_STATUS = TABLE_NAME + "."
            + COLUMN_READ_STATUS;


    /**
     * The dir type describes a URI that returns many rows and the item type a URI that returns one
     * row, following the Android cursor MIME convention.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.buddybuzz.notification";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.buddybuzz.notification";

}
