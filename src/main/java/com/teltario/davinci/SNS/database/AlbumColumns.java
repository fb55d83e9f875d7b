/*
 * Defines the column names, positional indices and content-provider constants for the album table,
 * so code that builds queries, fills ContentValues or reads a Cursor uses one shared set of names.
 * It implements BaseColumns, so _ID is the primary key, and the default sort order ascends on it.
 * The COLUMN_POS_ constants run from 0 to 13. They assume a projection that lists _id first, then
 * source, aid, album_from, name, description, link, photo, cover, cover_id, created_time,
 * updated_time, has_password and need_update, in that order. A projection in any other order makes
 * these indices read the wrong column.
 */
package com.teltario.davinci.SNS.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 相册表列类，用于定义表列名称。该类实现BaseColumns接口，拥有主键 '_id'。
 *
 */
public class AlbumColumns implements BaseColumns {
	//列名称
	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "album";
	/**
	 * Parsed once when the class loads. Its path segment matches TABLE_NAME, and item Uris can be
	 * built from it by appending a row id.
	 */
	private static final Uri ALBUM_URI = Uri.parse("content://com.teltario.davinci.SNS/album");
	/**
	 * Public alias of ALBUM_URI, so callers see the usual CONTENT_URI name while both fields refer
	 * to the same Uri instance.
	 */
	public static final Uri CONTENT_URI = ALBUM_URI;
	/**
	 * 指定BuddyBuzz定义的数据类型，用于指定一组多条数据
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.buddybuzz.album";
	/**
	 * 指定BuddyBuzz定义的数据类型，用于指定一组单条数据 
	 */
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.buddybuzz.album";
	
	/**
	 * 默认排序方式
	 */
	public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
	/**
	 * 数据源
	 */
	public static final String COLUMN_SOURCE = "source";
	/**
	 * 专辑从谁那获得的
	 */
	public static final String COLUMN_ALBUM_FROM = "album_from";
	/**
	 * 专辑ID
	 */
	public static final String COLUMN_AID = "aid";
	/**
	 * 封面ID
	 */
	public static final String COLUMN_COVER_ID = "cover_id";
	/**
	 * 用来判断此专辑是否需要更新
	 */
	public static final String COLUMN_NEED_UPDATE = "need_update";
	/**
	 * 是否有设置密码
	 */
	public static final String COLUMN_HAS_PASSWORD = "has_password";
	/**
	 * 相册名称
	 */
	public static final String COLUMN_NAME = "name";
	/**
	 * 相册封面
	 */
	public static final String COLUMN_COVER = "cover";
	/**
	 * 相册创建时间
	 */
	public static final String COLUMN_CREATED_TIME = "created_time";
	/**
	 * 相册简介
	 */
	public static final String COLUMN_DESCRIPTION = "description";
	/**
	 * 相册更新时间
	 */
	public static final String COLUMN_UPDATED_TIME = "updated_time";
	/**
	 * 相册里面的照片
	 */
	public static final String COLUMN_PHOTO = "photo";
	
	/**
	 * 相册链接
	 */
	public static final String COLUMN_LINK = "link";
	/**
	 * album名称
	 */
	public static final String ALBUM_NAME = "album";
	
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
	 * 专辑ID列的索引
	 */
	public static final int COLUMN_POS_AID = 2;
	/**
	 * 专辑从谁那获得的列的索引
	 */
	public static final int COLUMN_POS_ALBUM_FROM = 3;
	
	/**
	 * 相册名称列的索引
	 */
	public static final int COLUMN_POS_NAME = 4;
	/**
	 * 相册描述列的索引
	 */
	public static final int COLUMN_POS_DESCRIPTION = 5;
	/**
	 * 相册链接列的索引
	 */
	public static final int COLUMN_POS_LINK = 6;
	/**
	 * 相册照片列的索引
	 */
	public static final int COLUMN_POS_PHOTO = 7;
	/**
	 * 专辑cover列的索引
	 */
	public static final int COLUMN_POS_COVER = 8;
	/**
	 * 封面ID列的索引
	 */
	public static final int COLUMN_POS_COVER_ID = 9;
	/**
	 * 相册创建时间列的索引
	 */
	public static final int COLUMN_POS_CREATED_TIME = 10;
	/**
	 * 相册更新时间列的索引
	 */
	public static final int COLUMN_POS_UPDATED_TIME = 11;
	/**
	 * 是否有设置密码列的索引
	 */
	public static final int COLUMN_POS_HAS_PASSWORD = 12;
	/**
	 * 用来判断此专辑是否需要更新列的索引
	 */
	public static final int COLUMN_POS_NEED_UPDATE = 13;
	
}
