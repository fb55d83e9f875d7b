/*
 * Exercises check-ins end to end on Robolectric against a local answering server. services()
 * builds a SignedIn whose lambda answers each request path with canned Facebook and Weibo replies,
 * and the refused flag switches both check-in paths to errors. Tests pick signed-in accounts with
 * as(...), then walk the screens through nearbyPlaces, firstPlace and checkIn, which build each
 * next activity from the intent the previous one started. They call signedIn.run with an action
 * name before asserting on the recorded requests, read through sent(), and on stored posts. The
 * map tests use map(), markers() and timeline() to fetch Weibo check-ins, wait for the grouped
 * markers and pick a year.
 */
package com.teltario.davinci.SNS.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.teltario.davinci.SNS.AppHost;
import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.SignedIn;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.ui.widget.map.BuddyBuzzOverlay;
import com.teltario.davinci.SNS.ui.widget.map.FakeCheckinMapActivity;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** J10: a check-in at a nearby place from the check-in button's dialog; the map of the user's check-ins and its player. */
@RunWith(RobolectricTestRunner.class)
public class CheckinJobTest {
    /** A Weibo check-in with its photo: ID, DAY and PLACE (its id, title and position) filled in. */
    static final String WEIBO_CHECKIN = "{\"id\":ID,\"created_at\":\"DAY\",\"text\":\"Here\",\"user\":{\"id\":140,\"screen_name\":\"zaku\"},"
            + "\"bmiddle_pic\":\"URL/pic/ID.gif\",\"annotations\":[{\"place\":{\"poiid\":\"PLACE}}]}";
    /**
     * Built fresh before each test and stopped after it; tests read its app, server and requests
     * fields.
     */
    SignedIn signedIn;
    /** Whether the services refuse check-ins. */
    volatile boolean refused;

    /**
     * Each answer is chosen by request path alone, and q holds the request's parameters.
     */
    @Before
    public void services() throws Exception {
        signedIn = new SignedIn((ex, q) -> {
            switch (ex.getRequestURI().getPath()) {
            // Naming the result after whether a q parameter came lets the name-search test tell
            // its request from the plain nearby search: without q the place reads Taipei 101, with
            // it Taipei 101 Mall, both with id 301 and the same position.
            case "/fb/search": return "{\"data\":[{\"id\":\"301\",\"name\":\"" + (q.containsKey("q") ? "Taipei 101 Mall" : "Taipei 101") + "\",\"location\":{\"latitude\":25.0336,\"longitude\":121.5646}}]}";
            // With refused set, the feed post gets an OAuthException body instead of the new
            // post's id 88.
            case "/fb/me/feed": return refused ? "{\"error\":{\"type\":\"OAuthException\",\"message\":\"refused\"}}" : "{\"id\":\"88\"}";
            // The FQL answer describes post 7_88 with message Up high at place 301, which the
            // database check after a Facebook check-in reads back; it is served even when refused
            // is set.
            case "/fb/restserver.php": return SignedIn.fql(q, "posts", "[{\"post_id\":\"7_88\",\"message\":\"Up high\",\"created_time\":1700000000,"
                    + "\"actor_id\":\"7\",\"source_id\":\"7\",\"place\":\"301\"}]");
            // The single nearby place P7 is the poiid a Weibo check-in must name.
            case "/2/place/nearby/pois.json": return "{\"pois\":[{\"poiid\":\"P7\",\"title\":\"Night market\",\"lat\":25.03,\"lon\":121.56}]}";
            case "/2/place/pois/add_checkin.json":
                if (refused) {
                    // A refused Weibo check-in sets the exchange's status attribute to 400 as well
                    // as sending an error body.
                    ex.setAttribute("status", 400);
                    return "{\"error\":\"expired_token\",\"error_code\":21327}";
                }
                // Id 77 and text Hungry are what the Weibo test then finds stored.
                return "{\"id\":77,\"created_at\":\"Tue May 31 17:46:55 +0800 2011\",\"text\":\"Hungry\",\"user\":{\"id\":140}}";
            // Both timeline check-ins come from one template with ID, DAY and PLACE replaced in
            // turn; each PLACE value closes the poiid string itself before adding title, lat and
            // lon, so the template's trailing braces end the place object. Check-in 41 is at
            // Taipei 101 in 2011 and 42 at Tokyo Tower in 2012, and URL becomes the local server's
            // address so photo links point back here.
            case "/2/place/user_timeline.json": return ("{\"statuses\":[" + WEIBO_CHECKIN.replace("ID", "41").replace("DAY", "Tue May 31 17:46:55 +0800 2011")
                    .replace("PLACE", "P1\",\"title\":\"Taipei 101\",\"lat\":25.0336,\"lon\":121.5646") + ","
                    + WEIBO_CHECKIN.replace("ID", "42").replace("DAY", "Mon Jan 09 10:00:00 +0800 2012")
                    .replace("PLACE", "P2\",\"title\":\"Tokyo Tower\",\"lat\":35.6586,\"lon\":139.7454") + "]}").replace("URL", signedIn.server.url());
            // Only photo 42 has a path here, the one the player test plays.
            case "/pic/42.gif": return "GIF89a\1\0\1\0\0\0\0,\0\0\0\0\1\0\1\0\0\2\2D\1\0;"; // a 1x1 GIF, its bytes all ASCII
            }
            // Any other path, photo 41 included, gets an empty JSON array.
            return "[]";
        });
    }

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    public void stop() {
        signedIn.stop();
    }

