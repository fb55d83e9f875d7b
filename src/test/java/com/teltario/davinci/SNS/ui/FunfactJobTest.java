package com.teltario.davinci.SNS.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltario.davinci.SNS.AppHost;
import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.SignedIn;
import com.teltario.davinci.SNS.ui.flip.FlipController;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** J11: the fun facts of the user and friends, fetched through BuddyBuzzService, on the flip pages. */
@RunWith(RobolectricTestRunner.class)
public class FunfactJobTest {
    /** Ann, the user, born on 1 April (Aries); Bob, married, on 5 April; Eve on 25 December (Capricorn). */
    static final String ME = "[{\"uid\":7,\"name\":\"Ann\",\"birthday_date\":\"04/01/1990\",\"sex\":\"female\"}]";
    static final String FRIENDS = "[{\"uid\":21,\"name\":\"Bob\",\"birthday_date\":\"04/05/1991\",\"sex\":\"male\",\"relationship_status\":\"Married\"},"
            + "{\"uid\":22,\"name\":\"Eve\",\"birthday_date\":\"12/25/1992\",\"sex\":\"female\",\"relationship_status\":\"Single\"}]";
    /** The user's most liked posts: one with more likes, one with fewer but more comments. */
    static final String BEST_POSTS = "[{\"post_id\":\"7_5\",\"message\":\"Best day\",\"created_time\":1700000000,\"actor_id\":\"7\","
            + "\"source_id\":\"7\",\"likes\":{\"count\":9}},{\"post_id\":\"7_6\",\"message\":\"Busy day\",\"created_time\":1700000000,"
            + "\"actor_id\":\"7\",\"source_id\":\"7\",\"likes\":{\"count\":5},\"comment_info\":{\"comment_count\":8}}]";
    SignedIn signedIn;

    @Before
    public void services() throws Exception {
        signedIn = new SignedIn((ex, q) -> {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/fb/me/friends")) return "{\"data\":[{\"id\":\"21\",\"name\":\"Bob\"},{\"id\":\"22\",\"name\":\"Eve\"}]}";
            if (path.equals("/2/friendships/friends/bilateral.json"))
                return ("{\"users\":[{\"id\":17,\"screen_name\":\"bob\",\"gender\":\"m\",S},{\"id\":18,\"screen_name\":\"amy\",\"gender\":\"f\",S},"
                        + "{\"id\":19,\"screen_name\":\"liz\",\"gender\":\"f\",S}]}").replace("S", "\"status\":{\"id\":5,\"text\":\"hi\","
                        + "\"created_at\":\"Tue May 31 17:46:55 +0800 2011\"}");
            // Bob liked the user's posts twice, Eve once
            if ("fql.query".equals(q.get("method"))) return q.get("query").startsWith("SELECT user_id FROM like WHERE post_id")
                    ? "[{\"user_id\":\"21\"},{\"user_id\":\"22\"},{\"user_id\":\"21\"}]" : "[]";
            if (!"fql.multiquery".equals(q.get("method"))) return "[]";
            JSONObject queries = new JSONObject(q.get("queries"));
            String user = queries.optString("user"), posts = queries.optString("posts");
            return SignedIn.fql(q, "user", user.contains("uid = 7") ? ME : user.contains("uid = 21") ? FRIENDS : "[]",
                    "posts", posts.contains("ORDER BY likes.count") ? BEST_POSTS : "[]");
        });
    }

    @After
    public void stop() {
        signedIn.stop();
    }

    /** Opens the fun facts and hands the service the fetches they start; with Facebook, waits for the facts to be read. */
    FunfactActivity open() throws Exception {
        FunfactActivity screen = Robolectric.buildActivity(FunfactActivity.class).setup().get();
        fetch(screen);
        return screen;
    }

    void fetch(FunfactActivity screen) throws Exception {
        Object bricks = ReflectionHelpers.getField(screen, "mBrickAdapter");
        Object before = ReflectionHelpers.getField(bricks, "mBestLikePhotos");
        signedIn.run("FRIEND_LIST_AND_STREAM", "UPDATE_FUNFACT");
        if (signedIn.requests.stream().anyMatch(r -> r.startsWith("GET /fb/"))) {
            // the facts are read on a thread of their own, which then hands the pages to the main thread
            AppHost.waitFor(() -> ReflectionHelpers.getField(bricks, "mBestLikePhotos") != before);
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (Arrays.toString(t.getStackTrace()).contains(FunfactActivity.class.getName() + "$")) t.join(10000);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the flip view's renderer reports when the user has turned the page forward. */
    static void flip(FunfactActivity screen) {
        FlipController.FlipListener renderer = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "mFrameDispatcher"), "mFilpeListener");
        renderer.onForwardPreUpdate();
        renderer.onForwardFliped();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page of flip frames shown, in the device's orientation (what's hot's too). */
    static View page(Activity screen) {
        List<?> frames = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "mFrameDispatcher"), "mFlipFrames");
        return ReflectionHelpers.getField(frames.get(1), "view");
    }

