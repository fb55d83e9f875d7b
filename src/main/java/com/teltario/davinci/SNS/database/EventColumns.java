package com.teltario.davinci.SNS.database;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Table name, content URI, MIME types and column layout for the event table; DatabaseHelper
 * creates the table from these names.
 */
public class EventColumns implements BaseColumns {

    /**
     * The table name offered by this provider
     */
    public static final String TABLE_NAME = "event";
    public static final String EVENT_NAME = "event";

    /*
     * URI definitions
     */
    /**
     * The scheme part for this provider's URI
     */
    private static final String SCHEME = "content://";

    /**
     * Path parts for the URIs
     */
    /**
     * Path part for the event URI & default item URI
     */
    private static final String PATH_EVENT = "/event";

    /**
     * The event URI
     */
    private static final Uri EVENT_URI = Uri.parse(SCHEME
            + "com.teltario.davinci.SNS" + PATH_EVENT);

    public static final Uri CONTENT_URI = EVENT_URI;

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
    public static final String COLUMN_EVENT_ID = "event_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_START_TIME = "start_time";
    public static final String COLUMN_END_TIME = "end_time";
    public static final String COLUMN_LOCATION = "location";


    /**
     * Zero-based positions 0 to 5 follow the create order _id, event_id, name, start_time,
     * end_time, location. They hold only for cursors that select all columns in that order.
     */
    public static final int COLUMN_POS_ID = 0;
    public static final int COLUMN_POS_EVENT_ID = COLUMN_POS_ID + 1;
    public static final int COLUMN_POS_NAME = COLUMN_POS_EVENT_ID + 1;
    public static final int COLUMN_POS_START_TIME = COLUMN_POS_NAME + 1;
    public static final int COLUMN_POS_END_TIME = COLUMN_POS_START_TIME + 1;
    public static final int COLUMN_POS_LOCATION = COLUMN_POS_END_TIME + 1;

}
