/*
 * Declares the place table's contract: the content URI, table name, the id, name and GPS column
 * names, their cursor positions 0 to 3, qualified column names for joins and the MIME types.
 */
package com.teltario.davinci.SNS.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class PlaceColumns implements BaseColumns
{
    private static final Uri PLACE_URI = Uri.parse("content://" +
            "com.teltario.davinci.SNS" + "/place");

    public static final Uri CONTENT_URI = PLACE_URI;

    public static final String PLACE_NAME = "place";

    public static final String TABLE_NAME = PLACE_NAME;

    public static final String DEFAULT_SORT_ORDER = _ID + " ASC";

    public static final String COLUMN_PLACE_ID = "place_id";
    public static final String COLUMN_PLACE_NAME = "place_name";
    public static final String COLUMN_PLACE_GPS = "place_gps";

    public static final int COLUMN_POS_ID = 0;
    public static final int COLUMN_POS_PLACE_ID = 1;
    public static final int COLUMN_POS_PLACE_NAME = 2;
    public static final int COLUMN_POS_PLACE_GPS = 3;

    /**
     * The qualified forms resolve to "place._id", "place.place_id", "place.place_name" and
     * "place.place_gps". SPEC_COL_NAME and SPEC_COL_GPS drop the PLACE_ prefix that their column
     * constants carry.
     */
    public static final String SPEC_COL_ID = TABLE_NAME + "."
            + _ID;
    public static final String SPEC_COL_PLACE_ID = TABLE_NAME + "."
            + COLUMN_PLACE_ID;
    public static final String SPEC_COL_NAME = TABLE_NAME + "."
            + COLUMN_PLACE_NAME;
    public static final String SPEC_COL_GPS = TABLE_NAME + "."
            + COLUMN_PLACE_GPS;

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.buddybuzz.place";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.buddybuzz.place";

}
