/*
 * Defines the names, content URI, MIME types and cursor positions for the user table, so queries
 * against it and reads of the resulting cursor share one schema. ALL_COLUMNS is the projection
 * whose order the COLUMN_POS_* indices mirror, so a cursor queried with it can be read by fixed
 * index. The SPEC_COL_* strings prefix each column with the table name for statements that involve
 * more than one table. Every member is a static constant, so the class holds no state.
 */
package com.teltario.davinci.SNS.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Implementing BaseColumns supplies the _ID constant ("_id"), which is the first entry of
 * ALL_COLUMNS and sits at position 0.
 */
public class UserColumns implements BaseColumns {

	/**
	 * USER_NAME is the prefix of every SPEC_COL_* string and holds the same value as TABLE_NAME,
	 * so a qualified name such as user.name points at this table.
	 */
	public static final String USER_NAME = "user";
	/**
	 * Lists 33 names, _ID followed by every COLUMN_* constant, in an order that must stay aligned
	 * with the COLUMN_POS_* indices below; for example COLUMN_NAME is the fourth entry and
	 * COLUMN_POS_NAME is 3. The COLUMN_* constants are declared further down, and referring to
	 * them through the class name is what lets the compiler accept these forward references;
	 * because they are compile-time constants, their values are already fixed when this array is
	 * built.
	 */
	public static final String[] ALL_COLUMNS = new String[] { _ID, UserColumns.COLUMN_SOURCE, UserColumns.COLUMN_USER_ID, UserColumns.COLUMN_NAME, UserColumns.COLUMN_IMAGE, UserColumns.COLUMN_BIRTHDAY,
			UserColumns.COLUMN_LOCATION, UserColumns.COLUMN_LATEST_POST, UserColumns.COLUMN_EMAIL, UserColumns.COLUMN_ACTIVITIES, UserColumns.COLUMN_RELATIONSHIP, UserColumns.COLUMN_ABOUT_ME, UserColumns.COLUMN_INTERESTS, UserColumns.COLUMN_MY_RELATION,
			UserColumns.COLUMN_FANS, UserColumns.COLUMN_FRIENDS, UserColumns.COLUMN_KARMA, UserColumns.COLUMN_GENDER, UserColumns.COLUMN_AVATOR, UserColumns.COLUMN_HAS_IMAGE, UserColumns.COLUMN_FULLNAME, UserColumns.COLUMN_BIO, UserColumns.COLUMN_WEB, UserColumns.COLUMN_FOLLOWING,
			UserColumns.COLUMN_FOLLOWER, UserColumns.COLUMN_EDUCATION, UserColumns.COLUMN_EMPLOYMENT, UserColumns.COLUMN_FAVORATE,UserColumns.COLUMN_PRIVACY, UserColumns.COLUMN_MEMBERS, UserColumns.COLUMN_CATEGORY,UserColumns.COLUMN_DESCRIPTION,UserColumns.COLUMN_IMAGE_COVER };

	public UserColumns() {
	}

	public static final String TABLE_NAME = "user";

	/**
	 * The content:// style URL for this table
	 */
	private static final Uri USER_URI = Uri.parse("content://com.teltario.davinci.SNS/user");
	/**
	 * Public alias of the private USER_URI, the content URI with path segment user that addresses
	 * the whole table.
	 */
	public static final Uri CONTENT_URI = USER_URI;

	/**
	 * The MIME type of {@link #CONTENT_URI} providing a directory of user.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.buddybuzz.user";

	/**
	 * The MIME type of a {@link #CONTENT_URI} sub-directory of a single user.
	 */
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.buddybuzz.user";

	// Default sort order
	public static final String DEFAULT_SORT_ORDER = UserColumns.COLUMN_NAME + " COLLATE NOCASE ASC";

