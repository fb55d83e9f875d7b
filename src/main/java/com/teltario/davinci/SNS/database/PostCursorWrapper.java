/*
 * Wraps a post cursor and answers column-name lookups from the fixed positions in PostColumns
 * instead of asking the underlying cursor. The cursor must therefore have been queried with
 * PostColumns.ALL_COLUMNS or the same column order. Every other Cursor call passes straight
 * through CursorWrapper to the wrapped cursor.
 */
package com.teltario.davinci.SNS.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class PostCursorWrapper extends CursorWrapper
{
    /**
     * CursorWrapper keeps the given cursor and forwards to it every call this class does not
     * override, including close.
     */
    public PostCursorWrapper(Cursor cursor)
    {
        super(cursor);
    }

    /**
     * The chain compares the name against each listed PostColumns name in turn and returns the
     * matching position constant without checking the real cursor. For "created_time" it returns
     * 13 even if the cursor's projection puts that column elsewhere. Names not in the chain,
     * including repost_id, rr_type and any qualified "post." form, go to the wrapped cursor's own
     * getColumnIndex, which returns -1 for an unknown name. Matching is case-sensitive through
     * String.equals, and a null name throws NullPointerException at the first comparison.
     */
    @Override
    public int getColumnIndex(String columnName)
    {
        return  columnName.equals(PostColumns._ID) ? PostColumns.COLUMN_POS_ID :
                columnName.equals(PostColumns.COLUMN_SOURCE) ? PostColumns.COLUMN_POS_SOURCE :
                columnName.equals(PostColumns.COLUMN_POST_ID) ? PostColumns.COLUMN_POS_POST_ID :
                columnName.equals(PostColumns.COLUMN_POST_FROM) ? PostColumns.COLUMN_POS_POST_FROM :
                columnName.equals(PostColumns.COLUMN_POST_TO) ? PostColumns.COLUMN_POS_POST_TO :
                columnName.equals(PostColumns.COLUMN_ALBUM) ? PostColumns.COLUMN_POS_ALBUM :
                columnName.equals(PostColumns.COLUMN_CHECKIN) ? PostColumns.COLUMN_POS_CHECKIN :
                columnName.equals(PostColumns.COLUMN_MESSAGE) ? PostColumns.COLUMN_POS_MESSAGE :
                columnName.equals(PostColumns.COLUMN_PICTURE) ? PostColumns.COLUMN_POS_PICTURE :
                columnName.equals(PostColumns.COLUMN_LINK) ? PostColumns.COLUMN_POS_LINK :
                columnName.equals(PostColumns.COLUMN_TITLE) ? PostColumns.COLUMN_POS_TITLE :
                columnName.equals(PostColumns.COLUMN_CAPTION) ? PostColumns.COLUMN_POS_CAPTION :
                columnName.equals(PostColumns.COLUMN_DESCRIPTION) ? PostColumns.COLUMN_POS_DESCRIPTION :
                columnName.equals(PostColumns.COLUMN_CREATED_TIME) ? PostColumns.COLUMN_POS_CREATED_TIME :
                columnName.equals(PostColumns.COLUMN_FAVORITE) ? PostColumns.COLUMN_POS_FAVORITE :
                columnName.equals(PostColumns.COLUMN_TYPE) ? PostColumns.COLUMN_POS_TYPE :
                columnName.equals(PostColumns.COLUMN_LATEST_POST) ? PostColumns.COLUMN_POS_LATEST_POST :
                columnName.equals(PostColumns.COLUMN_COMMENTS) ? PostColumns.COLUMN_POS_COMMENTS :
                columnName.equals(PostColumns.COLUMN_LIKES) ? PostColumns.COLUMN_POS_LIKES :
                columnName.equals(PostColumns.COLUMN_VIDEO) ? PostColumns.COLUMN_POS_VIDEO :
                columnName.equals(PostColumns.COLUMN_UNREAD) ? PostColumns.COLUMN_POS_UNREAD :
                columnName.equals(PostColumns.COLUMN_RESPONSES_SEEN) ? PostColumns.COLUMN_POS_RESPONSES_SEEN :
                columnName.equals(PostColumns.COLUMN_RETWEET_BY_ME) ? PostColumns.COLUMN_POS_RETWEET_BY_ME :
                columnName.equals(PostColumns.COLUMN_RETWEET_ID) ? PostColumns.COLUMN_POS_RETWEET_ID :
                columnName.equals(PostColumns.COLUMN_DISPLAY_TYPE) ? PostColumns.COLUMN_POS_DISPLAY_TYPE:
                columnName.equals(PostColumns.COLUMN_WEIGHT) ? PostColumns.COLUMN_POS_WEIGHT :
                columnName.equals(PostColumns.COLUMN_REPOSTS) ? PostColumns.COLUMN_POS_REPOSTS :
                super.getColumnIndex(columnName);
    }
}
