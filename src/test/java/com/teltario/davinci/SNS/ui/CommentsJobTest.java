/*
 * Drives each service's comment screens on Robolectric against one answering method. answer()
 * replies by the Renren method parameter first and then by request path, and every service's reads
 * and writes share the comments list, which starts with one comment. Most tests store a post
 * through DatabaseUtils, open its comment screen with a PostId extra, run a named action to read
 * comments, write one, run the write action, then check the request sent and that the list grew
 * from one to two. signIn() signs in account 0 before each test, and other tests add their own
 * account with as().
 */
package com.teltario.davinci.SNS.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.SignedIn;
import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.plurk.PlurkApi;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.api.weibo.WbApi;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import twitter4j.json.DataObjectFactory;

@RunWith(RobolectricTestRunner.class)
public class CommentsJobTest {
    /**
     * Built around answer() before each test; its requests and sent() are what the assertions
     * check.
     */
    SignedIn services;
    /** The comments the services hold on post 7_2. */
    final List<String> comments = new ArrayList<>(List.of("First!"));

    /**
     * Renren calls are recognised by their method parameter before the path switch, so they are
     * answered whatever path they use.
     */
    String answer(HttpExchange ex, Map<String, String> q) throws Exception {
        if ("status.addComment".equals(q.get("method"))) {
            // A Renren add stores its content and answers result 1.
            comments.add(q.get("content"));
            return "{\"result\":1}";
        }
        // status.get reports comment_count as the list's current size.
        if ("status.get".equals(q.get("method")))
            return "{\"id\":501,\"user_id\":71,\"user_name\":\"Wang Fang\",\"head_url\":\"http://img.example/71.jpg\","
                    + "\"time\":1300000000000,\"content\":\"Hello from Beijing\",\"comment_count\":" + comments.size() + "}";
        if ("status.getComment".equals(q.get("method"))) {
            JSONArray rr = new JSONArray();
            // Each comment becomes a Renren comment with id 900 plus its index, all by user 72,
            // the rid a reply to a comment names.
            for (int i = 0; i < comments.size(); i++)
                rr.put(new JSONObject().put("id", 900 + i).put("time", 1300000100000L + i).put("content", comments.get(i))
                        .put("user_id", 72).put("user_name", "Li Lei").put("head_url", "http://img.example/72.jpg"));
            return new JSONObject().put("count", comments.size()).put("comment_list", rr).toString();
        }
        switch (ex.getRequestURI().getPath()) {
        case "/fb/7_2/comments":
            if (ex.getRequestMethod().equals("POST")) {
                // A Facebook POST appends Nice whatever body it carries and answers 7_2_ plus the
                // new size, 7_2_2 after the first write.
                comments.add("Nice");
                return "{\"id\":\"7_2_" + comments.size() + "\"}";
            }
            JSONArray data = new JSONArray();
            // Ids run from 7_2_1 and times 22:10, 22:11 by index; the times keep that format only
            // while fewer than ten comments exist.
            for (int i = 0; i < comments.size(); i++)
                data.put(new JSONObject().put("id", "7_2_" + (i + 1)).put("message", comments.get(i))
                        .put("created_time", "2023-11-14T22:1" + i + ":00+0000")
                        .put("from", new JSONObject().put("id", "21").put("name", "Bea")));
            return new JSONObject().put("data", data).toString();
        case "/API/Responses/responseAdd":
            // A Plurk response is stored as qualifier, a space and content, so the test's write is
            // held as loves this.
            comments.add(q.get("qualifier") + " " + q.get("content"));
            return "{\"id\":" + comments.size() + "}";
        case "/API/Responses/get":
            JSONArray responses = new JSONArray();
            // Every response goes back under plurk id 5 with an empty qualifier and content_raw
            // holding the stored text.
            for (int i = 0; i < comments.size(); i++)
                responses.put(new JSONObject().put("id", i + 1).put("plurk_id", 5).put("user_id", 3)
                        .put("qualifier", "").put("content_raw", comments.get(i))
                        .put("posted", "Tue, 14 Nov 2023 22:1" + i + ":00 GMT"));
            return new JSONObject().put("responses", responses).put("friends", new JSONObject()).toString();
        case "/1.1/statuses/update.json":
            // The new tweet echoes the status parameter as its text.
            return "{\"id\":43,\"text\":\"" + q.get("status") + "\",\"created_at\":\"Tue Nov 14 23:00:00 +0000 2023\","
                    + "\"user\":{\"id\":5,\"screen_name\":\"me\",\"profile_image_url\":\"http://img.example/me.png\"}}";
        case "/2/comments/reply.json":
            // A Weibo reply appends its comment parameter.
            comments.add(q.get("comment"));
            return "{\"id\":" + comments.size() + "}";
        case "/2/statuses/show.json":
            // Post 35's author screen name is what the comment screen shows in tv_who, and
            // comments_count follows the list size.
            return "{\"id\":35,\"created_at\":\"Tue May 31 17:46:55 +0800 2011\",\"text\":\"hello\",\"comments_count\":"
                    + comments.size() + ",\"user\":{\"id\":140,\"screen_name\":\"zaku\"}}";
        case "/2/comments/show.json":
            JSONArray wb = new JSONArray();
            // Weibo comment ids start at 50, so the first comment is the cid a reply names.
            for (int i = 0; i < comments.size(); i++)
                wb.put(new JSONObject().put("id", 50 + i).put("text", comments.get(i))
                        .put("created_at", "Tue May 31 18:0" + i + ":00 +0800 2011")
                        .put("user", new JSONObject().put("id", 17).put("screen_name", "bob")));
            return new JSONObject().put("comments", wb).toString();
        case "/fb/restserver.php":
            // The FQL answer gives post 7_2 with comment_count the list size.
            return SignedIn.fql(q, "posts", "[{\"post_id\":\"7_2\",\"message\":\"Hello all\",\"created_time\":1700000000,"
                    + "\"actor_id\":\"7\",\"source_id\":\"7\",\"comment_info\":{\"comment_count\":" + comments.size()
                    + "}}]");
        }
        // Paths not listed get an empty object.
        return "{}";
    }

