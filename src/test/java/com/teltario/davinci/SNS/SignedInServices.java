package com.teltario.davinci.SNS;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.SimpleCrypto;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Plurk (service 2) and Renren (service 4) signed in as their sign-ins leave them: the saved login
 * preferences, the app's login flags, Renren's SDK session and the app's BuddyBuzzService with its
 * Plurk client signed in. One LocalServer answers both services; plurks and feed are its timelines.
 */
public class SignedInServices {
    public static final String CAT_SAYS = "{\"plurk_id\":5,\"owner_id\":3,\"user_id\":3,\"qualifier\":\"says\","
            + "\"content\":\"Hello from Cat\",\"content_raw\":\"Hello from Cat\",\"posted\":\"Tue, 14 Nov 2023 22:13:20 GMT\"}";
    public volatile String plurks = CAT_SAYS;
    public volatile String feed = "{\"id\":9001,\"source_id\":501,\"type\":502,\"time\":1700000600000,\"user_id\":71,"
            + "\"user_name\":\"Wang Fang\",\"title\":\"Hello from Beijing\"}";
    /** Each timeline request: its path and query, or Renren's method and page. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final Application app = RuntimeEnvironment.getApplication();
    public final LocalServer server;
    public final BuddyBuzzService service;

    public SignedInServices() throws Exception {
        server = new LocalServer(this::answer);
        System.setProperty("plurk.api.url", server.url() + "/API");
        System.setProperty("renren.api.url", server.url() + "/restserver.do");
        shadowOf(app).grantPermissions(Manifest.permission.ALL);
        Bundle saved = new Bundle();
        saved.putString("plurk_login", "1");
        saved.putString("plurk_user_name", "cat");
        saved.putString("plurk_password", SimpleCrypto.encrypt("plurk", "pw"));
        saved.putString("renren_login", "1");
        saved.putString("renren_token", SimpleCrypto.encrypt("renren", "token-4"));
        saved.putString("renren_expiresTime", "0");
        AppUtils.saveStringSharedPreference(app, saved);
        app.getSharedPreferences("rmsdk_session", 0).edit().putString("access_token", "token-4").commit();
        AppUtils.setServiceLogin(app, 2, true);
        AppUtils.setServiceLogin(app, 4, true);
        AppUtils.setAppInitialized(app, true);
        service = Robolectric.buildService(BuddyBuzzService.class).create().get();
        assertEquals("OK", service.mPlurkApi.Login("cat", "pw"));
    }

    private String answer(com.sun.net.httpserver.HttpExchange ex, Map<String, String> q) throws Exception {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/API/Users/login")) return "{\"user_info\":{\"id\":3,\"nick_name\":\"cat\",\"display_name\":\"Cat\"}}";
        if (path.equals("/API/Profile/getPublicProfile"))
            return "{\"user_info\":{\"id\":3,\"display_name\":\"Cat\"},\"plurks\":[" + CAT_SAYS + "]}";
        if (path.startsWith("/API/")) {
            requests.add(path + " " + q);
            return "{\"plurks\":[" + plurks + "],\"plurk_users\":{\"3\":{\"id\":3,\"display_name\":\"Cat\"}}}";
        }
        Map<String, String> call = LocalServer.params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (call.get("method").equals("users.getInfo")) return "{\"uid\":71,\"user_name\":\"Wang Fang\"}";
        requests.add(call.get("method") + " page " + call.get("page"));
        // the feed's first page holds the posts; the next has none
        return call.get("page").equals("1") ? "{\"feed_list\":[" + feed + "],\"has_more\":0}" : "{}";
    }

    /** Hands the app's next request to BuddyBuzzService, as Android delivers a started service's intent. */
    public Intent deliverNextRequest() {
        Intent request = shadowOf(app).getNextStartedService();
        service.onStartCommand(request, 0, 1);
        return request;
    }

    /** Turns the device's Wi-Fi and mobile networks on or off. */
    public void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_MOBILE, 0, true, state));
    }

    /** Runs the main looper until done holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        assertEquals(true, done.getAsBoolean());
    }

    public void stop() {
        server.server.stop(0);
    }
}