    /** The check-in button's dialog (its row picked when it lists several services), then the places near the device. */
    SNS_LocationList nearbyPlaces(int row) throws Exception {
        // The CHECKIN_SELECT extra asks ShowDialog for the check-in service dialog; setup() takes
        // the activity through create, start and resume so the dialog is showing.
        ShowDialog dialog = Robolectric.buildActivity(ShowDialog.class, new Intent(signedIn.app, ShowDialog.class)
                .putExtra("com.teltario.davinci.SNS.action.CHECKIN_SELECT", true)).setup().get();
        // A negative row skips the click for tests with one account, where ShowDialog's next
        // started activity is taken as the place list; row 1 picks the second listed service.
        if (row >= 0) {
            ListView services = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            services.performItemClick(services.getAdapter().getView(row, null, services), row, row);
        }
        // The place list is built from the intent the dialog started after any row was picked.
        SNS_LocationList places = Robolectric.buildActivity(SNS_LocationList.class, shadowOf(dialog).getNextStartedActivity()).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.03);
        here.setLongitude(121.56);
        // Posting a GPS fix at 25.03, 121.56 and idling the main looper delivers it to the list;
        // these are the center and lat/long values the search requests are later checked for.
        shadowOf((LocationManager) signedIn.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        // Tests rely on LOCATION_SEARCH having run so the search is sent and its answer listed
        // before they look.
        signedIn.run("LOCATION_SEARCH");
        return places;
    }

    /** The check-in screen of the first place listed. */
    static CheckinActivity firstPlace(SNS_LocationList places) {
        ListView list = places.findViewById(R.id.lv_location);
        // Tapping row 0, the only place each search answer holds, starts CheckinActivity for it.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return Robolectric.buildActivity(CheckinActivity.class, shadowOf(places).getNextStartedActivity()).setup().get();
    }

    /** Checks in at the first place listed with the message. */
    CheckinActivity checkIn(SNS_LocationList places, String message) throws Exception {
        // The message is typed before the tap on b_sns_checkin, and run("CHECKIN") follows so
        // callers can assert on the request, the stored post and whether the screen finished.
        CheckinActivity screen = firstPlace(places);
        ((EditText) screen.findViewById(R.id.et_input)).setText(message);
        screen.findViewById(R.id.b_sns_checkin).performClick();
        signedIn.run("CHECKIN");
        return screen;
    }

    String sent() {
        // Joined by newlines so one string serves as assertion message and for contains or
        // endsWith checks; each request reads as method, path with query, then body, so a bodiless
        // GET ends in a space.
        return String.join("\n", signedIn.requests);
    }