    @Before
    public void signIn() throws Exception {
        services = new SignedIn(this::answer).as(0);
    }

    @After
    public void stop() {
        services.stop();
    }

    /** J5: a Facebook post's comments are read into the list, and a comment written there joins them. */
    @Test
    public void readsAndWritesAFacebookPostsComments() throws Exception {
        // Logged in with token tok, the API fetches 7_2 through the FQL answer, and the post is
        // stored before the screen opens on it.
        FacebookApi fb = new FacebookApi(services.app, null);
        fb.Login("tok");
        DatabaseUtils.insertFacebookPost(services.app, fb.getPostById("7_2"));

        FacebookCommentsActivity screen = Robolectric.buildActivity(FacebookCommentsActivity.class,
                new Intent().putExtra("PostId", "7_2")).setup().get();
        // Running GET_COMMENT loads the one existing comment into the list.
        services.run("GET_COMMENT");
        ListView list = screen.getListView();
        assertEquals(1, list.getAdapter().getCount());

        EditText box = (EditText) screen.findViewById(R.id.et_comment);
        box.setText("Nice");
        screen.findViewById(R.id.btn_send).performClick();
        // COMMENT carries out the send the button started.
        services.run("COMMENT");

        assertTrue(services.sent("POST /fb/7_2/comments", "Nice"));
        assertEquals(2, list.getAdapter().getCount());
        // The box is cleared once the comment is sent.
        assertEquals("", box.getText().toString());
        // The new comment is second in the database, after the first one.
        assertEquals("Nice", DatabaseUtils.queryCommentsByPostId(services.app, "7_2", 0).get(1).getCommentMessage());
    }

    /** Plurk: replies are read into the plurk's screen, and a reply goes with the chosen qualifier and joins them. */
    @Test
    public void readsAndWritesAPlurksReplies() throws Exception {
        // Account 2 is added before the Plurk login.
        services.as(2);
        PlurkApi plurk = new PlurkApi(services.app, null);
        plurk.Login("cat", "pw");
        // The first plurk of profile 3 is stored before the screen opens on PostId 5.
        DatabaseUtils.insertPlurkPost(services.app, plurk.GetUserProfileAndPlurk("3", 1).get(0));

        PlurkCommentsActivity screen = Robolectric.buildActivity(PlurkCommentsActivity.class,
                new Intent().putExtra("PostId", "5")).setup().get();
        services.run("GET_COMMENT");
        ListView list = screen.getListView();
        assertEquals(1, list.getAdapter().getCount());

        ((Spinner) screen.findViewById(R.id.spinner_plurk_qual)).setSelection(0);
        ((EditText) screen.findViewById(R.id.et_comment)).setText("this");
        // Spinner position 0 goes out as qualifier loves with the typed content.
        screen.findViewById(R.id.btn_send).performClick();
        services.run("PLURK_REPLY");

        // Passing requests.toString() as the message prints every recorded request if the check
        // fails.
        assertTrue(services.requests.toString(),
                services.sent("/Responses/responseAdd", "plurk_id=5&content=this&qualifier=loves"));
        assertEquals(2, list.getAdapter().getCount());
        // The stored reply starts with a space, the empty qualifier joined to the content loves
        // this.
        assertEquals(" loves this", DatabaseUtils.queryCommentsByPostId(services.app, "5", 2).get(1).getCommentMessage());
    }

