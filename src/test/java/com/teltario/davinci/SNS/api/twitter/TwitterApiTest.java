/*
 * Tests TwitterApi's twitter4j calls against a LocalServer that answers as Twitter's REST API. The
 * handler records each request as "METHOD path" in arrival order and checks that its OAuth header
 * carries access token "at". It answers with an error body when the server's status field is not
 * 200, a one-tweet list for the home timeline, and RETWEET for any other path. Setup swaps
 * api.twitter for a twitter4j instance whose REST base points at that server. Tests read the
 * recorded requests by index, and each server is stopped after its test.
 */
package com.teltario.davinci.SNS.api.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.teltario.davinci.SNS.LocalServer;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.tasks.RetweetTask;
import com.teltario.davinci.SNS.tasks.UndoRetweetTask;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

@RunWith(RobolectricTestRunner.class)
public class TwitterApiTest {
    /**
     * Tweet 42; RETWEET embeds it as its retweeted_status, so retweet 99 refers back to this
     * tweet.
     */
    static final String TWEET = "{\"id\":42,\"text\":\"Hello from Bob\",\"created_at\":\"Tue Nov 14 22:13:20 +0000 2023\","
            + "\"user\":{\"id\":9,\"name\":\"Bob\",\"screen_name\":\"bob\",\"profile_image_url\":\"http://127.0.0.1/bob.png\"}}";
    /**
     * The answer to every path but the home timeline, the retweet POST included, so 99 is the id a
     * later undo has to delete.
     */
    static final String RETWEET = "{\"id\":99,\"text\":\"RT @bob: Hello from Bob\",\"created_at\":\"Tue Nov 14 23:00:00 +0000 2023\","
            + "\"user\":{\"id\":5,\"screen_name\":\"me\",\"profile_image_url\":\"http://127.0.0.1/me.png\"},\"retweeted_status\":" + TWEET + "}";
    LocalServer twitter;
    /**
     * Index 0 is the first request of a test; the undo test expects the timeline read there, then
     * the retweet, then the destroy.
     */
    List<String> requests = new ArrayList<>();
    TwitterApi api;

    /** Twitter's REST API, answered only for the signed-in access token "at". */
    @Before
    public void signIn() throws Exception {
        twitter = new LocalServer((ex, q) -> {
            String path = ex.getRequestURI().getPath();
            requests.add(ex.getRequestMethod() + " " + path);
            assertTrue(ex.getRequestHeaders().getFirst("Authorization").contains("oauth_token=\"at\""));
            // Tests set twitter.status to a non-200 value to get this error body; the 401 test
            // expects twitter4j to report that status.
            if (twitter.status != 200) return "{\"errors\":[{\"message\":\"Invalid or expired token\",\"code\":89}]}";
            if (path.equals("/1.1/statuses/home_timeline.json")) return "[" + TWEET + "]";
            return RETWEET;
        });
        api = new TwitterApi(RuntimeEnvironment.getApplication(), null);
        // what a sign-in leaves: twitter4j holding the account's access token
        api.twitter = new TwitterFactory(new ConfigurationBuilder().setRestBaseURL(twitter.url() + "/1.1/")
                .setOAuthConsumerKey("ck").setOAuthConsumerSecret("cs")
                .setOAuthAccessToken("at").setOAuthAccessTokenSecret("as").build()).getInstance();
    }

    @After
    public void stopTwitter() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        twitter.server.stop(0);
    }

    @Test
    public void readsTheHomeTimeline() throws Exception {
        ResponseList<Status> statuses = api.getHomePageTimeline("0", "0", new ArticleQueryLimit(20));
        assertEquals("[GET /1.1/statuses/home_timeline.json]", requests.toString());
        assertEquals(1, statuses.size());
        // _Tweet wraps the twitter4j Status; its id comes back as the string "42" and its poster
        // name from user.screen_name.
        _Tweet tweet = new _Tweet(statuses.get(0));
        assertEquals("42", tweet.getTweetID());
        assertEquals("Hello from Bob", tweet.getContent().getMessage());
        assertEquals("bob", tweet.getPoster().SNS_getUserName());
    }

    @Test
    public void anErrorAnswerReachesTheCallerAsTwitterExceptionWithItsStatus() throws Exception {
        twitter.status = 401;
        try {
            api.getHomePageTimeline("0", "0", new ArticleQueryLimit(20));
            // Reached only if no TwitterException was thrown.
            fail();
        } catch (TwitterException e) {
            assertEquals(401, e.getStatusCode());
        }
    }

    @Test
    public void undoingARetweetDeletesTheRetweetNotTheTweet() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // granted at install: the provider's permission, which the app declares and uses
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.teltario.davinci.SNS.provider.PERMISSION.ALL");
        // Sets the stored login flag for service 1 before the tweet is stored and the tasks run.
        AppUtils.setServiceLogin(c, 1, true);
        _Tweet tweet = new _Tweet(api.getHomePageTimeline("0", "0", new ArticleQueryLimit(20)).get(0));
        // Stores tweet 42 so that queryTwitterPost has a row whose retweet mark the tasks can
        // change.
        DatabaseUtils.insertTwitterPost(c, tweet);

        // Runnable::run runs the task's background work on the test thread, so its POST has been
        // sent when the call returns.
        new RetweetTask(c, api, tweet).executeOnExecutor(Runnable::run);
        assertTrue(DatabaseUtils.queryTwitterPost(c, "42").IsRetweetByMe());
        // The task gets the original id 42; the expected requests show it deletes 99, the id of
        // the retweet that the server answered with.
        new UndoRetweetTask(c, api, 42L).executeOnExecutor(Runnable::run);

        assertEquals("POST /1.1/statuses/retweet/42.json", requests.get(1));
        assertEquals("POST /1.1/statuses/destroy/99.json", requests.get(2));
        assertFalse(DatabaseUtils.queryTwitterPost(c, "42").IsRetweetByMe());
    }
}
