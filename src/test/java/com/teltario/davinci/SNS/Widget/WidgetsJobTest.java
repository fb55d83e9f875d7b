/*
 * Drives the app's home-screen widgets under Robolectric by acting as the launcher. Each test
 * places a widget with add, which runs the monitorService start the provider requested and binds
 * SNSWidgetService to get its row factory. It then re-reads the widget with widget, which puts
 * that factory behind a ListView adapter and lays the list out so its rows exist. tap clicks and
 * then drains the main looper, so the broadcast and any activity it starts are recorded before the
 * asserts. The fields adapter and rows are shared by add, widget, the service proxy set in signIn,
 * and stop, so add must run first.
 */
package com.teltario.davinci.SNS.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.appwidget.IAppWidgetService;
import com.android.internal.widget.IRemoteViewsFactory;
import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.SignedIn;
import com.teltario.davinci.SNS.api.weibo.WbApi;
import com.teltario.davinci.SNS.service.monitorService;
import com.teltario.davinci.SNS.ui.PlurkCommentsActivity;
import com.teltario.davinci.SNS.ui.SNSNewsFeed;
import com.teltario.davinci.SNS.ui.WbRepost;
import com.teltario.davinci.SNS.ui.SNSWidgetService;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * J15: the home-screen widgets, on a home screen that does what Android's does for them: it shows the provider's
 * views, lists the rows SNSWidgetService hands over and reloads them when the app says their data changed; a tap
 * sends the view's PendingIntent, an explicit broadcast to the widget's provider.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsJobTest {
    SignedIn signedIn;
    ShadowAppWidgetManager widgets;
    /**
     * The Intent SNSWidgetService was bound with; stop hands the same one back to onDestroy.
     */
    Intent adapter;
    /**
     * The bound row factory, null until add runs, which is why the proxy and stop check it before
     * use.
     */
    IRemoteViewsFactory rows;

    @Before
    public void signIn() throws Exception {
        // Stub server: the Weibo status lookup gets post 35 by zaku, and every other path gets a
        // Plurk timeline holding CAT_SAYS with its poster Cat, user 3.
        signedIn = new SignedIn((ex, q) -> ex.getRequestURI().getPath().equals("/2/statuses/show.json")
                ? "{\"id\":35,\"created_at\":\"Tue May 31 17:46:55 +0800 2011\",\"text\":\"hello\",\"user\":{\"id\":140,\"screen_name\":\"zaku\"}}"
                : "{\"plurks\":[" + SignedIn.CAT_SAYS + "],\"plurk_users\":{\"3\":{\"id\":3,\"display_name\":\"Cat\"}}}");
        // Selects service 2, the number AccountSyncJobTest's sign-in Intent carries for a Plurk
        // account.
        signedIn.as(2);
        AppWidgetManager manager = AppWidgetManager.getInstance(signedIn.app);
        widgets = shadowOf(manager);
        // Replaces the manager's service binder with a dynamic proxy that answers every call with
        // null. notifyAppWidgetViewDataChanged instead reloads the bound factory through
        // onDataSetChanged, as a launcher reloads a collection when told its data changed.
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(IAppWidgetService.class.getClassLoader(),
                new Class<?>[] { IAppWidgetService.class }, (proxy, method, args) -> {
                    if (method.getName().equals("notifyAppWidgetViewDataChanged") && rows != null) rows.onDataSetChanged();
                    return null;
                }));
    }

    @After
    public void stop() throws Exception {
        // Releases the factory before SignedIn shuts down.
        if (rows != null) rows.onDestroy(adapter);
        signedIn.stop();
    }

    /** The widget is put on the home screen: the provider starts monitorService, and the list binds SNSWidgetService. */
    int add(Class<? extends BaseWidgetProvider> provider, int layout) throws Exception {
        // Creates the widget and lets the provider update it. Robolectric only records the service
        // start the provider asks for, so the test asserts it and runs monitorService by hand with
        // start id 1.
        int id = widgets.createWidget(provider, layout);
        Intent monitor = shadowOf(signedIn.app).getNextStartedService();
        assertEquals(monitorService.class.getName(), monitor.getComponent().getClassName());
        Robolectric.buildService(monitorService.class, monitor).create().startCommand(0, 1);
        adapter = new Intent(signedIn.app, SNSWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // Turns the Intent's own contents, widget id extra included, into its data Uri, so each
        // widget id yields a distinct Intent even under filterEquals, which ignores extras.
        adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));
        // Binds the service as a launcher's list adapter would, and keeps the returned binder as
        // the factory interface for counts and row views.
        rows = IRemoteViewsFactory.Stub.asInterface(Robolectric.buildService(SNSWidgetService.class, adapter).create().get().onBind(adapter));
        return id;
    }

    /** The widget as the home screen shows it now, its list holding the rows. */
    View widget(int id) {
        View widget = widgets.getViewFor(id);
        ListView list = widget.findViewById(R.id.widget_list);
        // Asks the factory for the count and for each row on every call, so a list re-read after
        // onDataSetChanged shows the new data.
        list.setAdapter(new BaseAdapter() {
            public int getCount() {
                return ReflectionHelpers.callInstanceMethod(rows, "getCount");
            }

            public Object getItem(int position) {
                return null;
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View old, ViewGroup parent) {
                // Applying the factory's RemoteViews inflates the real row view into the list.
                return ReflectionHelpers.<android.widget.RemoteViews>callInstanceMethod(rows, "getViewAt",
                        ReflectionHelpers.ClassParameter.from(int.class, position)).apply(signedIn.app, parent);
            }
        });
        // A ListView creates its child views only in layout, so without this fixed 480 by 800 pass
        // getChildAt(0) in the tests would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return widget;
    }

    void tap(View view) {
        view.performClick();
        // The click sends the view's PendingIntent; idling delivers the broadcast and the work it
        // posts before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * J15: refreshed from the widget, the plurks fetched fill its list; a plurk's more-actions show the Plurk bar,
     * whose like reaches Plurk and is stored.
     */
    @Test
    public void refreshedFromTheWidgetAPlurkIsListedAndLikedFromIt() throws Exception {
        int id = add(SNSWidgetProvider.class, R.layout.asus_widget_layout);
        // Before any refresh the list is empty, so the empty view shows.
        assertEquals(View.VISIBLE, widget(id).findViewById(R.id.tv_empty_view).getVisibility());

        // Refresh first shows the progress bar; running PERFORM_TIMELINE then hides it and fills
        // the first row with Cat's plurk.
        tap(widget(id).findViewById(R.id.refresh));
        assertEquals(View.VISIBLE, widget(id).findViewById(R.id.progressbar).getVisibility());
        signedIn.run("PERFORM_TIMELINE");
        View widget = widget(id);
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.progressbar).getVisibility());
        View row = ((ListView) widget.findViewById(R.id.widget_list)).getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.tv_status_message)).getText().toString().endsWith("says Hello from Cat"));

        // More-actions on that row opens the action box with the Plurk bar; liking from it and
        // running PLURK_LIKE must send the favourite call for plurk 5 as the stub's last request.
        tap(row.findViewById(R.id.iv_more_action));
        widget = widget(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_more_action_box).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.plurk_include_action_bar).getVisibility());
        tap(widget.findViewById(R.id.btn_plurk_action_like));
        signedIn.run("PLURK_LIKE");
        assertTrue(signedIn.requests.toString(), signedIn.requests.get(signedIn.requests.size() - 1)
                .startsWith("GET /API/Timeline/favoritePlurks?api_key=YOUR_PLURK_API_KEY&ids=[5]"));
        assertTrue(DatabaseUtils.queryPlurkPost(signedIn.app, "5").getFavorite());
        // The stored post is marked favourite, and the box closes once the like is done.
        assertEquals(View.INVISIBLE, widget(id).findViewById(R.id.widget_more_action_box).getVisibility());
    }

    /** The worker threads of the providers. */
    static long workers() {
        // Counts live threads with exactly this name; the second test compares the count before
        // and after a broadcast.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("WeatherWidgetProvider-worker")).count();
    }

    /**
     * The DaVinci widget hears its refresh end too, and a tap on a plurk opens its comments through the feed. Android
     * makes a provider for each broadcast, which starts no thread of its own.
     */
    @Test
    public void theDaVinciWidgetEndsItsRefreshAndOpensAPlurksComments() throws Exception {
        int id = add(DVCWidgetProvider.class, R.layout.davinci_widget_layout);
        long workers = workers();
        // A fresh provider instance gets one broadcast, as Android makes a provider per broadcast;
        // the worker count must not change.
        new DVCWidgetProvider().onReceive(signedIn.app, new Intent(signedIn.app, DVCWidgetProvider.class).setAction("com.teltario.davinci.buddybuzz.IGNORE"));
        assertEquals(workers, workers());
        tap(widget(id).findViewById(R.id.refresh));
        signedIn.run("PERFORM_TIMELINE");
        View widget = widget(id);
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.progressbar).getVisibility());

        // Tapping the row's content starts SNSNewsFeed with post id 5 and PlurkCommentsActivity as
        // the action class to open.
        tap(((ListView) widget.findViewById(R.id.widget_list)).getChildAt(0).findViewById(R.id.wg_content));
        Intent feed = shadowOf(signedIn.app).getNextStartedActivity();
        assertEquals(SNSNewsFeed.class.getName(), feed.getComponent().getClassName());
        assertEquals("5", feed.getStringExtra("PostId"));
        assertEquals(PlurkCommentsActivity.class, feed.getSerializableExtra("action"));
    }

    /** Repost, which opens a screen, opens it from the widget too; the bar shows that the post is no favourite. */
    @Test
    public void aWeiboPostIsRepostedFromTheWidget() throws Exception {
        // Switches to service 3 and logs Weibo in with a token valid for 3600000 ms, one hour. It
        // then fetches post 35 through the stub's status lookup and stores it, so the widget lists
        // it.
        signedIn.as(3);
        WbApi weibo = new WbApi(signedIn.app, null);
        weibo.Login("wtok", System.currentTimeMillis() + 3600000);
        DatabaseUtils.insertWeiboPost(signedIn.app, weibo.getPost(35));
        int id = add(SNSWidgetProvider.class, R.layout.asus_widget_layout);
        tap(((ListView) widget(id).findViewById(R.id.widget_list)).getChildAt(0).findViewById(R.id.iv_more_action));
        ImageView favourite = widget(id).findViewById(R.id.btn_weibo_action_favorite);
        // The favourite button shows the add-favourite icon, so the stored post is not a
        // favourite.
        assertEquals(R.drawable.bn_add_favorite, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        // Repost starts the WbRepost screen for post 35 rather than acting in the widget.
        tap(widget(id).findViewById(R.id.btn_weibo_action_repost));
        Intent repost = shadowOf(signedIn.app).getNextStartedActivity();
        assertEquals(WbRepost.class.getName(), repost.getComponent().getClassName());
        assertEquals("35", repost.getStringExtra("PostId"));
    }
}