    /** Weibo: the comment box names the Weibo user; a reply to a comment goes as a reply to it and joins the comments. */
    @Test
    public void repliesToAWeiboComment() throws Exception {
        services.as(3);
        WbApi weibo = new WbApi(services.app, null);
        // The token expires 3600000 ms, an hour, from now.
        weibo.Login("wtok", System.currentTimeMillis() + 3600000);
        DatabaseUtils.insertWeiboPost(services.app, weibo.getPost(35));

        WeiboCommentsActivity screen = Robolectric.buildActivity(WeiboCommentsActivity.class,
                new Intent().putExtra("PostId", "35")).setup().get();
        services.run("GET_COMMENT");
        assertEquals("zaku", ((TextView) screen.findViewById(R.id.tv_who)).getText().toString());
        ListView list = screen.getListView();
        // tv_comment_like on the first comment's row starts WeiboCommentAndReply for a reply to
        // that comment.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_comment_like).performClick();
        WeiboCommentAndReply reply = Robolectric.buildActivity(WeiboCommentAndReply.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) reply.findViewById(R.id.et_sns_comment_input)).setText("hi");
        reply.findViewById(R.id.b_sns_reply).performClick();
        services.run("WEIBO_COMMENT");

        // cid 50 is the first comment's id and id 35 the post; the comment form-encodes Reply@,
        // the commenter's name, a colon and the text, with %40 for @, %3A for the colon and + for
        // a space.
        assertTrue(services.requests.toString(),
                services.sent("POST /2/comments/reply.json", "cid=50&id=35&comment=Reply%40bob%3A+hi"));
        assertEquals(2, list.getAdapter().getCount());
        // The reply screen closes once the reply is sent.
        assertTrue(reply.isFinishing());
    }

    /** Renren: a reply to a comment goes under the status naming the commenter, and joins the comments. */
    @Test
    public void repliesToARenrenComment() throws Exception {
        services.as(4);
        // Post 501 is fetched through status.get and stored before its screen opens.
        DatabaseUtils.insertRenrenPost(services.app, new RenrenApi(services.app).getPost("501", 502, "71"), null);

        RenrenCommentsActivity screen = Robolectric.buildActivity(RenrenCommentsActivity.class,
                new Intent().putExtra("PostId", "501")).setup().get();
        services.run("GET_RENREN_COMMENT");
        ListView list = screen.getListView();
        // Row 0's tv_comment_like starts RenrenComments for a reply to the first comment.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_comment_like).performClick();
        RenrenComments reply = Robolectric.buildActivity(RenrenComments.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) reply.findViewById(R.id.et_sns_comment_input)).setText("hi");
        reply.findViewById(R.id.b_sns_comment).performClick();
        services.run("RENREN_COMMENT");

        // The reply is an addComment whose content names the commenter after Reply and whose rid
        // is the commenter's user id 72.
        assertTrue(services.requests.toString(),
                services.sent("method=status.addComment", "content=Reply+Li+Lei%3Ahi", "rid=72"));
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(reply.isFinishing());
    }

    /** Twitter: a reply is a tweet to the poster, in reply to the tweet. */
    @Test
    public void repliesToATweet() throws Exception {
        services.as(1);
        // The tweet is built from JSON with twitter4j and stored, so the screen has post 42 and
        // its poster to answer.
        DatabaseUtils.insertTwitterPost(services.app, new _Tweet(DataObjectFactory.createStatus("{\"id\":42,\"text\":\"Hi\","
                + "\"created_at\":\"Tue Nov 14 22:13:20 +0000 2023\",\"user\":{\"id\":9,\"screen_name\":\"bob\","
                + "\"profile_image_url\":\"http://img.example/bob.png\"}}")));

        TwitterCommentsActivity screen = Robolectric.buildActivity(TwitterCommentsActivity.class,
                new Intent().putExtra("PostId", "42")).setup().get();
        EditText box = (EditText) screen.findViewById(R.id.et_comment);
        box.setText("hi");
        screen.findViewById(R.id.btn_send).performClick();
        // No comments are read first; TWITTER_REPLY sends the typed reply.
        services.run("TWITTER_REPLY");

        // status is @, the poster's screen name, a space and hi, percent-encoded as %40 and %20,
        // with in_reply_to_status_id the tweet's id 42.
        assertTrue(services.requests.toString(),
                services.sent("POST /1.1/statuses/update.json", "status=%40bob%20hi", "in_reply_to_status_id=42"));
        // The box is cleared after sending.
        assertEquals("", box.getText().toString());
    }
}
