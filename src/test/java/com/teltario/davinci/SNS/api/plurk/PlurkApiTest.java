/*
 * Checks PlurkApi's session against a local HTTP stub set as plurk.api.url: login sets a cookie,
 * and every later call lacking it gets an error body. The test logs in and then reads the
 * timeline, so the second request only succeeds if the client stored and sent the cookie.
 */
package com.teltario.davinci.SNS.api.plurk;

import static org.junit.Assert.assertEquals;

import com.teltario.davinci.SNS.LocalServer;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlurkApiTest {
    static final String PLURK = "{\"plurk_id\":5,\"owner_id\":3,\"user_id\":3,\"qualifier\":\"says\","
            + "\"content\":\"Hello from Cat\",\"content_raw\":\"Hello from Cat\",\"posted\":\"Tue, 14 Nov 2023 22:13:20 GMT\"}";
    LocalServer plurk;

    /** Plurk's API: the login sets the session cookie, which every later call must bring. */
    @Before
    public void startPlurk() throws Exception {
        plurk = new LocalServer((ex, q) -> {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/API/Users/login")) {
                // The Path=/ attribute makes the cookie apply to every API path.
                ex.getResponseHeaders().add("Set-Cookie", "plurkcookie=s1; Path=/");
                return "{\"user_info\":{\"id\":3,\"nick_name\":\"cat\",\"display_name\":\"Cat\"}}";
            }
            // Only this exact Cookie header counts; any other value, or none, gets the login
            // error.
            if (!"plurkcookie=s1".equals(ex.getRequestHeaders().getFirst("Cookie")))
                return "{\"error_text\": \"Requires login\"}";
            if (path.equals("/API/Profile/getPublicProfile"))
                return "{\"user_info\":{\"id\":3,\"display_name\":\"Cat\"},\"plurks\":[" + PLURK + "]}";
            // Any other path must be the timeline call.
            assertEquals("/API/Timeline/getPlurks", path);
            return "{\"plurks\":[" + PLURK + "],\"plurk_users\":{\"3\":{\"id\":3,\"display_name\":\"Cat\"}}}";
        });
        System.setProperty("plurk.api.url", plurk.url() + "/API");
    }

    @After
    public void stopPlurk() {
        plurk.server.stop(0);
        NetworkUtils.shutDown();
    }

    @Test
    public void signsInAndReadsTheTimelineInItsSession() {
        PlurkApi api = new PlurkApi(RuntimeEnvironment.getApplication(), null);
        assertEquals("OK", api.Login("cat", "pw"));
        // Reads up to 20 plurks up to now, in seconds; the one plurk's poster name comes from
        // plurk_users under owner id 3.
        List<Plurk> plurks = api.GetPlurks(new ArticleQueryLimit(0, System.currentTimeMillis() / 1000, 20), true);
        assertEquals(1, plurks.size());
        assertEquals("5", plurks.get(0).getPlurk_Id());
        assertEquals("Hello from Cat", plurks.get(0).getContent_Raw());
        assertEquals("Cat", plurks.get(0).getPosterData().SNS_getUserName());
    }
}
