/*
 * Checks that logins saved in shared preferences are resumed when the app starts, either by the
 * home page or by a service restarted with no intent. Each test first seeds the preferences
 * through saved(), encrypting the secret under a seed as a sign-in would. It then starts the
 * screen or the service and checks three things: the paths the local server recorded in requests,
 * each service's login flag, and whether an unusable saved secret was removed. start() must run
 * before saved(), since saved() writes through app.
 */
package com.teltario.davinci.SNS.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.teltario.davinci.SNS.AppHost;
import com.teltario.davinci.SNS.LocalServer;
import com.teltario.davinci.SNS.Login.SNSHomePage;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.SimpleCrypto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J2: a saved login is resumed at start, by the home page or by the restarted service (AutoStartTask). */
@RunWith(RobolectricTestRunner.class)
public class SavedLoginJobTest {
    /**
     * Set by start() before each test; saved() and every AppUtils check read and write this
     * application's preferences.
     */
    Application app;
    LocalServer server;
    /**
     * Handed to the local server, which fills it with the paths it was asked for; the tests assert
     * on its contents.
     */
    List<String> requests = new ArrayList<>();

    @Before
    public void start() throws Exception {
        app = AppHost.start();
        server = LoginJobTest.services(requests);
    }

    @After
    public void stop() {
        server.server.stop(0);
    }

    /** What a sign-in leaves in the shared preferences, under the seed SimpleCrypto keeps it with. */
    void saved(String seed, String key, String secret, String... more) throws Exception {
        Bundle values = new Bundle();
        // Only the secret is encrypted; the remaining pairs are stored as plain strings.
        values.putString(key, SimpleCrypto.encrypt(seed, secret));
        // The extra arguments are read as key, value pairs, so an odd count throws on more[i + 1];
        // ("plurk_user_name", "cat", "plurk_login", "1") stores two entries.
        for (int i = 0; i < more.length; i += 2) values.putString(more[i], more[i + 1]);
        AppUtils.saveStringSharedPreference(app, values);
    }

    /** At start the home page resumes the saved logins; a refused one is dropped, and the dashboard opens. */
    @Test
    public void theHomePageResumesTheSavedLoginsAndDropsARefusedOne() throws Exception {
        // The password is encrypted under the seed that matches its own keys, so it can be read
        // back at start.
        saved("plurk", "plurk_password", "pw", "plurk_user_name", "cat", "plurk_login", "1");
        // The Facebook token is expected to be refused; the test then requires its saved entry to
        // be removed and its login flag to be cleared.
        saved("facebook", "fb_token", "expired", "facebook_login", "1");
        Activity home = Robolectric.buildActivity(SNSHomePage.class).setup().get();
        // The progress dialog must be up while the logins resume; the test checks further down
        // that it is closed.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        assertEquals("[PERFORM_LOGIN]", AppHost.serve("PERFORM_LOGIN").toString());
        assertTrue(requests.containsAll(Arrays.asList("/me", "/API/Users/login")));
        assertTrue(AppUtils.isServiceLogin(app, 2));
        assertFalse(AppUtils.isServiceLogin(app, 0));
        assertNull(AppUtils.getStringSharedPreference(app, "fb_token"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(DashboardActivity30.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[PERFORM_FREQ_UPDATE]", AppHost.serve().toString());
    }

    /** Restarted by the system, the service signs in again from the saved logins; one it can't read is dropped. */
    @Test
    public void theRestartedServiceResumesTheSavedLogins() throws Exception {
        // The expiry is one hour (3,600,000 ms) ahead, so the saved Weibo token still counts as
        // unexpired.
        saved("weibo", "weibo_token", "tok", "weibo_expiresTime", "" + (System.currentTimeMillis() + 3600000), "weibo_login", "1");
        // The Twitter password is encrypted under the "renren" seed, not its own, so it cannot be
        // decrypted and the saved login is dropped.
        saved("renren", "twitter_password", "pw", "twitter_user_name", "me", "twitter_login", "1");
        // A null intent is what a service restarted by the system receives; the start id is 1.
        Robolectric.buildService(BuddyBuzzService.class).create().get().onStartCommand(null, 0, 1);
        AppHost.runTasks();

        // Only Weibo's two calls appear, in this order; the unreadable Twitter login sends no
        // request at all.
        assertEquals("[/2/account/get_uid.json, /2/users/show.json]", requests.toString());
        assertTrue(AppUtils.isServiceLogin(app, 3));
        assertTrue(AppUtils.isAppInitialized(app));
        assertNull(AppUtils.getStringSharedPreference(app, "twitter_password"));
        assertEquals("[PERFORM_FREQ_UPDATE]", AppHost.serve().toString());
    }
}
