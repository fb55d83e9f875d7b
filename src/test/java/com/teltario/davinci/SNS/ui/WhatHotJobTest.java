/*
 * Checks the "what's hot" screen end to end. Posts are stored in the database, and the test waits
 * until the screen has replaced its page dispatcher after loading them on its own thread. It then
 * reads the bricks on the first page, clicks them, and opens the started post screens. The test
 * server answers only two requests with content: the comments of Facebook post 9_2 and Renren's
 * feed.get; anything else gets an empty array. open() and loaded() enforce the order the screen
 * needs, which is create, wait for the load, then start and resume.
 */
package com.teltario.davinci.SNS.ui;

import static com.teltario.davinci.SNS.ui.FunfactJobTest.page;
import static com.teltario.davinci.SNS.ui.FunfactJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltario.davinci.SNS.AppHost;
import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.SignedIn;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** J12: what's hot: the stored posts of the day, heaviest first, on the flip pages; a post opens in its service's screen. */
@RunWith(RobolectricTestRunner.class)
public class WhatHotJobTest {
    /**
     * Computed once per class load; both the Renren answer and the stored Plurk and Weibo posts
     * use it, so all of them fall inside the current day.
     */
    static final long HOUR_AGO = System.currentTimeMillis() - 3600000;
    SignedIn signedIn;

    @Before
    public void services() throws Exception {
        signedIn = new SignedIn((ex, q) -> {
            // These are the comments fetched when GET_COMMENT runs for the opened post 9_2; the
            // row later shows "Bea" and "So loud".
            if (ex.getRequestURI().getPath().equals("/fb/9_2/comments")) return "{\"data\":[{\"id\":\"9_2_1\",\"message\":\"So loud\","
                    + "\"created_time\":\"2023-11-14T22:10:00+0000\",\"from\":{\"id\":\"21\",\"name\":\"Bea\"}}]}";
            // The feed's source_id 601 becomes the "PostId" extra of the opened Renren screen, and
            // its comment_count of 5 sets its weight.
            if ("feed.get".equals(q.get("method"))) return "{\"feed_list\":[{\"id\":9003,\"source_id\":601,\"type\":502,\"comment_count\":5,"
                    + "\"time\":" + HOUR_AGO + ",\"user_id\":71,\"user_name\":\"Wang Fang\",\"title\":\"Renren hot\"}],\"has_more\":0}";
            return "[]";
        });
    }

    @After
    public void stop() {
        signedIn.stop();
    }

    /** A Facebook post by Bob, the given seconds old; its weight is 0.3 a like. */
    void facebookPost(String id, String type, String text, long age, int likes) {
        // The creation time is in epoch seconds, so age is subtracted in seconds.
        Post p = SignedIn.facebookPost(id, System.currentTimeMillis() / 1000 - age, text, new User("9", "Bob"));
        p.setPostType(type);
        p.setLikeNum(likes);
        DatabaseUtils.insertFacebookPost(signedIn.app, p);
    }

    /** Waits until the screen has read the posts on its thread and laid them out on new pages. */
    static void loaded(WhatHotActivity screen, Object pagesBefore) throws Exception {
        // The field is compared by reference, so the wait ends only once a different dispatcher
        // object has been put in place.
        AppHost.waitFor(() -> ReflectionHelpers.getField(screen, "mFrameDispatcher") != pagesBefore);
    }

    static WhatHotActivity open(ActivityController<WhatHotActivity> controller) throws Exception {
        WhatHotActivity screen = controller.get();
        // Only create() runs first, so the load that create starts can finish before start, resume
        // and visible lay the screen out.
        controller.create();
        loaded(screen, ReflectionHelpers.getField(screen, "mFrameDispatcher"));
        controller.start().resume().visible();
        return screen;
    }

    @Test
    public void theDaysPostsHeaviestFirstAndOneOpensWithItsComments() throws Exception {
        // Index 0 is signed in, the one these Facebook posts are shown under.
        signedIn.as(0);
        facebookPost("9_1", "status", "Quiet one", 3600, 1);
        facebookPost("9_2", "status", "Loud one", 3600, 10);
        // At 50 likes it would weigh most, but being two days old it is left out of the day's
        // posts.
        facebookPost("9_3", "status", "Yesterday's", 2 * 86400, 50);
        WhatHotActivity screen = open(Robolectric.buildActivity(WhatHotActivity.class));

        View page = page(screen);
        // At 0.3 a like, "Loud one" weighs 10 × 0.3 = 3 against 0.3 for "Quiet one", so it takes
        // the first brick.
        assertEquals("Loud one", text(page, R.id.component_1, R.id.tv_msg));
        assertEquals("10", text(page, R.id.component_1, R.id.tv_like_cnt));
        assertEquals("Quiet one", text(page, R.id.component_2, R.id.tv_msg));

        page.findViewById(R.id.component_1).findViewById(R.id.post_click_mask).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(WhatHotFacebookPost.class.getName(), opened.getComponent().getClassName());
        WhatHotFacebookPost post = Robolectric.buildActivity(WhatHotFacebookPost.class, opened).setup().get();
        assertEquals("Loud one", ((TextView) post.findViewById(R.id.tv_status_message)).getText().toString());
        signedIn.run("GET_COMMENT");
        ListView comments = post.getListView();
        View comment = comments.getAdapter().getView(0, null, comments);
        // The author's name and the message are joined by two spaces in the comment row.
        assertEquals("Bea  So loud", ((TextView) comment.findViewById(R.id.tv_comment_view)).getText().toString());
    }

