package com.teltario.davinci.SNS.accountsync;

import static org.junit.Assert.assertEquals;

import android.accounts.Account;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.teltario.davinci.SNS.storage.SNSUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactManagerTest {

    /** The Contacts provider as far as the sync needs it: no contacts yet, and it keeps what it is given. */
    public static class Contacts extends ContentProvider {
        final List<Uri> uris = new ArrayList<Uri>();
        final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(projection != null ? projection : new String[] {"_id"});
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            uris.add(uri);
            rows.add(values);
            return ContentUris.withAppendedId(uri, 40 + rows.size());
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void newFriendBecomesARawContactWithNameAndServiceProfile() {
        Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Account account = new Account("me@example.com", "com.teltario.davinci.SNS.account.facebook");

        ContactManager.syncContacts(RuntimeEnvironment.getApplication(), account,
                Collections.singletonList(new SNSUser("1001", "Alice Chen")));

        assertEquals(3, contacts.rows.size());
        assertEquals(RawContacts.CONTENT_URI.getPath(), contacts.uris.get(0).getPath());
        assertEquals("true", contacts.uris.get(0).getQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER));
        ContentValues raw = contacts.rows.get(0);
        assertEquals("1001", raw.getAsString(RawContacts.SOURCE_ID));
        assertEquals(account.type, raw.getAsString(RawContacts.ACCOUNT_TYPE));
        assertEquals(account.name, raw.getAsString(RawContacts.ACCOUNT_NAME));

        ContentValues name = contacts.rows.get(1);
        assertEquals(Data.CONTENT_URI.getPath(), contacts.uris.get(1).getPath());
        assertEquals(StructuredName.CONTENT_ITEM_TYPE, name.getAsString(Data.MIMETYPE));
        assertEquals("Alice Chen", name.getAsString(StructuredName.DISPLAY_NAME));
        assertEquals(Long.valueOf(41), name.getAsLong(Data.RAW_CONTACT_ID));

        ContentValues profile = contacts.rows.get(2);
        assertEquals("vnd.android.cursor.item/vnd.buddybuzz.profile", profile.getAsString(Data.MIMETYPE));
        assertEquals("1001", profile.getAsString(Data.DATA1));
        assertEquals(account.type, profile.getAsString(Data.DATA2));
        assertEquals(Long.valueOf(41), profile.getAsLong(Data.RAW_CONTACT_ID));
    }
}
