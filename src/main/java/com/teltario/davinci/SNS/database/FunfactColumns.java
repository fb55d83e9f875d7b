package com.teltario.davinci.SNS.database;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Table name, content URI, MIME types and column layout for the funfact table. By default, rows
 * sort by weight with the highest first.
 */
public class FunfactColumns implements BaseColumns {

	/**
	 * The table name offered by this provider
	 */
	public static final String TABLE_NAME = "funfact";
	public static final String FUNFACT_NAME = "funfact";

	/*
	 * URI definitions
	 */

	/**
	 * The SCHEME part of this provider's URI
	 */
	private static final String SCHEME = "content://";

	/**
	 * Path parts for the URIs
	 */

	/**
	 * Path part for the FUNFACT URI & default item URI
	 */
	private static final String PATH_FUNFACT = "/funfact";

	private static final Uri FUNFACT_URI = Uri.parse(SCHEME
			+ "com.teltario.davinci.SNS" + PATH_FUNFACT);

	public static final Uri CONTENT_URI = FUNFACT_URI;

	/**
	 * The MIME type of a directory of items
	 */
	public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/vnd.buddybuzz." + TABLE_NAME;

	/**
	 * The MIME type of a single item
	 */
	public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/vnd.buddybuzz." + TABLE_NAME;

	/**
	 * The default sort order for this table
	 */
	public static final String DEFAULT_SORT_ORDER = FunfactColumns.COLUMN_WEIGHT + " DESC";

	/**
	 * Column names
	 */
	public static final String COLUMN_RAW_ID = "raw_id";
	public static final String COLUMN_FUNFACT_TYPE = "funfact_type";
	public static final String COLUMN_WEIGHT = "weight";

	/**
	 * The order must equal COLUMN_POS_*. FunfactCursorWrapper uses the length (4) as the offset of
	 * the joined post columns, so adding a column here shifts every post mapping.
	 */
	public static final String[] ALL_COLUMNS = { _ID, COLUMN_RAW_ID,
			COLUMN_FUNFACT_TYPE, COLUMN_WEIGHT };

	/**
	 * Table-qualified names such as "funfact.weight" are for joins with the post table, which also
	 * has _id and weight columns.
	 */
	public static final String SPEC_COL_ID = FUNFACT_NAME + "." + _ID;
	public static final String SPEC_COL_RAW_ID = FUNFACT_NAME + "."
			+ COLUMN_RAW_ID;
	public static final String SPEC_COL_TYPE = FUNFACT_NAME + "."
			+ COLUMN_FUNFACT_TYPE;
	public static final String SPEC_COL_WEIGHT = FUNFACT_NAME + "."
			+ COLUMN_WEIGHT;

	public static final int COLUMN_POS_ID = 0;
	public static final int COLUMN_POS_RAW_ID = COLUMN_POS_ID + 1;
	public static final int COLUMN_POS_FUNFACT_TYPE = COLUMN_POS_RAW_ID + 1;
	public static final int COLUMN_POS_WEIGHT = COLUMN_POS_FUNFACT_TYPE + 1;

}
