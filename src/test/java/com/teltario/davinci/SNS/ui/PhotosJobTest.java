/*
 * Walks the photo screens against a fake server that answers Facebook FQL multiqueries, Graph
 * paths, Renren methods and image paths. It covers a friend's album grid, the photo viewer with
 * tags, comments and likes, pinch zoom, a post's photo finding its album, and a password-protected
 * Renren album. The fields like and locked let a single test change what the server answers, and
 * cover carries an album's cover drawable out of albumOf. Helpers chain the screens: albumOf opens
 * a profile and its first album, next builds whatever activity the app started, and firstPhoto
 * opens the grid's first photo. Each step runs its jobs only after its activity is built.
 */
package com.teltario.davinci.SNS.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.SignedIn;
import com.teltario.davinci.SNS.api.facebook.Album;
import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.facebook.Photo;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.renren.RenrenUser;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.ui.widget.ImageViewTouch;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** J8: albums, an album's photos, a photo with its tags and comments, liked, its full size downloaded. */
@RunWith(RobolectricTestRunner.class)
public class PhotosJobTest {
    SignedIn signedIn;
    /**
     * Body returned for the photo's likes path; volatile so the server's handler sees a value the
     * test thread sets.
     */
    volatile String like = "true";
    /**
     * 1 makes the Renren album report has_password and refuse photos.get without the password pw;
     * 0 leaves it open.
     */
    volatile int locked = 0;
    /**
     * Set by albumOf to the first album's cover drawable so a test can check which resource it was
     * made from.
     */
    Drawable cover;

    /**
     * Facebook: Bob's album 9_5 "Trip" of photos 9_51 "Sea" (Bea tagged, a comment by her) and 9_52 "Hill"; Renren:
     * Wang Fang's album 300 of photo 3001 with a comment by Li Lei.
     */
    @Before
    public void services() throws Exception {
        signedIn = new SignedIn((ex, q) -> {
            // Missing parameters become the text "null" through String.valueOf, so every check
            // below is a plain string test.
            String path = ex.getRequestURI().getPath(), queries = String.valueOf(q.get("queries")), method = String.valueOf(q.get("method"));
            // Image URLs are built from the request's Host header, so they point back at this same
            // server whatever its port.
            String img = "http://" + ex.getRequestHeaders().getFirst("Host") + "/img/";
            if (queries.contains("\"albums\""))
                return SignedIn.fql(q, "albums", "[{\"aid\":\"9_5\",\"owner\":\"9\",\"cover_pid\":\"9_51\",\"name\":\"Trip\",\"photo_count\":2}]");
            // query1 returns the album's two photos, where only 9_51 carries image sources and
            // like and comment info; query2 returns its one tag at 25, 50.
            if (queries.contains("\"query1\""))
                return SignedIn.fql(q, "query1", "[{\"pid\":\"9_51\",\"aid\":\"9_5\",\"owner\":\"9\",\"object_id\":\"51\",\"src_small\":\"" + img
                        + "51s\",\"src_big\":\"" + img + "51\",\"caption\":\"Sea\",\"like_info\":{\"like_count\":1,\"user_likes\":false},"
                        + "\"comment_info\":{\"comment_count\":1}},{\"pid\":\"9_52\",\"aid\":\"9_5\",\"owner\":\"9\",\"object_id\":\"52\",\"caption\":\"Hill\"}]",
                        "query2", "[{\"pid\":\"9_51\",\"subject\":\"21\",\"text\":\"Bea\",\"xcoord\":25,\"ycoord\":50}]");
            // Graph paths for photo object 51: its comments here, its likes below, with a body the
            // like field decides.
            if (path.equals("/fb/51/comments"))
                return "{\"data\":[{\"id\":\"51_1\",\"message\":\"Lovely\",\"created_time\":\"2023-11-14T22:10:00+0000\",\"from\":{\"id\":\"21\",\"name\":\"Bea\"}}]}";
            if (path.equals("/fb/51/likes")) return like;
            if (method.equals("photos.getAlbums"))
                return "{\"albums\":[{\"id\":300,\"user_id\":71,\"title\":\"Beijing\",\"size\":1,\"has_password\":" + locked + "}]}";
            // With locked set, photos.get without the password pw gets an error body instead of
            // the photo list.
            if (method.equals("photos.get") && locked == 1 && !"pw".equals(q.get("password")))
                return "{\"error_code\":20105,\"error_msg\":\"album needs a password\"}";
            if (method.equals("photos.get"))
                return "{\"count\":1,\"photo_list\":[{\"id\":3001,\"album_id\":300,\"user_id\":71,\"img_head\":\"" + img
                        + "h3001\",\"img_large\":\"" + img + "l3001\",\"caption\":\"Wall\",\"comment_count\":1}]}";
            if (method.equals("photos.getComments"))
                return "{\"count\":1,\"comment_list\":[{\"id\":9,\"time\":1700000000000,\"content\":\"Great\",\"user_id\":72,\"user_name\":\"Li Lei\"}]}";
            if (method.equals("share.share")) return "{\"result\":1}";
            // Image paths answer with a short text naming the path; other multiqueries get
            // SignedIn.fql(q), everything else an empty object.
            return path.startsWith("/img/") ? "image " + path : q.containsKey("queries") ? SignedIn.fql(q) : "{}";
        });
    }

