/*
 * Checks FacebookApi against a local HTTP stub, set through system properties as both the Graph
 * and the REST endpoint. Login with token "tok" reads /me and its permissions, and the news feed
 * comes from one fql.multiquery whose posts and user queries the stub fills.
 */
package com.teltario.davinci.SNS.api.facebook;

import static org.junit.Assert.assertEquals;

import com.teltario.davinci.SNS.LocalServer;
import com.teltario.davinci.SNS.SignedIn;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FacebookApiTest {
    LocalServer fb;

    /** Graph paths and REST FQL multiqueries, answered only for the session's token "tok". */
    @Before
    public void startFacebook() throws Exception {
        fb = new LocalServer((ex, q) -> {
            // Any request without the token tok gets an OAuthException body.
            if (!"tok".equals(q.get("access_token")))
                return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"Invalid OAuth access token.\"}}";
            String path = ex.getRequestURI().getPath();
            if (path.equals("/me")) return "{\"id\":\"7\",\"name\":\"Ann\"}";
            if (path.equals("/me/permissions")) return SignedIn.permissions();
            // Every path other than the two Graph calls must be the REST multiquery; an assert
            // failing here fails the request.
            assertEquals("/restserver.php", path);
            assertEquals("fql.multiquery", q.get("method"));
            String ann = "[{\"uid\":\"7\",\"name\":\"Ann\"}]";
            return SignedIn.fql(q, "posts", "[{\"post_id\":\"7_1\",\"message\":\"Hello from Ann\",\"created_time\":1700000000,"
                    + "\"actor_id\":\"7\",\"source_id\":\"7\",\"target_id\":null,\"place\":null}]", "user", ann, "user0", ann);
        });
        System.setProperty("facebook.graph.url", fb.url());
        System.setProperty("facebook.rest.url", fb.url() + "/restserver.php");
    }

    @After
    public void stopFacebook() {
        // Stops at once with no grace period for open exchanges.
        fb.server.stop(0);
    }

    @Test
    public void signsInWithTheTokenAndReadsTheNewsFeed() throws Exception {
        FacebookApi api = new FacebookApi(RuntimeEnvironment.getApplication(), null);
        assertEquals("ok", api.Login("tok"));
        assertEquals("Ann", api.getUserName());

        // The upper bound is now in seconds, the same unit as the post's created_time.
        List<Post> posts = api.getMyStream(new ArticleQueryLimit(0L, System.currentTimeMillis() / 1000, 0L, 20));
        assertEquals(1, posts.size());
        assertEquals("7_1", posts.get(0).getPostID());
        assertEquals("Hello from Ann", posts.get(0).getPostMessage());
        // A post with no attachment comes back typed status.
        assertEquals("status", posts.get(0).getPostType());
    }
}
