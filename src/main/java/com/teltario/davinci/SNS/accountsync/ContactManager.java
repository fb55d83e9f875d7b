/*
 * Copies social network users and their posts into the Android contacts provider for one account.
 * syncContacts looks up each user's raw contact by account type and source id, then updates the
 * existing data rows or creates a new contact through ContactOperations. syncStatuses inserts
 * status updates tied to a profile data row. syncStreamItems inserts or updates stream items, then
 * downloads and attaches up to three photo thumbnails per item. Every write is queued in a
 * BatchOperation and sent by execute, either when a size threshold is reached or once at the end.
 * The photo pass reads stream items back from the provider, so the stream-item batch must be
 * executed before it.
 */
package com.teltario.davinci.SNS.accountsync;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.database.BatchOperation;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.storage.SNSUser;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Class for managing contacts sync related operations
 */
public class ContactManager {

    /**
     * Custom IM protocol used when storing status messages.
     */
    public static final String CUSTOM_IM_PROTOCOL = "BuddyBuzz";

    private static final String TAG = ContactManager.class.getSimpleName();

    /**
     * Finds the data row of the custom profile mime type whose DATA1 holds a network user id;
     * syncStatuses uses that row's _ID as the status DATA_ID.
     */
    private interface ProfileQuery {
        String[] PROJECTION = new String[]{
                ContactsContract.Data._ID,
        };

        String SELECTION =
                ContactsContract.Data.MIMETYPE + "='vnd.android.cursor.item/vnd.buddybuzz.profile'" +
                        " AND " + ContactsContract.Data.DATA1 + "=?";

        int COLUMN_ID = 0;
    }

    /**
     * The PROJECTION is also used by syncStreamItems with no selection, to list the id of every
     * stream item.
     */
    private interface StreamQuery {
        String[] PROJECTION = new String[]{
                ContactsContract.StreamItems._ID
        };

        /**
         * Matches a stream item by exact text and timestamp whose SYNC1 is either the given post
         * id or still NULL. A row stored without a post id can therefore be found, and the update
         * path in addStreamItem then gives it one.
         */
        String SELECTION =
                "(" + ContactsContract.StreamItems.SYNC1 + " is NULL OR "
                        + ContactsContract.StreamItems.SYNC1 + "=?) AND "
                        + ContactsContract.StreamItems.TEXT + "=? AND "
                        + ContactsContract.StreamItems.TIMESTAMP + "=?";

        int COLUMN_ID = 0;
    }

    private interface UserIdQuery {
        String[] PROJECTION = new String[]{
                ContactsContract.RawContacts._ID
        };

        /**
         * Binds the account type first and the source id second; the source id is the network user
         * id, and lookupRawContact takes the first row if several match.
         */
        String SELECTION =
                ContactsContract.RawContacts.ACCOUNT_TYPE +
                        "=? AND " + ContactsContract.RawContacts.SOURCE_ID + "=?";

        int COLUMN_ID = 0;
    }

    private interface DataQuery {
        String[] PROJECTION = new String[]{
                ContactsContract.Data._ID,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.DATA2,
                ContactsContract.Data.DATA3,
                ContactsContract.Data.DATA15,
                ContactsContract.Data.SYNC1,
        };

        String SELECTION =
                ContactsContract.Data.RAW_CONTACT_ID + "=?";

        /**
         * Indices follow the PROJECTION order, and several names share an index because a column's
         * meaning depends on the row's mime type: 3 is DATA2 (given name), 4 is DATA3 (family
         * name), 5 is DATA15 (photo blob) and 6 is SYNC1 (stored image url). Index 2, DATA1, has
         * no constant.
         */
        int COLUMN_ID = 0;
        int COLUMN_MIMETYPE = 1;
        int COLUMN_GIVEN_NAME = 3;
        int COLUMN_FAMILY_NAME = 4;
        int COLUMN_IMAGE = 5;
        int COLUMN_DATA15 = 5;
        int COLUMN_SYNC1 = 6;
        int COLUMN_IMAGE_URL = 6;
        int COLUMN_DATA2 = 3;
        int COLUMN_DATA3 = 4;
    }