    @After
    public void stop() {
        signedIn.stop();
        ReflectionHelpers.setStaticField(AboutUserInfo.class, "mSelectedTab", null); // the chosen tab outlives the screen
    }

    /** The activity the app started, built and shown. */
    <T extends Activity> T next(Class<T> type) {
        // Each call takes the next intent started on the application, so calls must follow the
        // order in which the app started activities; the activity is built from that intent so its
        // extras reach it.
        Intent opened = shadowOf(signedIn.app).getNextStartedActivity();
        assertEquals(type.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(type, opened).setup().get();
    }

    /** A friend's profile, its album list fetched, the first album touched: that album's photos, fetched. */
    GridView albumOf(int service, String uid) throws Exception {
        AboutUserInfo profile = Robolectric.buildActivity(AboutUserInfo.class,
                new Intent().putExtra("type", service).putExtra("uid", uid).putExtra("relationType", 1)).setup().get();
        // Both the Facebook and the Renren album jobs run, so one helper serves either service.
        signedIn.run("GET_USER_ALL_ALBUMS", "GET_RENREN_USER_ALL_ALBUMS");
        // Tab 1 holds the album grid; the looper is idled so the grid is attached before it is
        // looked up.
        profile.getActionBar().getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        GridView albums = profile.findViewById(R.id.album_grid);
        View album = albums.getAdapter().getView(0, null, albums);
        // The cover is kept before the click so the locked-album test can inspect it afterwards.
        cover = ((ImageView) album.findViewById(R.id.iv_album_cover)).getDrawable();
        albums.performItemClick(album, 0, 0);
        MainAlbumViewer viewer = next(MainAlbumViewer.class);
        signedIn.run("GET_ALBUM_PHOTOS");
        // Returns the viewer's grid once the album's photos are fetched; the viewer activity
        // itself is not returned.
        return viewer.findViewById(R.id.PhoneImageGrid);
    }

    /** The grid's first photo touched: the photo viewer with that photo and its comments fetched. */
    MainPhotoViewer firstPhoto(GridView grid) throws Exception {
        // The click goes to the thumbnail image inside the cell, not to the grid item.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_photo_viewer_img).performClick();
        MainPhotoViewer photo = next(MainPhotoViewer.class);
        signedIn.run("GET_PHOTO");
        return photo;
    }

    /**
     * Assumes the id names a TextView on that screen.
     */
    String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aFriendsAlbumOpensOnAPhotoWithItsTagsAndCommentsThatIsLiked() throws Exception {
        signedIn.as(0);
        // Bob is stored as user 9 before his profile is opened.
        DatabaseUtils.insertFacebookUser(signedIn.app, new User("9", "Bob"));
        GridView grid = albumOf(0, "9");
        // Both photos are listed, including 9_52, which has no image sources.
        assertEquals(2, grid.getAdapter().getCount());
        MainPhotoViewer photo = firstPhoto(grid);

        // Sea is the first of two photos, shown as 1/2.
        assertEquals("1/2", text(photo, R.id.tv_photo_index));
        assertEquals("Sea", text(photo, R.id.tv_photo_desc));
        // Its big source is fetched from /img/51 and saved under the photo id plus .jpg in the
        // full-size album directory.
        assertTrue(signedIn.requests.contains("GET /img/51 "));
        assertTrue(new File(ImageDownloadManager.FullSizeAlbumImageDir, "9_51.jpg").exists());
        assertEquals(1, photo.getListView().getAdapter().getCount());
        // The tag button reveals the tag layout, whose first child shows the tagged name.
        photo.findViewById(R.id.btn_action_tag).performClick();
        ViewGroup tags = photo.findViewById(R.id.tag_layout);
        assertEquals(View.VISIBLE, tags.getVisibility());
        assertEquals("Bea", ((TextView) tags.getChildAt(0)).getText().toString());

        // The like posts to /fb/51/likes, the object id rather than the pid 9_51; the stored count
        // becomes 2, the 1 fetched plus this like, and the label starts with 2.
        photo.findViewById(R.id.btn_like).performClick();
        signedIn.run("LIKE_PHOTO");
        assertTrue(signedIn.sent("POST /fb/51/likes"));
        Photo liked = DatabaseUtils.queryFacebookPhoto(signedIn.app, "51");
        assertTrue(liked.getPhotoUserLikes());
        assertEquals(2, liked.getPhotoLikesCount());
        assertTrue(text(photo, R.id.tv_photo_grid_view_like).startsWith("2 "));
    }

    /** Signed in to Facebook, with Bob's album Trip fetched: its viewer opened on the photo Sea, whose details are fetched. */
    MainPhotoViewer seaInTrip() throws Exception {
        signedIn.as(0);
        // The album's photos are fetched directly through FacebookApi after a login with token
        // tok, so the viewer can be opened by photo and album ids alone.
        FacebookApi fb = new FacebookApi(signedIn.app, null);
        fb.Login("tok");
        fb.getPhotosFromAid("9_5", 0);
        // The FROM and SERVICE extras are passed under their full key strings.
        MainPhotoViewer photo = Robolectric.buildActivity(MainPhotoViewer.class, new Intent().putExtra("PhotoId", "9_51").putExtra("aid", "9_5")
                .putExtra("com.teltario.davinci.SNS.data.FROM", "com.teltario.davinci.SNS.data.FROM_ALBUM")
                .putExtra("com.teltario.davinci.SNS.data.SERVICE", 0)).setup().get();
        signedIn.run("GET_PHOTO");
        return photo;
    }

    @Test
    public void aLikeTheServiceRefusesLeavesThePhotoUnlikedAndItsButtonUsable() throws Exception {
        // Set before seaInTrip, so the likes path answers with an error body from its first
        // request.
        like = "{\"error\":{\"message\":\"refused\"}}";
        MainPhotoViewer photo = seaInTrip();

        View button = photo.findViewById(R.id.btn_like);
        button.performClick();
        // The button is disabled while the like is pending and must come back after the job fails;
        // the stored flag and the count of 1 stay as they were fetched.
        assertFalse(button.isEnabled());
        signedIn.run("LIKE_PHOTO");
        assertFalse(DatabaseUtils.queryFacebookPhoto(signedIn.app, "51").getPhotoUserLikes());
        assertEquals(1, DatabaseUtils.queryFacebookPhoto(signedIn.app, "51").getPhotoLikesCount());
        assertTrue(button.isEnabled());
    }

    /** A finger on the photo view: each x is a pointer at that x, on one line. */
    static void touch(View view, long time, int action, float... xs) {
        // One pointer per x, numbered 0 upward, all at y 400; the same time serves as both down
        // time and event time, and the event goes straight to onTouchEvent.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
            at[i].y = 400;
        }
        view.onTouchEvent(MotionEvent.obtain(time, time, action, xs.length, ids, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** In the album's viewer, a pinch that dips below the photo's size and then spreads it keeps the zoom it ends at. */
    @Test
    public void aPinchThatDipsAndSpreadsKeepsItsZoom() throws Exception {
        MainPhotoViewer photo = seaInTrip();
        ImageViewTouch view = photo.findViewById(R.id.iv_photo);
        view.setImageBitmap(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)); // the photo, decoded
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, 0);
        // The second finger goes down at x 1000, with pointer index 1 shifted into the action.
        touch(view, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 1000);
        // The span moves from 800 here to 400 next; the expected 0.5 is 400 divided by 800.
        touch(view, t + 20, MotionEvent.ACTION_MOVE, 100, 900);
        touch(view, t + 30, MotionEvent.ACTION_MOVE, 300, 700);
        assertEquals(0.5f, view.getScale(), 0.01f);
        // Spreading to a span of 1200 gives 1200 divided by 800, the 1.5 expected at the end.
        touch(view, t + 40, MotionEvent.ACTION_MOVE, 0, 1200);
        // Lifting pointer index 1 ends the pinch; the looper is idled so any follow-up runs, and
        // the scale must still be 1.5.
        touch(view, t + 50, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 1200);
        ShadowLooper.idleMainLooper();
        assertEquals(1.5f, view.getScale(), 0.01f);
    }

    /** A photo of a post, stored before its album was: the viewer opened from the post fetches the album and finds it. */
    @Test
    public void aPhotoAPostStoredJoinsItsAlbumWhenTheViewerFetchesIt() throws Exception {
        signedIn.as(0);
        Post post = new Post();
        post.setPostID("9_7");
        post.setPostCreatedTime(1700000000);
        post.setPostFrom(new User("9", "Bob"));
        Photo hill = new Photo();
        hill.setPhotoId("9_52");
        hill.setObjectId("52");
        hill.setPhotoFrom(new User("9"));
        post.Photos.add(hill);
        // The post holding photo 9_52 is stored before the album, which records a photo count of 2
        // but no photos of its own.
        DatabaseUtils.insertFacebookPost(signedIn.app, post);
        Album trip = new Album(new User("9"));
        trip.setAlbumId("9_5");
        trip.setAlbumPhotoCount(2);
        DatabaseUtils.insertFacebookAlbum(signedIn.app, trip);

        // Opened from posts with only the photo and album ids; GET_ALBUM must fetch the album so
        // the viewer finds Hill in it.
        MainPhotoViewer photo = Robolectric.buildActivity(MainPhotoViewer.class, new Intent().putExtra("PhotoId", "9_52").putExtra("aid", "9_5")
                .putExtra("com.teltario.davinci.SNS.data.FROM", "com.teltario.davinci.SNS.data.FROM_POSTS")
                .putExtra("com.teltario.davinci.SNS.data.SERVICE", 0)).setup().get();
        signedIn.run("GET_ALBUM");
        assertEquals("1/2", text(photo, R.id.tv_photo_index));
        assertEquals("Hill", text(photo, R.id.tv_photo_desc));
    }

    /** A friend's locked Renren album asks for its password; its photo shows its comments and becomes a favourite. */
    @Test
    public void aLockedRenrenAlbumOpensWithItsPasswordOnAPhotoMadeAFavourite() throws Exception {
        // locked is set first, so the album list reports a password; the owner is stored as Renren
        // user 71.
        locked = 1;
        signedIn.as(4);
        RenrenUser wang = new RenrenUser();
        wang.SNS_setUserId("71");
        wang.SNS_setUserName("Wang Fang");
        DatabaseUtils.insertRenrenUser(signedIn.app, wang);
        GridView grid = albumOf(4, "71");
        // The cover is the locked-album resource, and the grid stays empty until the password is
        // given.
        assertEquals(R.drawable.album_locked, shadowOf(cover).getCreatedFromResId());
        assertEquals(0, grid.getAdapter().getCount());
        // Touching a locked album starts ShowDialog; the password field is the first child of the
        // dialog's custom view.
        next(ShowDialog.class);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) ask.findViewById(android.R.id.custom)).getChildAt(0)).setText("pw");
        // Confirming with pw and idling the looper lets GET_ALBUM_PHOTOS send the password and
        // receive the one photo.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        signedIn.run("GET_ALBUM_PHOTOS");
        assertEquals(1, grid.getAdapter().getCount());

        MainPhotoViewer photo = firstPhoto(grid);
        assertEquals("Wall", text(photo, R.id.tv_photo_desc));
        // The Renren viewer fetches the photo's img_large address.
        assertTrue(signedIn.requests.contains("GET /img/l3001 "));
        assertEquals(1, photo.getListView().getAdapter().getCount());
        photo.findViewById(R.id.btn_favorite).performClick();
        signedIn.run("RENREN_FAVORITE_POST");
        // The last logged request must be the share of photo 3001, owned by 71, with share_type 2,
        // where the Renren post share sends 1.
        String share = signedIn.requests.get(signedIn.requests.size() - 1);
        assertTrue(share, share.contains("method=share.share&share_type=2&type=1&id=3001&uid=71"));
    }
}
