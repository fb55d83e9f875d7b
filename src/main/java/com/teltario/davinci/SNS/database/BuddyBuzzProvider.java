/*
 * Exposes the app's SQLite tables as content URIs under one authority: a static UriMatcher turns
 * each URI into a code, and each CRUD method and getType switch on that code to pick a table, a
 * default sort order or a fixed row filter. Writes check one permission, then run against the
 * DatabaseHelper created in onCreate and notify observers. applyBatch wraps the same insert,
 * update and delete calls in one transaction and defers notifications until it ends. query also
 * serves raw SQL, a photo feed joined with users, and cover rows found through the system contacts
 * provider, which openFile reuses to hand out blob data as a file.
 */
package com.teltario.davinci.SNS.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.teltario.davinci.SNS.utils.LogUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class BuddyBuzzProvider extends ContentProvider {

    public final static String TAG = BuddyBuzzProvider.class.getSimpleName();

    /**
     * The authority for this provider
     */
    public static final String AUTHORITY = "com.teltario.davinci.SNS";
    public static final String BASE_PATH = ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY;
    /**
     * Name of the URI query parameter that query reads as the SQL limit; for example ?limit=20
     * appends LIMIT 20 to raw SQL, or is passed as the limit argument of SQLiteDatabase.query.
     */
    public static final String QUERY_PARAMETER_LIMIT = "limit";
    /**
     * Boolean URI query parameter read by insert and update; when present and not "false" or "0"
     * they skip their own notifyChange, so many writes can go through without one notification per
     * row, as in a batch whose notifications applyBatch sends once at the end.
     */
    public static final String IS_BATCH_OPERATION = "com.teltario.davinci.SNS.queryparameter.IS_BATCH_OPERATION";


    /**
     * Match code constants.
     */
    private static final int USER = 1001;
    /**
     * Each 2xxx code is the single-row form of the 1xxx code with the same last digits, matched by
     * the same path plus a numeric segment.
     */
    private static final int USER_ID = 2001;
    private static final int USER_DATA = 1002;
    private static final int USER_DATA_ID = 2002;
    private static final int POST = 1003;
    private static final int POST_ID = 2003;
    private static final int COMMENT = 1004;
    private static final int COMMENT_ID = 2004;
    private static final int LIKE = 1005;
    private static final int LIKE_ID = 2005;
    private static final int PHOTO = 1006;
    private static final int PHOTO_ID = 2006;
    private static final int PHOTOTAG = 1007;
    private static final int PHOTOTAG_ID = 2007;
    private static final int CHECKIN = 1008;
    private static final int CHECKIN_ID = 2008;
    private static final int ALBUM = 1009;
    private static final int ALBUM_ID = 2009;
    private static final int PHOTOCOVER = 1010;
    private static final int PHOTOCOVER_ID = 2010;
    private static final int NOTIFICATION = 1011;
    private static final int NOTIFICATION_ID = 2011;
    private static final int EVENT = 1012;
    private static final int EVENT_ID = 2012;
    private static final int MENTION = 1013;
    private static final int MENTION_ID = 2013;
    private static final int PLACE = 1014;
    private static final int PLACE_ID = 2014;
    private static final int FUNFACT = 1015;
    private static final int FUNFACT_ID = 2015;
    private static final int FRIENDGROUP = 1016;
    private static final int FRIENDGROUP_ID = 2016;

    /**
     * The 3xxx/4xxx codes are not tables of their own: contact_cover rows come from user_data and
     * fnm_photo from a photo/user join, both built in query.
     */
    private static final int CONTACT_COVER = 3001;
    private static final int CONTACT_COVER_ID = 4001;

    private static final int FNM_PHOTO = 3002;

    /**
     * Static and filled once by the block below; an unregistered URI yields NO_MATCH, so getType
     * throws for it and the other switches in this class fall through without setting anything.
     */
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
            // '#' matches only a numeric path segment, so "user/12" maps to USER_ID while
            // "user/abc" matches nothing.
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "user", USER);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "user/#", USER_ID);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "user_data", USER_DATA);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "user_data/#", USER_DATA_ID);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "post", POST);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "post/#", POST_ID);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "comment", COMMENT);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "comment/#", COMMENT_ID);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "like", LIKE);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "like/#", LIKE_ID);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "photo", PHOTO);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "photo/#", PHOTO_ID);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "phototag", PHOTOTAG);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "phototag/#", PHOTOTAG_ID);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "checkin", CHECKIN);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "checkin/#", CHECKIN_ID);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "album", ALBUM);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "album/#", ALBUM_ID);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "photocover", PHOTOCOVER);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "photocover/#", PHOTOCOVER_ID);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "notification", NOTIFICATION);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "notification/#", NOTIFICATION_ID);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "event", EVENT);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "event/#", EVENT_ID);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "mention", MENTION);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "mention/#", MENTION_ID);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "place", PLACE);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "place/#", PLACE_ID);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "funfact", FUNFACT);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "funfact/#", FUNFACT_ID);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "friend_group", FRIENDGROUP);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "friend_group/#", FRIENDGROUP_ID);

            // fnm_photo has no numeric form, and the number in contact_cover/# is a raw contact
            // row id rather than a user_data id.
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "fnm_photo", FNM_PHOTO);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "contact_cover", CONTACT_COVER);
            sUriMatcher.addURI(BuddyBuzzProvider.AUTHORITY, "contact_cover/#", CONTACT_COVER_ID);
    }


    /**
     * Created in onCreate and shared by all calls; each method asks it for a readable or writable
     * SQLiteDatabase at the moment it runs.
     */
    private DatabaseHelper mDatabaseHelper;


    /**
     * Deletes rows from the table behind a list URI, passing selection and selectionArgs through
     * unchanged, and returns the count SQLiteDatabase.delete reports. Callers without the provider
     * permission get 0 and the database is not opened. Only the 1xxx list codes are mapped to a
     * table here; the /# forms have no case.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        // checkCallingOrSelfPermission grants when either the calling process or this app holds
        // the permission.
        if (getContext().checkCallingOrSelfPermission("com.teltario.davinci.SNS.provider.PERMISSION.ALL") == PackageManager.PERMISSION_DENIED) {
            return 0;
        }
        LogUtils.v(TAG, "Delete:" + uri.toString());
        LogUtils.v(TAG, "selection -> " + selection);
        // Each bound argument is logged on its own verbose line so a delete can be matched to the
        // values it used.
        if(selectionArgs != null) {
            for(int i = 0 ; i < selectionArgs.length ; i++) {
                LogUtils.v(TAG, "selectionArgs " + i + " -> " + selectionArgs[i]);
            }
        }
        String table = null;
        switch (sUriMatcher.match(uri)) {
            case USER:
                table = "user";
                break;
            case USER_DATA:
                table = "user_data";
                break;
            case POST:
                table = "post";
                break;
            case COMMENT:
                table = "comment";
                break;
            case LIKE:
                table = "like";
                break;
            case PHOTO:
                table = "photo";
                break;
            case PHOTOTAG:
                table = "phototag";
                break;
            case CHECKIN:
                table = "checkin";
                break;
            case ALBUM:
                table = "album";
                break;
            case PHOTOCOVER:
                table = "photocover";
                break;
            case NOTIFICATION:
                table = "notification";
                break;
            case EVENT:
                table = "event";
                break;
            case MENTION:
                table = "mention";
                break;
            case PLACE:
                table = "place";
                break;
            case FUNFACT:
                table = "funfact";
                break;
            case FRIENDGROUP:
                table = "friend_group";
                break;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        count = db.delete(table, selection, selectionArgs);
        // Observers are notified on the URI exactly as the caller passed it, unlike update, which
        // notifies on the table URI from parseContentUri.
        if (count != -1){
            LogUtils.d(TAG, "delete notify uri " + uri);
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return count;
    }


    /**
     * Returns a MIME type for list URIs only; any code without a case here, including every /#
     * form, phototag, contact_cover and fnm_photo, throws IllegalArgumentException instead of
     * returning null.
     */
    @Override
    public String getType(Uri uri) {
        String mimeType = null;
        switch(sUriMatcher.match(uri)) {
        case USER:
            mimeType = "vnd.android.cursor.dir/vnd.buddybuzz.user";
            break;
        case USER_DATA:
            mimeType = "vnd.android.cursor.dir/vnd.buddybuzz.userdata";
            break;
        case POST:
            mimeType = "vnd.android.cursor.item/vnd.buddybuzz.post";
            break;
        case COMMENT:
            mimeType = "vnd.android.cursor.dir/vnd.buddybuzz.comment";
            break;
        case LIKE:
            mimeType = "vnd.android.cursor.dir/vnd.buddybuzz.like";
            break;
        case PHOTO:
            mimeType = "vnd.android.cursor.item/vnd.buddybuzz.photo";
            break;
        case CHECKIN:
            mimeType = "vnd.android.cursor.dir/vnd.buddybuzz.checkin";
            break;
        case ALBUM:
            mimeType = "vnd.android.cursor.item/vnd.buddybuzz.album";
            break;
        case PHOTOCOVER:
            mimeType = "vnd.android.cursor.dir/vnd.buddybuzz.photocover";
            break;
        case NOTIFICATION:
            mimeType = "vnd.android.cursor.dir/vnd.buddybuzz.notification";
            break;
        case EVENT:
            mimeType = "vnd.android.cursor.dir/vnd.buddybuzz.event";
            break;
        case MENTION:
            mimeType = "vnd.android.cursor.dir/vnd.buddybuzz.mention";
            break;
        case PLACE:
            mimeType = "vnd.android.cursor.dir/vnd.buddybuzz.place";
            break;
        case FUNFACT:
            mimeType = "vnd.android.cursor.dir/vnd.buddybuzz.funfact";
            break;
        case FRIENDGROUP:
            mimeType = "friend_group";
            break;
        default:
            throw new IllegalArgumentException("unknown url: " + uri);
        }

        return mimeType;
    }


    /**
     * Inserts one row into the table behind a list URI and returns that URI with the new row id
     * appended, e.g. .../post plus id 42 gives .../post/42. A denied permission, an unmatched or
     * /# URI, or a failed insert (SQLiteDatabase.insert returns -1) all yield null and send no
     * notification.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initValues) {
        Uri returnValue = null;
        if (getContext().checkCallingOrSelfPermission("com.teltario.davinci.SNS.provider.PERMISSION.ALL") == PackageManager.PERMISSION_DENIED) {
            return null;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        String table = null;
        long id = -1;
        // Read before the switch so the flag applies to every table; it only suppresses the
        // notification, and the returned URI is built either way.
        boolean silent = uri.getBooleanQueryParameter(IS_BATCH_OPERATION, false);
        ContentValues values;
        // Works on a copy so the default added for posts never changes the caller's ContentValues;
        // a null argument becomes an empty set.
        if (initValues == null) {
            values = new ContentValues();
        } else {
            values = new ContentValues(initValues);
        }
        LogUtils.v(TAG, "insert:" + uri.toString());
        switch (sUriMatcher.match(uri)) {
            case USER:
                table = "user";
                // The second argument is the nullColumnHack: only when values is empty does
                // SQLiteDatabase insert NULL into a column of that name, which here is the same as
                // the table name.
                id = db.insert(table, table, values);
                break;
            case USER_DATA:
                table = "user_data";
                id = db.insert(table, table, values);
                break;
            case POST:
                String displaytype = null;
                // A missing or empty display_type is stored as "normal", so a post inserted
                // through here always carries one; update does the same for post/# URIs.
                if((displaytype = values.getAsString("display_type")) == null || TextUtils.isEmpty(displaytype)) {
                    displaytype = "normal";
                }
                values.put("display_type", displaytype);
                table = "post";
                id = db.insert(table, table, values);
                break;
            case COMMENT:
                table = "comment";
                id = db.insert(table, table, values);
                break;
            case LIKE:
                table = "like";
                id = db.insert(table, table, values);
                break;
            case PHOTO:
                table = "photo";
                id = db.insert(table, table, values);
                break;
            case PHOTOTAG:
                table = "phototag";
                id = db.insert(table, table, values);
                break;
            case CHECKIN:
                table = "checkin";
                id = db.insert(table, table, values);
                break;
            case ALBUM:
                table = "album";
                id = db.insert(table, table, values);
                break;
            case PHOTOCOVER:
                table = "photocover";
                id = db.insert(table, table, values);
                break;
            case NOTIFICATION:
                table = "notification";
                id = db.insert(table, table, values);
                break;
            case EVENT:
                table = "event";
                id = db.insert(table, table, values);
                break;
            case MENTION:
                table = "mention";
                id = db.insert(table, table, values);
                break;
            case PLACE:
                table = "place";
                id = db.insert(table, table, values);
                break;
            case FUNFACT:
                table = "funfact";
                id = db.insert(table, table, values);
                break;
            case FRIENDGROUP:
                table = "friend_group";
                id = db.insert(table, table, values);
                break;
        }
        // Notifies on the caller's list URI, not the new row's URI; silent inserts inside
        // applyBatch are covered by the notifications it sends at the end.
        if (id>0 && !silent) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        if(id>0) {
            returnValue = Uri.withAppendedPath(uri, String.valueOf(id));
        }

        return returnValue;
    }


    /**
     * Only constructs the helper; no database is requested here, each request obtains one from the
     * helper when it runs.
     */
    @Override
    public boolean onCreate() {
        LogUtils.d(TAG, "onCreate");
        mDatabaseHelper = new DatabaseHelper(getContext());
        return false;
    }


    /**
     * Resolves a URI either to a table query or to raw SQL, and unlike the write methods checks no
     * permission. For ordinary list URIs the caller's projection, selection and arguments go to
     * SQLiteDatabase.query with a per-table default sort when sortOrder is empty; the limit query
     * parameter applies in both paths.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String table = null;
        String defaultSortOrder = null;
        boolean isRawQuery = false;
        String topLevelSelectionClause = null;

        LogUtils.v(TAG,"Query uri="+uri);
        LogUtils.v(TAG, "selection -> " + selection);
        if(selectionArgs != null) {
            for(int i = 0 ; i < selectionArgs.length ; i++) {
                LogUtils.v(TAG, "selectionArgs " + i + " -> " + selectionArgs[i]);
            }
        }

        // Read before the /rawquery rewrite; the rewrite keeps the query string, so the value
        // would be the same afterwards.
        String limit = uri.getQueryParameter(QUERY_PARAMETER_LIMIT);

        // "/rawquery" anywhere in the URI switches to raw SQL: the marker is removed so the
        // matcher sees the plain table path, e.g. .../post/rawquery?limit=20 becomes
        // .../post?limit=20 and matches POST. In this mode selection must hold a whole SQL
        // statement and projection is ignored.
        if(uri.toString().contains("/rawquery")) {
            uri = Uri.parse(uri.toString().replace("/rawquery", ""));
            isRawQuery = true;
        }
        // With no sortOrder each table gets its own default: users by name case-insensitively,
        // posts and notifications newest created_time first, comments oldest first, funfacts by
        // descending weight, the rest by _id.
        switch (sUriMatcher.match(uri)) {
            case USER:
                table = "user";
                defaultSortOrder = TextUtils.isEmpty(sortOrder)? "name COLLATE NOCASE ASC" : sortOrder;
                break;
            case USER_DATA:
                table = "user_data";
                defaultSortOrder = TextUtils.isEmpty(sortOrder)? "_id ASC" : sortOrder;
                break;
            case POST:
                table = "post";
                defaultSortOrder = TextUtils.isEmpty(sortOrder)? "created_time DESC" : sortOrder;
                break;
            case COMMENT:
                table = "comment";
                defaultSortOrder = TextUtils.isEmpty(sortOrder)? "created_time ASC" : sortOrder;
                break;
            case LIKE:
                table = "like";
                defaultSortOrder = TextUtils.isEmpty(sortOrder)? "_id ASC" : sortOrder;
                break;
            case PHOTO:
                table = "photo";
                defaultSortOrder = TextUtils.isEmpty(sortOrder)? "_id ASC" : sortOrder;
                break;
            case PHOTOTAG:
                table = "phototag";
                defaultSortOrder = TextUtils.isEmpty(sortOrder)? "_id ASC" : sortOrder;
                break;
            case CHECKIN:
                table = "checkin";
                defaultSortOrder = TextUtils.isEmpty(sortOrder)? "_id ASC" : sortOrder;
                break;
            case ALBUM:
                table = "album";
                defaultSortOrder = TextUtils.isEmpty(sortOrder)? "_id ASC" : sortOrder;
                break;
            case PHOTOCOVER:
                table = "photocover";
                defaultSortOrder = TextUtils.isEmpty(sortOrder)? "_id ASC" : sortOrder;
                break;
            case NOTIFICATION:
                table = "notification";
                defaultSortOrder = TextUtils.isEmpty(sortOrder)? "created_time DESC" : sortOrder;
                break;
            case EVENT:
                table = "event";
                defaultSortOrder = TextUtils.isEmpty(sortOrder)? "_id ASC" : sortOrder;
                break;
            case MENTION:
                table = "mention";
                defaultSortOrder = TextUtils.isEmpty(sortOrder)? "_id ASC" : sortOrder;
                break;
            case PLACE:
                table = "place";
                defaultSortOrder = TextUtils.isEmpty(sortOrder)? "_id ASC" : sortOrder;
                break;
            case FUNFACT:
                table = "funfact";
                defaultSortOrder = TextUtils.isEmpty(sortOrder)? "weight DESC" : sortOrder;
                break;
            case FRIENDGROUP:
                table = "friend_group";
                defaultSortOrder = TextUtils.isEmpty(sortOrder)? "_id ASC" : sortOrder;
                break;
            // The caller's selection and arguments filter the system RawContacts table, not
            // user_data; the SOURCE_ID of the first matching raw contact becomes the user_id, and
            // the selection is then replaced by the fixed cover lookup on user_data.
            case CONTACT_COVER: {
                String user_id = covertContacts(selection, selectionArgs);
                table = "user_data";
                selection = "source = ? AND user_data_type = ? AND user_id = ?";
                selectionArgs = new String[3];
                selectionArgs[0] = String.valueOf(0);
                selectionArgs[1] = "cover";
                // With no matching raw contact the user_id argument is the empty string, which
                // matches only user_data rows whose user_id is empty.
                selectionArgs[2] = user_id != null ? user_id : "";
                defaultSortOrder = TextUtils.isEmpty(sortOrder)? "_id ASC" : sortOrder;
            }
            break;

            case CONTACT_COVER_ID: {
                // The numeric segment is a raw contact _ID, mapped to its SOURCE_ID by the
                // single-argument covertContacts; the rest matches the list form, including the
                // empty-string fallback.
                String rawcontact_id = uri.getLastPathSegment();
                String user_id = covertContacts(rawcontact_id);
                table = "user_data";
                selection = "source = ? AND user_data_type = ? AND user_id = ?";
                selectionArgs = new String[3];
                selectionArgs[0] = String.valueOf(0);
                selectionArgs[1] = "cover";
                selectionArgs[2] = user_id != null ? user_id : "";
                defaultSortOrder = TextUtils.isEmpty(sortOrder)? "_id ASC" : sortOrder;
            }
            break;

            case FNM_PHOTO: {
                // Photos posted by users with a relation of 1 or 2, joined with the poster's user row
                isRawQuery = true;
                topLevelSelectionClause = "(my_relation = 1 OR my_relation = 2)";
                String oldSelection = selection;

                // Worked example: selection "photo_from = ?" with ?limit=10 becomes SELECT
                // photo.*, user0.* FROM photo LEFT OUTER JOIN user user0 ON (user_id =
                // photo.photo_from) WHERE (my_relation = 1 OR my_relation = 2) AND (photo_from =
                // ?) ORDER BY created_time DESC LIMIT 10, with the caller's arguments bound
                // unchanged.
                selection = "SELECT photo.*, user0.* FROM photo LEFT OUTER JOIN user user0 ON (user_id = photo.photo_from) WHERE "
                                      + topLevelSelectionClause;

                // The caller's clause is parenthesized so an OR inside it cannot loosen the
                // relation filter.
                if(!TextUtils.isEmpty(oldSelection)) {
                    selection += ( " AND (" + oldSelection + ")");
                }

                // The trailing space is needed because the raw path appends "ORDER BY" with no
                // leading space.
                selection += " ";

                // Set unconditionally, so a caller's sortOrder is ignored for this URI.
                defaultSortOrder = "created_time DESC";

            }
            break;

            // Codes without a case, including every /# form, leave table and defaultSortOrder
            // null.
            default:
                break;
        }
        // Raw path: selection is executed as SQL with ORDER BY and an optional LIMIT appended
        // directly, so caller-supplied raw SQL must end in whitespace and must not carry its own
        // ORDER BY. The sort is the caller's sortOrder if given, otherwise the table default
        // chosen above.
        if (isRawQuery) {
            selection += "ORDER BY " + defaultSortOrder;
            if (null != limit) {
                selection += " LIMIT " + limit;
            }
            cursor = db.rawQuery(selection, selectionArgs);
            // The code comes from the URI after the /rawquery marker was removed, so raw post
            // queries get the post wrapper and raw funfact queries the funfact wrapper, while
            // fnm_photo and other codes keep the plain cursor.
            int type = sUriMatcher.match(uri);
            // The first bound argument, if any, becomes the top-level id; only the funfact wrapper
            // receives it.
            String topLevelId = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0] : null;
            cursor = wrapCursor(cursor, type, topLevelId);
        } else {
            // Ordinary path: projection is honored, there is no GROUP BY or HAVING, and limit is
            // passed as a string with null meaning no limit.
            cursor = db.query(table, projection, selection, selectionArgs, null, null, defaultSortOrder, limit);
        }
        return cursor;
    }


    /**
     * Updates rows and returns the count from SQLiteDatabase.update. List URIs use the caller's
     * selection as given; /# URIs replace any caller selection and arguments with "_id = ?" bound
     * to the last path segment, so post/7 updates only the row whose _id is 7. A denied permission
     * returns 0 without opening the database.
     */
    @Override
    public int update(Uri uri, ContentValues initValues, String selection,
            String[] selectionArgs) {
        int count = 0;
        if (getContext().checkCallingOrSelfPermission("com.teltario.davinci.SNS.provider.PERMISSION.ALL") == PackageManager.PERMISSION_DENIED) {
            return 0;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        String table = null;
        // As in insert, a true batch flag only suppresses the notification, not the write.
        boolean silent = uri.getBooleanQueryParameter(IS_BATCH_OPERATION, false);
        ContentValues values;
        if (initValues == null) {
            values = new ContentValues();
        } else {
            values = new ContentValues(initValues);
        }
        LogUtils.v(TAG, "Update:" + uri.toString());
        LogUtils.v(TAG, "selection -> " + selection);
        if(selectionArgs != null) {
            for(int i = 0 ; i < selectionArgs.length ; i++) {
                LogUtils.v(TAG, "selectionArgs " + i + " -> " + selectionArgs[i]);
            }
        }
        switch (sUriMatcher.match(uri)) {
            case USER:
                table = "user";
                break;
            case USER_DATA:
                table = "user_data";
                break;
            case POST:
                table =  "post";
                break;
            case COMMENT:
                table =  "comment";
                break;
            case LIKE:
                table =  "like";
                break;
            case PHOTO:
                table =  "photo";
                break;
            case PHOTOTAG:
                table =  "phototag";
                break;
            case CHECKIN:
                table =  "checkin";
                break;
            case ALBUM:
                table =  "album";
                break;
            case PHOTOCOVER:
                table =  "photocover";
                break;
            case NOTIFICATION:
                table =  "notification";
                break;
            case EVENT:
                table =  "event";
                break;
            case MENTION:
                table =  "mention";
                break;
            case PLACE:
                table =  "place";
                break;
            case FUNFACT:
                table =  "funfact";
                break;
            // From here on the /# cases bind the numeric segment as a parameter rather than
            // concatenating it into the SQL.
            case USER_ID:
                table =  "user";
                selection = "_id = ?";
                selectionArgs = new String[1];
                selectionArgs[0] = uri.getLastPathSegment();
                break;
            case USER_DATA_ID:
                table =  "user_data";
                selection = "_id = ?";
                selectionArgs = new String[1];
                selectionArgs[0] = uri.getLastPathSegment();
                break;
            // An update through post/# without display_type, or with an empty one, writes "normal"
            // and so overwrites whatever was stored; the post list URI leaves the column as the
            // caller sent it.
            case POST_ID: {
                String display_type = null;
                if((display_type = values.getAsString("display_type")) == null || TextUtils.isEmpty(display_type)) {
                    display_type = "normal";
                }
                values.put("display_type", display_type);
                table =  "post";
                selection = "_id = ?";
                selectionArgs = new String[1];
                selectionArgs[0] = uri.getLastPathSegment();
                break;
            }
            case COMMENT_ID:
                table =  "comment";
                selection = "_id = ?";
                selectionArgs = new String[1];
                selectionArgs[0] = uri.getLastPathSegment();
                break;
            case LIKE_ID:
                table =  "like";
                selection = "_id = ?";
                selectionArgs = new String[1];
                selectionArgs[0] = uri.getLastPathSegment();
                break;
            case PHOTO_ID:
                table =  "photo";
                selection = "_id = ?";
                selectionArgs = new String[1];
                selectionArgs[0] = uri.getLastPathSegment();
                break;
            case PHOTOTAG_ID:
                table =  "phototag";
                selection = "_id = ?";
                selectionArgs = new String[1];
                selectionArgs[0] = uri.getLastPathSegment();
                break;
            case CHECKIN_ID:
                table =  "checkin";
                selection = "_id = ?";
                selectionArgs = new String[1];
                selectionArgs[0] = uri.getLastPathSegment();
                break;
            case ALBUM_ID:
                table =  "album";
                selection = "_id = ?";
                selectionArgs = new String[1];
                selectionArgs[0] = uri.getLastPathSegment();
                break;
            case PHOTOCOVER_ID:
                table =  "photocover";
                selection = "_id = ?";
                selectionArgs = new String[1];
                selectionArgs[0] = uri.getLastPathSegment();
                break;
            case NOTIFICATION_ID:
                table =  "notification";
                selection = "_id = ?";
                selectionArgs = new String[1];
                selectionArgs[0] = uri.getLastPathSegment();
                break;
            case EVENT_ID:
                table =  "event";
                selection = "_id = ?";
                selectionArgs = new String[1];
                selectionArgs[0] = uri.getLastPathSegment();
                break;
            case MENTION_ID:
                table =  "mention";
                selection = "_id = ?";
                selectionArgs = new String[1];
                selectionArgs[0] = uri.getLastPathSegment();
                break;
            case PLACE_ID:
                table =  "place";
                selection = "_id = ?";
                selectionArgs = new String[1];
                selectionArgs[0] = uri.getLastPathSegment();
                break;
            case FUNFACT_ID:
                table =  "funfact";
                selection = "_id = ?";
                selectionArgs = new String[1];
                selectionArgs[0] = uri.getLastPathSegment();
                break;
            case FRIENDGROUP:
                table =  "friend_group";
                break;
            case FRIENDGROUP_ID:
                table =  "friend_group";
                selection = "_id = ?";
                selectionArgs = new String[1];
                selectionArgs[0] = uri.getLastPathSegment();
                break;
        }
        count = db.update(table, values, selection, selectionArgs);
        // Notifies on the table-level URI from parseContentUri, so an update via post/7 reaches
        // observers of the post table URI; nothing is sent when no row changed.
        if (count > 0 && !silent) {
            Uri returnUri = parseContentUri(uri);
            getContext().getContentResolver().notifyChange(returnUri, null);
        }
        return count;
    }

    /**
     * Runs all operations inside one SQLite transaction: each operation.apply calls back into this
     * provider's insert, update or delete, which request their database from the same helper while
     * the transaction is open on this thread. An exception from any operation propagates before
     * setTransactionSuccessful, so endTransaction rolls the transaction back. Returns null when
     * the permission check fails.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        if (getContext().checkCallingOrSelfPermission("com.teltario.davinci.SNS.provider.PERMISSION.ALL") == PackageManager.PERMISSION_DENIED) {
            return null;
        }
        ArrayList<Uri> notify = new ArrayList<Uri>();
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int size = operations.size();
            // Passing results and i lets an operation resolve back-references to results of
            // earlier operations in the same batch, such as an id just inserted.
            final ContentProviderResult[] results = new ContentProviderResult[size];
            for (int i = 0; i < size; i++) {
                ContentProviderOperation operation = operations.get(i);
                // URIs are normalized and collected once each, so ten inserts into post produce a
                // single notification for the post table URI.
                Uri uri = parseContentUri(operation.getUri());
                if (!notify.contains(uri)) {
                    notify.add(uri);
                }
                results[i] = operation.apply(this, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            // Runs in finally, so the collected notifications are sent after the transaction ends
            // whether it committed or rolled back.
            db.endTransaction();
            for (Uri uri : notify) {
                    getContext().getContentResolver().notifyChange(uri, null);
            }
        }
    }


    /**
     * Replaces the cursor with a wrapper only for the POST and FUNFACT codes; it is reached only
     * from raw queries, so ordinary table queries return the SQLite cursor directly.
     */
    private Cursor wrapCursor(Cursor cursor, int table, String topLevelId) {
        switch(table) {
            case POST:
                cursor = new PostCursorWrapper(cursor);
                break;
            case FUNFACT:
                cursor = new FunfactCursorWrapper(cursor, topLevelId);
                break;
            default:
                break;
        }
        return cursor;
    }

    /**
     * Collapses the list and item URIs of a table into that table's CONTENT_URI constant, so
     * update notifications and the batch's duplicate check work per table. user_data and place
     * codes, and any URI the matcher does not know, come back unchanged.
     */
    private Uri parseContentUri(Uri uri) {
        Uri returnValue = uri;
        switch (sUriMatcher.match(uri)) {
            case USER:
            case USER_ID:
                returnValue = UserColumns.CONTENT_URI;
                break;
            case USER_DATA:
            case USER_DATA_ID:
                break;
            case POST:
            case POST_ID:
                returnValue = PostColumns.CONTENT_URI;
                break;
            case COMMENT:
            case COMMENT_ID:
                returnValue = CommentColumns.CONTENT_URI;
                break;
            case LIKE:
            case LIKE_ID:
                returnValue = LikeColumns.CONTENT_URI;
                break;
            case PHOTO:
            case PHOTO_ID:
                returnValue = PhotoColumns.CONTENT_URI;
                break;
            case PHOTOTAG:
            case PHOTOTAG_ID:
                returnValue = PhotoTagColumns.CONTENT_URI;
                break;
            case CHECKIN:
            case CHECKIN_ID:
                returnValue = CheckinColumns.CONTENT_URI;
                break;
            case ALBUM:
            case ALBUM_ID:
                returnValue = AlbumColumns.CONTENT_URI;
                break;
            case PHOTOCOVER:
            case PHOTOCOVER_ID:
                returnValue = PhotoCoverColumns.CONTENT_URI;
                break;
            case NOTIFICATION:
            case NOTIFICATION_ID:
                returnValue = NotificationColumns.CONTENT_URI;
                break;
            case EVENT:
            case EVENT_ID:
                returnValue = EventColumns.CONTENT_URI;
                break;
            case MENTION:
            case MENTION_ID:
                returnValue = MentionColumns.CONTENT_URI;
                break;
            case PLACE:
            case PLACE_ID:
                break;
            case FUNFACT:
            case FUNFACT_ID:
                returnValue = FunfactColumns.CONTENT_URI;
                break;
            case FRIENDGROUP:
            case FRIENDGROUP_ID:
                returnValue = FriendGroupColumns.CONTENT_URI;
                break;

        }
        return returnValue;
    }

    /**
     * Queries the system contacts provider's RawContacts with the caller's selection and returns
     * SOURCE_ID of the first row, or null when nothing matches; the finally block closes the
     * cursor on both paths. Used by the contact_cover list query to turn a raw contact into a
     * user_id.
     */
    private String covertContacts(String selection, String[] selectionArgs) {
        ContentResolver cr = getContext().getContentResolver();
        Cursor cursor = cr.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts.SOURCE_ID}, selection, selectionArgs, null);
        try {
            if (cursor.moveToFirst()) {
                int idcolumnIndex = cursor.getColumnIndex(ContactsContract.RawContacts.SOURCE_ID);
                return cursor.getString(idcolumnIndex);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Same lookup keyed by RawContacts._ID bound as a parameter; query reaches it for
     * contact_cover/#, including when openFile calls query.
     */
    private String covertContacts(String rawcontact_id) {
        ContentResolver cr = getContext().getContentResolver();
        Cursor cursor = cr.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts.SOURCE_ID}, ContactsContract.RawContacts._ID + " = ?", new String[]{rawcontact_id}, null);
        try {
            if (cursor.moveToFirst()) {
                int idcolumnIndex = cursor.getColumnIndex(ContactsContract.RawContacts.SOURCE_ID);
                return cursor.getString(idcolumnIndex);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Serves a contact's cover image: for contact_cover/# it runs query on the same URI, takes the
     * first row's user_data2 blob and returns it as a descriptor named "cover_" plus that row's
     * user_id. The mode argument is not consulted. No row, an IOException, or any other URI falls
     * through to ContentProvider.openFile, which throws FileNotFoundException.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        switch(sUriMatcher.match(uri)) {
            case CONTACT_COVER_ID: {
                // Calls this provider's own query, so the raw contact to user_id mapping and the
                // cover filter are the same as for a cursor request.
                Cursor cursor = query(uri, null, null, null, null);
                try {
                    if (cursor.moveToFirst()) {
                        int blobcolumnIndex = cursor.getColumnIndex("user_data2");
                        byte[] buffer = cursor.getBlob(blobcolumnIndex);
                        int user_idcolumnIndex = cursor.getColumnIndex("user_id");
                        String user_id = cursor.getString(user_idcolumnIndex);
                        return ParcelFileDescriptor.fromData(buffer, "cover_"+user_id);
                    }
                } catch (IOException e) {
                    // The exception is only printed; control continues to the break and then to
                    // the superclass call.
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
                break;
            }
        }

        return super.openFile(uri, mode);
    }

}
