/*
 * Defines the column names, table-qualified column names, positional indices and content-provider
 * constants for the checkin table, so queries and Cursor readers share one set of names. It
 * implements BaseColumns, so _ID is the primary key, and the default sort ascends on it. Each
 * SPEC_COL_ value prefixes its column with the table name and a dot, as in checkin.message, which
 * keeps the column unambiguous when a query joins another table that has a column of the same
 * name. The COLUMN_POS_ indices run from 0 to 9 but are not declared in order: message is at 4,
 * and author_id and author_name are at 5 and 6. A projection must therefore list _id, source,
 * checkin_id, created_time, message, author_id, author_name, tags_id, tags_name and place_id in
 * exactly that order.
 */
package com.teltario.davinci.SNS.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 签到表表列类，用于定义表列名称。该类实现BaseColumns接口，拥有主键ID。
 *
 */
public class CheckinColumns implements BaseColumns {
	//列名称
	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "checkin";
	/**
	 * Uses the same authority as the other table Uris here, with checkin as its path, and is
	 * parsed once at class load.
	 */
	private static final Uri CHECKIN_URI = Uri.parse("content://com.teltario.davinci.SNS/checkin");
	/**
	 * Public name for the table Uri; both fields hold the same instance.
	 */
	public static final Uri CONTENT_URI = CHECKIN_URI;
	/**
	 * 指定BuddyBuzz定义的数据类型，用于指定一组多条数据 
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.buddybuzz.checkin";
	/**
	 * 指定BuddyBuzz定义的数据类型，用于指定一组单条数据 
	 */
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.buddybuzz.checkin";
	/**
	 * 默认排序方式
	 */
	public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
	
	/**
	 * 数据源
	 */
	public static final String COLUMN_SOURCE = "source";
	/**
	 * 签到信息ID
	 */
	public static final String COLUMN_CHECKIN_ID = "checkin_id";
	/**
	 * 签到信息创建时间
	 */
	public static final String COLUMN_CREATED_TIME = "created_time";
	/**
	 * 签到者ID
	 */
	public static final String COLUMN_AUTHOR_ID = "author_id";
	/**
	 * 签到者名称
	 */
	public static final String COLUMN_AUTHOR_NAME = "author_name";
	/**
	 * 签到信息
	 */
	public static final String COLUMN_MESSAGE = "message";
	/**
	 * 签到标记的ID
	 */
	public static final String COLUMN_TAGS_ID = "tags_id";
	/**
	 * 签到标记的名字
	 */
	public static final String COLUMN_TAGS_NAME = "tags_name";
	/**
	 * 签到地点的ID
	 */
	public static final String COLUMN_PLACE_ID = "place_id";
	
	
	/*
	 * 完整的列名称 
	 */
	/**
	 * 指定数据源列的完整名称
	 */
	public static final String SPEC_COL_SOURCE = TABLE_NAME + "." + COLUMN_SOURCE;
	/**
	 * 指定签到信息ID列的完整名称
	 */
	public static final String SPEC_COL_CHECKIN_ID = TABLE_NAME + "." + COLUMN_CHECKIN_ID;
	/**
	 * 指定签到信息创建时间列的完整名称
	 */
	public static final String SPEC_COL_CREATED_TIME = TABLE_NAME + "." + COLUMN_CREATED_TIME;
	/**
	 * 指定签到者ID列的完整名称
	 */
	public static final String SPEC_COL_AUTHOR_ID = TABLE_NAME + "." + COLUMN_AUTHOR_ID;
	/**
	 * 指定签到者名称列的完整名称
	 */
	public static final String SPEC_COL_AUTHOR_NAME = TABLE_NAME + "." + COLUMN_AUTHOR_NAME;
	/**
	 * 指定签到信息列的完整名称
	 */
	public static final String SPEC_COL_MESSAGE = TABLE_NAME + "." + COLUMN_MESSAGE;
	/**
	 * 指定签到标记的ID列的完整名称
	 */
	public static final String SPEC_COL_TAGS_ID = TABLE_NAME + "." + COLUMN_TAGS_ID;
	/**
	 * 指定签到标记的名字列的完整名称
	 */
	public static final String SPEC_COL_TAGS_NAME = TABLE_NAME + "." + COLUMN_TAGS_NAME;
	/**
	 * 指定地点ID的完整名称
	 */
	public static final String SPEC_COL_PLACE_ID = TABLE_NAME + "." + COLUMN_PLACE_ID;
	
	/*
	 * 列的位置
	 */
	/**
	 * ID列的索引
	 */
	public static final int COLUMN_POS_ID = 0;
	/**
	 * 数据源列的索引
	 */
	public static final int COLUMN_POS_SOURCE = 1;
	/**
	 * 签到信息ID列的索引
	 */
	public static final int COLUMN_POS_CHECKIN_ID = 2;
	/**
	 * 签到创建时间列的索引
	 */
	public static final int COLUMN_POS_CREATED_TIME = 3;
	/**
	 * 签到者ID列的索引
	 */
	public static final int COLUMN_POS_AUTHOR_ID = 5;
	/**
	 * 签到者姓名列的索引
	 */
	public static final int COLUMN_POS_AUTHOR_NAME = 6;
	/**
	 * 签到信息列的索引
	 */
	public static final int COLUMN_POS_MESSAGE = 4;
	/**
	 * 签到标记的ID列的索引
	 */
	public static final int COLUMN_POS_TAGS_ID = 7;
	/**
	 * 签到标记的名字列的索引
	 */
	public static final int COLUMN_POS_TAGS_NAME = 8;
	/**
	 * 签到地点ID 列的索引
	 */
	public static final int COLUMN_POS_PLACE_ID = 9;
	
}
