/*
 * Drives the launcher page in Robolectric, building a fresh app and page before each test. The
 * first test checks that setup lists five services, shows the model gate and leaves Start
 * disabled, that a tapped row opens the login screen for that service, and that the gate's
 * positive button closes the page. The others cover Start after a sign-in and the EULA's
 * acceptance and refusal.
 */
package com.teltario.davinci.SNS.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltario.davinci.SNS.AppHost;
import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.ui.DashboardActivity30;
import com.teltario.davinci.SNS.ui.LoginServiceActivity;
import com.teltario.davinci.SNS.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J1: the home page, the launcher: its services, the model gate, the EULA and Start. */
@RunWith(RobolectricTestRunner.class)
public class HomePageJobTest {
    Application app;
    SNSHomePage home;

    @Before
    public void start() {
        // The app is started before the page is built, so each page is set up on that test's fresh
        // app.
        app = AppHost.start();
        home = Robolectric.buildActivity(SNSHomePage.class).setup().get();
    }

    @Test
    public void listsTheServicesBehindTheModelGate() {
        ListView list = home.getListView();
        // The rows are children only because setup() has laid the list out; each row's position is
        // its service's number, as the SERVICE extra below shows.
        assertEquals(5, list.getChildCount());
        assertEquals("Weibo", ((TextView) list.getChildAt(3).findViewById(R.id.tv_login_page_provider)).getText());
        AlertDialog gate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        assertEquals(home.getString(R.string.model_name_fail_msg), shadowOf(gate).getMessage());
        // The gate is the only dialog shown during setup.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(home.findViewById(R.id.btn_start).isEnabled());

        shadowOf(list).performItemClick(3);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginServiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("com.teltario.davinci.SNS.data.SERVICE", -1));

        // Closing the page is checked only after AppHost.runTasks(), so the click's effect is seen
        // once that has run.
        gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runTasks();
        assertTrue(home.isFinishing());
    }

    /**
     * A first sign-in keeps the page open for more services; Start, now on, opens the dashboard, and so does the home
     * page itself from then on.
     */
    @Test
    public void startFollowsTheLoginStateAndOpensTheDashboard() {
        // Service 1 is the Twitter row; marking it logged in and finishing its login enables Start
        // and switches the row's icon.
        AppUtils.setServiceLogin(app, 1, true);
        BuddyBuzzService.FinishLogin(1, app);
        AppHost.runTasks();
        assertTrue(home.findViewById(R.id.btn_start).isEnabled());
        ImageView twitter = home.getListView().getChildAt(1).findViewById(R.id.iv_login_page_icon);
        // The icon is identified by the resource it was created from, which the shadow records.
        assertEquals(R.drawable.icon_log_in_twitter_on, shadowOf(twitter.getDrawable()).getCreatedFromResId());
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.btn_start).performClick();
        assertEquals(DashboardActivity30.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Start leaves exactly one request for the service, PERFORM_FREQ_UPDATE, and marks the app
        // initialized.
        assertEquals("[PERFORM_FREQ_UPDATE]", AppHost.serve().toString());
        assertTrue(AppUtils.isAppInitialized(app));
        assertTrue(home.isFinishing());

        SNSHomePage again = Robolectric.buildActivity(SNSHomePage.class).setup().get();
        assertEquals(DashboardActivity30.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void theEulaIsAcceptedOnlyWithItsBoxTicked() throws Exception {
        AlertDialog eula = (AlertDialog) home.getEULA(home);
        String doc = shadowOf((WebView) eula.findViewById(R.id.wv_eula)).getLastLoadedUrl();
        assertTrue(new String(app.getAssets().open(doc.replace("file:///android_asset/", "")).readAllBytes()).contains("<html>"));
        // Accept stays disabled until the box is ticked, and ticking it enables Accept.
        assertFalse(eula.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ((CheckBox) eula.findViewById(R.id.cb_eula)).setChecked(true);
        assertTrue(eula.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runTasks();
        // Accepting stores the EULA preference as true.
        assertTrue(AppUtils.getBooleanSharedPreference(app, "com.teltario.davinci.SNS.pref.EULA"));

        ((AlertDialog) home.getEULA(home)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining a newly built EULA dialog finishes the page once the tasks have run.
        AppHost.runTasks();
        assertTrue(home.isFinishing());
    }
}
