package com.teltario.davinci.SNS.service;

import static com.teltario.davinci.SNS.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.teltario.davinci.SNS.AppHost;
import com.teltario.davinci.SNS.SignedIn;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.tasks.FreqUpdateTimerTask;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** J14: the refresh that the service's timer runs in the background at the frequency the settings saved. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRefreshJobTest {
    final SignedIn.Timelines timelines = new SignedIn.Timelines();
    SignedIn signedIn;
    /** The requests the timer's ticks sent to the service, as "action type". */
    final List<String> asked = new ArrayList<>();
    Intent timeline;

    @Before
    public void signIn() throws Exception {
        signedIn = new SignedIn(timelines).as(2, 4);
        // posts of this week, which the first refresh after a sign-in fetches
        ZonedDateTime hourAgo = ZonedDateTime.now(ZoneOffset.UTC).minusHours(1);
        timelines.plurks = SignedIn.CAT_SAYS.replace("Tue, 14 Nov 2023 22:13:20 GMT",
                hourAgo.format(DateTimeFormatter.RFC_1123_DATE_TIME));
        timelines.feed = timelines.feed.replace("1700000600000", String.valueOf(hourAgo.toInstant().toEpochMilli()));
    }

    @After
    public void stop() {
        AppHost.service().ActionCancelFreqUpdate();
        signedIn.stop();
    }

    private void saveFrequency(int ms) {
        Bundle values = new Bundle();
        values.putInt("com.teltario.davinci.SNS.pref.UPDATE_FREQ", ms); // as the settings save it
        AppUtils.saveIntegerSharedPreference(signedIn.app, values);
    }

    /** Collects the ticks' requests until one asks for the given action. */
    private void collectTickRequestsUntil(String action) throws InterruptedException {
        waitFor(() -> {
            for (Intent i; (i = shadowOf(signedIn.app).getNextStartedService()) != null;) {
                asked.add(i.getAction().replace("com.teltario.davinci.SNS.action.", "")
                        + " " + i.getIntExtra("com.teltario.davinci.SNS.data.TIMELINE_TYPE", -1));
                if (i.getAction().endsWith("PERFORM_TIMELINE")) timeline = i;
            }
            return asked.toString().contains(action);
        });
    }

    @Test
    public void theFirstTickAtTheSavedFrequencyRefreshesEveryStreamAndStoresBothServicesWeek() throws Exception {
        saveFrequency(3600000);
        BuddyBuzzServiceHelper.getInstance(signedIn.app).performFreqUpdate();
        signedIn.deliverNextRequest();
        collectTickRequestsUntil("GET_EVENTS"); // a tick's last request
        assertEquals("[FRIEND_LIST_AND_STREAM -1, PERFORM_TIMELINE 3, GET_FAVORITE_STREAM -1, ME_LIST_AND_STREAM -1, "
                + "GET_NOTIFICATION -1, GET_EVENTS -1]", asked.toString());

        AppHost.service().onStartCommand(timeline, 0, 2);
        waitFor(() -> DatabaseUtils.queryPostByType(signedIn.app, null, new int[] {2, 4}, new ArticleQueryLimit(20)).size() == 2);
    }

    @Test
    public void aTickDueWhileTheScreenIsOffWaitsForTheScreenToComeOnAndThenUpdates() throws Exception {
        saveFrequency(200);
        signedIn.network(false); // the first ticks find no network and do nothing
        BuddyBuzzServiceHelper.getInstance(signedIn.app).performFreqUpdate();
        signedIn.deliverNextRequest();
        signedIn.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // a tick after the first one comes due while the screen is off, and only marks the update as pending
        FreqUpdateTimerTask task = ReflectionHelpers.getField(AppHost.service(), "mFreqUpdateTimeTask");
        waitFor(task::needUpdate);
        signedIn.network(true);
        Thread.sleep(500); // two more periods
        assertEquals(null, shadowOf(signedIn.app).getNextStartedService());

        signedIn.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        collectTickRequestsUntil("PERFORM_TIMELINE");
        // off again, so that the next tick, due at once, waits too
        signedIn.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        collectTickRequestsUntil("GET_EVENTS");
        // a later tick, not the first after a sign-in: the update of the timeline, without favourites and my posts
        assertEquals("[FRIEND_LIST_AND_STREAM -1, PERFORM_TIMELINE 2, GET_NOTIFICATION -1, GET_EVENTS -1]", asked.toString());
    }
}
