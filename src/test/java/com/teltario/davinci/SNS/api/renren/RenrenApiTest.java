/*
 * Checks RenrenApi against a local REST stub set as renren.api.url, with a token left in the SDK's
 * session preferences. The stub decodes each posted form body, records it in calls, and answers by
 * the method named in it. The tests then check both the request (method and token) and how the
 * feed and a shared photo map onto RenrenPost and RenrenPhoto.
 */
package com.teltario.davinci.SNS.api.renren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.teltario.davinci.SNS.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * RenrenApi against a Renren REST server on this machine: the SDK replacement posts each call to
 * renren.api.url with the session's token, and the server answers by the call's method name.
 */
@RunWith(RobolectricTestRunner.class)
public class RenrenApiTest {

    /**
     * Two feed items: each post's id comes from source_id (501, 502), not from the item's own id,
     * and time is already in milliseconds.
     */
    private static final String FEED = "{\"feed_list\":["
            + "{\"id\":9001,\"source_id\":501,\"type\":502,\"time\":1300000000000,\"user_id\":71,"
            + "\"user_name\":\"Wang Fang\",\"title\":\"Hello from Beijing\",\"comment_count\":2},"
            + "{\"id\":9002,\"source_id\":502,\"type\":502,\"time\":1300000600000,\"user_id\":72,"
            + "\"user_name\":\"Li Lei\",\"title\":\"Rain again\"}],\"has_more\":0}";

    /** Wang Fang's share of Li Lei's photo 3001 of his album 300. */
    private static final String SHARED_PHOTO = "{\"id\":801,\"user_id\":71,\"type\":2,\"time\":1300000000000,\"user_name\":\"Wang Fang\","
            + "\"title\":\"Wall\",\"photo_info\":{\"id\":3001,\"album_id\":300,\"user_id\":72,\"img_head\":\"http://img.example/h3001\","
            + "\"img_large\":\"http://img.example/l3001\",\"caption\":\"Wall\"},\"album_info\":{\"id\":300,\"user_id\":72,\"user_name\":\"Li Lei\"}}";

    private LocalServer server;
    /**
     * Each decoded request body, in arrival order.
     */
    private final List<String> calls = new ArrayList<String>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer((exchange, q) -> {
            // Decodes the form body so the checks can match plain text such as method=feed.get.
            String call = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            calls.add(call);
            // Unknown methods get an empty JSON object.
            return call.contains("method=feed.get") ? FEED
                    : call.contains("method=share.get") ? SHARED_PHOTO
                    : call.contains("method=users.getInfo") ? "{\"uid\":71,\"user_name\":\"Wang Fang\",\"main_url\":\"http://img.example/71.jpg\"}"
                    : "{}";
        });
        System.setProperty("renren.api.url", server.url() + "/restserver.do");
        app = RuntimeEnvironment.getApplication();
        // the session a Renren sign-in leaves
        app.getSharedPreferences("rmsdk_session", 0).edit().putString("access_token", "token-4").commit();
    }

    @After
    public void tearDown() {
        server.server.stop(0);
        // Clears the endpoint so later tests do not reach this stopped server.
        System.clearProperty("renren.api.url");
    }

    @Test
    public void feedCallReturnsTheServersPosts() {
        List<RenrenPost> posts = new RenrenApi(app).getPosts();

        assertTrue(calls.get(0).contains("method=feed.get"));
        assertTrue(calls.get(0).contains("access_token=token-4"));
        assertEquals(2, posts.size());
        RenrenPost first = posts.get(0);
        assertEquals("501", first.getPostId());
        assertEquals("Hello from Beijing", first.getMessage());
        assertEquals("71", first.SNS_getPosterId());
        assertEquals("Wang Fang", first.SNS_getPosterName());
        // The feed time is kept as given, 1300000000000 ms, not scaled from seconds.
        assertEquals(1300000000000L, first.SNS_getCreatedTime().getTime());
        assertEquals("status", first.getType());
        // The profile image comes from the users.getInfo answer's main_url, so a feed read also
        // makes that call.
        assertEquals("http://img.example/71.jpg", first.SNS_getProfileImageUrl());
        assertEquals("502", posts.get(1).getPostId());
        assertEquals("Li Lei", posts.get(1).SNS_getPosterName());
    }

    /** A comment on a shared photo brings the share: a photo post of that photo, in its album. */
    @Test
    public void aSharedPhotoIsAPhotoPostOfThatPhoto() {
        // Asks for share 801 of user 71 as a shared-photo comment; the stub answers with
        // SHARED_PHOTO.
        RenrenPost share = new RenrenApi(app).getPost("801", RenrenContentUtils.NEWS_TYPE_SHARE_PHOTO_COMMENT, "71");

        assertEquals("photo", share.getType());
        assertEquals(1, share.getPhotos().size());
        RenrenPhoto photo = (RenrenPhoto) share.getPhotos().get(0);
        // The photo keeps the id 3001 and the large image URL from photo_info, its album 300, and
        // owner 72 rather than the sharer 71.
        assertEquals("3001", photo.getPhotoId());
        assertEquals("http://img.example/l3001", photo.getPhotoUrl());
        assertEquals("300", photo.getAlbumId());
        assertEquals("72", photo.getPhotoFrom().SNS_getUserId());
    }
}
