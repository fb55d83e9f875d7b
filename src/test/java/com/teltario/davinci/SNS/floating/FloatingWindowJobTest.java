package com.teltario.davinci.SNS.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.SignedIn;
import com.teltario.davinci.SNS.Start;
import com.teltario.davinci.SNS.ui.SNSNewsFeed;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.floating.FloatingService;
import com.teltario.floating.FloatingTitleBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J16: the floating window, FloatingBuddyBuzzService on the floating framework's FloatingService, started as the start
 * starts it; the build's floating.res.apk points it at the framework's stand-in, target/floating-res.apk.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowJobTest {
    SignedIn signedIn;
    final List<String> replies = new ArrayList<>();
    FloatingBuddyBuzzService service;

    @Before
    public void storedPlurk() throws Exception {
        signedIn = new SignedIn((ex, q) -> {
            if (ex.getRequestURI().getPath().endsWith("/Responses/responseAdd")) replies.add(q.get("content"));
            StringBuilder responses = new StringBuilder();
            for (int i = 0; i < replies.size(); i++)
                responses.append(i == 0 ? "" : ",").append("{\"id\":" + (i + 1) + ",\"plurk_id\":5,\"user_id\":4,\"qualifier\":\"says\",\"content_raw\":\""
                        + replies.get(i) + "\",\"posted\":\"Tue, 14 Nov 2023 23:0" + i + ":00 GMT\"}");
            return "{\"responses\":[" + responses + "],\"friends\":{\"4\":{\"id\":4,\"display_name\":\"Dog\"}}}";
        }).as(2);
        replies.add("Woof");
        signedIn.storePlurk(SignedIn.CAT_SAYS);
    }

    @After
    public void stop() {
        signedIn.stop();
    }

    /** Starts the service as the device's floating launcher starts it. */
    void start() {
        service = Start.startService(FloatingBuddyBuzzService.class, new Intent(signedIn.app, FloatingBuddyBuzzService.class)).get();
    }

    /** The window of the service so started. */
    View open() {
        start();
        return window();
    }

    /** The window, after the broadcasts sent since have reached the receiver that onCreate registers. */
    View window() {
        shadowOf(Looper.getMainLooper()).idle();
        return service.getCurrentWindow();
    }

    /** A finger's tap, which a disabled button ignores. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** J16: the window lists the stored plurk; opened, it shows the plurk's replies, and a reply written there joins them. */
    @Test
    public void aPlurkOpenedInTheWindowShowsItsRepliesAndTakesOne() throws Exception {
        View window = open();
        assertNotNull(window.getParent()); // on the screen
        assertEquals(View.GONE, window.findViewById(FloatingTitleBarView.FLOATING_BACK_ID).getVisibility());
        ListView posts = window.findViewById(R.id.widget_list);
        View row = posts.getAdapter().getView(0, null, posts);
        assertTrue(((TextView) row.findViewById(R.id.tv_status_message)).getText().toString().endsWith("says Hello from Cat"));

        posts.performItemClick(row, 0, 0);
        signedIn.run("GET_COMMENT");
        window = window();
        assertEquals(View.VISIBLE, window.findViewById(FloatingTitleBarView.FLOATING_BACK_ID).getVisibility());
        ListView replyList = window.findViewById(android.R.id.list);
        assertEquals(1, replyList.getAdapter().getCount());

        window.findViewById(R.id.ib_reply).performClick();
        window = window();
        tap(window.findViewById(R.id.b_sns_comment)); // nothing typed yet: nothing is sent
        signedIn.run("PLURK_REPLY");
        assertEquals(List.of("Woof"), replies);
        ((EditText) window.findViewById(R.id.et_sns_input)).setText("Purr");
        tap(window.findViewById(R.id.b_sns_comment));
        signedIn.run("PLURK_REPLY");
        assertEquals(List.of("Woof", "Purr"), replies);
        window = window();
        replyList = window.findViewById(android.R.id.list);
        assertEquals(2, replyList.getAdapter().getCount());

        window.findViewById(FloatingTitleBarView.FLOATING_BACK_ID).performClick();
        assertNotNull(window().findViewById(R.id.widget_list));
    }

    /**
     * A post's more-actions show its service's bar, whose like reaches Plurk; the title bar closes the window, or
     * expands it into the app.
     */
    @Test
    public void moreActionsLikeAPlurkAndTheTitleBarClosesOrExpandsTheWindow() throws Exception {
        View window = open();
        ListView posts = window.findViewById(R.id.widget_list);
        posts.getAdapter().getView(0, null, posts).findViewById(R.id.iv_more_action).performClick();
        window = window();
        assertEquals(View.VISIBLE, window.findViewById(R.id.plurk_include_action_bar).getVisibility());
        window.findViewById(R.id.btn_plurk_action_like).performClick();
        assertEquals(View.INVISIBLE, window.findViewById(R.id.widget_more_action_box).getVisibility());
        signedIn.run("PLURK_LIKE");
        assertTrue(DatabaseUtils.queryPlurkPost(signedIn.app, "5").getFavorite());

        window.findViewById(FloatingTitleBarView.FLOATING_CANCEL_ID).performClick();
        service.onStartCommand(shadowOf(signedIn.app).getNextStartedService(), 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        window.findViewById(FloatingTitleBarView.FLOATING_EXPAND_ID).performClick();
        assertEquals(SNSNewsFeed.class.getName(), shadowOf(signedIn.app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A post written in the window goes to the services ticked there (it named Plurk where the service reads Twitter). */
    @Test
    public void aPostWrittenInTheWindowGoesToPlurk() throws Exception {
        View window = open();
        window.findViewById(R.id.write_something).performClick();
        window = window();
        ((EditText) window.findViewById(R.id.et_sns_input)).setText("Hi all");
        ((CheckBox) window.findViewById(R.id.iv_sns_post_plurk)).setChecked(true);
        window.findViewById(R.id.b_sns_post).performClick();
        signedIn.run("POST");
        assertTrue(signedIn.requests.toString(), signedIn.requests.get(signedIn.requests.size() - 1)
                .startsWith("GET /API/Timeline/plurkAdd?api_key=YOUR_PLURK_API_KEY&content=Hi all&qualifier=says"));
        assertNotNull(window().findViewById(R.id.widget_list)); // back on the feed
    }

    /** Without the device's framework, the service says so and stops. */
    @Test
    public void withoutTheDevicesFrameworkTheServiceSaysSoAndStops() {
        File apk = new File(FloatingService.RES_APK_PATH), aside = new File(apk.getPath() + ".aside");
        assertTrue(apk.renameTo(aside));
        try {
            start();
            assertEquals(signedIn.app.getString(R.string.floating_wrong_version), ShadowToast.getTextOfLatestToast());
            assertTrue(shadowOf(service).isStoppedBySelf());
            assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(), 0, 1));
        } finally {
            aside.renameTo(apk);
        }
    }
}
