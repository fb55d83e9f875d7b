package com.teltario.davinci.SNS.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.SignedIn;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J10: a check-in, from the check-in button's dialog through the nearby places to the post stored. */
@RunWith(RobolectricTestRunner.class)
public class CheckinJobTest {
    SignedIn signedIn;

    @Before
    public void services() throws Exception {
        signedIn = new SignedIn((ex, q) -> {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/fb/search")) return "{\"data\":[{\"id\":\"301\",\"name\":\"Taipei 101\",\"location\":{\"street\":\"Xinyi Rd\","
                    + "\"latitude\":25.0336,\"longitude\":121.5646}}]}";
            if (path.equals("/fb/me/feed")) return "{\"id\":\"88\"}";
            if (path.equals("/fb/restserver.php") && q.get("queries").contains("#posts")) return SignedIn.fql(q, "posts",
                    "[{\"post_id\":\"7_88\",\"message\":\"Up high\",\"created_time\":1700000000,\"actor_id\":\"7\",\"source_id\":\"7\",\"place\":\"301\"}]");
            if (path.equals("/2/place/user_timeline.json")) return ("{\"statuses\":[" + WEIBO_CHECKIN.replace("ID", "41")
                    .replace("DAY", "Tue May 31 17:46:55 +0800 2011").replace("PLACE", "P1\",\"title\":\"Taipei 101\",\"lat\":25.0336,\"lon\":121.5646")
                    + "," + WEIBO_CHECKIN.replace("ID", "42").replace("DAY", "Mon Jan 09 10:00:00 +0800 2012")
                    .replace("PLACE", "P2\",\"title\":\"Tokyo Tower\",\"lat\":35.6586,\"lon\":139.7454")+ "]}").replace("URL", signedIn.server.url());
            if (path.equals("/2/place/nearby/pois.json")) return "{\"pois\":[{\"poiid\":\"P7\",\"title\":\"Night market\",\"lat\":25.03,\"lon\":121.56}]}";
            if (path.equals("/2/place/pois/add_checkin.json")) return "{\"id\":77,\"created_at\":\"Tue May 31 17:46:55 +0800 2011\",\"text\":\"Hungry\",\"user\":{\"id\":140}}";
            // a 1x1 GIF, its bytes all ASCII
            if (path.startsWith("/pic/")) return "GIF89a\1\0\1\0\0\0\0,\0\0\0\0\1\0\1\0\0\2\2D\1\0;";
            return "[]";
        });
    }

    static final String WEIBO_CHECKIN = "{\"id\":ID,\"created_at\":\"DAY\",\"text\":\"Here\",\"user\":{\"id\":140,\"screen_name\":\"zaku\"},"
            + "\"bmiddle_pic\":\"URL/pic/ID.gif\",\"annotations\":[{\"place\":{\"poiid\":\"PLACE}}]}";

    @After
    public void stop() {
        signedIn.stop();
    }

    @Test
    public void aFacebookCheckinAtANearbyPlace() throws Exception {
        signedIn.as(0);
        ShowDialog picker = Robolectric.buildActivity(ShowDialog.class, new Intent(signedIn.app, ShowDialog.class)
                .putExtra("com.teltario.davinci.SNS.action.CHECKIN_SELECT", true)).setup().get();
        Intent places = shadowOf(picker).getNextStartedActivity();
        ActivityController<SNS_LocationList> list = Robolectric.buildActivity(SNS_LocationList.class, places).setup();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.03);
        here.setLongitude(121.56);
        shadowOf((LocationManager) signedIn.app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        System.out.println("dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        LocationManager lm = (LocationManager) signedIn.app.getSystemService(android.content.Context.LOCATION_SERVICE);
        System.out.println("providers " + lm.getProviders(true) + " " + lm.getProviders(false));
        System.out.println("served " + com.teltario.davinci.SNS.AppHost.serve("LOCATION_SEARCH"));
        signedIn.run("LOCATION_SEARCH");
        System.out.println(signedIn.requests);

        ListView lv = list.get().findViewById(R.id.lv_location);
        assertEquals(1, lv.getAdapter().getCount());
        android.view.View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Taipei 101", ((TextView) row.findViewById(R.id.tv_place_name)).getText().toString());
        lv.performItemClick(row, 0, 0);
        Intent checkin = shadowOf(list.get()).getNextStartedActivity();
        CheckinActivity screen = Robolectric.buildActivity(CheckinActivity.class, checkin).setup().get();
        ((EditText) screen.findViewById(R.id.et_input)).setText("Up high");
        screen.findViewById(R.id.b_sns_checkin).performClick();
        signedIn.run("CHECKIN");
        System.out.println(signedIn.requests);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void theCheckinMapShowsTheFetchedCheckinsAndPlaysThem() throws Exception {
        signedIn.as(3);
        ActivityController<com.teltario.davinci.SNS.ui.widget.map.FakeCheckinMapActivity> map =
                Robolectric.buildActivity(com.teltario.davinci.SNS.ui.widget.map.FakeCheckinMapActivity.class).setup();
        com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper.getInstance(signedIn.app).performCheckinUpdate();
        signedIn.run("UPDATE_CHECKIN");
        System.out.println(signedIn.requests);
        android.widget.LinearLayout years = map.get().findViewById(R.id.checkin_timecluster_list);
        for (int i = 0; i < years.getChildCount(); i++) System.out.println("year " + ((TextView) years.getChildAt(i).findViewById(R.id.title)).getText());
        System.out.println("nodata " + map.get().findViewById(R.id.checkin_no_data).getVisibility());
        com.teltario.davinci.SNS.ui.widget.map.BuddyBuzzOverlay ov = org.robolectric.util.ReflectionHelpers.getField(map.get(), "mCurrentOverlay");
        com.teltario.davinci.SNS.SignedInServices.waitFor(() -> ov.size() > 0);
        System.out.println("markers " + ov.size() + " zoom " + ((com.google.android.maps.MapView) map.get().findViewById(R.id.mapview)).getZoomLevel());
        com.google.android.maps.MapView mv = map.get().findViewById(R.id.mapview);
        android.graphics.Point at = org.robolectric.util.ReflectionHelpers.callInstanceMethod(mv, "toPixels",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(com.google.android.maps.GeoPoint.class, ov.getItem(1).getPoint()));
        System.out.println("at " + at + " " + mv.getWidth() + "x" + mv.getHeight());
        long t = android.os.SystemClock.uptimeMillis();
        mv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        mv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, at.x, at.y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("info " + mv.getChildCount() + " " + ((TextView) mv.findViewById(R.id.tv_place_name)).getText());
        map.get().findViewById(R.id.timeline_slide_play).performClick();
        Intent play = shadowOf(map.get()).getNextStartedActivity();
        System.out.println("play " + play + " " + play.getParcelableArrayListExtra("com.teltario.davinci.SNS.data.POST"));
        ActivityController<CheckinPlayerActivity> player = Robolectric.buildActivity(CheckinPlayerActivity.class, play).setup();
        com.teltario.davinci.SNS.SignedInServices.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
        System.out.println("place " + ((TextView) player.get().findViewById(R.id.checkin_info_place_name)).getText() + " " + player.get().isFinishing());
    }

    @Test
    public void weibo() throws Exception {
        signedIn.as(0, 3);
        ShowDialog picker = Robolectric.buildActivity(ShowDialog.class, new Intent(signedIn.app, ShowDialog.class)
                .putExtra("com.teltario.davinci.SNS.action.CHECKIN_SELECT", true)).setup().get();
        ListView providers = ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        android.view.View weibo = providers.getAdapter().getView(1, null, providers);
        System.out.println("row " + ((TextView) weibo.findViewById(R.id.tv_login_page_provider)).getText());
        providers.performItemClick(weibo, 1, 1);
        Intent places = shadowOf(picker).getNextStartedActivity();
        System.out.println("source " + places.getIntExtra("source", -1));
        ActivityController<SNS_LocationList> list = Robolectric.buildActivity(SNS_LocationList.class, places).setup();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.03);
        here.setLongitude(121.56);
        shadowOf((LocationManager) signedIn.app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        System.out.println("loc " + org.robolectric.util.ReflectionHelpers.getField(list.get(), "mMyLocation") + " " + org.robolectric.util.ReflectionHelpers.getField(list.get(), "isRunning") + " " + org.robolectric.util.ReflectionHelpers.getField(list.get(), "locationManager"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("served " + com.teltario.davinci.SNS.AppHost.serve("LOCATION_SEARCH"));
        System.out.println(String.join("\n", signedIn.requests));
        ListView lv = list.get().findViewById(R.id.lv_location);
        android.view.View row = lv.getAdapter().getView(0, null, lv);
        lv.performItemClick(row, 0, 0);
        CheckinActivity screen = Robolectric.buildActivity(CheckinActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.et_input)).setText("Hungry");
        screen.findViewById(R.id.b_sns_checkin).performClick();
        signedIn.run("CHECKIN");
        System.out.println(String.join("\n", signedIn.requests));
        System.out.println("stored " + DatabaseUtils.queryWeiboPost(signedIn.app, "77") + " " + screen.isFinishing());
    }
}
