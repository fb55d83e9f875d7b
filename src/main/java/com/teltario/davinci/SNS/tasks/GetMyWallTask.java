/*
 * Fetches the signed-in user's own posts from each logged-in service, starts image downloads for
 * each post and saves them in batches through DatabaseUtils. One Runnable per service holds the
 * fetch logic; after a network check, doInBackground wraps them in FutureTasks and runs them in
 * turn on the worker thread. The context must be a BuddyBuzzService: onPreExecute and
 * onPostExecute report TAG to it, and onPostExecute also sends a broadcast so other components
 * learn the refresh ended. The runnables share the API client and context fields, which are set
 * once in the constructor and never cleared.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.api.plurk.PlurkApi;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.api.twitter.TwitterApi;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.api.weibo.WbApi;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONException;

import twitter4j.ResponseList;

/**
 * The String params are ignored and no progress is published; the String result only marks
 * completion, and null means the network check failed.
 */
public class GetMyWallTask extends AsyncTask<String, Integer, String> {
    public static final String TAG = GetMyWallTask.class.getSimpleName();
    boolean retPlurk = false;
    boolean retTwitter = false;
    boolean retFB = false;
    /**
     * Set to false only by the offline check; onPostExecute reads it to decide whether to show the
     * warning.
     */
    boolean isConnected = true;
    Context context;
    FacebookApi fbapi;
    PlurkApi plurkapi;
    TwitterApi twitterapi;
    WbApi wbapi;
    RenrenApi renrenapi;

    public GetMyWallTask(Context ctx, FacebookApi fapi, PlurkApi papi,
            TwitterApi tapi, WbApi wapi, RenrenApi rrapi) {
        context = ctx;
        fbapi = fapi;
        plurkapi = papi;
        twitterapi = tapi;
        wbapi = wapi;
        renrenapi = rrapi;
    }

