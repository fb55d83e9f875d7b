/*
 * Tests the dashboard and the news feed with Plurk and Renren (services 2 and 4) signed in through
 * SignedIn, whose Timelines both supplies the posts and records every timeline request. Each test
 * opens SNSNewsFeed and starts a load through the same methods the list's gestures call. It then
 * runs the PERFORM_TIMELINE work and polls with waitFor until the adapter count and the loading
 * flag settle. stop resets SNSNewsFeed's static filter fields, so buttons pressed in one test do
 * not hide posts in the next.
 */
package com.teltario.davinci.SNS.ui;

import static com.teltario.davinci.SNS.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.SignedIn;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.utils.AppUtils;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J3: the dashboard and the news feed of the signed-in services, filtered by service, refreshed from them. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedJobTest {
    /**
     * Shared by signIn and the asserts: requests lists the calls made, and tests may swap in other
     * plurks.
     */
    final SignedIn.Timelines timelines = new SignedIn.Timelines();
    SignedIn signedIn;

    @Before
    public void signIn() throws Exception {
        // as(2, 4) signs in Plurk and Renren only, so Facebook's button later opens a sign-in
        // page.
        signedIn = new SignedIn(timelines).as(2, 4);
    }

    @After
    public void stop() {
        signedIn.stop();
        SNSNewsFeed.mShowPlurk = SNSNewsFeed.mShowRenren = 0; // the filter's choice outlives the feed
    }

    /** A feed opened on the stored posts, refreshed once from both services. */
    private SNSNewsFeed refreshedFeed() throws Exception {
        SNSNewsFeed feed = Robolectric.buildActivity(SNSNewsFeed.class).setup().get();
        feed.loadingNewPosts();
        signedIn.run("PERFORM_TIMELINE");
        // A count of 2 means one Plurk post and one Renren post, both stored and shown.
        waitFor(() -> feed.mSNSPostAdapter.getCount() == 2 && !feed.isLoadingNow());
        return feed;
    }

    /** The feed is the top activity, as when the user looks at it. */
    private void onTop(SNSNewsFeed feed) {
        // The task list's top activity is set to the feed. The load-more and buffered-update tests
        // call this first.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = feed.getComponentName();
        shadowOf((ActivityManager) feed.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
    }

    private String row(SNSNewsFeed feed, int position, int messageId) {
        // With a null convertView, a fresh row is built for the position, so its text reflects the
        // adapter right now.
        View row = feed.mSNSPostAdapter.getView(position, null, feed.mGummyListView);
        return ((TextView) row.findViewById(messageId)).getText().toString();
    }

    @Test
    public void theNewsTileOpensTheFeedWhoseRefreshStoresAndShowsBothServicesPosts() throws Exception {
        ActivityController<DashboardActivity30> shown = Robolectric.buildActivity(DashboardActivity30.class).setup();
        DashboardActivity30 dashboard = shown.get();
        View news = dashboard.findViewById(R.id.l_news_updates);
        waitFor(() -> news.findViewById(R.id.ib_mask) != null);
        news.findViewById(R.id.ib_mask).performClick();
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SNSNewsFeed.class.getName(), opened.getComponent().getClassName());
        shown.pause().stop(); // as the feed comes over it; this stops the dashboard's own refresh timer

        SNSNewsFeed feed = Robolectric.buildActivity(SNSNewsFeed.class, opened).setup().get();
        feed.loadingNewPosts(); // what the list's pull to refresh calls
        assertEquals(true, feed.isLoadingNow());
        signedIn.run("PERFORM_TIMELINE");
        waitFor(() -> feed.mSNSPostAdapter.getCount() == 2 && !feed.isLoadingNow());

        // Plurk is asked first; the message carries the whole list if the check fails.
        assertTrue(timelines.requests.toString(), timelines.requests.get(0).startsWith("/API/Timeline/getPlurks"));
        assertEquals("feed.get page 1", timelines.requests.get(1));
        // newest first: Renren's post came ten minutes after Cat's plurk
        assertTrue(row(feed, 0, R.id.tv_renren_status_message).contains("Hello from Beijing"));
        assertTrue(row(feed, 1, R.id.tv_plurk_status_message).contains("Hello from Cat"));
    }

    @Test
    public void theServiceButtonsHideAndShowTheirPostsAndASignedOutOneOpensItsSignIn() throws Exception {
        SNSNewsFeed feed = refreshedFeed();
        feed.findViewById(R.id.action_bar_plurk_icon).performClick();
        assertEquals(1, feed.mSNSPostAdapter.getCount());
        assertTrue(row(feed, 0, R.id.tv_renren_status_message).contains("Hello from Beijing"));
        feed.findViewById(R.id.action_bar_renren_icon).performClick();
        assertEquals(0, feed.mSNSPostAdapter.getCount());
        assertEquals(View.VISIBLE, feed.findViewById(R.id.tv_waring).getVisibility());
        feed.findViewById(R.id.action_bar_plurk_icon).performClick();
        assertEquals(1, feed.mSNSPostAdapter.getCount());
        assertTrue(row(feed, 0, R.id.tv_plurk_status_message).contains("Hello from Cat"));
        assertEquals(View.GONE, feed.findViewById(R.id.tv_waring).getVisibility());

        feed.findViewById(R.id.action_bar_facebook_icon).performClick();
        Intent signIn = shadowOf(feed).getNextStartedActivity();
        assertEquals(LoginServiceActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(0, signIn.getIntExtra("com.teltario.davinci.SNS.data.SERVICE", -1));
        assertEquals(1, feed.mSNSPostAdapter.getCount());
    }

    @Test
    public void loadingMoreAsksEachServiceForPostsOlderThanTheFeedsOldestAndShowsTwentyMore() throws Exception {
        SNSNewsFeed feed = refreshedFeed();
        onTop(feed);
        timelines.requests.clear();
        feed.loadingMorePosts(); // what reaching the list's end calls
        signedIn.run("PERFORM_TIMELINE");
        waitFor(() -> !feed.isLoadingNow());

        // Cat's plurk is the oldest Plurk post shown: Plurk's timeline answers the plurks older than its offset
        assertTrue(timelines.requests.get(0), timelines.requests.get(0).contains("offset=2023-11-14T22:13:20"));
        assertEquals("feed.get page 1", timelines.requests.get(1));
        // One load-more raises the visible count from twenty to forty.
        assertEquals(40, AppUtils.getVisablePostsCount(feed));
    }

    @Test
    public void anUpdateWhileTheFeedIsOnTopWaitsBehindTheNewPostsHeaderUntilItIsTapped() throws Exception {
        SNSNewsFeed feed = refreshedFeed();
        onTop(feed);
        // A newer plurk, id 6, dated a day later, is placed ahead of the one already shown, so
        // exactly one post is new.
        timelines.plurks = SignedIn.CAT_SAYS.replace("\"plurk_id\":5", "\"plurk_id\":6")
                .replace("Hello", "Later").replace("14 Nov", "15 Nov") + "," + SignedIn.CAT_SAYS;
        BuddyBuzzServiceHelper.getInstance(feed).performTimeline(2, 0); // as the background refresh asks
        signedIn.run("PERFORM_TIMELINE");
        waitFor(() -> feed.findViewById(R.id.tv_readbuffer) != null);
        // The newer post waits in the header instead of joining the list, which stays at 2.
        assertEquals("1 new posts", ((TextView) feed.findViewById(R.id.tv_readbuffer)).getText().toString());
        assertEquals(2, feed.mSNSPostAdapter.getCount());

        feed.findViewById(R.id.readbuffer).performClick();
        // Tapping the header queues INSERT_BUFFERSTREAM, which moves the buffered post into the
        // list. The header's view is then gone.
        signedIn.run("INSERT_BUFFERSTREAM");
        waitFor(() -> feed.mSNSPostAdapter.getCount() == 3 && feed.findViewById(R.id.readbuffer) == null);
        assertTrue(row(feed, 0, R.id.tv_plurk_status_message).contains("Later from Cat"));
    }

    @Test
    public void aRefreshWithoutNetworkSaysSoAndEndsAtOnce() throws Exception {
        SNSNewsFeed feed = Robolectric.buildActivity(SNSNewsFeed.class).setup().get();
        // Without network, no timeline request reaches the server, and loading ends.
        signedIn.network(false);
        feed.loadingNewPosts();
        signedIn.run("PERFORM_TIMELINE");
        waitFor(() -> !feed.isLoadingNow());
        assertEquals(feed.getString(R.string.warning_no_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(timelines.requests.isEmpty());
    }
}
