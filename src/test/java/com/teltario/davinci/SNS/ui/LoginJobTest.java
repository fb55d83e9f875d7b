/*
 * Drives each service's sign-in page through a sign-in and back out against one LocalServer, whose
 * handler answers for all five services and records every request in requests. Before each test,
 * start gets the Application from AppHost and points the services at a fresh server; after it,
 * stop stops that server. Each test opens LoginServiceActivity or FbSsoActivity with a service
 * number in the SERVICE extra (0 Facebook, 1 Twitter, 2 Plurk, 3 Weibo, 4 Renren). It gives
 * credentials either by typing them or by a web-view redirect, then checks the saved preferences,
 * the sync account, the result intent and the order of requests.
 */
package com.teltario.davinci.SNS.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.teltario.davinci.SNS.AppHost;
import com.teltario.davinci.SNS.LocalServer;
import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.SignedIn;
import com.teltario.davinci.SNS.api.weibo.sdk.android.Weibo;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.SimpleCrypto;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J2: signing in to a service and out again, from its page in LoginServiceActivity to the saved login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    /**
     * Preferences, accounts and started activities are all read through this Application.
     */
    Application app;
    LocalServer server;
    /**
     * Each entry is the request path, plus a space and the method parameter when one is sent, e.g.
     * "/restserver.php fql.multiquery". Tests compare whole lists and pick entries by index, so
     * each sign-out's call is expected right after its sign-in's calls.
     */
    List<String> requests = new ArrayList<>();

    /**
     * The five services' sign-in calls on one server: Plurk's password "pw", Facebook's and Weibo's token "tok"
     * (Facebook's "few" has none of the permissions asked for),
     * Renren's session token "rtok" and Twitter's OAuth dance for the password "pw"; any other credential is refused.
     */
    static LocalServer services(List<String> requests) throws Exception {
        // A one-element array lets the handler lambda reach its own server, for url() and status.
        // The lambda only runs on a request, which happens after s[0] has been assigned.
        LocalServer[] s = new LocalServer[1];
        s[0] = new LocalServer((ex, q) -> {
            // The form-encoded body is merged into q, so the checks below see POST parameters and
            // query parameters alike.
            String path = ex.getRequestURI().getPath(), body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            q.putAll(LocalServer.params(body));
            requests.add(path + (q.containsKey("method") ? " " + q.get("method") : ""));
            // Only the exact token "tok" passes here. Facebook's /me also accepts "few", but
            // /me/permissions then answers with a single empty entry.
            boolean tok = "tok".equals(q.get("access_token"));
            switch (path) {
                case "/API/Users/login":
                    // Any password but "pw" gets an error_text body, which the refused-sign-in
                    // test expects to see as the account_error dialog.
                    return "pw".equals(q.get("password")) ? "{\"user_info\":{\"id\":3,\"display_name\":\"Cat\"}}"
                            : "{\"error_text\": \"Invalid login\"}";
                case "/API/Profile/getPublicProfile":
                    return "{\"user_info\":{\"id\":3,\"display_name\":\"Cat\"},\"plurks\":[]}";
                case "/me":
                    return tok || "few".equals(q.get("access_token")) ? "{\"id\":\"7\",\"name\":\"Ann\"}"
                            : "{\"error\":{\"type\":\"OAuthException\",\"message\":\"Invalid OAuth access token.\"}}";
                case "/me/permissions":
                    return tok ? SignedIn.permissions() : "{\"data\":[{}]}";
                case "/restserver.php":
                    return "auth.expireSession".equals(q.get("method")) ? "true"
                            : SignedIn.fql(q, "user", "[{\"uid\":\"7\",\"name\":\"Ann\"}]");
                case "/2/account/get_uid.json":
                    // A Weibo refusal also sets HTTP 400 on the server before its error body is
                    // returned.
                    if (!tok) s[0].status = 400;
                    return tok ? "{\"uid\":1404376560}" : "{\"error\":\"invalid_access_token\",\"error_code\":21332}";
                case "/2/users/show.json":
                    return "{\"id\":1404376560,\"screen_name\":\"zaku\"}";
                case "/restserver.do":
                    return "rtok".equals(q.get("access_token")) ? "{\"uid\":71,\"user_name\":\"Wang Fang\"}"
                            : "{\"error_code\":2002,\"error_msg\":\"invalid session\"}";
                case "/oauth/request_token":
                    return "oauth_token=rt&oauth_token_secret=rts&oauth_callback_confirmed=true";
                // A GET returns a login form that posts back here and carries authenticity_token
                // a1 and oauth_token rt. The POST with session[password] "pw" returns the PIN 4321
                // in a code element; any other password gets an empty page.
                case "/oauth/authorize":
                    ex.getResponseHeaders().add("Set-Cookie", "_twitter_sess=s1");
                    if (ex.getRequestMethod().equals("GET"))
                        return "<form action=\"" + s[0].url() + "/oauth/authorize\" id=\"login_form\">"
                                + "<input name=\"authenticity_token\" type=\"hidden\" value=\"a1\" />"
                                + "<input name=\"oauth_token\" type=\"hidden\" value=\"rt\" /></form>";
                    return "pw".equals(q.get("session[password]")) ? "<kbd aria-labelledby=\"code-desc\"><code>4321</code></kbd>" : "";
                // Only the PIN 4321 from the authorize page earns the access token, for user 5
                // "me".
                case "/oauth/access_token":
                    return "4321".equals(q.get("oauth_verifier"))
                            ? "oauth_token=5-at&oauth_token_secret=ats&user_id=5&screen_name=me" : "";
                case "/1.1/account/verify_credentials.json":
                    return "{\"id\":5,\"screen_name\":\"me\",\"name\":\"Me\"}";
                // Anything not listed succeeds, Plurk's /API/Users/logout among them.
                default:
                    return "{\"success_text\": \"ok\"}";
            }
        });
        // Both arguments are this server's URL, so every service's calls land in the one handler.
        SignedIn.pointServicesAt(s[0].url(), s[0].url());
        return s[0];
    }

    @Before
    public void start() throws Exception {
        app = AppHost.start();
        server = services(requests);
    }

    @After
    public void stop() {
        server.server.stop(0);
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist before the
     * test touches them.
     */
    static Activity open(Class<? extends Activity> page, int service) {
        Intent i = new Intent().putExtra("com.teltario.davinci.SNS.data.SERVICE", service);
        return Robolectric.buildActivity(page, i).setup().get();
    }

    static void type(Activity page, String account, String password) {
        ((EditText) page.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) page.findViewById(R.id.et_login_password)).setText(password);
        // After the click, PERFORM_LOGIN is served, so the sign-in's calls reach the server before
        // the asserts that follow.
        page.findViewById(R.id.btn_login).performClick();
        AppHost.serve("PERFORM_LOGIN");
    }

    /** The page signed in: the account added for sync and handed back, the page closed. */
    void assertSignedIn(Activity page, int service, String type, String name) {
        // The sync account type is the fixed prefix plus the service's name, e.g.
        // "com.teltario.davinci.SNS.account.plurk". The first account of that type must carry the
        // user name.
        assertTrue(AppUtils.isServiceLogin(app, service));
        assertEquals(name, AccountManager.get(app).getAccountsByType("com.teltario.davinci.SNS.account." + type)[0].name);
        assertEquals(name, shadowOf(page).getResultIntent().getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
        assertTrue(page.isFinishing());
    }

    /** Signs out from the service's page, which now offers only that. */
    void signOut(Class<? extends Activity> type, int service, String account) {
        Activity page = open(type, service);
        Button out = page.findViewById(R.id.btn_login);
        // Once a service is signed in, its page's login button is labelled button_logout, and
        // pressing it signs out.
        assertEquals(page.getString(R.string.button_logout), out.getText().toString());
        out.performClick();
        AppHost.serve("PERFORM_LOGOUT");
        assertFalse(AppUtils.isServiceLogin(app, service));
        // Signing out must remove the sync account as well as the login flag.
        assertEquals(0, AccountManager.get(app).getAccountsByType("com.teltario.davinci.SNS.account." + account).length);
        assertTrue(page.isFinishing());
    }

    @Test
    public void signsInToPlurkAndOut() throws Exception {
        Activity page = open(LoginServiceActivity.class, 2);
        type(page, "cat", "pw");

        // A good Plurk password is followed by exactly one profile fetch.
        assertEquals("[/API/Users/login, /API/Profile/getPublicProfile]", requests.toString());
        assertEquals("cat", AppUtils.getStringSharedPreference(app, "plurk_user_name"));
        // The password is kept encrypted under the key "plurk", so it is decrypted before
        // comparing.
        assertEquals("pw", SimpleCrypto.decrypt("plurk", AppUtils.getStringSharedPreference(app, "plurk_password")));
        assertSignedIn(page, 2, "plurk", "cat");
        // Signed in from the home page, nothing further is queued; compare the FROM_HOME false
        // case at the end.
        assertEquals("[]", AppHost.serve().toString());

        signOut(LoginServiceActivity.class, 2, "plurk");
        // Index 2 is the first request after the two sign-in calls.
        assertEquals("/API/Users/logout", requests.get(2));
        assertNull(AppUtils.getStringSharedPreference(app, "plurk_password"));
    }

    /** Facebook's and Weibo's pages are web pages: their sign-in ends in a redirect to an address that holds the token. */
    static void redirect(Activity page, int webView, String url, boolean load) {
        WebView web = page.findViewById(webView);
        // Weibo's page is handled as the redirect starts loading; Facebook's by overriding the URL
        // load. The flag picks which WebViewClient callback receives the address.
        if (load) shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        else shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        AppHost.serve("PERFORM_LOGIN");
    }

    @Test
    public void signsInToFacebookFromItsPageAndOut() throws Exception {
        Activity page = open(LoginServiceActivity.class, 0);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().contains("/oauth"));
        // The fragment carries the token "tok"; expires_in=0 is passed as given.
        redirect(page, R.id.webview, "fbconnect://success#access_token=tok&expires_in=0", false);

        // After /me, the user's row is read by an FQL multiquery, and then the permissions are
        // checked.
        assertEquals("[/me, /restserver.php fql.multiquery, /me/permissions]", requests.toString());
        assertEquals("tok", SimpleCrypto.decrypt("facebook", AppUtils.getStringSharedPreference(app, "fb_token")));
        assertEquals("Ann", DatabaseUtils.queryFacebookUser(app, "7").SNS_getUserName());
        assertSignedIn(page, 0, "facebook", "Ann");

        signOut(LoginServiceActivity.class, 0, "facebook");
        // Index 3 follows the three sign-in calls: Facebook's sign-out expires the session through
        // the REST server.
        assertEquals("/restserver.php auth.expireSession", requests.get(3));
        assertNull(AppUtils.getStringSharedPreference(app, "fb_token"));
    }

    @Test
    public void signsInToTwitterThroughOAuthAndOut() throws Exception {
        Activity page = open(LoginServiceActivity.class, 1);
        type(page, "me", "pw");
        // The five steps are: request token, GET of the authorize form, POST of the password, swap
        // of PIN 4321 for the access token, and the credentials check. Only the first five entries
        // are compared.
        assertEquals("[/oauth/request_token, /oauth/authorize, /oauth/authorize, /oauth/access_token, "
                + "/1.1/account/verify_credentials.json]", requests.subList(0, 5).toString());
        assertEquals("pw", SimpleCrypto.decrypt("twitter", AppUtils.getStringSharedPreference(app, "twitter_password")));
        assertSignedIn(page, 1, "twitter", "me");

        signOut(LoginServiceActivity.class, 1, "twitter");
        assertNull(AppUtils.getStringSharedPreference(app, "twitter_user_name"));
    }

    @Test
    public void signsInToWeiboFromItsPageAndOut() throws Exception {
        Activity page = open(LoginServiceActivity.class, 3);
        // Weibo's redirect address plus a fragment holding token "tok" ends its sign-in.
        redirect(page, R.id.weibo_webview, Weibo.redirecturl + "#access_token=tok&expires_in=3600", true);

        // Weibo asks for the uid and then the user, whose screen name "zaku" becomes the account
        // name.
        assertEquals("[/2/account/get_uid.json, /2/users/show.json]", requests.toString());
        assertEquals("tok", SimpleCrypto.decrypt("weibo", AppUtils.getStringSharedPreference(app, "weibo_token")));
        assertSignedIn(page, 3, "weibo", "zaku");

        signOut(LoginServiceActivity.class, 3, "weibo");
        assertNull(AppUtils.getStringSharedPreference(app, "weibo_token"));
    }

    @Test
    public void signsInToRenrenWithTheSessionItsPageLeftAndOut() throws Exception {
        // Renren's page reads its session from rmsdk_session, so the token and expiry are stored
        // there before the page opens.
        app.getSharedPreferences("rmsdk_session", 0).edit().putString("access_token", "rtok").putLong("expired_in", 99).commit();
        Activity page = open(LoginServiceActivity.class, 4);
        AppHost.serve("PERFORM_LOGIN");

        assertEquals("rtok", SimpleCrypto.decrypt("renren", AppUtils.getStringSharedPreference(app, "renren_token")));
        // The expiry is stored as the string "99", not as a long.
        assertEquals("99", AppUtils.getStringSharedPreference(app, "renren_expiresTime"));
        assertSignedIn(page, 4, "renren", "Wang Fang");

        signOut(LoginServiceActivity.class, 4, "renren");
        assertNull(AppUtils.getStringSharedPreference(app, "renren_token"));
        // Signing out also clears the token from rmsdk_session.
        assertFalse(app.getSharedPreferences("rmsdk_session", 0).contains("access_token"));
    }

    /** FbSsoActivity hands another app the Facebook token, signing in first when needed. */
    @Test
    public void theFacebookSignOnPageHandsBackTheToken() throws Exception {
        Activity page = open(FbSsoActivity.class, 0);
        // The first open has no saved token, so the page signs in through its web view before
        // handing the token back.
        redirect(page, R.id.webview, "fbconnect://success#access_token=tok&expires_in=0", false);
        assertTrue(page.isFinishing());
        assertEquals("tok", shadowOf(page).getResultIntent().getStringExtra("com.teltario.davinci.SNS.data.FB_TOKEN"));

        // The token is now saved, so the second open finishes at once with it, without any
        // redirect.
        page = open(FbSsoActivity.class, 0);
        assertTrue(page.isFinishing());
        assertEquals("tok", shadowOf(page).getResultIntent().getStringExtra("com.teltario.davinci.SNS.data.FB_TOKEN"));
    }

    @Test
    public void aRefusedSignInIsShownOnItsPageAndNothingIsSaved() throws Exception {
        Activity page = open(LoginServiceActivity.class, 2);
        type(page, "cat", "nope");
        // The error_text for the bad password surfaces as the latest dialog.
        AlertDialog why = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.account_error), shadowOf(why).getMessage());
        assertFalse(AppUtils.isServiceLogin(app, 2));
        assertNull(AppUtils.getStringSharedPreference(app, "plurk_password"));
        assertEquals(0, AccountManager.get(app).getAccountsByType("com.teltario.davinci.SNS.account.plurk").length);

        // Confirming the dialog and running the pending tasks closes the page.
        why.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runTasks();
        assertTrue(page.isFinishing());
    }

    /** Signed in without every permission asked for, Facebook asks for them again and keeps no token. */
    @Test
    public void aFacebookSignInShortOfPermissionsAsksForThemAndKeepsNoToken() throws Exception {
        Activity page = open(LoginServiceActivity.class, 0);
        // "few" passes /me but fails the permissions check.
        redirect(page, R.id.webview, "fbconnect://success#access_token=few&expires_in=0", false);
        // The app starts ShowDialog to ask for the permissions again, and the test drives that
        // intent itself.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowDialog.class.getName(), ask.getComponent().getClassName());
        Robolectric.buildActivity(ShowDialog.class, ask).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(AppUtils.getStringSharedPreference(app, "fb_token"));
    }

    /** Signed in from the settings or the feed rather than from the home page, the app refreshes at once. */
    @Test
    public void aSignInAwayFromTheHomePageRefreshesAtOnce() {
        // FROM_HOME false marks a sign-in started away from the home page.
        Intent i = new Intent().putExtra("com.teltario.davinci.SNS.data.SERVICE", 2)
                .putExtra("com.teltario.davinci.SNS.data.FROM_HOME", false);
        type(Robolectric.buildActivity(LoginServiceActivity.class, i).setup().get(), "cat", "pw");
        // Unlike the Plurk test above, the sign-in here leaves PERFORM_FREQ_UPDATE queued.
        assertEquals("[PERFORM_FREQ_UPDATE]", AppHost.serve().toString());
    }
}
