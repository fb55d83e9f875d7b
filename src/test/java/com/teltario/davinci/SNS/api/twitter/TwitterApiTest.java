package com.teltario.davinci.SNS.api.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.teltario.davinci.SNS.LocalServer;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import twitter4j.ResponseList;
import twitter4j.Status;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

@RunWith(RobolectricTestRunner.class)
public class TwitterApiTest {
    LocalServer twitter;
    TwitterApi api;

    /** The REST API's home timeline, answered only for the signed-in access token "at". */
    @Before
    public void signIn() throws Exception {
        twitter = new LocalServer((ex, q) -> {
            assertEquals("/1.1/statuses/home_timeline.json", ex.getRequestURI().getPath());
            assertEquals("20", q.get("count"));
            assertTrue(ex.getRequestHeaders().getFirst("Authorization").contains("oauth_token=\"at\""));
            if (twitter.status != 200) return "{\"errors\":[{\"message\":\"Invalid or expired token\",\"code\":89}]}";
            return "[{\"id\":42,\"text\":\"Hello from Bob\",\"created_at\":\"Tue Nov 14 22:13:20 +0000 2023\","
                    + "\"user\":{\"id\":9,\"name\":\"Bob\",\"screen_name\":\"bob\","
                    + "\"profile_image_url\":\"http://127.0.0.1/bob.png\"}}]";
        });
        api = new TwitterApi(RuntimeEnvironment.getApplication(), null);
        // what a sign-in leaves: twitter4j holding the account's access token
        api.twitter = new TwitterFactory(new ConfigurationBuilder().setRestBaseURL(twitter.url() + "/1.1/")
                .setOAuthConsumerKey("ck").setOAuthConsumerSecret("cs")
                .setOAuthAccessToken("at").setOAuthAccessTokenSecret("as").build()).getInstance();
    }

    @After
    public void stopTwitter() {
        twitter.server.stop(0);
    }

    @Test
    public void readsTheHomeTimeline() throws Exception {
        ResponseList<Status> statuses = api.getHomePageTimeline("0", "0", new ArticleQueryLimit(20));
        assertEquals(1, statuses.size());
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
            fail();
        } catch (TwitterException e) {
            assertEquals(401, e.getStatusCode());
        }
    }
}