    /**
     * Synchronize raw contacts
     */
    public static synchronized void syncContacts(Context context, Account account,
                                                 List<SNSUser> snsUserList) {

        // The method is synchronized on the class, so two concurrent calls cannot interleave their
        // batches.
        final ContentResolver resolver = context.getContentResolver();
        long rawContactId;

        BatchOperation batchOperation =
                new BatchOperation(context, resolver, ContactsContract.AUTHORITY);

        LogUtils.d(TAG, "In SyncContacts");
        // lookupRawContact returns 0 when no raw contact of this account type has the user id as
        // its source id, which selects the insert path; any other value is the id of the existing
        // raw contact.
        for (SNSUser snsUser : snsUserList) {
            // Check to see if the contact needs to be inserted or updated
            final String snsUserId = snsUser.SNS_getUserId();
            rawContactId = lookupRawContact(resolver, account.type, snsUserId);
            if (rawContactId != 0) {
                updateContact(context, resolver, account, snsUser, true,
                        rawContactId, batchOperation);
            } else {
                addContact(context, account, snsUser, true, batchOperation);
            }

            // Flush the batch once it has grown large enough
            if (batchOperation.size() >= 10) {
                batchOperation.execute();
            }
        }
        // Sends whatever the last users queued. The threshold above counts queued operations
        // rather than users and is checked only after a whole user is queued, so a flushed batch
        // can hold more than 10.
        batchOperation.execute();
    }

