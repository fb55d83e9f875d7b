/*
 * Wraps a cursor over funfact rows so that column lookups by name return fixed positions.
 * getColumnIndex returns the COLUMN_POS_ constant for each funfact column. When the wrapper was
 * built with data type best_comment_post or best_like_post, listed post column names instead map
 * to the funfact column count plus that column's place in the post table that DatabaseHelper
 * creates. Any other name, and any name not listed, is resolved by the wrapped cursor.
 */
package com.teltario.davinci.SNS.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FunfactCursorWrapper extends CursorWrapper {
	/**
	 * Checked with equals on every lookup that misses the funfact names, so it decides whether the
	 * post offsets apply.
	 */
	private String mDataType = null;
	
	public FunfactCursorWrapper(Cursor cursor, String dataType) {
		super(cursor);
		mDataType = dataType;
	}

	@Override
	public int getColumnIndex(String columnName) {
		int rtn = -1;
		// The do-while(false) lets each match break straight to the single return instead of
		// nesting returns.
		do {
			if (columnName.equals(FunfactColumns._ID)) {
				rtn = FunfactColumns.COLUMN_POS_ID;
				break;
			} else if (columnName.equals(FunfactColumns.COLUMN_RAW_ID)) {
				rtn = FunfactColumns.COLUMN_POS_RAW_ID;
				break;
			} else if (columnName.equals(FunfactColumns.COLUMN_FUNFACT_TYPE)) {
				rtn = FunfactColumns.COLUMN_POS_FUNFACT_TYPE;
				break;
			} else if (columnName.equals(FunfactColumns.COLUMN_WEIGHT)) {
				rtn = FunfactColumns.COLUMN_POS_WEIGHT;
				break;
			}else if(mDataType.equals("best_comment_post") || 
					mDataType.equals("best_like_post")) {
				// Post columns follow the funfact columns in the joined cursor
				do {
					if (columnName.equals("_id")) {
						rtn = FunfactColumns.ALL_COLUMNS.length + 0;
						break;
					} else if (columnName.equals("source")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 1;
						break;

					} else if (columnName.equals("post_id")) {
						// ALL_COLUMNS has four entries, so post_id resolves to 4 + 2 = 6, its
						// third place after the four funfact columns.
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 2;
						break;
					} else if (columnName.equals("post_from")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 3;
						break;
					} else if (columnName.equals("post_to")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 4;
						break;
					} else if (columnName.equals("album")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 5;
						break;
					} else if (columnName.equals("checkin")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 6;
						break;
					} else if (columnName.equals("message")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 7;
						break;
					} else if (columnName.equals("picture")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 8;
						break;
					} else if (columnName.equals("link")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 9;
						break;
					} else if (columnName.equals("title")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 10;
						break;
					} else if (columnName.equals("caption")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 11;
						break;
					} else if (columnName
							.equals("description")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 12;
						break;
					} else if (columnName
							.equals("created_time")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 13;
						break;
					} else if (columnName.equals("favorite")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 14;
						break;
					} else if (columnName.equals("type")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 15;
						break;
					} else if (columnName.equals("latest_post")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 16;
						break;
					} else if (columnName.equals("comments")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 17;
						break;
					} else if (columnName.equals("likes")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 18;
						break;
					} else if (columnName.equals("video")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 19;
						break;
					} else if (columnName.equals("unread")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 20;
						break;
					} else if (columnName
							.equals("responses_seen")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 21;
						break;
					} else if (columnName
							.equals("retweet_by_me")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 22;
						break;
					} else if (columnName
							.equals("retweet_id")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 23;
						break;
						
					} else if (columnName
							.equals("display_type")) {
						// Offset 26 keeps the post schema gap where repost_id (24) and rr_type
						// (25) sit; those two names are not listed, so they fall through to the
						// wrapped cursor's own lookup. display_type resolves to 4 + 26 = 30.
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 26;
						break;
					} else if (columnName.equals("weight")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 27;
						break;
					} else if (columnName.equals("reposts")) {
						rtn = FunfactColumns.ALL_COLUMNS.length
								+ 28;
						break;
					}

				} while (false);
				// A name missing from the list above is left to the wrapped cursor, which returns
				// -1 when it has no such column.
				if (rtn == -1) {
					rtn = super.getColumnIndex(columnName);
				}
			} else {
				// For other data types only the four funfact names get fixed positions; everything
				// else depends on the underlying query's projection.
				rtn = super.getColumnIndex(columnName);
			}
		} while (false);
		return rtn;
	}
}