    /**
     * Each runnable is skipped when its client is null or its service is not logged in, using the
     * same index as GetMyStreamTask (0 Facebook, 1 Twitter, 2 Plurk, 3 Weibo, 4 Renren). Image
     * downloads are started for every post before the batch insert.
     */
    private Runnable getFacebookMyPostRunnable = new Runnable() {

        @Override
        public void run() {
            if (fbapi != null
                    && AppUtils.isServiceLogin(context, 0)) {
                try {
                    List<Post> posts = fbapi.getUserPost(fbapi.getUserId(), 20,
                            0L, 0L);
                    for (Post post : posts) {
                        ImageDownloadManager.openFacebookImageDownloadThread(
                                post, null);
                    }
                    DatabaseUtils.insertFacebookPosts(context, posts);
                } catch (ConnectException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }

    };

    private Runnable getPlurkMyPostRunnable = new Runnable() {

        @Override
        public void run() {
            if (plurkapi != null
                    && AppUtils.isServiceLogin(context, 2)) {
                try {
                    List<Plurk> posts = plurkapi.GetUserProfileAndPlurk(
                            plurkapi.getUserId(), 20);
                    for (Plurk plurk : posts) {
                        ImageDownloadManager.openPlurkImageDownloadThread(plurk, null);
                    }
                    DatabaseUtils.insertPlurkPosts(context, posts);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    };

    private Runnable getTwitterMyPostRunnable = new Runnable() {

        @Override
        public void run() {
            if (twitterapi != null
                    && AppUtils.isServiceLogin(context, 1)) {
                List<_Tweet> posts = new ArrayList<_Tweet>();
                // There is no try block here: a NumberFormatException from a non-numeric id, or
                // any runtime failure, is captured by the FutureTask and surfaces later as
                // ExecutionException from get().
                ResponseList<twitter4j.Status> statuses = twitterapi
                        .getUserTweet(Integer.parseInt(twitterapi.getUserId()));
                // A null response saves nothing; otherwise each status is wrapped as a _Tweet and
                // the whole list is inserted in one batch.
                if(statuses != null) {
                    for (twitter4j.Status status : statuses) {
                        _Tweet post = new _Tweet(status);
                        posts.add(post);
                        ImageDownloadManager.openFacebookImageDownloadThread(post, null);
                    }

                    DatabaseUtils.insertTwitterPosts(context, posts);
                }
            }
        }

    };

    private Runnable getWeiboMyPostRunnable = new Runnable() {

        @Override
        public void run() {
            if (wbapi != null
                    && AppUtils.isServiceLogin(context, 3)) {
                try {
                    // The Weibo id string from me() must parse as a long; otherwise the catch-all
                    // below prints the error and nothing is stored.
                    List<WbPost> posts = wbapi.getUserPosts(
                            Long.parseLong(wbapi.me().SNS_getUserId()), 20);
                    for (WbPost post : posts) {
                        ImageDownloadManager.openWeiboImageDownloadThread(post, null);
                    }
                    DatabaseUtils.insertWeiboPosts(context, posts);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    };

    private Runnable getRenrenMyPostRunnable = new Runnable() {

        @Override
        public void run() {
            if (renrenapi != null
                    && AppUtils.isServiceLogin(context, 4)) {
                // Default My timeline
                String uid = AppUtils.getUserId(context, 4);
                // Unlike the other runnables, this one takes the user id from AppUtils stored
                // settings rather than from the API client. Nothing here catches exceptions, so
                // they end up in the FutureTask.
                List<RenrenPost> posts = renrenapi
                        .getPosts(uid, new ArticleQueryLimit(20));
                for (RenrenPost post : posts) {
                    ImageDownloadManager.openRenrenImageDownloadThread(post, null);
                }
                DatabaseUtils.insertRenrenPosts(context, posts, null);
            }
        }

    };

    /**
     * After cancellation AsyncTask calls this instead of onPostExecute, so neither onTaskDone nor
     * the finish broadcast is sent on this path.
     */
    @Override
    protected void onCancelled() {
        LogUtils.d(TAG, "onCancelled");
        super.onCancelled();
    }

    @Override
    protected String doInBackground(String... params) {
        LogUtils.d(TAG, "doInBackground");
        // Offline: returns before any task is built; onPostExecute still runs and shows the
        // warning.
        if (!BuddyBuzzService.IsNetworkConnected(context)) {
            isConnected = false;
            return null;
        }

        // The second argument is the fixed result each FutureTask returns on success; that Boolean
        // is never inspected.
        FutureTask<Boolean> fbtask = new FutureTask<Boolean>(
                getFacebookMyPostRunnable, true);
        FutureTask<Boolean> plurktask = new FutureTask<Boolean>(
                getPlurkMyPostRunnable, true);
        FutureTask<Boolean> twitteTask = new FutureTask<Boolean>(
                getTwitterMyPostRunnable, true);
        FutureTask<Boolean> weiboTask = new FutureTask<Boolean>(
                getWeiboMyPostRunnable, true);
        FutureTask<Boolean> renrenTask = new FutureTask<Boolean>(
                getRenrenMyPostRunnable, true);

        // run() executes each runnable synchronously on this worker thread, one after another, so
        // the services are fetched in sequence, not in parallel. An exception thrown by a runnable
        // is stored in its FutureTask instead of propagating, so a failing service does not stop
        // the later ones from running.
        fbtask.run();
        plurktask.run();
        twitteTask.run();
        weiboTask.run();
        renrenTask.run();

        try {
            // Every task has already completed, so get() does not block; it only rethrows a stored
            // failure as ExecutionException. The first such failure skips the remaining get()
            // calls, which changes nothing because their work is already done.
            fbtask.get();
            plurktask.get();
            twitteTask.get();
            weiboTask.get();
            renrenTask.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // Fixed marker string; onPostExecute does not read it.
        return "GetFavoriteStreamAsyncTask OK!";
    }

    @Override
    protected void onPostExecute(String result) {
        LogUtils.d(TAG, "onPostExecute");
        ((BuddyBuzzService) context).onTaskDone(TAG);
        if (!isConnected) {
            BuddyBuzzService.showNetworkDisconnectionWaring(context);
        }

        // The broadcast goes out on every finish that was not cancelled, the offline case
        // included, so receivers cannot assume new posts were saved.
        Intent i = new Intent("com.teltario.davinci.SNS.action.POST_FINISGED");
        context.sendBroadcast(i);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground; the cast fails unless the context is a
        // BuddyBuzzService.
        LogUtils.d(TAG, "onPreExecute");
        ((BuddyBuzzService) context).onTaskExcuted(TAG);
    }
}
