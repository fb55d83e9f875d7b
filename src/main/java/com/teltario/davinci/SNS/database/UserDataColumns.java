/*
 * Defines the name, content URI, MIME types, default sort order and column layout of the user_data
 * table, which shares the source and user_id column names with the user table. Rows sort by _ID
 * ascending unless a caller gives another order.
 */
package com.teltario.davinci.SNS.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class UserDataColumns implements BaseColumns {

	public static final String USERDATA_NAME = "user_data";

	public UserDataColumns() {
	}

	public static final String TABLE_NAME = "user_data";

	/**
	 * The content:// style URL for this table
	 */
	private static final Uri USERDATA_URI = Uri.parse("content://com.teltario.davinci.SNS/user_data");
	/**
	 * Public alias of the private USERDATA_URI, the content URI with path segment user_data.
	 */
	public static final Uri CONTENT_URI = USERDATA_URI;

	/**
	 * The MIME type of {@link #CONTENT_URI} providing a directory of user_data.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.buddybuzz.userdata";

	/**
	 * The MIME type of a {@link #CONTENT_URI} sub-directory of a single user_data entry.
	 */
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.buddybuzz.userdata";

	// Default sort order
	public static final String DEFAULT_SORT_ORDER = _ID + " ASC";

	public static final String COLUMN_SOURCE = "source";
	public static final String COLUMN_USER_ID = "user_id";
	public static final String COLUMN_USER_DATA_TYPE = "user_data_type";
	public static final String COLUMN_USER_DATA1 = "user_data1";
	public static final String COLUMN_USER_DATA2 = "user_data2";
	public static final String COLUMN_USER_DATA3 = "user_data3";
	public static final String COLUMN_USER_DATA4 = "user_data4";
	public static final String COLUMN_USER_DATA5 = "user_data5";
	public static final String COLUMN_IS_DURTY = "is_durty";

	/**
	 * The indices assume a projection in the order _ID, source, user_id, user_data_type,
	 * user_data1 to user_data5, is_durty, ten columns in all. Unlike UserColumns, this class
	 * defines no projection array, so each caller must build that order itself.
	 */
	public static final int COLUMN_POS_ID = 0;
	public static final int COLUMN_POS_SOURCE = 1;
	public static final int COLUMN_POS_USER_ID = 2;
	public static final int COLUMN_POS_DATA_TYPE = 3;
	public static final int COLUMN_POS_DATA1 = 4;
	public static final int COLUMN_POS_DATA2 = 5;
	public static final int COLUMN_POS_DATA3 = 6;
	public static final int COLUMN_POS_DATA4 = 7;
	public static final int COLUMN_POS_DATA5 = 8;
	public static final int COLUMN_POS_IS_DURTY = 9;

}
