/*
 * Defines the column names, positional indices and content-provider constants for the comment
 * table, so queries, inserts and Cursor reads share one set of names. It implements BaseColumns
 * for the _ID primary key. The default sort orders rows by created_time ascending, so comments
 * come back oldest first. The COLUMN_POS_ indices run from 0 to 12 and follow projection order,
 * not declaration order. For example, likes is declared last among the names yet sits at 6, ahead
 * of created_time at 7, and avator at 11 comes after is_my_like at 10. A projection in any other
 * order shifts every later index.
 */
package com.teltario.davinci.SNS.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 评论表表列类，用于定义表列名称。该类实现BaseColumns接口，拥有主键ID。
 *
 */
public class CommentColumns implements BaseColumns {
	//列名称
	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "comment";
	/**
	 * Parsed once at class load. Its path segment equals TABLE_NAME, and its authority matches the
	 * album and checkin Uris.
	 */
	private static final Uri COMMENT_URI = Uri.parse("content://com.teltario.davinci.SNS/comment");
	/**
	 * Public alias of COMMENT_URI; both names refer to the same Uri.
	 */
	public static final Uri CONTENT_URI = COMMENT_URI;
	/**
	 * 指定BuddyBuzz定义的数据类型，用于指定一组多条数据 
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.buddybuzz.comment";
	/**
	 * 指定BuddyBuzz定义的数据类型，用于指定一组单条数据
	 */
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.buddybuzz.comment";
	/**
	 * 默认排序方式
	 */
	public static final String DEFAULT_SORT_ORDER = "created_time ASC";
	
	/**
	 * 数据源
	 */
	public static final String COLUMN_SOURCE = "source";
	/**
	 * 评论对象的ID
	 */
	public static final String COLUMN_OBJECT_ID = "object_id";
	/**
	 * 指评论的ID
	 */
	public static final String COLUMN_COMMENT_ID = "comment_id";
	/**
	 * 发表评论的人ID
	 */
	public static final String COLUMN_COMMENT_FROM_ID = "comment_from_id";
	/**
	 * 发表评论的人名称
	 */
	public static final String COLUMN_COMMENT_FROM_NAME = "comment_from_name";
	/**
	 * 评论信息创建时间
	 */
	public static final String COLUMN_CREATED_TIME = "created_time";
	/**
	 * 评论所带的图片
	 */
	public static final String COLUMN_IMAGE = "image";
	/**
	 * 评论信息内容
	 */
	public static final String COLUMN_MESSAGE = "message";
	/**
	 * 用户头像地址
	 */
	public static final String COLUMN_AVATOR = "avator";
	/**
	 * 对此评论信息是不是我赞美过的
	 */
	public static final String COLUMN_IS_MY_LIKE="is_my_like";
	/**
	 * 指定是不是需要显示评论所带的图片
	 */
	public static final String COLUMN_HAS_IMAGE = "has_image";
	/**
	 * 这个comment被点赞的次数
	 */
	public static final String COLUMN_LIKES = "likes";
	
	
	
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
	 * 评论对象的ID列的索引
	 */
	public static final int COLUMN_POS_OBJECT_ID = 2;
	/**
	 * 指评论ID列的索引
	 */
	public static final int COLUMN_POS_COMMENT_ID = 3;
	/**
	 * 发表评论的人ID列的索引
	 */
	public static final int COLUMN_POS_COMMENT_FROM_ID = 4;
	/**
	 * 发表评论的人名称列的索引
	 */
	public static final int COLUMN_POS_COMMENT_FROM_NAME = 5;
	/**
	 * 评论信息赞美数量列的索引
	 */
	public static final int COLUMN_POS_LIKES = 6;
	/**
	 * 评论信息创建时间列的索引
	 */
	public static final int COLUMN_POS_CREATED_TIME = 7;
	/**
	 * 评论所带的图片列的索引
	 */
	public static final int COLUMN_POS_IMAGE = 8;
	/**
	 * 评论信息内容列的索引
	 */
	public static final int COLUMN_POS_MESSAGE = 9;
	/**
	 * 对此评论信息是不是我赞美过的列的索引
	 */
	public static final int COLUMN_POS_IS_MY_LIKE = 10;
	/**
	 * 指定用户头像地址列的索引
	 */
	public static final int COLUMN_POS_AVATOR = 11;
	/**
	 * 指定是不是需要显示评论所带的图片列的索引
	 */
	public static final int COLUMN_POS_HAS_IMAGE = 12;
	
}
