/*
 * Describes a table that holds up to three cover photos for each post id, each stored as a photo
 * id, thumbnail and album index. It also gives the table's URI, cursor positions, qualified column
 * names and MIME types. The numbered groups repeat the same three fields, so their positions
 * follow a fixed stride of three.
 */
package com.teltario.davinci.SNS.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class PhotoCoverColumns implements BaseColumns
{
    private static final Uri PHOTOCOVER_URI = Uri.parse("content://" +
            "com.teltario.davinci.SNS" + "/photocover");

    public static final Uri CONTENT_URI = PHOTOCOVER_URI;

    public static final String PHOTOCOVER_NAME = "photocover";

    public static final String TABLE_NAME = PHOTOCOVER_NAME;

    public static final String DEFAULT_SORT_ORDER = _ID + " ASC";

    public static final String COLUMN_POST_ID = "post_id";
    public static final String COLUMN_THUMBNAIL1 = "thumbnail1";
    public static final String COLUMN_PHOTO_ID1 = "photo_id1";
    public static final String COLUMN_ALBUM_INDEX1 = "album_index1";
    public static final String COLUMN_THUMBNAIL2 = "thumbnail2";
    public static final String COLUMN_PHOTO_ID2 = "photo_id2";
    public static final String COLUMN_ALBUM_INDEX2 = "album_index2";
    public static final String COLUMN_THUMBNAIL3 = "thumbnail3";
    public static final String COLUMN_PHOTO_ID3 = "photo_id3";
    public static final String COLUMN_ALBUM_INDEX3 = "album_index3";

    /**
     * In each group k (1 to 3) the photo id sits at 3k-1, the thumbnail at 3k and the album index
     * at 3k+1. For group 2 that puts photo_id2 at 5, thumbnail2 at 6 and album_index2 at 7. A
     * projection must therefore list the photo id before the thumbnail in every group.
     */
    public static final int COLUMN_POS_ID = 0;
    public static final int COLUMN_POS_POST_ID = 1;
    public static final int COLUMN_POS_THUMBNAIL1 = 3;
    public static final int COLUMN_POS_PHOTO_ID1 = 2;
    public static final int COLUMN_POS_ALBUM_INDEX1 = 4;
    public static final int COLUMN_POS_THUMBNAIL2 = 6;
    public static final int COLUMN_POS_PHOTO_ID2 = 5;
    public static final int COLUMN_POS_ALBUM_INDEX2 = 7;
    public static final int COLUMN_POS_THUMBNAIL3 = 9;
    public static final int COLUMN_POS_PHOTO_ID3 = 8;
    public static final int COLUMN_POS_ALBUM_INDEX3 = 10;

    /**
     * These are table-qualified names such as "photocover.post_id". They let a join with another
     * table that also has a post_id column, such as the post table, pick this table's column.
     * There is no qualified form of _id here.
     */
    public static final String SPEC_COL_POST_ID = TABLE_NAME + "."
            + COLUMN_POST_ID;
    public static final String SPEC_COL_THUMBNAIL1 = TABLE_NAME + "."
            + COLUMN_THUMBNAIL1;
    public static final String SPEC_COL_PHOTO_ID1 = TABLE_NAME + "."
            + COLUMN_PHOTO_ID1;
    public static final String SPEC_COL_ALBUM_INDEX1 = TABLE_NAME + "."
            + COLUMN_ALBUM_INDEX1;
    public static final String SPEC_COL_THUMBNAIL2 = TABLE_NAME + "."
            + COLUMN_THUMBNAIL2;
    public static final String SPEC_COL_PHOTO_ID2 = TABLE_NAME + "."
            + COLUMN_PHOTO_ID2;
    public static final String SPEC_COL_ALBUM_INDEX2 = TABLE_NAME + "."
            + COLUMN_ALBUM_INDEX2;
    public static final String SPEC_COL_THUMBNAIL3 = TABLE_NAME + "."
            + COLUMN_THUMBNAIL3;
    public static final String SPEC_COL_PHOTO_ID3 = TABLE_NAME + "."
            + COLUMN_PHOTO_ID3;
    public static final String SPEC_COL_ALBUM_INDEX3 = TABLE_NAME + "."
            + COLUMN_ALBUM_INDEX3;
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.buddybuzz.photocover";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.buddybuzz.photocover";

}