	// Column
	// 用來指定是配列哪一個表的基本資料 eg:user user_data
	public static final String SPEC_COL_SOURCE = USER_NAME + "." + UserColumns.COLUMN_SOURCE;
	/**
	 * Each SPEC_COL_* value is table-qualified; for example SPEC_COL_USER_ID is "user.user_id".
	 * The user_data table also has source and user_id columns, so an unqualified name would be
	 * ambiguous in a join of the two tables.
	 */
	public static final String SPEC_COL_USER_ID = USER_NAME + "." + UserColumns.COLUMN_USER_ID;
	public static final String SPEC_COL_NAME = USER_NAME + "." + UserColumns.COLUMN_NAME;
	public static final String SPEC_COL_IMAGE = USER_NAME + "." + UserColumns.COLUMN_IMAGE;
	public static final String SPEC_COL_BIRTHDAY = USER_NAME + "." + UserColumns.COLUMN_BIRTHDAY;
	public static final String SPEC_COL_LOCATION = USER_NAME + "." + UserColumns.COLUMN_LOCATION;
	public static final String SPEC_COL_LATEST_POST = USER_NAME + "." + UserColumns.COLUMN_LATEST_POST;
	public static final String SPEC_COL_EMAIL = USER_NAME + "." + UserColumns.COLUMN_EMAIL;
	public static final String SPEC_COL_ACTIVITIES = USER_NAME + "." + UserColumns.COLUMN_ACTIVITIES;
	public static final String SPEC_COL_RELATIONSHIP = USER_NAME + "." + UserColumns.COLUMN_RELATIONSHIP;
	public static final String SPEC_COL_ABOUT_ME = USER_NAME + "." + UserColumns.COLUMN_ABOUT_ME;
	public static final String SPEC_COL_INTERESTS = USER_NAME + "." + UserColumns.COLUMN_INTERESTS;
	public static final String SPEC_COL_MY_RELATION = USER_NAME + "." + UserColumns.COLUMN_MY_RELATION;
	public static final String SPEC_COL_FANS = USER_NAME + "." + UserColumns.COLUMN_FANS;
	public static final String SPEC_COL_FRIENDS = USER_NAME + "." + UserColumns.COLUMN_FRIENDS;
	public static final String SPEC_COL_KARMA = USER_NAME + "." + UserColumns.COLUMN_KARMA;
	public static final String SPEC_COL_GENDER = USER_NAME + "." + UserColumns.COLUMN_GENDER;
	public static final String SPEC_COL_AVATOR = USER_NAME + "." + UserColumns.COLUMN_AVATOR;
	public static final String SPEC_COL_HAS_IMAGE = USER_NAME + "." + UserColumns.COLUMN_HAS_IMAGE;
	public static final String SPEC_COL_FULLNAME = USER_NAME + "." + UserColumns.COLUMN_FULLNAME;
	public static final String SPEC_COL_BIO = USER_NAME + "." + UserColumns.COLUMN_BIO;
	public static final String SPEC_COL_WEB = USER_NAME + "." + UserColumns.COLUMN_WEB;
	public static final String SPEC_COL_FOLLOWING = USER_NAME + "." + UserColumns.COLUMN_FOLLOWING;
	public static final String SPEC_COL_FOLLOWER = USER_NAME + "." + UserColumns.COLUMN_FOLLOWER;
	/**
	 * Callers must use the name SPEC_COL_EDUCAION as written; its value is user.education.
	 */
	public static final String SPEC_COL_EDUCAION = USER_NAME + "." + UserColumns.COLUMN_EDUCATION;
	public static final String SPEC_COL_EMPLOYMENT = USER_NAME + "." + UserColumns.COLUMN_EMPLOYMENT;
	public static final String SPEC_COL_FAVORATE = USER_NAME + "." + UserColumns.COLUMN_FAVORATE;
	public static final String SPEC_COL_PRIVACY = USER_NAME + "." + UserColumns.COLUMN_PRIVACY;
	public static final String SPEC_COL_MEMBERS = USER_NAME + "." + UserColumns.COLUMN_MEMBERS;
	public static final String SPEC_COL_CATEGORY = USER_NAME + "." + UserColumns.COLUMN_CATEGORY;
	public static final String SPEC_COL_DESCRIPTION = USER_NAME + "." + UserColumns.COLUMN_DESCRIPTION;
	public static final String SPEC_COL_IMAGE_COVER = USER_NAME + "." + UserColumns.COLUMN_IMAGE_COVER;
	
