/*
 * Runs DatabaseUtils against BuddyBuzzProvider under Robolectric, which gives each test a new
 * application and so empty tables. Setup grants Manifest.permission.ALL first, because the
 * provider refuses writes without it, as the last test shows. Small helpers build users with a
 * relation and Facebook posts with a creation time, and count a cursor's rows. The tests store
 * rows through DatabaseUtils, then read them back through its cursors and queries: the mixed feed,
 * users with their initial rows, comments, favourites, empty tables, and the provider's permission
 * check.
 */
package com.teltario.davinci.SNS.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.teltario.davinci.SNS.Manifest;
import com.teltario.davinci.SNS.SignedIn;
import com.teltario.davinci.SNS.api.facebook.Comment;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import twitter4j.json.DataObjectFactory;

/**
 * The data layer as the app runs it: DatabaseUtils writing and reading through BuddyBuzzProvider,
 * which the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilsTest {

    private Application app;

    @Before
    public void grantTheProviderPermission() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ALL);
    }

    /**
     * Closes the cursor it counts, so each caller passes a cursor it needs for nothing else.
     */
    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * The relation decides which rows a relation query returns: the friend-list test asks for 1,
     * so a user built with 2 is left out.
     */
    private static User user(String id, String name, int relation) {
        User u = new User(id, name);
        u.SNS_setMyRelation(relation);
        return u;
    }

    /**
     * The time is in seconds; every such post has the same poster, with relation 1.
     */
    private static Post facebookPost(String id, long seconds, String message) {
        return SignedIn.facebookPost(id, seconds, message, user("ann", "Ann", 1));
    }

    @Test
    public void feedShowsPostsOfTwoServicesNewestFirstWithTheirPosters() throws Exception {
        DatabaseUtils.insertFacebookPost(app, facebookPost("fb1", 1000, "older"));
        // created_at is 33 min 20 s after the epoch, 2000 seconds, later than the Facebook post's
        // 1000, so the tweet has to come first.
        _Tweet tweet = new _Tweet(DataObjectFactory.createStatus("{\"id\":22,\"text\":\"newer\","
                + "\"created_at\":\"Thu Jan 01 00:33:20 +0000 1970\",\"user\":{\"id\":7,\"screen_name\":\"bob\","
                + "\"profile_image_url\":\"http://localhost/b.png\"}}"));
        DatabaseUtils.insertTwitterPosts(app, Arrays.asList(tweet));
        // Stored again, a post is updated in place rather than doubled.
        DatabaseUtils.insertFacebookPosts(app, Arrays.asList(facebookPost("fb1", 1000, "older, edited")));

        // The two type codes bring back both services' posts, newest first, in one cursor.
        Cursor c = DatabaseUtils.getPostCursorByType(app, null, new int[] { 0, 1 }, new ArticleQueryLimit(10));
        assertEquals(2, c.getCount());
        c.moveToFirst();
        // Each wrapper is built from the row the cursor stands on, so the cursor is moved before
        // each one.
        _Tweet t = new _Tweet(c);
        assertEquals("22", t.getTweetID());
        assertEquals("bob", t.SNS_getPosterName());
        c.moveToNext();
        Post p = new Post(c);
        assertEquals("fb1", p.getPostID());
        assertEquals("older, edited", p.getPostMessage());
        assertEquals("Ann", p.getPostFrom().SNS_getUserName());
        c.close();

        assertEquals("older, edited", DatabaseUtils.queryFacebookPost(app, "fb1").getPostMessage());
        // The "status" filter with type 0 alone leaves one of the two rows.
        assertEquals(1, count(DatabaseUtils.getPostCursorByType(app, "status", new int[] { 0 }, new ArticleQueryLimit(10))));
    }

    @Test
    public void userIsFoundByIdAndFriendsListGetsInitialRows() {
        DatabaseUtils.insertFacebookUsers(app, Arrays.asList(user("1", "Carl", 1), user("2", "anna", 1), user("3", "Me", 2)));

        assertEquals("Carl", DatabaseUtils.queryFacebookUser(app, "1").SNS_getUserName());
        // Callers read an unknown Facebook user's fields without a null check; Twitter's callers check null.
        assertNull(DatabaseUtils.queryFacebookUser(app, "9").SNS_getUserId());
        assertNull(DatabaseUtils.queryTwitterUser(app, "9"));

        // Relation 1 picks the two friends; the result shows that the true flag adds a row for
        // each initial before its users.
        Cursor c = DatabaseUtils.getUserCursorByRelation(app, 1, new int[] { 0 }, true, new UserQueryLimit());
        // The array is sized by getCount, which includes the initial rows, and filled by cursor
        // position.
        String[] rows = new String[c.getCount()];
        while (c.moveToNext())
            rows[c.getPosition()] = c.getString(c.getColumnIndex("user_id")) + ":" + c.getString(c.getColumnIndex("name"));
        c.close();
        // Sorting ignores case, so the lowercase name comes before the capitalised one; initial
        // rows hold ALPHAPET_INDEX as id and the uppercase letter as name.
        assertEquals(Arrays.asList("ALPHAPET_INDEX:A", "2:anna", "ALPHAPET_INDEX:C", "1:Carl"), Arrays.asList(rows));
    }

    @Test
    public void commentsOfAPostComeOldestFirst() {
        Comment late = new Comment(), early = new Comment();
        late.setCommentId("c2");
        late.setCommentCreatedTime(200);
        late.setCommentMessage("second");
        late.setCommentFrom(user("ann", "Ann", 1));
        early.setCommentId("c1");
        early.setCommentCreatedTime(100);
        early.setCommentMessage("first");
        early.setCommentFrom(user("bob", "Bob", 1));
        // The later comment is inserted first, so the order read back comes from the times, not
        // from insertion order.
        DatabaseUtils.insertFacebookComments(app, "fb1", Arrays.asList(late, early));

        Cursor c = DatabaseUtils.getCommentCursor(app, "fb1", 0);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        // The row with time 100 comes first, with its poster's name joined in.
        Comment first = new Comment(c);
        assertEquals("first", first.getCommentMessage());
        assertEquals("Bob", first.getCommentFrom().SNS_getUserName());
        c.close();
        // Asked with 3 in place of 0, the cursor over this post's two comments is empty.
        assertEquals(0, count(DatabaseUtils.getCommentCursor(app, "fb1", 3)));
    }

    @Test
    public void favouriteBuddyIsAddedThenRemoved() {
        // The user is stored first; the favourites query gives it back as a User carrying its id.
        DatabaseUtils.insertFacebookUser(app, user("1", "Carl", 1));

        DatabaseUtils.addFavoriteBuddy(app, "1");
        assertTrue(DatabaseUtils.isFavoriteBuddy(app, "1"));
        assertEquals("1", DatabaseUtils.queryFavoriteBuddies(app, new int[] { 0 }).get(0).SNS_getUserId());

        DatabaseUtils.removeFavoriteBuddy(app, "1");
        assertFalse(DatabaseUtils.isFavoriteBuddy(app, "1"));
        assertTrue(DatabaseUtils.queryFavoriteBuddies(app, new int[] { 0 }).isEmpty());
    }

    @Test
    public void emptyTablesGiveEmptyResults() {
        assertEquals(0, count(DatabaseUtils.getNotificationCursor(app, null, new int[] { 0, 1 }, new ArticleQueryLimit())));
        // Weight ordering, like the others, gives zero rows on empty tables.
        assertEquals(0, count(DatabaseUtils.getPostCursorByWeight(app, null, new int[] { 0 }, new ArticleQueryLimit(0L, 1L, 5))));
        // No service signed in: getCurrentLoginService gives null.
        assertEquals(0, count(DatabaseUtils.getPostCursorByType(app, null, null, new ArticleQueryLimit())));
        assertNull(DatabaseUtils.queryWeiboPost(app, "1"));
        assertTrue(DatabaseUtils.queryFunfactPost(app, "best_like_post").isEmpty());
        // With no Facebook posts stored, the latest timestamp is 0.
        assertEquals(0, DatabaseUtils.getFBLatestTimeStamp(app));
    }

    @Test
    public void providerWritesOnlyForHoldersOfItsPermission() {
        shadowOf(app).denyPermissions(Manifest.permission.ALL);
        ContentValues v = new ContentValues();
        v.put(PlaceColumns.COLUMN_PLACE_ID, "p1");
        // Without the permission the insert returns null rather than throwing.
        assertNull(app.getContentResolver().insert(PlaceColumns.CONTENT_URI, v));

        shadowOf(app).grantPermissions(Manifest.permission.ALL);
        // The new row's id, 1 in the fresh table, is the last path segment of the returned URI.
        assertEquals("1", app.getContentResolver().insert(PlaceColumns.CONTENT_URI, v).getLastPathSegment());
    }
}
