/*
 * Tests WbApi against a LocalServer that answers as Weibo. The handler keeps the last query string
 * and answers 403 with invalid_access_token when the query lacks access_token=token-1, 400 with
 * expired_token when answers holds nothing for the path, and otherwise the stored body. Setup
 * points the weibo.api.url property at the server, stores the uid and user-show answers, and signs
 * in with token-1, which must give "ok". Teardown stops the server and clears the property.
 */
package com.teltario.davinci.SNS.api.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.teltario.davinci.SNS.LocalServer;
import com.teltario.davinci.SNS.api.weibo.sdk.android.WeiboException;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WbApi against a Weibo server on this machine: sign-in, the timeline, and an error answer. */
@RunWith(RobolectricTestRunner.class)
public class WbApiTest {

    private LocalServer server;
    /** The server's answers by path; a path without one answers Weibo's expired-token error. */
    private final Map<String, String> answers = new HashMap<>();
    /**
     * Written in the handler and read by the test thread; volatile makes the latest write visible
     * across threads.
     */
    private volatile String lastQuery;
    private WbApi api;

    @Before
    public void signInAtALocalWeibo() throws IOException {
        server = new LocalServer((exchange, q) -> {
            lastQuery = exchange.getRequestURI().getQuery();
            String body = answers.get(exchange.getRequestURI().getPath());
            if (!lastQuery.contains("access_token=token-1")) {
                // The "status" attribute carries the HTTP code of an error answer; a matching
                // answer sets none.
                exchange.setAttribute("status", 403);
                return "{\"error\":\"invalid_access_token\",\"error_code\":21332}";
            } else if (body == null) {
                exchange.setAttribute("status", 400);
                return "{\"error\":\"expired_token\",\"error_code\":21327}";
            }
            return body;
        });
        // Set before WbApi is built and signs in, so its requests go to the local server.
        System.setProperty("weibo.api.url", server.url());
        answers.put("/2/account/get_uid.json", "{\"uid\":1404376560}");
        answers.put("/2/users/show.json", "{\"id\":1404376560,\"screen_name\":\"zaku\",\"followers_count\":3}");
        api = new WbApi(RuntimeEnvironment.getApplication(), null);
        // The token expires 3600000 ms, one hour, after now.
        assertEquals("ok", api.Login("token-1", System.currentTimeMillis() + 3600000));
    }

    @After
    public void stop() {
        server.server.stop(0);
        System.clearProperty("weibo.api.url");
    }

    @Test
    public void timelineReadsTheFriendsStatuses() {
        answers.put("/2/statuses/friends_timeline.json", "{\"statuses\":["
                + "{\"id\":3525501,\"created_at\":\"Tue May 31 17:46:55 +0800 2011\",\"text\":\"hello\","
                + "\"comments_count\":4,\"user\":{\"id\":17,\"screen_name\":\"ann\"}},"
                + "{\"id\":3525502,\"created_at\":\"Tue May 31 18:00:00 +0800 2011\",\"text\":\"a photo\","
                + "\"bmiddle_pic\":\"http://img.example/p.jpg\",\"user\":{\"id\":18,\"screen_name\":\"bob\"}}]}");
        // Asked for 500 posts, the query carries count=200, so the count is capped at 200; the
        // last argument goes out as max_id.
        List<WbPost> posts = api.getTimeline(500, "0", "3525600");

        assertTrue(lastQuery, lastQuery.contains("count=200") && lastQuery.contains("max_id=3525600"));
        assertEquals(2, posts.size());
        assertEquals("3525501", posts.get(0).getPostId());
        assertEquals("hello", posts.get(0).getMessage());
        assertEquals("ann", posts.get(0).SNS_getPosterName());
        assertEquals(4, posts.get(0).getCommentsCount());
        // Only the second status has bmiddle_pic, which makes it a "photo" post whose picture URL
        // is that field.
        assertEquals("photo", posts.get(1).getPostType());
        assertEquals("http://img.example/p.jpg", posts.get(1).getPostPictureURL());
    }

    @Test
    public void anErrorAnswerGivesAnEmptyTimelineAndReachesUserPostsCallers() {
        // No friends_timeline answer is stored here, so the server gives 400 expired_token:
        // getTimeline turns that into an empty list, while getUserPosts throws WeiboException
        // carrying the error text.
        assertTrue(api.getTimeline(20, "0", "0").isEmpty());
        try {
            api.getUserPosts(1404376560L, 20);
            fail();
        } catch (WeiboException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("expired_token"));
        }
    }
}
