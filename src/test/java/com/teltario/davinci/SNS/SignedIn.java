package com.teltario.davinci.SNS;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.plurk.JsonParser;
import com.teltario.davinci.SNS.api.plurk.NetworkUtils;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.SimpleCrypto;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import twitter4j.conf.ConfigurationContext;

/**
 * Jobs behind sign-in, on AppHost: the services' stand-ins pointed at one LocalServer, which logs each request as
 * "METHOD path?query body" (a form's fields join the query's in the answer's parameters) and answers the signing
 * in (Facebook user 7 Ann, Twitter 5 me, Plurk 3 Cat, Weibo 140 zaku, Renren 8 Mei); the saved login state that
 * signing in to a service leaves, resumed by BuddyBuzzService as at the app's start; and the service running the
 * requests the app starts.
 */
public class SignedIn {
    /** Cat's plurk 5. */
    public static final String CAT_SAYS = "{\"plurk_id\":5,\"owner_id\":3,\"user_id\":3,\"qualifier\":\"says\","
            + "\"content\":\"Hello from Cat\",\"content_raw\":\"Hello from Cat\",\"posted\":\"Tue, 14 Nov 2023 22:13:20 GMT\"}";
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public final LocalServer server;
    public final Application app = AppHost.start();
    private int handedOn;

