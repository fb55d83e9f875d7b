package com.teltario.davinci.SNS.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.SignedIn;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.ui.SNSNewsFeed;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.floating.FloatingService;
import com.teltario.floating.FloatingTitleBarView;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * J16: the floating window, FloatingBuddyBuzzService on the floating framework's FloatingService. This host lacks the
 * device's part of that framework (/system/etc/floating-res.apk); the window is otherwise the app's own code, so the
 * tests build it as onCreate does once it finds that file, and FloatingService's fall-backs stand in for its resources.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowJobTest {
    SignedIn signedIn;
    final List<String> replies = new ArrayList<>();
    FloatingBuddyBuzzService service;
    int handed;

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

    /**
     * The window as onCreate builds it with the framework found: the fields that branch sets, then FloatingService's
     * start. Android gives a service a context of its own, which the views it inflates keep (the title bar's buttons
     * act on it); Robolectric lends it the application's, so it gets its own here.
     */
    View open() throws Throwable {
        service = Robolectric.buildService(FloatingBuddyBuzzService.class).get();
        Context own = signedIn.app.getBaseContext().createConfigurationContext(signedIn.app.getResources().getConfiguration());
        ReflectionHelpers.callInstanceMethod(own, "setOuterContext", ReflectionHelpers.ClassParameter.from(Context.class, service));
        ReflectionHelpers.setField(ContextWrapper.class, service, "mBase", own);
        ReflectionHelpers.setField(service, "mContext", signedIn.app);
        ReflectionHelpers.setField(service, "mServiceHelper", BuddyBuzzServiceHelper.getInstance(signedIn.app));
        MethodHandles.privateLookupIn(FloatingService.class, MethodHandles.lookup())
                .findSpecial(FloatingService.class, "onCreate", MethodType.methodType(void.class), FloatingService.class).invoke(service);
        service.onStartCommand(new Intent(signedIn.app, FloatingBuddyBuzzService.class), 0, 1);
        return window();
    }

    /** The window, after the broadcasts sent since went to the receiver that onCreate registers for it. */
    View window() {
        List<Intent> sent = shadowOf(signedIn.app).getBroadcastIntents();
        for (Intent broadcast : sent.subList(handed, sent.size()))
            ReflectionHelpers.<BroadcastReceiver>getField(service, "mReceiver").onReceive(service, broadcast);
        handed = sent.size();
        return service.getCurrentWindow();
    }

    /** J16: the window lists the stored plurk; opened, it shows the plurk's replies, and a reply written there joins them. */
    @Test
    public void aPlurkOpenedInTheWindowShowsItsRepliesAndTakesOne() throws Throwable {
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
        ((EditText) window.findViewById(R.id.et_sns_input)).setText("Purr");
        window.findViewById(R.id.b_sns_comment).performClick();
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
    public void moreActionsLikeAPlurkAndTheTitleBarClosesOrExpandsTheWindow() throws Throwable {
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
    public void aPostWrittenInTheWindowGoesToPlurk() throws Throwable {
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

    /** Without the device's framework, the service started as Android starts it says so and stops, showing no window. */
    @Test
    public void withoutTheDevicesFrameworkTheServiceSaysSoAndStops() {
        ServiceController<FloatingBuddyBuzzService> started = Robolectric.buildService(FloatingBuddyBuzzService.class).create();
        assertEquals(signedIn.app.getString(R.string.floating_wrong_version), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(started.get()).isStoppedBySelf());
        assertEquals(-1, started.get().onStartCommand(new Intent(), 0, 1));
        started.destroy();
    }
}
