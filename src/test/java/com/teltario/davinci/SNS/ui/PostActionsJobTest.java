/*
 * Checks post actions end to end: a button on a screen starts a job, the job calls a fake server,
 * and the result is written back to the stored post. Before each test, one Facebook post 9_1 and
 * one plurk 6 are stored. The handler gives Facebook REST calls an empty array, Renren feed.get
 * one blog item and share.share success. Every request without a method parameter gets the body in
 * answer, which a test can swap for an error. Each test signs in a service, builds a screen,
 * presses a button and runs the named job.
 */
package com.teltario.davinci.SNS.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageButton;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.SignedIn;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J6: acting on a post from its action bar, through BuddyBuzzService and the service, into the stored post. */
@RunWith(RobolectricTestRunner.class)
public class PostActionsJobTest {
    SignedIn signedIn;
    /**
     * Body for requests with no method parameter, such as the Graph like calls and the Plurk
     * timeline calls; volatile so the handler sees a test's change.
     */
    volatile String answer = "true";

    @Before
    public void storedPosts() throws Exception {
        signedIn = new SignedIn((ex, q) -> {
            // Checked before method, so Facebook REST requests, which also carry one, never reach
            // the branches below.
            if (ex.getRequestURI().getPath().startsWith("/fb/restserver")) return "[]";
            String method = String.valueOf(q.get("method"));
            if (method.equals("feed.get")) return "{\"feed_list\":[{\"id\":9003,\"source_id\":601,\"type\":601,"
                    + "\"time\":1700000600000,\"user_id\":71,\"user_name\":\"Wang Fang\",\"title\":\"My blog\"}],\"has_more\":0}";
            // Unmatched requests that carry a method get an empty object, so only requests without
            // one see answer.
            return method.equals("share.share") ? "{\"result\":1}" : q.containsKey("method") ? "{}" : answer;
        });
        // The post is written straight into the app's database, so no feed request is needed
        // before the bar acts on it.
        DatabaseUtils.insertFacebookPost(signedIn.app, SignedIn.facebookPost("9_1", 1700000000, "Hello from Bob", new User("9", "Bob")));
        signedIn.storePlurk("{\"plurk_id\":6,"
                + "\"owner_id\":4,\"user_id\":4,\"qualifier\":\"says\",\"content\":\"Dog here\",\"content_raw\":\"Dog here\","
                + "\"posted\":\"Tue, 14 Nov 2023 22:13:20 GMT\"}");
    }

    @After
    public void stop() {
        signedIn.stop();
    }

    ActionBarControl actionBar(int service, String postId) {
        // The service number and post id choose the post the bar acts on, and ACTIONBAR_LOCATE_H
        // passes the value 80.
        Intent i = new Intent(signedIn.app, ActionBarControl.class).putExtra(ActionBarControl.ACTIONBAR_TYPE, service)
                .putExtra(ActionBarControl.PostId, postId).putExtra(ActionBarControl.ACTIONBAR_LOCATE_H, 80);
        return Robolectric.buildActivity(ActionBarControl.class, i).setup().get();
    }

    @Test
    public void likingAFacebookPostFromItsActionBar() throws Exception {
        signedIn.as(0);
        ActionBarControl bar = actionBar(0, "9_1");
        bar.findViewById(R.id.ibtn_facebook_action_like).performClick();
        // Pressing like finishes the bar at once; the request is sent only when the job runs.
        assertTrue(bar.isFinishing());
        signedIn.run("LIKE_POST");

        String like = signedIn.requests.get(signedIn.requests.size() - 1);
        // The like goes to the Graph likes path of 9_1 and carries the token tok; the stored post
        // then counts 1 like.
        assertTrue(like, like.startsWith("POST /fb/9_1/likes ") && like.contains("tok"));
        Post stored = DatabaseUtils.queryFacebookPost(signedIn.app, "9_1");
        assertTrue(stored.user_likes);
        assertEquals(1, stored.getLikeNum());
    }

