/*
 * Exercises the people screens against a fake Facebook server with service 0 signed in: the friend
 * list, a friend's profile tabs, adding a favourite buddy, and the user's own wall and albums. The
 * handler answers FQL multiqueries by searching the queries text for a uid, a source_id or a named
 * query, and it wraps the rows with SignedIn.fql. Each test builds the activity first, then runs
 * the named jobs, then reads the views through shown(), which flattens the visible text.
 * Selected-tab fields are static and outlive a screen, so stop() clears them after each test.
 */
package com.teltario.davinci.SNS.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.SignedIn;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.ui.widget.FriendsListAdapter;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** J9: the friend list, a friend's profile, favourite buddies and posts, my own posts. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobTest {
    /**
     * Rebuilt for every test; carries the app context and the request log.
     */
    SignedIn signedIn;

    /** Facebook: the user Ann (7) with her post 7_3 and album 7_5; her friend Bob (9) with his post 9_1; a liked post 8_1. */
    @Before
    public void services() throws Exception {
        // Answers depend on the queries parameter, except for the friends edge, which is matched
        // by its path.
        signedIn = new SignedIn((ex, q) -> {
            // A missing queries parameter becomes the text "null", so the contains checks simply
            // fail for it.
            String queries = String.valueOf(q.get("queries"));
            if (ex.getRequestURI().getPath().equals("/fb/me/friends")) return "{\"data\":[{\"id\":\"9\",\"name\":\"Bob\"}]}";
            // Checked before posts and albums, so any query text naming uid = 9 gets Bob's user
            // row with the email the info tab shows.
            if (queries.contains("uid = 9"))
                return SignedIn.fql(q, "user", "[{\"uid\":9,\"name\":\"Bob\",\"email\":\"bob@example.com\"}]");
            // Posts are chosen by the escaped source_id inside the JSON-encoded queries: 9 gives
            // Bob's post, 7 the user's own, and a FROM like query the liked post; any other posts
            // query gets none.
            if (queries.contains("\"posts\""))
                return SignedIn.fql(q, "posts", queries.contains("source_id = \\\"9\\\"") ? post("9_1", "Hello from Bob", 9)
                        : queries.contains("source_id = \\\"7\\\"") ? post("7_3", "My own", 7)
                        : queries.contains("FROM like ") ? post("8_1", "Liked one", 8).replace("}]", ",\"likes\":{\"user_likes\":true}}]") : "[]");
            if (queries.contains("\"albums\""))
                return SignedIn.fql(q, "albums", "[{\"aid\":\"7_5\",\"owner\":\"7\",\"name\":\"Mine\",\"photo_count\":2}]");
            // Other multiqueries get SignedIn.fql(q) with no rows supplied; plain requests get an
            // empty array.
            return q.containsKey("queries") ? SignedIn.fql(q) : "[]";
        }).as(0);
    }

    /**
     * Builds a one-row posts array whose actor_id and source_id are both from: post("9_1", "Hello
     * from Bob", 9) sets both to "9".
     */
    static String post(String id, String message, int from) {
        return "[{\"post_id\":\"" + id + "\",\"message\":\"" + message + "\",\"created_time\":1700000000,\"actor_id\":\"" + from
                + "\",\"source_id\":\"" + from + "\"}]";
    }

    @After
    public void stop() {
        signedIn.stop();
        FavoritePosts.selectedTab = MyPosts.selectedTab = null; // the chosen tab outlives the screen
        // AboutUserInfo keeps its chosen tab in a private static field, so it is reset by
        // reflection.
        ReflectionHelpers.setStaticField(AboutUserInfo.class, "mSelectedTab", null);
    }

    /** Every text the view shows, in order. */
    static String shown(View v) {
        String s = v instanceof TextView && v.isShown() ? "[" + ((TextView) v).getText() + "]" : "";
        // Children are walked depth first in index order.
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) s += shown(((android.view.ViewGroup) v).getChildAt(i));
        return s;
    }

    @Test
    public void aFriendFromTheListOpensOnTheirPostsAndInfoAndBecomesAFavouriteBuddy() throws Exception {
        // The activity is set up before the jobs run, so the lists it shows are filled by the
        // jobs' results.
        FriendsList friends = Robolectric.buildActivity(FriendsList.class).setup().get();
        signedIn.run("FRIEND_LIST_AND_STREAM", "ME_LIST_AND_STREAM", "GET_USER_FOLLOW_AND_FANS");
        ListView list = friends.findViewById(R.id.lv_friends);
        FriendsListAdapter rows = (FriendsListAdapter) list.getAdapter();
        assertEquals("Bob", rows.getUserDataAt(1).SNS_getUserName()); // below the index letter B
        ImageButton me = friends.findViewById(R.id.ib_list_control);
        assertNotNull(me.getDrawable());
        // The list-control button must switch to the user's own list.
        me.performClick();
        assertEquals(View.VISIBLE, friends.findViewById(R.id.lv_my).getVisibility());

        // Clicking Bob's row starts the profile; the started intent is then used to build
        // AboutUserInfo.
        list.performItemClick(rows.getView(1, null, list), 1, 0);
        Intent opened = shadowOf(friends).getNextStartedActivity();
        AboutUserInfo profile = Robolectric.buildActivity(AboutUserInfo.class, opened).setup().get();
        signedIn.run("GET_USER_STREAM");
        assertTrue(shown(profile.getWindow().getDecorView()), shown(profile.getWindow().getDecorView()).contains("Hello from Bob"));
        // Tab 2 is the info tab; the main looper is idled so the switch finishes before the views
        // are read.
        profile.getActionBar().getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(profile.getWindow().getDecorView()).contains("[bob@example.com]"));
        // The star on the profile must store user 9 as a favourite buddy.
        profile.findViewById(R.id.iv_fav).performClick();
        assertTrue(DatabaseUtils.isFavoriteBuddy(signedIn.app, "9"));
    }

    /** A Facebook profile opened after another service's profile (whose tab is still the chosen one) shows its posts. */
    @Test
    public void aFacebookProfileAfterATwitterOneShowsItsPosts() throws Exception {
        // The shared tab is preset to the tweets tab's label; the test expects a Facebook profile
        // to show its posts anyway.
        ReflectionHelpers.setStaticField(AboutUserInfo.class, "mSelectedTab", signedIn.app.getString(R.string.info_page_tweets));
        // Type 0, uid 9 and relationType 0 open Bob's Facebook profile directly, without passing
        // through the friend list.
        AboutUserInfo profile = Robolectric.buildActivity(AboutUserInfo.class,
                new Intent().putExtra("type", 0).putExtra("uid", "9").putExtra("relationType", 0)).setup().get();
        signedIn.run("GET_USER_STREAM");
        assertTrue(shown(profile.getWindow().getDecorView()), shown(profile.getWindow().getDecorView()).contains("Hello from Bob"));
    }

    @Test
    public void aBuddyAddedAsFavouriteShowsTheirNewestPostBesideTheLikedPosts() throws Exception {
        // Bob is stored first; in the picker he is the row at position 1, which is clicked to
        // select him.
        DatabaseUtils.insertFacebookUser(signedIn.app, new User("9", "Bob"));
        AddFavoriteBuddies add = Robolectric.buildActivity(AddFavoriteBuddies.class).setup().get();
        signedIn.run("FRIEND_LIST_AND_STREAM");
        ListView list = add.findViewById(R.id.lv_friends);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        // Pressing done must finish the picker.
        add.findViewById(R.id.action_done).performClick();
        assertTrue(add.isFinishing());

        FavoritePosts favourites = Robolectric.buildActivity(FavoritePosts.class).setup().get();
        // Both jobs run; each adapter, liked posts and buddy posts, is expected to hold one post.
        signedIn.run("GET_STREAM_OF_FAVORITE_BUDDY", "GET_FAVORITE_STREAM");
        assertEquals(1, favourites.mFavPostAdapter.getCount());
        assertEquals(1, favourites.mBuddyPostAdapter.getCount());
        // Tab 1 shows the buddy's posts; the looper is idled so its views exist before shown()
        // reads them.
        favourites.getActionBar().getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(favourites.getWindow().getDecorView()).contains("Hello from Bob"));
    }

    /** My posts: my wall fetched; on the albums tab, its refresh fetches my albums into the grid. */
    @Test
    public void myPostsShowMyWallAndMyAlbums() throws Exception {
        MyPosts my = Robolectric.buildActivity(MyPosts.class).setup().get();
        signedIn.run("GET_WALL");
        assertTrue(shown(my.getWindow().getDecorView()).contains("My own"));
        // Tab 1 is the albums tab, and its refresh button triggers the album fetch that the job
        // below completes.
        my.getActionBar().getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        my.findViewById(R.id.action_refresh).performClick();
        signedIn.run("GET_USER_ALL_ALBUMS");
        GridView albums = my.findViewById(R.id.album_grid_fb);
        assertEquals(1, albums.getAdapter().getCount());
        TextView name = albums.getAdapter().getView(0, null, albums).findViewById(R.id.tv_album_name);
        // The album name is followed by its photo count in parentheses: "Mine" with photo_count 2
        // gives "Mine (2)".
        assertEquals("Mine (2)", name.getText().toString());
    }
}