	/*	使用者資料庫有哪些column名稱
	 * 修改時，也要修改下列id
	 */
	public static final String COLUMN_SOURCE = "source";
	/**
	 * These values are the SQL column names. Renaming one carries through to ALL_COLUMNS and the
	 * SPEC_COL_* strings, which are built from these constants, but the COLUMN_POS_* numbers are
	 * literals and do not change with it.
	 */
	public static final String COLUMN_USER_ID = "user_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_IMAGE = "image";
	public static final String COLUMN_BIRTHDAY = "birthday";
	public static final String COLUMN_LOCATION = "location";
	public static final String COLUMN_LATEST_POST = "latest_post";
	public static final String COLUMN_EMAIL = "email";
	public static final String COLUMN_ACTIVITIES = "activities";
	public static final String COLUMN_RELATIONSHIP = "relationship";
	public static final String COLUMN_ABOUT_ME = "about_me";
	public static final String COLUMN_INTERESTS = "interests";
	public static final String COLUMN_MY_RELATION = "my_relation";
	public static final String COLUMN_FANS = "fans";
	public static final String COLUMN_FRIENDS = "friends";
	public static final String COLUMN_KARMA = "karma";
	public static final String COLUMN_GENDER = "gender";
	public static final String COLUMN_AVATOR = "avator";
	public static final String COLUMN_HAS_IMAGE = "has_image";
	public static final String COLUMN_FULLNAME = "fullname";
	public static final String COLUMN_BIO = "bio";
	public static final String COLUMN_WEB = "web";
	public static final String COLUMN_FOLLOWING = "following";
	public static final String COLUMN_FOLLOWER = "follower";
	public static final String COLUMN_EDUCATION = "education";
	public static final String COLUMN_EMPLOYMENT = "employment";
	/**
	 * The constant named COLUMN_FAVORATE holds "favorite", so the SQL column is spelled
	 * differently from the Java name.
	 */
	public static final String COLUMN_FAVORATE = "favorite";
	public static final String COLUMN_PRIVACY = "privacy";
	public static final String COLUMN_MEMBERS = "members";
	public static final String COLUMN_CATEGORY = "category";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_IMAGE_COVER = "image_cover";
		
	 /*
	  * 顯示它在使用者資料庫查詢出的第幾個column
	  * starting a zero based index
	  * */
	public static final int COLUMN_POS_ID = 0;
	/**
	 * Each index is the column's position in ALL_COLUMNS, so these indices hold only for a cursor
	 * whose projection is exactly ALL_COLUMNS; any other projection shifts them and reads the
	 * wrong column.
	 */
	public static final int COLUMN_POS_SOURCE = 1;
	public static final int COLUMN_POS_USER_ID = 2;
	public static final int COLUMN_POS_NAME = 3;
	public static final int COLUMN_POS_IMAGE = 4;
	public static final int COLUMN_POS_BIRTHDAY = 5;
	public static final int COLUMN_POS_LOCATION = 6;
	public static final int COLUMN_POS_LATEST_POST = 7;
	public static final int COLUMN_POS_EMAIL = 8;
	public static final int COLUMN_POS_ACTIVITIES = 9;
	public static final int COLUMN_POS_RELATIONSHIP = 10;
	public static final int COLUMN_POS_ABOUT_ME = 11;
	public static final int COLUMN_POS_INTERESTS = 12;
	public static final int COLUMN_POS_MY_RELATION = 13;
	public static final int COLUMN_POS_FANS = 14;
	public static final int COLUMN_POS_FRIENDS = 15;
	public static final int COLUMN_POS_KARMA = 16;
	public static final int COLUMN_POS_GENDER = 17;
	public static final int COLUMN_POS_AVATOR = 18;
	public static final int COLUMN_POS_HAS_IMAGE = 19;
	public static final int COLUMN_POS_FULLNAME = 20;
	public static final int COLUMN_POS_BIO = 21;
	public static final int COLUMN_POS_WEB = 22;
	public static final int COLUMN_POS_FOLLOWING = 23;
	public static final int COLUMN_POS_FOLLOWER = 24;
	public static final int COLUMN_POS_EDUCATION = 25;
	public static final int COLUMN_POS_EMPLOYMENT = 26;
	public static final int COLUMN_POS_FAVORATE = 27;
	/**
	 * Declared out of numeric order: description is 31 because ALL_COLUMNS lists it after privacy
	 * (28), members (29) and category (30).
	 */
	public static final int COLUMN_POS_DESCRIPTION = 31;
	public static final int COLUMN_POS_PRIVACY = 28;
	public static final int COLUMN_POS_MEMBERS = 29;
	public static final int COLUMN_POS_CATEGORY = 30;
	/**
	 * This is the last index, so a cursor built from ALL_COLUMNS has 33 columns, and a column
	 * appended to ALL_COLUMNS would take index 33.
	 */
	public static final int COLUMN_POS_IMAGE_COVER = 32;
	
}
