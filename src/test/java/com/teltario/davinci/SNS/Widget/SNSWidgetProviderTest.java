package com.teltario.davinci.SNS.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.teltario.davinci.SNS.Constants;
import com.teltario.davinci.SNS.Manifest;
import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.ui.SNSWidgetService;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class SNSWidgetProviderTest {

    /**
     * J15: the home-screen widget lists a stored Facebook post through SNSWidgetService's row, and a tap on the
     * row's more-actions makes SNSWidgetProvider rebuild the widget with that post's Facebook actions showing.
     */
    @Test
    public void widgetShowsAStoredPostAndItsMoreActions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ALL);
        AppUtils.setServiceLogin(app, 0, true);
        Post post = new Post();
        post.setPostID("fb1");
        post.setPostCreatedTime(1000);
        post.setPostMessage("hello widget");
        post.setPostType("status");
        post.setPostFrom(new User("ann", "Ann"));
        DatabaseUtils.insertFacebookPost(app, post);

        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(SNSWidgetService.class).create().get()
                .onGetViewFactory(new Intent());
        rows.onCreate();
        assertEquals(1, rows.getCount());
        View row = rows.getViewAt(0).apply(app, new FrameLayout(app));
        assertTrue(((TextView) row.findViewById(R.id.tv_status_message)).getText().toString().contains("hello widget"));

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(SNSWidgetProvider.class, R.layout.asus_widget_layout);
        new SNSWidgetProvider().onReceive(app, new Intent(Constants.CLICK_ACTION)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                .putExtra(Constants.FROM_WHERE, Constants.FROM_ACTION)
                .putExtra(Constants.EXTRA_ACTION_BAR_TYPE, Constants.EXTRA_FACEBOOK_ACTION_BAR)
                .putExtra(Constants.EXTRA_DATA_ID, "fb1"));
        View widget = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_more_action_box).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.facebook_include_action_bar).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.twitter_include_action_bar).getVisibility());
        // a status can be shared; a photo could not
        assertEquals(View.VISIBLE, widget.findViewById(R.id.btn_facebook_action_share).getVisibility());
    }
}