    /**
     * Synchronize raw contacts statuses
     */
    public static void syncStatuses(Context context, Account account,
                                    List<SNSPost> snsPostList) {

        LogUtils.d(TAG, "syncStatuses posts size = " + snsPostList.size());
        // One ContentValues is reused for every post; all ten keys are put again on each pass, so
        // no field from an earlier post carries into the next insert.
        final ContentValues values = new ContentValues();
        long serverContactId;

        final ContentResolver resolver = context.getContentResolver();

        BatchOperation batchOperation =
                new BatchOperation(context, resolver, ContactsContract.AUTHORITY);

        // Walk the posts in reverse order
        for (int i = snsPostList.size() - 1; i >= 0; i--) {
            SNSPost snsPost = snsPostList.get(i);

            // Find the local contact for this remote contact
            final String snsUserId = snsPost.SNS_getPosterId();
            // lookupProfile returns the _ID of the poster's profile data row, or 0, so posts from
            // users without that row are skipped and nothing is written for them.
            serverContactId = lookupProfile(resolver, snsUserId);
            if (serverContactId > 0) {
                String status = snsPost.SNS_getPostContent().getMessage();
                long ts = snsPost.SNS_getCreatedTime().getTime();
                values.put(ContactsContract.StatusUpdates.DATA_ID, serverContactId);
                values.put(ContactsContract.StatusUpdates.STATUS, status);
                values.put(ContactsContract.StatusUpdates.STATUS_TIMESTAMP, ts);
                // PROTOCOL -1 is the contacts provider's custom protocol value, which makes the
                // provider take the protocol name from CUSTOM_PROTOCOL.
                values.put(ContactsContract.StatusUpdates.PROTOCOL, -1);
                values.put(ContactsContract.StatusUpdates.CUSTOM_PROTOCOL, CUSTOM_IM_PROTOCOL);
                values.put(ContactsContract.StatusUpdates.IM_ACCOUNT, account.name);
                values.put(ContactsContract.StatusUpdates.IM_HANDLE, snsPost.SNS_getPosterName());
                // The status icon is a resource id, resolved against this app's package as named
                // in STATUS_RES_PACKAGE.
                values.put(ContactsContract.StatusUpdates.STATUS_RES_PACKAGE, context.getPackageName());
                values.put(ContactsContract.StatusUpdates.STATUS_ICON, R.mipmap.icon);

                batchOperation.add(ContactOperations.newInsertCpo(
                        ContactsContract.StatusUpdates.CONTENT_URI, false, true)
                        .withValues(values).build());

                // Each matched post queues exactly one insert, so the batch is flushed every 30
                // matched posts.
                if (batchOperation.size() >= 30) {
                    batchOperation.execute();
                }
            }
        }
        batchOperation.execute();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public static void syncStreamItems(Context context, Account account,
                                       List<SNSPost> snsPostList) {

        final ContentResolver resolver = context.getContentResolver();

        BatchOperation batchOperation =
                new BatchOperation(context, resolver, ContactsContract.AUTHORITY);

        // First pass: queue an insert or an update for each post whose poster has a raw contact in
        // this account type.
        for (SNSPost snsPost : snsPostList) {

            addStreamItem(context, resolver, snsPost, account, batchOperation);
        }
        // This execute must run before the query below, because newly queued stream items exist in
        // the provider only once the batch is applied, and the photo pass needs their row ids.
        batchOperation.execute();

        // There is no selection, so every stream item the provider returns is scanned, not only
        // those of this account or of these posts.
        Cursor c = resolver.query(ContactsContract.StreamItems.CONTENT_URI,
                StreamQuery.PROJECTION, null, null, null);

        while (c.moveToNext()) {
            long streamItemId = c.getLong(0);

            final String snsPostId;

            // A separate query per row reads SYNC1, the post id written by addStreamItem; if the
            // row has no SYNC1 or is no longer found, snsPostId is null and the item is skipped.
            Cursor cs = resolver.query(ContactsContract.StreamItems.CONTENT_URI,
                    new String[]{ContactsContract.StreamItems.SYNC1},
                    ContactsContract.StreamItems._ID + " = ?",
                    new String[]{String.valueOf(streamItemId)}, null);

            if (cs.moveToFirst()) {
                snsPostId = cs.getString(0);
            } else {
                snsPostId = null;
            }
            cs.close();

            if (snsPostId != null) {
                // Linear search for the post whose id equals SYNC1; the break means at most one
                // post queues photos per stream item, and the cost grows as rows times posts.
                for (SNSPost snsPost : snsPostList) {
                    if (snsPost.SNS_getPostContent().getId().equals(snsPostId)) {
                        addStreamItemPhoto(context, resolver, streamItemId, snsPost, account,
                                batchOperation);

                        // Each queued photo insert carries its downloaded bytes; the batch is
                        // flushed once 10 operations are queued.
                        if (batchOperation.size() >= 10) {
                            batchOperation.execute();
                        }
                        break;
                    }
                }
            }
        }
        c.close();
        // Flushes the remaining photo inserts after the cursor is closed.
        batchOperation.execute();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private static void addStreamItem(Context context, ContentResolver resolver,
                                      SNSPost snsPost, Account account,
                                      BatchOperation batchOperation) {

        final String snsUserId = snsPost.SNS_getPosterId();
        // Unlike syncStatuses, this uses the raw contact id rather than the profile data row, so
        // posts whose poster has no raw contact in this account type queue nothing.
        long serverContactId = lookupRawContact(resolver, account.type, snsUserId);

        if (serverContactId > 0) {
            String snsPostContent = snsPost.SNS_getPostContent().getMessage();
            long ts = snsPost.SNS_getCreatedTime().getTime();
            // A positive result is an existing item with the same text and timestamp whose SYNC1
            // is this post id or NULL.
            long streamItemId = lookupStream(resolver,
                    snsPost.SNS_getPostContent().getId(), snsPostContent, ts);

            // No match: insert a new item linked to the raw contact, with SYNC1 holding the post
            // id that syncStreamItems later reads back to attach photos.
            if (streamItemId <= 0) {
                ContentValues sValues = new ContentValues();
                sValues.put(ContactsContract.StreamItems.RAW_CONTACT_ID, serverContactId);
                sValues.put(ContactsContract.StreamItems.TEXT,
                        snsPost.SNS_getPostContent().getMessage());
                sValues.put(ContactsContract.StreamItems.TIMESTAMP,
                        snsPost.SNS_getCreatedTime().getTime());
                sValues.put(ContactsContract.StreamItems.COMMENTS, getSourceText(context, snsPost));
                sValues.put(ContactsContract.StreamItems.SYNC1,
                        snsPost.SNS_getPostContent().getId());

                sValues.put(ContactsContract.StreamItems.ACCOUNT_NAME, account.name);
                sValues.put(ContactsContract.StreamItems.ACCOUNT_TYPE, account.type);

                batchOperation.add(
                        ContactOperations.newInsertCpo(
                                ContactsContract.StreamItems.CONTENT_URI, false, true)
                                .withValues(sValues).build());
            } else {
                // Match found: text and timestamp already agree, so only the source text, post id
                // and account columns are rewritten; this is how a NULL SYNC1 receives the post
                // id.
                Uri streamItemUri = ContentUris.withAppendedId(
                        ContactsContract.StreamItems.CONTENT_URI, streamItemId);
                ContentValues sValues = new ContentValues();
                sValues.put(ContactsContract.StreamItems.COMMENTS, getSourceText(context, snsPost));
                sValues.put(ContactsContract.StreamItems.SYNC1,
                        snsPost.SNS_getPostContent().getId());

                sValues.put(ContactsContract.StreamItems.ACCOUNT_NAME, account.name);
                sValues.put(ContactsContract.StreamItems.ACCOUNT_TYPE, account.type);

                batchOperation.add(
                        ContactOperations.newUpdateCpo(streamItemUri, false, true)
                                .withValues(sValues).build());
            }
        }
    }

    /**
     * Maps the post's numeric source to a string resource: 0 via_facebook_buddybuzz, 1
     * via_twitter_buddybuzz, 2 via_plurk_buddybuzz, 3 via_weibo_buddybuzz, 4 via_renren_buddybuzz.
     * Any other value returns null, which is then stored as a null COMMENTS column.
     */
    private static String getSourceText(Context context, SNSPost snsPost) {
        String sourceText = null;
        if (snsPost.SNS_getSource() == 0) {
            sourceText = context.getResources().getString(R.string.via_facebook_buddybuzz);
        } else if (snsPost.SNS_getSource() == 2) {
            sourceText = context.getResources().getString(R.string.via_plurk_buddybuzz);
        } else if (snsPost.SNS_getSource() == 1) {
            sourceText = context.getResources().getString(R.string.via_twitter_buddybuzz);
        } else if (snsPost.SNS_getSource() == 3) {
            sourceText = context.getResources().getString(R.string.via_weibo_buddybuzz);
        } else if (snsPost.SNS_getSource() == 4) {
            sourceText = context.getResources().getString(R.string.via_renren_buddybuzz);
        }
        return sourceText;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private static void addStreamItemPhoto(Context context, ContentResolver resolver,
                                           long streamItemId, SNSPost snsPost, Account account,
                                           BatchOperation batchOperation) {


        // At most three thumbnails are attached per stream item; slots left null are skipped by
        // the download loop.
        String[] photoThumbUrl = new String[3];
        String[] photoId = new String[3];

        String albumId = null;
        int thumbCount = 3;

        // Facebook branch: with no album id the method returns without queuing anything. Otherwise
        // thumbCount is min(photo count, 3), so 5 photos give 3 and 2 photos give 2, and a photo
        // without a url or id leaves its slot null.
        if (account.type.equals("com.teltario.davinci.SNS.account.facebook")) {
            Post fbPost = (Post) snsPost;

            if (TextUtils.isEmpty(fbPost.getAlbumId())) {
                return;
            } else {
                albumId = fbPost.getAlbumId();
                if (fbPost.Photos.size() < photoThumbUrl.length) {
                    thumbCount = fbPost.Photos.size();
                } else {
                    thumbCount = photoThumbUrl.length;
                }
                for (int i = 0; i < thumbCount; i++) {
                    String url = fbPost.Photos.get(i).getThumbnailUrl();
                    String id = fbPost.Photos.get(i).getPhotoId();
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(id)) {
                        photoThumbUrl[i] = url;
                        photoId[i] = id;
                    }
                }
            }
        } else if (account.type.equals("com.teltario.davinci.SNS.account.plurk")) {
            // Plurk branch: one picture from the post content, keyed by the post id, with an empty
            // album id so that lookupStreamPhoto matches on SYNC2 alone. thumbCount stays 3, but
            // slots 1 and 2 are null and are skipped.
            albumId = "";
            photoThumbUrl[0] = snsPost.SNS_getPostContent().getPictureUrl();
            photoId[0] = snsPost.SNS_getPostContent().getId();
        }

        // For any other account type every slot is still null, so this loop queues nothing.
        for (int i = 0; i < thumbCount; i++) {
            if (TextUtils.isEmpty(photoThumbUrl[i])) {
                continue;
            }

            // Skips photos already stored under this stream item, so running the sync again does
            // not duplicate them.
            if (lookupStreamPhoto(resolver, streamItemId, albumId, photoId[i])) {
                continue;
            }

            // Downloads the whole thumbnail into memory in 4096-byte chunks; the bytes go directly
            // into the PHOTO column.
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                URL url = new URL(photoThumbUrl[i]);
                InputStream is = url.openStream();
                int nRead;
                byte[] data = new byte[4096];

                // The loop ends when read returns -1 at end of stream, and also on a read of 0
                // bytes.
                while ((nRead = is.read(data)) > 0) {
                    buffer.write(data, 0, nRead);
                }
                if (is != null) {
                    is.close();
                }

                ContentValues sValues = new ContentValues();
                sValues.put(ContactsContract.StreamItems.StreamItemPhotos.STREAM_ITEM_ID, streamItemId);
                // Every photo gets sort index 1, so the sort index does not tell a post's photos
                // apart.
                sValues.put(ContactsContract.StreamItems.StreamItemPhotos.SORT_INDEX, 1);
                sValues.put(ContactsContract.StreamItemPhotos.PHOTO, buffer.toByteArray());
                if (buffer != null) {
                    buffer.close();
                }
                // Only Facebook photos store the album id in SYNC1. Plurk rows leave SYNC1 NULL,
                // and in SQL "SYNC1=''" never matches NULL, which is why lookupStreamPhoto drops
                // that condition when the album id is empty.
                if (account.type.equals("com.teltario.davinci.SNS.account.facebook")) {
                    sValues.put(ContactsContract.StreamItems.StreamItemPhotos.SYNC1, albumId);
                }
                sValues.put(ContactsContract.StreamItems.StreamItemPhotos.SYNC2, photoId[i]);

                sValues.put(ContactsContract.StreamItems.ACCOUNT_NAME, account.name);
                sValues.put(ContactsContract.StreamItems.ACCOUNT_TYPE, account.type);

                batchOperation.add(
                        ContactOperations.newInsertCpo(
                                ContactsContract.StreamItems.CONTENT_PHOTO_URI, false, true)
                                .withValues(sValues).build());

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Add a new contact to the system contacts.
     */
    private static void addContact(Context context, Account account,
                                   SNSUser snsUser, boolean inSync, BatchOperation batchOperation) {

        // The name, profile image url, birthday and profile action are all built through
        // ContactOperations against the caller's batch, so the caller's execute decides when they
        // are written.
        ContactOperations contactOp = ContactOperations.createNewContact(context,
                snsUser.SNS_getUserId(), account, inSync, batchOperation);
        contactOp
                .addName(null, snsUser.SNS_getUserName())
                .addImageProfileUrl(snsUser.SNS_getUserLocalImageUrl())
                .addBirthday(snsUser.SNS_getUserBirthday())
                .addProfileAction(snsUser.SNS_getUserId(), account.type);
    }

    /**
     * Update the data rows of an existing raw contact.
     */
    private static void updateContact(Context context, ContentResolver resolver,
                                      Account account, SNSUser snsUser, boolean inSync,
                                      long rawContactId, BatchOperation batchOperation) {

        // Reads every data row of the raw contact; only name, photo and event rows are updated
        // below, and rows of other mime types are left alone.
        Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI,
                DataQuery.PROJECTION,
                DataQuery.SELECTION,
                new String[]{String.valueOf(rawContactId)},
                null);

        // The helper is given the same batch as the caller, so the updates below are queued rather
        // than applied here.
        ContactOperations contactOp = ContactOperations.updateExistingContact(context, rawContactId,
                inSync, batchOperation);

        try {
            while (c.moveToNext()) {
                final long id = c.getLong(DataQuery.COLUMN_ID);
                final String mimeType = c.getString(DataQuery.COLUMN_MIMETYPE);
                final Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, id);

                if (mimeType.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                    // Note: This code assumes that we use Family name/Given
                    // name ordering in all locations
                    final String lastName = c.getString(DataQuery.COLUMN_FAMILY_NAME);
                    final String firstName = c.getString(DataQuery.COLUMN_GIVEN_NAME);
                    contactOp.updateName(uri, firstName, lastName, null, snsUser.SNS_getUserName());
                } else if (mimeType.equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {
                    // The stored url comes from SYNC1 and the image from DATA15. When no image
                    // bytes are stored, the url is treated as absent, so a row with a url but no
                    // image is handled like a row with neither.
                    String url = c.getString(DataQuery.COLUMN_IMAGE_URL);
                    byte[] currentImage = c.getBlob(DataQuery.COLUMN_IMAGE);
                    if (currentImage == null) {
                        url = null;
                    }

                    contactOp.updateImageProfileUrl(uri, url, snsUser.SNS_getUserLocalImageUrl());
                } else if (mimeType.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)) {
                    // Every Event row is treated as the birthday; the event type is not checked.
                    contactOp.updateBirthday(uri, snsUser.SNS_getUserBirthday());
                }
            }
        } finally {
            // The cursor is closed even if one of the update calls throws.
            c.close();
        }
    }

    private static long lookupRawContact(ContentResolver resolver, String accountType, String id) {
        // Returns the _ID of the first matching raw contact, or 0 when nothing matches or the
        // query returns null.
        long authorId = 0;
        final Cursor c = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                UserIdQuery.PROJECTION,
                UserIdQuery.SELECTION,
                new String[]{accountType, id},
                null);

        try {
            if (c != null && c.moveToFirst()) {
                authorId = c.getLong(UserIdQuery.COLUMN_ID);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return authorId;
    }

    private static long lookupProfile(ContentResolver resolver, String id) {
        // Returns the _ID of the first matching profile data row, or 0 when nothing matches or the
        // query returns null.
        long authorId = 0;
        final Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI,
                ProfileQuery.PROJECTION,
                ProfileQuery.SELECTION,
                new String[]{id},
                null);

        try {
            if (c != null && c.moveToFirst()) {
                authorId = c.getLong(ProfileQuery.COLUMN_ID);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return authorId;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private static long lookupStream(ContentResolver resolver, String snsPostId,
                                     String text, long timeStamp) {

        // Arguments are bound in the order of the placeholders in StreamQuery.SELECTION: post id
        // for SYNC1, then the text, then the timestamp as a decimal string such as
        // "1400000000000". Returns 0 when nothing matches.
        long streamItemId = 0;

        final Cursor c = resolver.query(ContactsContract.StreamItems.CONTENT_URI,
                StreamQuery.PROJECTION,
                StreamQuery.SELECTION,
                new String[]{snsPostId, text, String.valueOf(timeStamp)},
                null);

        try {
            if (c != null && c.moveToFirst()) {
                streamItemId = c.getLong(StreamQuery.COLUMN_ID);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return streamItemId;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private static boolean lookupStreamPhoto(ContentResolver resolver, long streamItemId,
                                             String albumId, String photoId) {

        boolean photoExist = false;
        // The default selection requires both the album id in SYNC1 and the photo id in SYNC2.
        String selection = ContactsContract.StreamItems.StreamItemPhotos.SYNC1 + "=? AND "
                + ContactsContract.StreamItems.StreamItemPhotos.SYNC2 + "=?";
        String[] selectionArgs = new String[]{albumId, photoId};
        // Without an album id, match on the photo id only
        if (TextUtils.isEmpty(albumId)) {
            selection = ContactsContract.StreamItems.StreamItemPhotos.SYNC2 + "=?";
            selectionArgs = new String[]{photoId};
        }

        // Queries the StreamItemPhotos directory under this one stream item's id, so photos
        // belonging to other items are never counted.
        Uri streamItemPhotoDirUri =
                ContactsContract.StreamItems.CONTENT_URI.buildUpon()
                        .appendPath(String.valueOf(streamItemId))
                        .appendPath(ContactsContract.StreamItems.StreamItemPhotos.CONTENT_DIRECTORY).build();

        Cursor c = resolver.query(streamItemPhotoDirUri, null, selection, selectionArgs, null);

        try {
            // Any row at all means the photo exists; a null cursor counts as not existing.
            if (c != null && c.moveToFirst()) {
                photoExist = true;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return photoExist;
    }
}
