package com.teltario.davinci.SNS.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J11: the fun facts of the signed-in Facebook user, fetched through BuddyBuzzService, on the flip pages. */
@RunWith(RobolectricTestRunner.class)
public class FunfactJobTest {
    SignedIn signedIn;

    @Before
    public void services() throws Exception {
        signedIn = new SignedIn((ex, q) -> {
            System.out.println("REQ " + ex.getRequestURI().getPath() + " " + q);
            if (ex.getRequestURI().getPath().equals("/fb/me/friends"))
                return "{\"data\":[{\"id\":\"21\",\"name\":\"Bob\"},{\"id\":\"22\",\"name\":\"Eve\"}]}";
            if ("fql.query".equals(q.get("method")))
                return q.get("query").startsWith("SELECT user_id FROM like WHERE post_id") ? "[{\"user_id\":\"21\"},{\"user_id\":\"22\"},{\"user_id\":\"21\"}]" : "[]";
            if (!"fql.multiquery".equals(q.get("method"))) return "[]";
            org.json.JSONArray sets = new org.json.JSONArray();
            org.json.JSONObject queries = new org.json.JSONObject(q.get("queries"));
            for (java.util.Iterator<String> it = queries.keys(); it.hasNext();) {
                String name = it.next(), query = queries.getString(name), rows = "[]";
                if (name.equals("user") && query.contains("uid = 7")) rows = ME;
                else if (name.equals("user") && query.contains("uid = 21")) rows = FRIENDS;
                else if (name.equals("posts") && query.contains("ORDER BY likes.count")) rows = BEST_POST;
                sets.put(new org.json.JSONObject().put("name", name).put("fql_result_set", new org.json.JSONArray(rows)));
            }
            return sets.toString();
        });
    }

    static final String ME = "[{\"uid\":7,\"name\":\"Ann\",\"birthday_date\":\"04/01/1990\",\"sex\":\"female\"}]";
    static final String FRIENDS = "[{\"uid\":21,\"name\":\"Bob\",\"birthday_date\":\"04/05/1991\",\"sex\":\"male\",\"relationship_status\":\"Married\"},"
            + "{\"uid\":22,\"name\":\"Eve\",\"birthday_date\":\"12/25/1992\",\"sex\":\"female\",\"relationship_status\":\"Single\"}]";
    static final String BEST_POST = "[{\"post_id\":\"7_5\",\"message\":\"Best day\",\"created_time\":1700000000,\"actor_id\":\"7\",\"source_id\":\"7\","
            + "\"likes\":{\"count\":9},\"comment_info\":{\"comment_count\":4}}]";

    @After
    public void stop() {
        signedIn.stop();
    }

    static void dump(View v, String indent) {
        String text = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    /** What the flip view's renderer reports when the user has turned a page forward. */
    static void flip(FunfactActivity screen) {
        Object dispatcher = org.robolectric.util.ReflectionHelpers.getField(screen, "mFrameDispatcher");
        com.teltario.davinci.SNS.ui.flip.FlipController.FlipListener renderer = org.robolectric.util.ReflectionHelpers.getField(dispatcher, "mFilpeListener");
        renderer.onForwardPreUpdate();
        renderer.onForwardFliped();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void funFacts() throws Exception {
        signedIn.as(0);
        ActivityController<FunfactActivity> screen = Robolectric.buildActivity(FunfactActivity.class).setup();
        signedIn.run("FRIEND_LIST_AND_STREAM", "UPDATE_FUNFACT");
        Object bricks = org.robolectric.util.ReflectionHelpers.getField(screen.get(), "mBrickAdapter");
        com.teltario.davinci.SNS.SignedInServices.waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(bricks, "mBestLikePhotos") != null);
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < 3; i++) flip(screen.get());
        System.out.println("indicator " + ((TextView) screen.get().findViewById(R.id.tv_frame_indicate)).getText());
        dump(screen.get().getWindow().getDecorView(), "");
    }
}