    static String text(View in, int brick, int id) {
        return ((TextView) in.findViewById(brick).findViewById(id)).getText().toString();
    }

    static int bar(View in, int brick, int id) {
        return ((ProgressBar) in.findViewById(brick).findViewById(id)).getProgress();
    }

    @Test
    public void theFactsOfTheFacebookUserAndFriendsFillThePages() throws Exception {
        signedIn.as(0);
        FunfactActivity screen = open();

        View signs = page(screen);
        assertEquals(screen.getString(R.string.funfact_zodiac_count, 1), text(signs, R.id.brick_1, R.id.tv_same_sign_count));
        View capricorn = (View) signs.findViewById(R.id.brick_2).findViewById(R.id.zodiac_8).getParent();
        assertEquals("Capricorn", text(capricorn, R.id.zodiac_8, R.id.tv_zodiac));
        assertEquals(1, bar(capricorn, R.id.zodiac_8, R.id.pb_zodiac));

        flip(screen);
        View sexes = page(screen);
        assertEquals("Facebook", text(sexes, R.id.brick_1, R.id.tv_funfact_sex_brick_title));
        assertEquals(1, bar(sexes, R.id.brick_1, R.id.pb_boy_progress));
        assertEquals(1, bar(sexes, R.id.brick_1, R.id.pb_girl_progress));
        assertEquals("1", text(sexes, R.id.brick_1, R.id.tv_boy_married_count));

        flip(screen);
        View fans = page(screen);
        assertEquals("2", text(fans.findViewById(R.id.brick_1), R.id.ll_fan_1, R.id.tv_count));
        assertEquals("1", text(fans.findViewById(R.id.brick_1), R.id.ll_fan_2, R.id.tv_count));

        flip(screen); // ranked by likes
        assertEquals("Best day", text(page(screen), R.id.brick_1, R.id.tv_msg));
        assertEquals("9", text(page(screen), R.id.brick_1, R.id.tv_like_cnt));
        assertEquals("Busy day", text(page(screen), R.id.brick_2, R.id.tv_msg));
        assertEquals("4 / 11", ((TextView) screen.findViewById(R.id.tv_frame_indicate)).getText().toString());
    }

    /** Facts fetched less than a day ago are shown from storage; the refresh button fetches them again. */
    @Test
    public void aSecondVisitTheSameDayFetchesAgainOnlyOnRefresh() throws Exception {
        signedIn.as(0);
        open();
        FunfactActivity again = open();
        assertEquals(1, signedIn.requests.stream().filter(r -> r.contains("ORDER BY likes.count")).count());
        for (int i = 0; i < 3; i++) flip(again);
        assertEquals("Best day", text(page(again), R.id.brick_1, R.id.tv_msg));

        again.findViewById(R.id.ib_refresh).performClick();
        assertEquals(View.INVISIBLE, again.findViewById(R.id.ib_refresh).getVisibility());
        fetch(again);
        assertEquals(2, signedIn.requests.stream().filter(r -> r.contains("ORDER BY likes.count")).count());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ib_refresh).getVisibility());
    }

    /** Signed in to Weibo alone, the one page of facts is the friends' sexes, Weibo's brick counting Weibo's friends. */
    @Test
    public void withWeiboAloneThePageOfSexesCountsWeibosFriends() throws Exception {
        signedIn.as(3);
        FunfactActivity screen = open();
        View sexes = page(screen);
        assertEquals("Weibo", text(sexes, R.id.brick_3, R.id.tv_funfact_sex_brick_title));
        assertEquals(1, bar(sexes, R.id.brick_3, R.id.pb_boy_progress));
        assertEquals(2, bar(sexes, R.id.brick_3, R.id.pb_girl_progress));
        assertEquals("1 / 1", ((TextView) screen.findViewById(R.id.tv_frame_indicate)).getText().toString());
    }
}
