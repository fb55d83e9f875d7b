package com.teltario.davinci.SNS.database;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Table name, content URI, MIME types and column layout for the like table; DatabaseHelper builds
 * it from these constants.
 */
public class LikeColumns implements BaseColumns {

	/**
	 * The table name offered by this provider
	 */
	public static final String TABLE_NAME = "like";
	public static final String LIKE_NAME = "like";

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
	 * Path part for the LIKE URI & default item URI
	 */
	private static final String PATH_LIKE = "/like";

	private static final Uri LIKE_URI = Uri.parse(SCHEME
			+ "com.teltario.davinci.SNS" + PATH_LIKE);

	public static final Uri CONTENT_URI = LIKE_URI;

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
	public static final String DEFAULT_SORT_ORDER = _ID + " ASC";

	/**
	 * Column names
	 */

	public static final String COLUMN_LIKE_FROM = "like_from";
	public static final String COLUMN_POST_ID = "post_id";

	/**
	 * Positions 0 to 2 follow the create order _id, like_from, post_id, and hold only for cursors
	 * that select columns in that order.
	 */
	public static final int COLUMN_POS_ID = 0;
	public static final int COLUMN_POS_LIKE_FROM = COLUMN_POS_ID + 1;
	public static final int COLUMN_POS_POST_ID = COLUMN_POS_LIKE_FROM + 1;

}