    public SignedIn(LocalServer.Answer answer) throws Exception {
        server = new LocalServer((ex, q) -> {
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath()
                    + (query == null ? "" : "?" + java.net.URLDecoder.decode(query, "UTF-8")) + " " + body);
            if (ex.getRequestMethod().equals("POST") && !body.startsWith("--")) q.putAll(LocalServer.params(body));
            String path = ex.getRequestURI().getPath();
            if ("users.getInfo".equals(q.get("method"))) return "{\"uid\":8,\"user_name\":\"Mei\"}";
            if (path.equals("/fb/me")) return "{\"id\":\"7\",\"name\":\"Ann\"}";
            if (path.equals("/fb/me/permissions")) return permissions();
            if (path.equals("/API/Users/login")) {
                ex.getResponseHeaders().add("Set-Cookie", "plurkcookie=s1; Path=/");
                return "{\"user_info\":{\"id\":3,\"nick_name\":\"cat\",\"display_name\":\"Cat\"}}";
            }
            if (path.equals("/API/Profile/getPublicProfile"))
                return "{\"user_info\":{\"id\":3,\"display_name\":\"Cat\"},\"plurks\":[" + CAT_SAYS + "]}";
            if (path.equals("/oauth/request_token"))
                return "oauth_token=rt&oauth_token_secret=rts&oauth_callback_confirmed=true";
            if (path.equals("/oauth/authorize")) // Twitter's sign-in page, its form and then the PIN
                return ex.getRequestMethod().equals("GET") ? "<form action=\"http://" + ex.getRequestHeaders().getFirst("Host")
                        + "/oauth/authorize\" id=\"login_form\">"
                        + "<input name=\"authenticity_token\" type=\"hidden\" value=\"a1\" />"
                        + "<input name=\"oauth_token\" type=\"hidden\" value=\"rt\" /></form>"
                        : "<kbd aria-labelledby=\"code-desc\"><code>4321</code></kbd>";
            if (path.equals("/oauth/access_token")) return "oauth_token=5-at&oauth_token_secret=ats&user_id=5&screen_name=me";
            if (path.equals("/1.1/account/verify_credentials.json"))
                return "{\"id\":5,\"screen_name\":\"me\",\"name\":\"Me\"}";
            if (path.equals("/2/account/get_uid.json")) return "{\"uid\":140}";
            if (path.equals("/2/users/show.json")) return "{\"id\":140,\"screen_name\":\"zaku\"}";
            return answer.answer(ex, q);
        });
        pointServicesAt(server.url(), server.url() + "/fb");
    }

    /** Points the services' stand-ins and twitter4j at the server at url, Facebook's Graph API at graph. */
    public static void pointServicesAt(String url, String graph) throws Exception {
        System.setProperty("facebook.graph.url", graph);
        System.setProperty("facebook.rest.url", graph + "/restserver.php");
        System.setProperty("plurk.api.url", url + "/API");
        System.setProperty("weibo.api.url", url);
        System.setProperty("renren.api.url", url + "/restserver.do");
        // twitter4j reads its addresses once: its configuration is pointed here
        Object conf = ConfigurationContext.getInstance();
        for (String[] set : new String[][] { { "RestBaseURL", "/1.1/" }, { "OAuthRequestTokenURL", "/oauth/request_token" },
                { "OAuthAuthorizationURL", "/oauth/authorize" }, { "OAuthAccessTokenURL", "/oauth/access_token" } })
            ReflectionHelpers.callInstanceMethod(Class.forName("twitter4j.conf.ConfigurationBase"), conf, "set" + set[0],
                    ClassParameter.from(String.class, url + set[1]));
    }

    /** What signing in to each service leaves, its saved login preferences, resumed by the service. */
    public SignedIn as(int... services) throws Exception {
        Bundle saved = new Bundle();
        for (int s : services) {
            if (s == 0) saved.putString("fb_token", SimpleCrypto.encrypt("facebook", "tok"));
            if (s == 1) {
                saved.putString("twitter_user_name", "me");
                saved.putString("twitter_password", SimpleCrypto.encrypt("twitter", "pw"));
            }
            if (s == 2) {
                saved.putString("plurk_user_name", "cat");
                saved.putString("plurk_password", SimpleCrypto.encrypt("plurk", "pw"));
            }
            if (s == 4) {
                saved.putString("renren_token", SimpleCrypto.encrypt("renren", "rtok"));
                saved.putString("renren_expiresTime", String.valueOf(System.currentTimeMillis() + 3600000));
                app.getSharedPreferences("rmsdk_session", 0).edit().putString("access_token", "rtok").commit();
            }
            if (s == 3) {
                saved.putString("weibo_token", SimpleCrypto.encrypt("weibo", "wtok"));
                saved.putString("weibo_expiresTime", String.valueOf(System.currentTimeMillis() + 3600000));
            }
        }
        AppUtils.saveStringSharedPreference(app, saved);
        boolean[] resume = new boolean[5];
        for (int s : services) resume[s] = true;
        BuddyBuzzServiceHelper.getInstance(app).performLogin(resume);
        AppHost.serve("PERFORM_LOGIN");
        return this;
    }

    /**
     * Hands the service the requests of these actions that the app has started since, and waits for the tasks they
     * start, those that are plain threads too.
     */
    public void run(String... actions) throws InterruptedException {
        AppHost.serve(actions);
        for (boolean running = true; running;) {
            running = false;
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (t.getClass().getName().startsWith("com.teltario.davinci.SNS.tasks.")) {
                    t.join(10000);
                    running = true;
                }
        }
        AppHost.runTasks();
        shadowOf(Looper.getMainLooper()).idle();
        // Android hands a change of a URI to the observers of the URIs below it too (see
        // ContentResolver.registerContentObserver); Robolectric's resolver does not, so this does.
        List<ShadowContentResolver.NotifiedUri> changed = shadowOf(app.getContentResolver()).getNotifiedUris();
        for (ShadowContentResolver.NotifiedUri n : changed.subList(handedOn, changed.size()))
            for (Object o : (List<?>) ReflectionHelpers.getStaticField(ShadowContentResolver.class, "contentObservers")) {
                Uri below = ReflectionHelpers.getField(o, "uri");
                if (below.toString().startsWith(n.uri + "/"))
                    ((ContentObserver) ReflectionHelpers.getField(o, "observer")).dispatchChange(false, below);
            }
        handedOn = changed.size();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the app's next request to BuddyBuzzService, as Android delivers a started service's intent. */
    public Intent deliverNextRequest() {
        Intent request = shadowOf(app).getNextStartedService();
        AppHost.service().onStartCommand(request, 0, 1);
        return request;
    }

    /** Turns the device's Wi-Fi and mobile networks on or off. */
    public void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE })
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(detail, type, 0, true, state));
    }

    /** Whether one request holds all these parts. */
    public boolean sent(String... parts) {
        synchronized (requests) {
            return requests.stream().anyMatch(r -> java.util.Arrays.stream(parts).allMatch(r::contains));
        }
    }

    /** Facebook's answer to me/permissions: every permission the app asks for, granted. */
    public static String permissions() throws Exception {
        JSONObject granted = new JSONObject();
        for (String p : ReflectionHelpers.<String[]>getStaticField(FacebookApi.class, "PERMISSIONS")) granted.put(p, 1);
        return new JSONObject().put("data", new JSONArray().put(granted)).toString();
    }

    /** Facebook's answer to an FQL multiquery: rows for the queries named (name, rows, name, rows...), none for the others. */
    public static String fql(Map<String, String> q, String... namesAndRows) throws Exception {
        JSONObject rows = new JSONObject();
        for (int i = 0; i < namesAndRows.length; i += 2) rows.put(namesAndRows[i], new JSONArray(namesAndRows[i + 1]));
        JSONArray sets = new JSONArray();
        for (Iterator<String> it = new JSONObject(q.get("queries")).keys(); it.hasNext();) {
            String n = it.next();
            sets.put(new JSONObject().put("name", n).put("fql_result_set", rows.optJSONArray(n) == null ? new JSONArray() : rows.get(n)));
        }
        return sets.toString();
    }

    /** Stores the plurk (as Plurk's timelines give it), as the app stores a fetched one. */
    public void storePlurk(String plurk) throws Exception {
        DatabaseUtils.insertPlurkPost(app, new JsonParser(null).getPlurkList("{\"plurks\":[" + plurk + "]}", "3", -1, false).get(0));
    }

    /** A Facebook status post. */
    public static Post facebookPost(String id, long createdTime, String message, User from) {
        Post p = new Post();
        p.setPostID(id);
        p.setPostCreatedTime(createdTime);
        p.setPostMessage(message);
        p.setPostType("status");
        p.setPostFrom(from);
        return p;
    }

    /**
     * Plurk's timelines and Renren's feed, for the jobs that refresh them: Plurk's timelines hold plurks (by Cat),
     * the feed's first page holds feed and the next none. Each request is logged as its path and query, or as
     * Renren's method and page.
     */
    public static class Timelines implements LocalServer.Answer {
        public volatile String plurks = CAT_SAYS;
        public volatile String feed = "{\"id\":9001,\"source_id\":501,\"type\":502,\"time\":1700000600000,\"user_id\":71,"
                + "\"user_name\":\"Wang Fang\",\"title\":\"Hello from Beijing\"}";
        public final List<String> requests = new CopyOnWriteArrayList<>();

        public String answer(HttpExchange ex, Map<String, String> q) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/API/")) {
                requests.add(path + " " + q);
                return "{\"plurks\":[" + plurks + "],\"plurk_users\":{\"3\":{\"id\":3,\"display_name\":\"Cat\"}}}";
            }
            requests.add(q.get("method") + " page " + q.get("page"));
            return q.get("page").equals("1") ? "{\"feed_list\":[" + feed + "],\"has_more\":0}" : "{}";
        }
    }

    public void stop() {
        server.server.stop(0);
        NetworkUtils.shutDown();
    }
}
