/*
 * Runs the account authenticator and the sync adapter under Robolectric, with Provider standing in
 * for Contacts and the Calendar. The sync test stores a Facebook friend, her post and an event in
 * the app's database, then runs onPerformSync once per authority. It walks the rows each provider
 * kept: it finds a row by path and column value and checks its id (41 + index) as the key that
 * later rows point back to. The authenticator test checks the sign-in Intent for a Plurk account,
 * the refusal of a second one, and the logout started when the account is removed.
 */
package com.teltario.davinci.SNS.accountsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import com.teltario.davinci.SNS.Login.SNSHomePage;
import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.SignedIn;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.storage.Event;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J17: the accounts' authenticator and the sync adapter writing friends to Contacts and events to the Calendar. */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncJobTest {

    /**
     * Contacts or the Calendar as far as the sync needs them: it keeps what it is given (row i gets id 41 + i), and a
     * row answers a query at its path when it holds every argument.
     */
    public static class Provider extends ContentProvider {
        /**
         * Parallel lists: index i of both comes from the same insert, and query and row rely on
         * that pairing.
         */
        final List<Uri> uris = new ArrayList<>();
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Deletes and updates change nothing and report 0 rows.
         */
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            uris.add(uri);
            rows.add(values);
            // The id is 40 plus the size after adding, so the first insert gets 41, the second 42,
            // the same 41 + i that query and id use.
            return ContentUris.withAppendedId(uri, 40 + rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < rows.size(); i++) {
                // Collects the row's id as text followed by all its values, so selection args
                // match any column in any order. For example, args {"41"} match the first row by
                // its id, and the selection text itself is ignored.
                List<String> values = new ArrayList<>(Arrays.asList(String.valueOf(41 + i)));
                for (String key : rows.get(i).keySet()) values.add(rows.get(i).getAsString(key));
                // A row must have been inserted at the same path; null args match every row there.
                if (!uris.get(i).getPath().equals(uri.getPath()) || args != null && !values.containsAll(Arrays.asList(args))) continue;
                Object[] row = new Object[projection.length];
                // _id comes from the row's position; other projected columns take the stored
                // value, or null when the row lacks that column.
                for (int j = 0; j < row.length; j++) row[j] = projection[j].equals("_id") ? 41 + i : rows.get(i).get(projection[j]);
                c.addRow(row);
            }
            return c;
        }

        /**
         * Returns the first row at the path whose column reads as the value, or fails the test
         * with the path, the column and every kept row.
         */
        ContentValues row(String path, String column, String value) {
            for (int i = 0; i < rows.size(); i++)
                if (uris.get(i).getPath().equals(path) && value.equals(rows.get(i).getAsString(column))) return rows.get(i);
            throw new AssertionError(path + " has no " + column + "=" + value + " in " + rows);
        }

        long id(ContentValues row) {
            // Inverse of insert's numbering: the row at index i has id 41 + i.
            return 41 + rows.indexOf(row);
        }
    }

    SignedIn signedIn;
    /**
     * The Facebook account type the sync must stamp on every raw contact it writes.
     */
    final Account account = new Account("me@example.com", "com.teltario.davinci.SNS.account.facebook");

    @Before
    public void signedIn() throws Exception {
        // Every request to the stub gets an empty body; the tests put their data straight into the
        // database.
        signedIn = new SignedIn((ex, q) -> "");
    }

    @After
    public void stop() {
        signedIn.stop();
    }

    @Test
    public void syncingAFacebookAccountPutsFriendsInContactsAndEventsInTheCalendar() throws Exception {
        // Alice is stored with relation 1 and a birthday in month/day/year form. Her post uses
        // created_time in seconds, while the event start is in milliseconds.
        User alice = new User("1001", "Alice Chen");
        alice.SNS_setMyRelation(1);
        alice.SNS_setUserBirthday("03/05/1990");
        DatabaseUtils.insertFacebookUser(signedIn.app, alice);
        DatabaseUtils.insertFacebookPost(signedIn.app, SignedIn.facebookPost("1001_1", 1700000000, "Hello from Alice", alice));
        Event party = new Event();
        party.setId("ev1");
        party.setName("Party");
        party.setStartTime(1700000000000L);
        DatabaseUtils.insertFacebookEvents(signedIn.app, party);
        // Two separate Provider instances, so contacts and calendar each keep only their own rows.
        Provider contacts = Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
        Provider calendar = Robolectric.setupContentProvider(Provider.class, CalendarContract.AUTHORITY);

        SyncAdapter sync = new SyncAdapter(signedIn.app, true);
        // One sync per authority, with no ContentProviderClient passed in.
        sync.onPerformSync(account, new Bundle(), ContactsContract.AUTHORITY, null, new SyncResult());
        sync.onPerformSync(account, new Bundle(), CalendarContract.AUTHORITY, null, new SyncResult());

        ContentValues friend = contacts.row("/raw_contacts", "sourceid", "1001");
        long raw = contacts.id(friend);
        assertEquals(account.type, friend.getAsString("account_type"));
        // The raw contact's insert Uri must carry caller_is_syncadapter=true.
        assertEquals("true", contacts.uris.get(contacts.rows.indexOf(friend)).getQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER));
        // The name row and the birthday row both point at the raw contact. The birthday 03/05/1990
        // must arrive as 1990-03-05.
        assertEquals(Long.valueOf(raw), contacts.row("/data", "data1", "Alice Chen").getAsLong("raw_contact_id"));
        assertEquals(Long.valueOf(raw), contacts.row("/data", "data1", "1990-03-05").getAsLong("raw_contact_id"));
        // The row holding Alice's user id is the profile link.
        ContentValues profileRow = contacts.row("/data", "data1", "1001");
        long profile = contacts.id(profileRow);
        assertEquals("com.teltario.davinci.SNS.action.VIEW_WALL_INFO", profileRow.getAsString("data2")); // AboutUserInfo's tab
        // The status update hangs off the profile row through presence_data_id, while the stream
        // item hangs off the raw contact itself.
        assertEquals(Long.valueOf(profile), contacts.row("/status_updates", "status", "Hello from Alice").getAsLong("presence_data_id"));
        assertEquals(Long.valueOf(raw), contacts.row("/stream_items", "text", "Hello from Alice").getAsLong("raw_contact_id"));

        // Events go into the calendar row created for this account's name. The birthday becomes a
        // yearly recurring event titled with the friend's name.
        long calendarId = calendar.id(calendar.row("/calendars", "account_name", account.name));
        assertEquals(Long.valueOf(calendarId), calendar.row("/events", "title", "Party").getAsLong("calendar_id"));
        assertEquals("FREQ=YEARLY", calendar.row("/events", "title", "Alice Chen's Birthday").getAsString("rrule"));
    }

    @Test
    public void eachServiceHasOneAccountWhichSignsTheServiceOutWhenRemoved() throws Exception {
        Authenticator authenticator = new Authenticator(signedIn.app);
        String plurk = "com.teltario.davinci.SNS.account.plurk";
        // With Plurk signed out, addAccount answers with an Intent to SNSHomePage carrying service
        // 2.
        Intent signIn = authenticator.addAccount(null, plurk, null, null, null).getParcelable(AccountManager.KEY_INTENT);
        assertEquals(SNSHomePage.class.getName(), signIn.getComponent().getClassName());
        assertEquals(2, signIn.getIntExtra("com.teltario.davinci.SNS.data.SERVICE", -1));

        AppUtils.setServiceLogin(signedIn.app, 2, true);
        // Once service 2 is logged in, addAccount returns no Intent; idling the looper shows the
        // single-Plurk-account toast.
        assertNull(authenticator.addAccount(null, plurk, null, null, null).getParcelable(AccountManager.KEY_INTENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(signedIn.app.getString(R.string.warning_single_plurk_account), ShadowToast.getTextOfLatestToast());

        // Removing the Plurk account starts the logout action with its PLURK flag set.
        authenticator.getAccountRemovalAllowed(null, new Account("cat", plurk));
        Intent logout = shadowOf(signedIn.app).getNextStartedService();
        assertEquals("com.teltario.davinci.SNS.action.PERFORM_LOGOUT", logout.getAction());
        assertTrue(logout.getBooleanExtra("com.teltario.davinci.SNS.data.PLURK", false));
    }
}
