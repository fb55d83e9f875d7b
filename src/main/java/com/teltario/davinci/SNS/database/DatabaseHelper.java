/*
 * Creates and versions the app's local SQLite store through SQLiteOpenHelper. onCreate builds
 * sixteen tables in turn, each from a StringBuilder template whose {0} is filled by MessageFormat
 * with the next entry of TABLE_NAME, so the array order and the statement order must stay in step.
 * onUpgrade drops every table named in TABLE_NAME, and when the version rises it also calls
 * ImageDownloadManager.DeleteProfileImageDir and writes a default update interval to shared
 * preferences through the stored Context; it then calls onCreate to rebuild an empty schema.
 * Several tables use the constants of the *Columns classes, whose COLUMN_POS_ indexes assume the
 * column order written here.
 */
package com.teltario.davinci.SNS.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.text.MessageFormat;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = DatabaseHelper.class.getSimpleName();
	
	/**
	 * File name SQLiteOpenHelper opens or creates in the app's database directory; changing it
	 * starts a fresh, empty store and leaves the old file behind.
	 */
	private static final String DATABASE_NAME = "buddybuzz.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
	 * every table listed below.
	 */
	private static final int DATABASE_VERSION = 22;

	/*
	 * Tables created in onCreate, in creation order; all are dropped on upgrade
	 */
	private static final String[] TABLE_NAME = { 
			"user", "user_data", "post", 
			"comment", LikeColumns.TABLE_NAME, 	"photo",
			"phototag", "checkin", "album", 
			"photocover", "notification",EventColumns.TABLE_NAME,
			"mention", "place", FunfactColumns.TABLE_NAME,
			FriendGroupColumns.TABLE_NAME ,
	};
	
	/**
	 * Held only so onUpgrade can write shared preferences; it is the Context passed to the
	 * constructor.
	 */
	private Context mContext = null;

	public DatabaseHelper(Context context) {
		// The database is not opened here; onCreate or onUpgrade run on the first
		// getReadableDatabase or getWritableDatabase call.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtils.d(TAG, "onCreate");
		// Create User table
		int index = 0;
		
		StringBuilder sb = new StringBuilder();
		sb.append("Create Table {0} (");
		// INTEGER PRIMARY KEY makes _id an alias of SQLite's rowid, so omitted values are assigned
		// automatically.
		sb.append("_id INTEGER PRIMARY KEY,");
		sb.append("source INTEGER,");
		
		sb.append("user_id TEXT,");
		sb.append("name TEXT,");
		sb.append("image TEXT,");
		sb.append("birthday TEXT,");

		sb.append("location TEXT,");
		sb.append("latest_post TEXT,");
		sb.append("email TEXT,");
		sb.append("activities TEXT,");

		sb.append("relationship TEXT,");
		sb.append("about_me TEXT,");
		sb.append("interests TEXT,");

		sb.append("my_relation INTEGER,");
		sb.append("fans INTEGER,");
		sb.append("friends INTEGER,");

		sb.append("karma FLOAT,");
		sb.append("gender INTEGER,");
		sb.append("avator INTEGER,");
		sb.append("has_image INTEGER,");

		sb.append("fullname TEXT,");
		sb.append("bio TEXT,");
		sb.append("web TEXT,");
		
		sb.append("following INTEGER,");
		sb.append("follower INTEGER,");
		sb.append("education TEXT,");
		sb.append("employment TEXT,");
		
		sb.append("favorite INTEGER,");
		sb.append("description TEXT,");
		sb.append("privacy TEXT,");
		sb.append("members INTEGER,");
		sb.append("category TEXT,");
		sb.append("image_cover TEXT);");

		// MessageFormat treats single quotes and braces as syntax, so the templates must not
		// contain either apart from the {0} slot.
		String sql = MessageFormat.format(sb.toString(),
				TABLE_NAME[index++]);
		//Debug
		LogUtils.d(TAG, "onCreate : execute sql"+sql);
		db.execSQL(sql);
		// Create User Data table
		StringBuilder sb1 = new StringBuilder();
		sb1.append("Create Table {0} (");
		sb1.append("_id INTEGER PRIMARY KEY,");
		sb1.append("source INTEGER,");
		sb1.append("user_id TEXT,");
		
		sb1.append("user_data_type TEXT,");
		sb1.append("user_data1 TEXT,");
		sb1.append("user_data2 TEXT,");
		sb1.append("user_data3 TEXT,");
		sb1.append("user_data4 TEXT,");
		sb1.append("user_data5 TEXT,");
		// SQLite has no separate boolean storage; BOOLEAN gets numeric affinity and values are
		// stored as integers.
		sb1.append("is_durty BOOLEAN);");
		
		sql = MessageFormat.format(sb1.toString(),TABLE_NAME[index++]);
		//Debug
		LogUtils.d(TAG, "onCreate : execute sql"+sql);
		db.execSQL(sql);	
		
		// Create Post table
		StringBuilder sb2 = new StringBuilder();
		sb2.append("Create Table {0} (");
		sb2.append("_id INTEGER PRIMARY KEY,");
		sb2.append("source INTEGER,");
		
		sb2.append("post_id TEXT,");
		sb2.append("post_from TEXT,");
		sb2.append("post_to TEXT,");
		sb2.append("album TEXT,");

		sb2.append("checkin TEXT,");
		sb2.append("message TEXT,");
		sb2.append("picture TEXT,");
		
		sb2.append("link TEXT,");
		sb2.append("title TEXT,");
		sb2.append("caption TEXT,");
		sb2.append("description TEXT,");
		
		sb2.append("created_time INTEGER,");
		sb2.append("favorite TEXT,");
		sb2.append("type TEXT,");
		
		sb2.append("latest_post TEXT,");
		sb2.append("comments INTEGER,");
		sb2.append("likes INTEGER,");
		sb2.append("video TEXT,");
		
		sb2.append("unread INTEGER,");
		sb2.append("responses_seen INTEGER,");
		sb2.append("retweet_by_me TEXT,");
		sb2.append("retweet_id TEXT,");
		
		sb2.append("repost_id TEXT,");
		sb2.append("rr_type INTEGER,");
		sb2.append("display_type TEXT,");
		sb2.append("weight INTEGER ,");
		// FunfactCursorWrapper reads post columns by fixed offsets that follow this exact order,
		// from _id at 0 to reposts at 28, so inserting or moving a post column shifts those
		// offsets.
		sb2.append("reposts INTEGER);");
		
		sql = MessageFormat.format(sb2.toString(),TABLE_NAME[index++]);
		//Debug
		LogUtils.d(TAG, "onCreate : execute sql"+sql);
		db.execSQL(sql);	
		
		// Create Comment table
		StringBuilder sb3 = new StringBuilder();
		sb3.append("Create Table {0} (");
		sb3.append("_id INTEGER PRIMARY KEY,");
		sb3.append("source INTEGER,");
		sb3.append("object_id TEXT,");
		
		sb3.append("comment_id TEXT,");
		sb3.append("comment_from_id TEXT,");
		sb3.append("comment_from_name TEXT,");
		sb3.append("likes INTEGER,");
		sb3.append("created_time INTEGER,");
		
		sb3.append("image TEXT,");
		sb3.append("message TEXT,");
		sb3.append("is_my_like INTEGER,");
		sb3.append("avator TEXT,");
		
		sb3.append("has_image INTEGER);");
		
		sql = MessageFormat.format(sb3.toString(),
				TABLE_NAME[index++]);
		//Debug
		LogUtils.d(TAG, "onCreate : execute sql"+sql);
		db.execSQL(sql);
		// Create Like table
		StringBuilder sb4 = new StringBuilder();
		sb4.append("Create Table {0} (");
		// Built from LikeColumns names so that its COLUMN_POS_ indexes (_id 0, like_from 1,
		// post_id 2) match this order.
		sb4.append(LikeColumns._ID + " INTEGER PRIMARY KEY,");
		sb4.append(LikeColumns.COLUMN_LIKE_FROM + " INTEGER,");
		sb4.append(LikeColumns.COLUMN_POST_ID + " INTEGER);");
		
		sql = MessageFormat.format(sb4.toString(),TABLE_NAME[index++]);
		//Debug
		LogUtils.d(TAG, "onCreate : execute sql"+sql);
		db.execSQL(sql);
		
		// Create photo table
		StringBuilder sb5 = new StringBuilder();
		sb5.append("Create Table {0} (");
		sb5.append("_id INTEGER PRIMARY KEY,");
		sb5.append("source INTEGER,");
		sb5.append("photo_id TEXT,");
		sb5.append("object_id TEXT,");
		
		sb5.append("aid TEXT,");
		sb5.append("photo_from TEXT,");
		sb5.append("name TEXT,");
		sb5.append("thumbnail TEXT,");
		
		sb5.append("photo_url TEXT,");
		sb5.append("link TEXT,");
		sb5.append("height INTEGER,");
		sb5.append("width INTEGER,");
		
		sb5.append("album_index INTEGER,");
		sb5.append("likes INTEGER,");
		sb5.append("comment INTEGER,");
		sb5.append("created_time TEXT,");
		sb5.append("who_likes TEXT,");
		sb5.append("is_my_like TEXT);");
		
		sql = MessageFormat.format(sb5.toString(),TABLE_NAME[index++]);
		//Debug
		LogUtils.d(TAG, "onCreate : execute sql"+sql);
		db.execSQL(sql);
		
		// Create phototag table
		StringBuilder sb6 = new StringBuilder();
		sb6.append("Create Table {0} (");
		sb6.append("_id INTEGER PRIMARY KEY,");
		sb6.append("photo_id TEXT,");
		sb6.append("user_id TEXT,");
		sb6.append("user_name TEXT,");
		
		
		sb6.append("x_coordinate FLOAT,");
		sb6.append("y_coordinate FLOAT);");
		
		sql = MessageFormat.format(sb6.toString(),
				TABLE_NAME[index++]);
		//Debug
		LogUtils.d(TAG, "onCreate : execute sql"+sql);
		db.execSQL(sql);
		// Create CHECKIN table
		StringBuilder sb7 = new StringBuilder();
		sb7.append("Create Table {0} (");
		sb7.append("_id INTEGER PRIMARY KEY,");
		sb7.append("source INTEGER,");
		sb7.append("checkin_id TEXT,");
		sb7.append("created_time INTEGER,");
		sb7.append("message TEXT,");
		sb7.append("author_id TEXT,");
		
		sb7.append("author_name TEXT,");
		sb7.append("tags_id TEXT,");
		sb7.append("tags_name TEXT,");
		sb7.append("place_id INTEGER,");
		sb7.append("FOREIGN KEY(tags_name) REFERENCES place(_id));");
		
		sql = MessageFormat.format(sb7.toString(),
				TABLE_NAME[index++]);
		//Debug
		LogUtils.d(TAG, "onCreate : execute sql"+sql);
		db.execSQL(sql);
		// Create ALBUM table
		StringBuilder sb8 = new StringBuilder();
		sb8.append("Create Table {0} (");
		sb8.append("_id INTEGER PRIMARY KEY,");
		sb8.append("source INTEGER,");
		sb8.append("aid TEXT,");
		sb8.append("album_from TEXT,");
		sb8.append("name TEXT,");
		sb8.append("description TEXT,");
		
		sb8.append("link TEXT,");
		sb8.append("photo INTEGER,");
		sb8.append("cover TEXT,");
		sb8.append("cover_id TEXT,");
		sb8.append("created_time TEXT,");
		sb8.append("updated_time TEXT,");
		
		sb8.append("has_password INTEGER,");
		sb8.append("need_update TEXT);");
		
		
		sql = MessageFormat.format(sb8.toString(),
				TABLE_NAME[index++]);
		//Debug
		LogUtils.d(TAG, "onCreate : execute sql"+sql);
		db.execSQL(sql);
		// Create photocover table
		StringBuilder sb9 = new StringBuilder();
		sb9.append("Create Table {0} (");
		sb9.append("_id INTEGER PRIMARY KEY,");
		sb9.append("post_id TEXT,");
		sb9.append("photo_id1 TEXT,");
		sb9.append("thumbnail1 TEXT,");
		sb9.append("album_index1 TEXT,");
		
		sb9.append("photo_id2 TEXT,");
		sb9.append("thumbnail2 TEXT,");
		sb9.append("album_index2 TEXT,");
		sb9.append("photo_id3 TEXT,");
		
		sb9.append("thumbnail3 TEXT,");
		sb9.append("album_index3 TEXT);");
		
		sql = MessageFormat.format(sb9.toString(),
				TABLE_NAME[index++]);
		//Debug
		LogUtils.d(TAG, "onCreate : execute sql"+sql);
		db.execSQL(sql);
		// Create notification table
		StringBuilder sb10 = new StringBuilder();
		sb10.append("Create Table {0} (");
		sb10.append("_id INTEGER PRIMARY KEY,");
		sb10.append("source INTEGER,");
		sb10.append("nid TEXT,");
		sb10.append("notify_from TEXT,");
		
		sb10.append("notify_to TEXT,");
		sb10.append("created_time INTEGER,");
		sb10.append("update_time TEXT,");
		sb10.append("title_html TEXT,");
		
		sb10.append("title TEXT,");
		sb10.append("body_html TEXT,");
		sb10.append("body TEXT,");
		sb10.append("herf TEXT,");
		
		sb10.append("object_id TEXT,");
		sb10.append("object_type TEXT,");
		sb10.append("read_status INTEGER);");
		
                sql = MessageFormat.format(sb10.toString(),
				TABLE_NAME[index++]);
		//Debug
		LogUtils.d(TAG, "onCreate : execute sql"+sql);
                db.execSQL(sql);
        // Create event table
                StringBuilder sb11 = new StringBuilder();
                sb11.append("Create Table {0} (");
                // Column order here matches EventColumns positions: _id 0, event_id 1, name 2,
                // start_time 3, end_time 4, location 5.
                sb11.append(EventColumns._ID + " INTEGER PRIMARY KEY,");
                sb11.append(EventColumns.COLUMN_EVENT_ID + " TEXT,");
                sb11.append(EventColumns.COLUMN_NAME + " TEXT,");

                sb11.append(EventColumns.COLUMN_START_TIME + " INTEGER,");
                sb11.append(EventColumns.COLUMN_END_TIME + " INTEGER,");

                sb11.append(EventColumns.COLUMN_LOCATION + " TEXT);");

                sql = MessageFormat.format(sb11.toString(),
                        TABLE_NAME[index++]);
                //Debug
                LogUtils.d(TAG, "onCreate : execute sql"+sql);
                db.execSQL(sql);
	// Create mention table
	StringBuilder sb12 = new StringBuilder();
	sb12.append("Create Table {0} (");
	sb12.append("_id INTEGER PRIMARY KEY,");

	sb12.append("post_from TEXT,");
	sb12.append("message TEXT,");

	sb12.append("picture TEXT,");
	sb12.append("link TEXT,");
	sb12.append("video TEXT,");

	sb12.append("create_time INTEGER,");
	sb12.append("tweet_id TEXT,");

	sb12.append("favorite TEXT,");
	sb12.append("retweet_by_ME TEXT,");
	sb12.append("retweet_by_id TEXT,");
	sb12.append("type TEXT,");
	sb12.append("read INTEGER);");

	sql = MessageFormat.format(sb12.toString(),
			TABLE_NAME[index++]);
	//Debug
	LogUtils.d(TAG, "onCreate : execute sql"+sql);
	db.execSQL(sql);
	// Create Place table
	StringBuilder sb13 = new StringBuilder();
	sb13.append("Create Table {0} (");
	sb13.append("_id INTEGER PRIMARY KEY,");
	sb13.append("place_id TEXT,");
	sb13.append("place_name TEXT,");
	sb13.append("place_gps TEXT);");

	sql = MessageFormat.format(sb13.toString(), TABLE_NAME[index++]);
	//Debug
	LogUtils.d(TAG, "onCreate : execute sql"+sql);
	db.execSQL(sql); 
	// Create FunFact table
	StringBuilder sb14 = new StringBuilder();
	sb14.append("Create Table {0} (");
	// Order must match FunfactColumns.ALL_COLUMNS and its COLUMN_POS_ values, since
	// FunfactCursorWrapper returns those positions without asking the cursor.
	sb14.append(FunfactColumns._ID + " INTEGER PRIMARY KEY,");
	sb14.append(FunfactColumns.COLUMN_RAW_ID + " TEXT,");
	sb14.append(FunfactColumns.COLUMN_FUNFACT_TYPE + " TEXT,");
	sb14.append(FunfactColumns.COLUMN_WEIGHT + " INTEGER);");

	sql = MessageFormat.format(sb14.toString(), TABLE_NAME[index++]);
	//Debug
	LogUtils.d(TAG, "onCreate : execute sql"+sql);
	db.execSQL(sql); 
	// Create FriendGroup table
	StringBuilder sb15 = new StringBuilder();
	sb15.append("Create Table {0} (");
	// Order matches FriendGroupColumns positions: _id 0, group_id 1, name 2, members 3.
	sb15.append(FriendGroupColumns._ID + " INTEGER PRIMARY KEY,");
	sb15.append(FriendGroupColumns.COLUMN_GROUP_ID + " TEXT,");
	sb15.append(FriendGroupColumns.COLUMN_NAME + " TEXT,");
	sb15.append(FriendGroupColumns.COLUMN_MEMBER + " TEXT);");
	sql = MessageFormat.format(sb15.toString(), TABLE_NAME[index++]);
	//Debug
	LogUtils.d(TAG, "onCreate : execute sql"+sql);
	db.execSQL(sql); 
}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		LogUtils.d(TAG, "Upgrading database from version " + oldVersion
				+ " to " + newVersion + ", which will destroy all old data");
		// IF EXISTS keeps the loop from failing when an older schema lacked a table that was added
		// to TABLE_NAME later.
		for (String name : TABLE_NAME) {
			db.execSQL("DROP TABLE IF EXISTS " + name);
		}
		//reset UPDATE_FREQ to 4 hours on upgrade
		if (oldVersion < newVersion) {
			//Delete cached profile images
			ImageDownloadManager.DeleteProfileImageDir();
			LogUtils.d(TAG, "onUpgrade - DeleteProfileImageDir");
			Bundle bundle = new Bundle();
			bundle.clear();
			// The stored value is in milliseconds: 4 * 60 * 60 * 1000 = 14,400,000.
			bundle.putInt("com.teltario.davinci.SNS.pref.UPDATE_FREQ", 4 *60 * 60 * 1000);
			AppUtils.saveIntegerSharedPreference(mContext, bundle);
		}
		// Must come after the drops, because the CREATE statements have no IF NOT EXISTS and would
		// fail on tables that still exist.
		onCreate(db);
	}

}