    /** Plurk weighs a reply 1, Renren a comment 1 and Weibo 0.4; each post opens in its own service's screen. */
    @Test
    public void eachServicesPostOpensInItsOwnScreen() throws Exception {
        signedIn.as(2, 3, 4);
        // Plurk's "posted" field is read in this GMT date format; Weibo's created_at uses the
        // format below.
        SimpleDateFormat gmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        signedIn.storePlurk("{\"plurk_id\":6,\"owner_id\":4,\"user_id\":4,\"qualifier\":\"says\",\"content\":\"Plurk hot\",\"content_raw\":\"Plurk hot\","
                + "\"response_count\":7,\"posted\":\"" + gmt.format(new Date(HOUR_AGO)) + "\"}");
        DatabaseUtils.insertWeiboPost(signedIn.app, new com.teltario.davinci.SNS.api.weibo.JsonParser(null).getWbPost(new JSONObject("{\"id\":35,"
                + "\"created_at\":\"" + new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date(HOUR_AGO))
                + "\",\"text\":\"Weibo hot\",\"comments_count\":9,\"user\":{\"id\":17,\"screen_name\":\"bob\"}}")));
        // getPosts sends feed.get to the test server, which answers with the single Renren item.
        DatabaseUtils.insertRenrenPosts(signedIn.app, new RenrenApi(signedIn.app).getPosts(), null);
        ActivityController<WhatHotActivity> controller = Robolectric.buildActivity(WhatHotActivity.class);
        WhatHotActivity screen = open(controller);

        View page = page(screen);
        int[] bricks = { R.id.component_1, R.id.component_2 };
        // The weights put Plurk first (7 replies × 1 = 7), then Renren (5 comments × 1 = 5), with
        // Weibo last (9 × 0.4 = 3.6). Weibo therefore misses the two bricks checked here. Plurk's
        // text is shown with its qualifier "says" in front.
        String[][] expected = { { "says Plurk hot", WhatHotPlurkPost.class.getName(), "6" }, { "Renren hot", WhatHotRenRenPost.class.getName(), "601" } };
        for (int i = 0; i < 2; i++) {
            assertEquals(expected[i][0], text(page, bricks[i], R.id.tv_msg));
            page.findViewById(bricks[i]).findViewById(R.id.post_click_mask).performClick();
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(expected[i][1], opened.getComponent().getClassName());
            assertEquals(expected[i][2], opened.getStringExtra("PostId"));
            controller.pause().resume(); // back from the post's screen
        }
        // Weibo's post is not among the two checked bricks, so its screen is opened directly with
        // PostId 35 and page 0.
        WhatHotWeiboPost weibo = Robolectric.buildActivity(WhatHotWeiboPost.class,
                new Intent().putExtra("PostId", "35").putExtra("page", 0)).setup().get();
        assertEquals("Weibo hot", ((TextView) weibo.findViewById(R.id.tv_status_message)).getText().toString());
    }

    /** The filter's "photos of the week" shows the week's photos alone, and a photo opens in the photo screen. */
    @Test
    public void thePhotosOfTheWeek() throws Exception {
        signedIn.as(0);
        facebookPost("9_1", "status", "Quiet one", 3600, 1);
        // Three days old, so it falls outside the day but inside the week.
        facebookPost("9_4", "photo", "Old photo", 3 * 86400, 4);
        WhatHotActivity screen = open(Robolectric.buildActivity(WhatHotActivity.class));
        Spinner filter = screen.findViewById(R.id.whathot_filter_spinner);
        assertEquals(4, filter.getAdapter().getCount());

        // The current dispatcher is taken before the selection changes, so loaded() waits for the
        // reload that the filter triggers.
        Object pages = ReflectionHelpers.getField(screen, "mFrameDispatcher");
        filter.setSelection(WhatHotActivity.TYPE_PHOTO_WEEK);
        shadowOf(Looper.getMainLooper()).idle();
        loaded(screen, pages);
        View page = page(screen);
        assertEquals("Old photo", text(page, R.id.component_1, R.id.tv_msg));
        // Only one photo falls in the week, so the page has no second brick.
        assertEquals(null, page.findViewById(R.id.component_2));
        // With a single brick, the page's first post_click_mask is that photo's.
        page.findViewById(R.id.post_click_mask).performClick();
        assertEquals(WhatHotFacebookPhoto.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