    @Test
    public void aFacebookCheckinAtANearbyPlace() throws Exception {
        // Account 0 alone is signed in, so nearbyPlaces gets -1 and no service row is picked.
        signedIn.as(0);
        SNS_LocationList places = nearbyPlaces(-1);
        // The center is the simulated fix and the radius 10000, with no q because no name was
        // typed.
        assertTrue(sent(), sent().contains("GET /fb/search?access_token=tok&center=25.03,121.56&type=place&distance=10000"));
        ListView list = places.findViewById(R.id.lv_location);
        assertEquals("Taipei 101", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_place_name)).getText().toString());

        CheckinActivity screen = checkIn(places, "Up high");
        // The feed post must carry place id 301 from the search answer and the typed message.
        assertTrue(sent(), signedIn.requests.stream().anyMatch(r -> r.startsWith("POST /fb/me/feed") && r.contains("301") && r.contains("Up high")));
        // The post is stored under 7_88, the id the FQL answer gives.
        assertEquals("Up high", DatabaseUtils.queryFacebookPost(signedIn.app, "7_88").getPostMessage());
        assertTrue(screen.isFinishing());
        // The screen closes reporting RESULT_OK to whatever opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** The search button turns the bar into a search box; the words typed look for places by name near the device. */
    @Test
    public void searchingPlacesByName() throws Exception {
        signedIn.as(0);
        SNS_LocationList places = nearbyPlaces(-1);
        // The search controls sit in the action bar's custom view, not the activity layout.
        View bar = places.getActionBar().getCustomView();
        bar.findViewById(R.id.action_search).performClick();
        ((SearchView) bar.findViewById(R.id.search)).setQuery("101", false);
        // setQuery with submit false only types the words; the search itself goes out when
        // LOCATION_SEARCH runs.
        signedIn.run("LOCATION_SEARCH");
        // endsWith makes this the last request sent, with q=101 between center and type.
        assertTrue(sent(), sent().endsWith("GET /fb/search?access_token=tok&center=25.03,121.56&q=101&type=place&distance=10000 "));
        ListView list = places.findViewById(R.id.lv_location);
        // The q parameter made the answer name the place Taipei 101 Mall.
        assertEquals("Taipei 101 Mall", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_place_name)).getText().toString());
    }

    /** Friends tagged in the people picker are named on the screen and go with the check-in. */
    @Test
    public void taggedFriendsGoWithTheCheckin() throws Exception {
        signedIn.as(0);
        CheckinActivity screen = firstPlace(nearbyPlaces(-1));
        screen.findViewById(R.id.ib_add_friends).performClick();
        // The tap on ib_add_friends must start AddTags; its intent is kept so it can be answered.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddTags.class.getName(), picker.getComponent().getClassName());
        ArrayList<User> tags = new ArrayList<User>();
        tags.add(new User("21", "Bob"));
        tags.add(new User("22", "Eve"));
        // receiveResult delivers the picker's reply with request code 0 and two users under tags.
        shadowOf(screen).receiveResult(picker, 0, new Intent().putParcelableArrayListExtra("tags", tags));
        // Two tagged users read as with 2 others.
        assertEquals("with 2 others", ((TextView) screen.findViewById(R.id.b_tags)).getText().toString());

        screen.findViewById(R.id.b_sns_checkin).performClick();
        signedIn.run("CHECKIN");
        // Their ids go comma-joined as 21,22 in the feed post.
        assertTrue(sent(), signedIn.requests.stream().anyMatch(r -> r.startsWith("POST /fb/me/feed") && r.contains("21,22")));
    }

    /** With Facebook and Weibo signed in, the dialog lists both in that order, and Weibo's row checks in on Weibo. */
    @Test
    public void theDialogsWeiboRowChecksInOnWeibo() throws Exception {
        // Accounts 0 and 3 are signed in, so the dialog lists two rows and nearbyPlaces(1) picks
        // the second.
        signedIn.as(0, 3);
        CheckinActivity screen = checkIn(nearbyPlaces(1), "Hungry");
        // Weibo's nearby search uses its own token wtok with the same simulated fix.
        assertTrue(sent(), sent().contains("GET /2/place/nearby/pois.json?access_token=wtok&lat=25.03&long=121.56&"));
        // poiid P7 is the one place the nearby answer lists, and status carries the message.
        assertTrue(sent(), sent().contains("POST /2/place/pois/add_checkin.json access_token=wtok&poiid=P7&status=Hungry&"));
        assertEquals("Hungry", DatabaseUtils.queryWeiboPost(signedIn.app, "77").getMessage());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCheckinTheServiceRefusesKeepsTheScreenAndWarns() throws Exception {
        // Set before any request, so the feed post gets the OAuthException answer.
        refused = true;
        signedIn.as(0);
        CheckinActivity screen = checkIn(nearbyPlaces(-1), "Up high");
        assertFalse(screen.isFinishing());
        // The check-in button is enabled again, so another attempt is possible.
        assertTrue(screen.findViewById(R.id.b_sns_checkin).isEnabled());
        assertEquals(screen.getString(R.string.checkin_fail), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Though the FQL answer still describes 7_88, nothing was stored.
        assertNull(DatabaseUtils.queryFacebookPost(signedIn.app, "7_88"));
    }

    /** A refused Weibo check-in ends the same way: the screen stays and warns, and nothing is stored. */
    @Test
    public void aWeiboCheckinTheServiceRefusesKeepsTheScreenAndWarns() throws Exception {
        // Here add_checkin answers 400 with an error body.
        refused = true;
        signedIn.as(0, 3);
        CheckinActivity screen = checkIn(nearbyPlaces(1), "Hungry");
        // The check-in request was still sent; only its answer is refused.
        assertTrue(sent(), sent().contains("POST /2/place/pois/add_checkin.json"));
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.checkin_fail), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertNull(DatabaseUtils.queryWeiboPost(signedIn.app, "77"));
    }

    /** The map as the check-in tab opens it, filled when the service's check-ins have been fetched. */
    FakeCheckinMapActivity map() throws Exception {
        signedIn.as(3);
        FakeCheckinMapActivity map = Robolectric.buildActivity(FakeCheckinMapActivity.class).setup().get();
        // performCheckinUpdate starts the check-in fetch and running UPDATE_CHECKIN carries it
        // out, so the map can fill from the two timeline check-ins.
        BuddyBuzzServiceHelper.getInstance(signedIn.app).performCheckinUpdate();
        signedIn.run("UPDATE_CHECKIN");
        return map;
    }

    /** The check-in markers once the map has grouped them at its zoom level. */
    static BuddyBuzzOverlay markers(FakeCheckinMapActivity map, int count) throws Exception {
        // The overlay is read from the map's private mCurrentOverlay field and waited on until it
        // holds count markers, since the grouped markers appear some time after the fetch.
        BuddyBuzzOverlay markers = ReflectionHelpers.getField(map, "mCurrentOverlay");
        AppHost.waitFor(() -> markers.size() == count);
        return markers;
    }

    View timeline(FakeCheckinMapActivity map, String title) {
        ViewGroup timeline = map.findViewById(R.id.checkin_timecluster_list);
        // Returns the timeline row whose title equals the text, such as a year, or null when none
        // does.
        for (int i = 0; i < timeline.getChildCount(); i++)
            if (((TextView) timeline.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(title)) return timeline.getChildAt(i);
        return null;
    }

    /** Two check-ins far apart are two markers; a tap on one shows its place; picking a year leaves that year's. */
    @Test
    public void theMapShowsTheCheckinsOfTheYearPicked() throws Exception {
        FakeCheckinMapActivity map = map();
        // Taipei and Tokyo lie far apart, so the two check-ins stay two markers.
        BuddyBuzzOverlay markers = markers(map, 2);
        assertEquals(View.GONE, map.findViewById(R.id.checkin_no_data).getVisibility());

        MapView mapView = map.findViewById(R.id.mapview);
        for (int i = 0; i < 2; i++) {
            // toPixels is called through reflection with the marker's GeoPoint to find the screen
            // point a tap must hit.
            Point at = ReflectionHelpers.callInstanceMethod(mapView, "toPixels", ClassParameter.from(GeoPoint.class, markers.getItem(i).getPoint()));
            long t = SystemClock.uptimeMillis();
            // A down and an up at the same point 50 ms apart make a tap on the marker.
            mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
            mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
            // latitudeE6 is degrees times a million, so 25.0336 gives 25033600 for Taipei 101 and
            // anything else is Tokyo Tower.
            String place = markers.getItem(i).getPoint().getLatitudeE6() == 25033600 ? "Taipei 101" : "Tokyo Tower";
            assertEquals(place, ((TextView) mapView.findViewById(R.id.tv_place_name)).getText().toString());
        }

        // Picking 2011 leaves one marker, the Taipei 101 check-in from that year.
        timeline(map, "2011").performClick();
        markers(map, 1);
        assertEquals(25033600, markers.getItem(0).getPoint().getLatitudeE6());
    }

    /** Play, with a year picked, plays the check-ins from then on: each one's photo with its place, then the player ends. */
    @Test
    public void thePlayerPlaysTheCheckinsFromTheYearPicked() throws Exception {
        FakeCheckinMapActivity map = map();
        markers(map, 2);
        // Year 2012 is picked before play, so only check-in 42 goes into the player's list.
        timeline(map, "2012").performClick();
        map.findViewById(R.id.timeline_slide_play).performClick();
        Intent play = shadowOf(map).getNextStartedActivity();
        // The player intent carries the chosen check-ins as a parcelable list under the POST
        // extra.
        List<SNSPost> posts = play.getParcelableArrayListExtra("com.teltario.davinci.SNS.data.POST");
        assertEquals("42", posts.get(0).SNS_getPostContent().getId());
        assertEquals(1, posts.size());

        CheckinPlayerActivity player = Robolectric.buildActivity(CheckinPlayerActivity.class, play).setup().get();
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the photos are fetched
        // After 1.6 s of main-looper time the first check-in's place is on screen and the player
        // still runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals("Tokyo Tower", ((TextView) player.findViewById(R.id.checkin_info_place_name)).getText().toString());
        assertFalse(player.isFinishing());
        // Four more seconds take it past its only check-in, and the player finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(player.isFinishing());
    }
}