    @Test
    public void anUnlikeTheServiceRefusesLeavesThePostLiked() throws Exception {
        signedIn.as(0);
        Post liked = DatabaseUtils.queryFacebookPost(signedIn.app, "9_1");
        // Marked as liked with 3 likes, so the press sends a DELETE; the error answer must leave
        // both values as they were.
        liked.user_likes = true;
        liked.setLikeNum(3);
        DatabaseUtils.insertFacebookPost(signedIn.app, liked);
        answer = "{\"error\":{\"message\":\"refused\"}}";

        actionBar(0, "9_1").findViewById(R.id.ibtn_facebook_action_like).performClick();
        signedIn.run("LIKE_POST");

        assertTrue(signedIn.requests.get(signedIn.requests.size() - 1).startsWith("DELETE /fb/9_1/likes"));
        Post stored = DatabaseUtils.queryFacebookPost(signedIn.app, "9_1");
        assertTrue(stored.user_likes);
        assertEquals(3, stored.getLikeNum());
    }

    /** The comments screen's bar: each press sends the state the stored plurk has now, and the buttons come back. */
    @Test
    public void plurkLikeAndMuteToggleFromTheCommentsScreen() throws Exception {
        signedIn.as(2);
        PlurkCommentsActivity screen = Robolectric.buildActivity(PlurkCommentsActivity.class,
                new Intent(signedIn.app, PlurkCommentsActivity.class).putExtra("PostId", "6")).setup().get();
        ImageButton like = screen.findViewById(R.id.ib_add_to_like);
        like.performClick();
        // The button stays disabled until the job has run.
        assertFalse(like.isEnabled());
        signedIn.run("PLURK_LIKE");
        assertTrue(DatabaseUtils.queryPlurkPost(signedIn.app, "6").getFavorite());
        assertTrue(like.isEnabled());
        // The second press must send unfavorite, because each press reads the state the previous
        // job stored.
        like.performClick();
        signedIn.run("PLURK_LIKE");
        assertFalse(DatabaseUtils.queryPlurkPost(signedIn.app, "6").getFavorite());
        screen.findViewById(R.id.ib_mute).performClick();
        signedIn.run("PLURK_MUTE");
        // After mute, the stored unread value is 2.
        assertEquals(2, DatabaseUtils.queryPlurkPost(signedIn.app, "6").getIs_Unread());

        String sent = String.join("\n", signedIn.requests);
        assertTrue(sent, sent.contains("GET /API/Timeline/favoritePlurks?api_key=YOUR_PLURK_API_KEY&ids=[6]"));
        assertTrue(sent, sent.contains("GET /API/Timeline/unfavoritePlurks?api_key=YOUR_PLURK_API_KEY&ids=[6]"));
        assertTrue(sent, sent.contains("GET /API/Timeline/mutePlurks?api_key=YOUR_PLURK_API_KEY&ids=[6]"));
    }

    @Test
    public void aRenrenFavouriteFromTheCommentsScreenTakesItsButtonAway() throws Exception {
        signedIn.as(4);
        // The Renren feed is fetched through RenrenApi, so post 601, the blog item's source_id, is
        // stored before its comments screen opens.
        DatabaseUtils.insertRenrenPosts(signedIn.app, new RenrenApi(signedIn.app).getPosts(), null);
        RenrenCommentsActivity screen = Robolectric.buildActivity(RenrenCommentsActivity.class,
                new Intent(signedIn.app, RenrenCommentsActivity.class).putExtra("PostId", "601")).setup().get();
        ImageButton favourite = screen.findViewById(R.id.ib_favorite);
        favourite.performClick();
        signedIn.run("RENREN_FAVORITE_POST");

        String share = signedIn.requests.get(signedIn.requests.size() - 1);
        // The share must carry share_type 1, id 601 and owner 71; afterwards the post is stored as
        // a favourite and the button is gone.
        assertTrue(share, share.contains("method=share.share&share_type=1&type=1&id=601&uid=71"));
        assertTrue(DatabaseUtils.queryRenrenPost(signedIn.app, "601").getIsMyFavorite());
        assertEquals(android.view.View.GONE, favourite.getVisibility());
    }
}
