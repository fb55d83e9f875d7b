/*
 * Drives the posting screens against local servers that answer as Facebook, Twitter, Plurk and
 * Weibo, with services 0 to 3 signed in through SignedIn. The static answer method picks a body by
 * request path; the static failing flag turns Facebook's feed post, Plurk's plurkAdd and Weibo's
 * update and upload into error answers. Each test fills and taps a screen and calls
 * services.run("POST"). It then checks the recorded requests with services.sent, the stored posts
 * through DatabaseUtils, the toasts through ShadowToast, and whether the screen is finishing.
 * Setup resets failing, because a static flag would otherwise carry one test's value into the
 * next.
 */
package com.teltario.davinci.SNS.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;
import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.SignedIn;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BroadcastJobTest {
    SignedIn services;
    /**
     * Static because answer is a static method passed as a method reference.
     */
    static boolean failing;

    /** Facebook, Twitter, Plurk and Weibo as their servers answer a signed-in user. */
    static String answer(HttpExchange ex, Map<String, String> q) throws Exception {
        // Any path not listed gets "{}".
        switch (ex.getRequestURI().getPath()) {
        case "/fb/me/feed":
            // Post id 7_2 is the one that the FQL answer returns and that the first test finds
            // stored.
            return failing ? "{\"error\":{\"type\":\"OAuthException\",\"message\":\"Session expired\"}}" : "{\"id\":\"7_2\"}";
        // Gives the same post id 7_2 as a feed post.
        case "/fb/me/photos": return "{\"id\":\"99\",\"post_id\":\"7_2\"}";
        // Plurk's upload returns the image URL that plurkAdd's content must then begin with.
        case "/API/Timeline/uploadPicture": return "{\"full\":\"http://images.plurk.com/p.jpg\"}";
        // Echoes the sent content into both content fields; failing gives the anti-flood error
        // text, which the app reports with its own message.
        case "/API/Timeline/plurkAdd": return failing ? "{\"error_text\": \"anti-flood-same-content\"}"
                : "{\"plurk_id\":6,\"owner_id\":3,\"user_id\":3,\"qualifier\":\"says\",\"content\":\"" + q.get("content")
                        + "\",\"content_raw\":\"" + q.get("content") + "\",\"posted\":\"Tue, 14 Nov 2023 22:13:20 GMT\"}";
        // Answers the FQL query for posts with post 7_2 and its message, which is the Facebook row
        // the first test expects to be stored.
        case "/fb/restserver.php": return SignedIn.fql(q, "posts",
                "[{\"post_id\":\"7_2\",\"message\":\"Hello all\",\"created_time\":1700000000,"
                        + "\"actor_id\":\"7\",\"source_id\":\"7\"}]");
        // Twitter is not affected by failing, so in the failure test it raises no message; id 43
        // is the stored tweet read back.
        case "/1.1/statuses/update.json":
            return "{\"id\":43,\"text\":\"Hello all\",\"created_at\":\"Tue Nov 14 23:00:00 +0000 2023\","
                    + "\"user\":{\"id\":5,\"screen_name\":\"me\",\"profile_image_url\":\"http://img.example/me.png\"}}";
        case "/2/statuses/upload.json":
        // Upload (with a photo) and update (without one) share one answer; failing turns both into
        // a 400 expired_token.
        case "/2/statuses/update.json":
            if (failing) {
                ex.setAttribute("status", 400);
                return "{\"error\":\"expired_token\",\"error_code\":21327}";
            }
            return "{\"id\":35,\"created_at\":\"Tue May 31 17:46:55 +0800 2011\",\"text\":\"Hello all\","
                    + "\"user\":{\"id\":140}}";
        }
        return "{}";
    }

    @Before
    public void signIn() throws Exception {
        failing = false;
        // Signs in services 0 to 3, the four this class answers for.
        services = new SignedIn(BroadcastJobTest::answer).as(0, 1, 2, 3);
    }

    @After
    public void stop() {
        services.stop();
    }

    /** J4: the status goes to the services left on (Plurk switched off); Facebook's and Twitter's posts are stored. */
    @Test
    public void postsTheStatusToTheChosenServicesOnly() throws Exception {
        // setup() creates, starts and resumes the activity, so its views and listeners are in
        // place.
        BroadcastActivity screen = Robolectric.buildActivity(BroadcastActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_sns_share_input)).setText("Hello all");
        // A tap switches Plurk off, so no plurkAdd may be sent.
        screen.findViewById(R.id.iv_sns_share_plurk).performClick();
        screen.findViewById(R.id.b_sns_share).performClick();
        services.run("POST");

        // The same text is encoded per service: Twitter's body has %20 for the space, Weibo's form
        // body has +.
        assertTrue(services.sent("POST /fb/me/feed", "Hello all"));
        assertTrue(services.sent("POST /1.1/statuses/update.json", "status=Hello%20all"));
        assertTrue(services.sent("POST /2/statuses/update.json", "status=Hello+all"));
        assertFalse(services.sent("plurkAdd"));
        assertEquals("Hello all", DatabaseUtils.queryTwitterPost(services.app, "43").SNS_getPostContent().getMessage());
        assertEquals("Hello all", DatabaseUtils.queryFacebookPost(services.app, "7_2").getPostMessage());
        // The screen closes once the post is sent.
        assertTrue(screen.isFinishing());
    }

    /** A message left for a friend goes to the friend's Facebook wall and nowhere else, though Weibo is signed in. */
    @Test
    public void aMessageForAFriendGoesToTheirWallOnly() throws Exception {
        // USERID 9 is the friend whose wall, /fb/9/feed, the message must reach.
        Intent leave = new Intent(services.app, LeaveMessageToFriend.class).putExtra("USERID", "9")
                .putExtra("MESSAGE", "Happy birthday");
        LeaveMessageToFriend screen = Robolectric.buildActivity(LeaveMessageToFriend.class, leave).setup().get();
        screen.findViewById(R.id.b_sns_share).performClick();
        services.run("POST");

        assertTrue(services.sent("POST /fb/9/feed", "Happy birthday"));
        // Neither Twitter's nor Weibo's statuses/update appears in the requests.
        assertFalse(services.requests.toString(), services.sent("statuses/update"));
    }

    /**
     * A post shared again (BroadcastShare, as a post's Share button opens it): a failed post and Plurk's flood refusal
     * are each told in their own message; the screen closes all the same.
     */
    @Test
    public void aFailedPostIsReportedPerService() throws Exception {
        // Set before the screen is built, so every answer below is an error answer.
        failing = true;
        // The message comes with leading and trailing spaces; Weibo receives "Hello+all", so they
        // are trimmed before sending.
        BroadcastShare screen = Robolectric.buildActivity(BroadcastShare.class,
                new Intent(services.app, BroadcastShare.class).putExtra("MESSAGE", " Hello all ")).setup().get();
        screen.findViewById(R.id.b_sns_share).performClick();
        services.run("POST");

        assertTrue(services.sent("POST /2/statuses/update.json", "status=Hello+all"));
        // Three messages: Facebook's failure, Weibo's failure and Plurk's refusal; Twitter
        // succeeds and adds none.
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast(services.app.getString(R.string.fb_broadcast_fail)));
        assertTrue(ShadowToast.showedToast(services.app.getString(R.string.weibo_broadcast_fail)));
        assertTrue(ShadowToast.showedToast(services.app.getString(R.string.plurk_broadcast_anti_flood)));
        assertTrue(screen.isFinishing());
    }

    /** Another app's text shared to BuddyBuzz opens the post screen holding it. */
    @Test
    public void textSharedByAnotherAppOpensThePostScreenWithIt() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this");
        // The manifest's filter for text/plain ACTION_SEND must resolve to BroadcastActivity.
        ResolveInfo target = services.app.getPackageManager().resolveActivity(share, 0);
        assertEquals(BroadcastActivity.class.getName(), target.activityInfo.name);

        BroadcastActivity screen = Robolectric.buildActivity(BroadcastActivity.class, share).setup().get();
        assertEquals("Look at this", ((EditText) screen.findViewById(R.id.et_sns_share_input)).getText().toString());
    }

    /** A check-in's tags: the caller's tag stays chosen, a tapped friend joins it, and Done hands both back. */
    @Test
    public void tagsAreChosenFromTheStoredFriends() {
        // Two friends with relation 1, so both appear in the friend list with their initials.
        for (String[] friend : new String[][] {{"21", "Bea"}, {"22", "Cy"}}) {
            User u = new User(friend[0]);
            u.SNS_setUserName(friend[1]);
            u.SNS_setMyRelation(1);
            DatabaseUtils.insertFacebookUser(services.app, u);
        }
        // The first friend arrives already chosen in the "tags" extra.
        Intent pick = new Intent(services.app, AddTags.class)
                .putParcelableArrayListExtra("tags", new ArrayList<>(List.of(DatabaseUtils.queryFacebookUser(services.app,
                        "21"))));
        AddTags screen = Robolectric.buildActivity(AddTags.class, pick).setup().get();
        ListView friends = (ListView) screen.findViewById(R.id.lv_friends);
        // rows: the initial B, Bea, the initial C, Cy
        friends.performItemClick(friends.getAdapter().getView(3, null, friends), 3, 3);
        screen.findViewById(R.id.action_done).performClick();

        // The chosen friend stays first in the list handed back, and the tapped one follows.
        List<User> tags = shadowOf(screen).getResultIntent().getParcelableArrayListExtra("tags");
        assertEquals("Bea", tags.get(0).SNS_getUserName());
        assertEquals("Cy", tags.get(1).SNS_getUserName());
        assertEquals(2, tags.size());
    }

    /** A photo picked from the gallery goes with the text to each chosen service (Twitter's TwitPic left off). */
    @Test
    public void postsAPickedPhoto() throws Exception {
        // A 300 by 200 PNG in a temp file, deleted when the JVM exits.
        File photo = File.createTempFile("sunset", ".png");
        photo.deleteOnExit();
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
        BroadcastActivity screen = Robolectric.buildActivity(BroadcastActivity.class).setup().get();
        screen.findViewById(R.id.ib_sns_share_attach).performClick();
        // The first item is picked in each of the two dialogs that open one after the other.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        // Delivers the started picker's result as the gallery would, with the photo's file URI as
        // data.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        ((EditText) screen.findViewById(R.id.et_sns_share_input)).setText("Sunset");
        // A tap switches Twitter off, so no Twitter request carries the photo.
        screen.findViewById(R.id.iv_sns_share_twitter).performClick();
        screen.findViewById(R.id.b_sns_share).performClick();
        services.run("POST");

        // Each service gets the file under its own multipart name (picture, image, pic); Plurk
        // instead posts the uploaded image's URL ahead of the text.
        assertTrue(services.sent("POST /fb/me/photos", "name=\"picture\"; filename", "Sunset"));
        assertTrue(services.sent("/API/Timeline/uploadPicture", "name=\"image\"; filename"));
        assertTrue(services.sent("/API/Timeline/plurkAdd?", "content=http://images.plurk.com/p.jpg Sunset"));
        assertTrue(services.sent("POST /2/statuses/upload.json", "name=\"pic\"; filename", "Sunset"));
        // No message at all means no service failed.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
