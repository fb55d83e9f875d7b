/*
 * Drives the notification screen end to end against a fake server. The handler answers each
 * request by its path or by its method parameter, and every test gets a new handler and SignedIn,
 * which are stopped afterwards. Each test signs in one or more services, builds NotificationList
 * and runs the GET_NOTIFICATION job through list(). It then clicks a row or leaves the screen and
 * runs a read-marking job. Assertions read the request log kept in signedIn.requests and the
 * unread counts stored through DatabaseUtils.
 */
package com.teltario.davinci.SNS.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.davinci.SNS.AppHost;
import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.SignedIn;
import com.teltario.davinci.SNS.api.plurk.PlurkUser;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J7: the notification list fetched through BuddyBuzzService, a notification opened, notifications marked read. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobTest {
    /**
     * Used by every test and by list(); holds the app context and the log of requests the server
     * received.
     */
    SignedIn signedIn;

    /**
     * Plurk: a reply by Dog to the user's plurk 6; Facebook: notification 77 from Bob about post 9_1; Renren: news 11,
     * 12 and 13, three friends' replies to the user's status 701.
     */
    @Before
    public void services() throws Exception {
        // Plurk endpoints are matched first by path suffix; every remaining answer is chosen by
        // the method query parameter.
        signedIn = new SignedIn((ex, q) -> {
            // Plurk 6 is unread and owned by user 3, and the notification row is expected to quote
            // its content "Cat here".
            if (ex.getRequestURI().getPath().endsWith("/getUnreadPlurks"))
                return "{\"plurks\":[{\"plurk_id\":6,\"owner_id\":3,\"user_id\":3,\"qualifier\":\"says\",\"is_unread\":1,"
                        + "\"content\":\"Cat here\",\"content_raw\":\"Cat here\",\"posted\":\"Tue, 14 Nov 2023 22:13:20 GMT\"}],"
                        + "\"plurk_users\":{\"3\":{\"id\":3,\"display_name\":\"Cat\"}}}";
            // The response list holds one reply, 61, by user 4, whose name comes from the friends
            // map; the first test expects the row to begin with that name.
            if (ex.getRequestURI().getPath().endsWith("/Responses/get"))
                return "{\"responses\":[{\"id\":61,\"user_id\":4,\"plurk_id\":6,\"qualifier\":\"says\",\"content_raw\":\"Woof\","
                        + "\"posted\":\"Tue, 14 Nov 2023 23:00:00 GMT\"}],\"friends\":{\"4\":{\"id\":4,\"display_name\":\"Dog\"}}}";
            // String.valueOf turns a missing method into the text "null", so the equals checks
            // below never meet a null on Plurk requests.
            String method = String.valueOf(q.get("method"));
            // One news item carries three ids and three users; the Renren test expects a click on
            // its single row to mark all three read.
            if (method.equals("news.newsList"))
                return "{\"news_list\":[{\"id\":[11,12,13],\"type\":16,\"source_id\":701,\"owner_id\":5,\"user_id\":[71,72,73],"
                        + "\"user_name\":[\"Wang Fang\",\"Li Lei\",\"Han\"],\"head_url\":[\"\",\"\",\"\"],\"time\":1700000000000,"
                        + "\"prefix\":\"replied\",\"suffix\":\" to your status\",\"title\":\"Rain\"}]}";
            // The status 701 that the news item names through its source_id.
            if (method.equals("status.get"))
                return "{\"id\":701,\"user_id\":5,\"user_name\":\"Me\",\"time\":1700000000000,\"content\":\"Rain\"}";
            if (method.equals("news.readNewsById")) return "{\"result\":1}";
            // Notification 77 is unread; its created_time is in seconds, while the Renren time
            // above is the same instant in milliseconds.
            if (method.equals("fql.query"))
                return "[{\"notification_id\":\"77\",\"sender_id\":\"9\",\"recipient_id\":\"7\",\"created_time\":1700000000,"
                        + "\"title_text\":\"Bob commented on your post.\",\"body_text\":\"Nice\",\"is_unread\":1,"
                        + "\"object_id\":\"9_1\",\"href\":\"http://127.0.0.1/9_1\"}]";
            // markRead answers true; any other unmatched request gets an empty JSON array.
            return method.equals("notifications.markRead") ? "true" : "[]";
        });
    }

    @After
    public void stop() {
        // Stopped after every test so that the next test's fresh SignedIn does not run beside this
        // one.
        signedIn.stop();
    }

    /**
     * The job runs only after the caller has set the activity up, so the list it fills already
     * exists; rows are read from the adapter, which also counts header and footer views.
     */
    ListView list(ActivityController<NotificationList> screen) throws Exception {
        signedIn.run("GET_NOTIFICATION");
        return screen.get().findViewById(android.R.id.list);
    }

    @Test
    public void aPlurkNotificationIsListedOpensItsPlurkAndIsMarkedRead() throws Exception {
        // Only service 2 is signed in, so the plurk reply is the one notification expected.
        signedIn.as(2);
        ActivityController<NotificationList> screen = Robolectric.buildActivity(NotificationList.class).setup();
        ListView list = list(screen);

        // The first data row comes after any header views, so its adapter position equals the
        // header count.
        int row = list.getHeaderViewsCount();
        // Exactly one notification row plus headers and footers: with one header and one footer
        // the adapter must count 3.
        assertEquals(row + 1 + list.getFooterViewsCount(), list.getAdapter().getCount());
        android.view.View item = list.getAdapter().getView(row, null, list);
        String text = ((TextView) item.findViewById(R.id.notification_top)).getText().toString();
        // The row text is passed as the assertion message so a failure shows what was rendered; it
        // must name the replier first and quote the replied-to plurk.
        assertTrue(text, text.startsWith("Dog") && text.contains("Dog replied to your plurk: ") && text.contains("Cat here"));
        // The click must open the comments for plurk 6, the plurk replied to, not for the reply
        // 61.
        list.performItemClick(item, row, 0);

        Intent opened = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(PlurkCommentsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("6", opened.getStringExtra("PostId"));
        // Marking read is a separate job run after the click; it must send plurk 6's id in a
        // markAsRead request and leave service 2 with no unread notifications.
        signedIn.run("SET_PLURK_NOTIFICATION_READ");
        // contains on the list compares whole entries, so the request must match this line
        // exactly, trailing space included.
        assertTrue(signedIn.requests.contains("GET /API/Timeline/markAsRead?api_key=YOUR_PLURK_API_KEY&ids=[6] "));
        assertEquals(0, DatabaseUtils.getNotificationUnReadCount(signedIn.app, new int[] { 2 }));
    }

    /** Dog already known here: the notification's plurk is his, with his picture, as when his profile is fetched. */
    @Test
    public void aPlurkNotificationFromAKnownReplierIsHis() throws Exception {
        // Dog, user 4, is stored before the fetch, with a picture URL on the fake server.
        signedIn.as(2);
        PlurkUser dog = new PlurkUser();
        dog.SNS_setUserId("4");
        dog.SNS_setUserName("Dog");
        dog.SNS_setUserImageUrl(signedIn.server.url() + "/img/dog.jpg");
        DatabaseUtils.insertPlurkUsers(signedIn.app, java.util.Arrays.asList(dog));
        list(Robolectric.buildActivity(NotificationList.class).setup());
        // The plurk stored by the notification fetch is expected to name Dog as its poster.
        assertEquals("Dog", DatabaseUtils.queryPlurkPost(signedIn.app, "6").getPosterData().SNS_getUserName());
        // The picture is requested outside the test's own flow, so the test waits for that request
        // rather than checking once.
        AppHost.waitFor(() -> signedIn.requests.contains("GET /img/dog.jpg "));
    }

    @Test
    public void leavingTheListMarksEachServicesUnreadNotificationsRead() throws Exception {
        // Services 0 and 2 are both signed in, so one Facebook and one Plurk notification are
        // expected.
        signedIn.as(0, 2);
        ActivityController<NotificationList> screen = Robolectric.buildActivity(NotificationList.class).setup();
        ListView list = list(screen);
        assertEquals(2 + list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
        // Before leaving, both notifications are stored unread for the services the current login
        // reports.
        assertEquals(2, DatabaseUtils.getNotificationUnReadCount(signedIn.app, AppUtils.getCurrentLoginService(signedIn.app)));

        // Pausing, stopping and destroying the activity in that order is what leaving looks like;
        // the read job is run only afterwards.
        screen.pause().stop().destroy();
        signedIn.run("SET_ALL_NOTIFICATION_READ");

        String sent = String.join("\n", signedIn.requests);
        assertTrue(sent, sent.contains("GET /API/Timeline/markAsRead?api_key=YOUR_PLURK_API_KEY&ids=[6] "));
        // (?s) lets the regex span the joined log, while [^\n]* keeps method and notification_ids
        // on one request line, in that order.
        assertTrue(sent, sent.matches("(?s).*GET /fb/restserver.php\\?[^\n]*method=notifications.markRead[^\n]*notification_ids=77.*"));
        assertEquals(0, DatabaseUtils.getNotificationUnReadCount(signedIn.app, new int[] { 0, 2 }));
        // and no notification is left in the bar
        assertEquals(0, shadowOf((NotificationManager) signedIn.app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void aRenrenNotificationOfThreeRepliesOpensTheStatusAndMarksAllThreeRead() throws Exception {
        // Only service 4 is signed in, so the single row is the Renren news item.
        signedIn.as(4);
        ActivityController<NotificationList> screen = Robolectric.buildActivity(NotificationList.class).setup();
        ListView list = list(screen);
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);

        Intent opened = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("701", opened.getStringExtra("PostId"));
        // The comments activity is built from the exact intent the list started before the read
        // job runs.
        Robolectric.buildActivity(RenrenCommentsActivity.class, opened).setup();
        signedIn.run("SET_RENREN_NOTIFICATION_READ");
        String sent = String.join("\n", signedIn.requests);
        // Each of the three ids must appear in its own readNewsById request; the trailing & keeps
        // 11 from matching a longer id such as 110.
        for (String id : new String[] { "11", "12", "13" })
            assertTrue(sent, sent.contains("method=news.readNewsById&news_id=" + id + "&"));
    }
}
