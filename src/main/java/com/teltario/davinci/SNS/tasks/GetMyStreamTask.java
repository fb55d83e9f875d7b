/*
 * Refreshes the signed-in user's own profile and newest post for each connected social service on
 * a worker thread, stores them through DatabaseUtils and starts profile image downloads.
 * onPreExecute and onPostExecute bracket the work by reporting TAG to the owning BuddyBuzzService,
 * so the Context passed in must be that service. doInBackground first checks the network. It then
 * calls one update method for each service whose login check passes, in the fixed order Facebook,
 * Twitter, Plurk, Weibo, Renren. Each update method reads the shared API client fields and
 * mContext, and marks the stored own profile with relation value 2.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.api.plurk.PlurkApi;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.api.renren.RenrenUser;
import com.teltario.davinci.SNS.api.twitter.TweetUser;
import com.teltario.davinci.SNS.api.twitter.TwitterApi;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.api.weibo.WbApi;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import twitter4j.ResponseList;

/**
 * The String params are ignored and no progress is published; the String result only marks
 * completion, and null means the network check failed.
 */
public class GetMyStreamTask extends AsyncTask<String, Integer, String> {
    public static final String TAG = GetMyStreamTask.class.getSimpleName();
    /**
     * Set to false only by the offline check in doInBackground; onPostExecute reads it on the UI
     * thread to decide whether to show the disconnection warning.
     */
    boolean isConnected = true;
    private Context mContext;
    private FacebookApi fbApi;
    private PlurkApi plurkApi;
    private TwitterApi twitterApi;
    private WbApi wbapi;
    private RenrenApi renrenApi;

    public GetMyStreamTask(Context ctx, FacebookApi fapi, PlurkApi papi,
            TwitterApi tapi, WbApi wapi, RenrenApi rrapi) {
        this.mContext = ctx;
        this.fbApi = fapi;
        this.plurkApi = papi;
        this.twitterApi = tapi;
        this.wbapi = wapi;
        this.renrenApi = rrapi;
    }

    /**
     * Drops the references so the finished or cancelled task no longer holds the service and API
     * clients; any later use of these fields would hit null.
     */
    private void cleanData() {
        this.mContext = null;
        this.fbApi = null;
        this.plurkApi = null;
        this.twitterApi = null;
        this.renrenApi = null;
    }

    /**
     * AsyncTask calls this instead of onPostExecute after cancellation, so references are released
     * here too; onTaskDone is not reported on this path.
     */
    @Override
    protected void onCancelled() {
        cleanData();
        super.onCancelled();
    }

    /**
     * Runs on the UI thread before doInBackground; the cast throws ClassCastException if the task
     * was built with any Context other than a BuddyBuzzService.
     */
    @Override
    protected void onPreExecute() {
        ((BuddyBuzzService) mContext).onTaskExcuted(TAG);
    }

    @Override
    protected void onPostExecute(String result) {
        ((BuddyBuzzService) mContext).onTaskDone(TAG);
        // True only when doInBackground returned early for lack of network; a normal run leaves
        // isConnected true.
        if (!isConnected && mContext != null) {
            BuddyBuzzService.showNetworkDisconnectionWaring(mContext);
        }
        cleanData();
    }

    @Override
    protected String doInBackground(String... params) {
        // Stops before any API call when offline; the null result goes to onPostExecute, which
        // only looks at isConnected.
        if (!BuddyBuzzService.IsNetworkConnected(mContext)) {
            isConnected = false;
            return null;
        }

        // The integer passed to isServiceLogin selects the service: 0 Facebook, 1 Twitter, 2
        // Plurk, 3 Weibo, 4 Renren, the same numbering GetMyWallTask uses. The update methods
        // print and swallow the exceptions they catch, so such a failure in one service does not
        // skip the next.
        if(AppUtils.isServiceLogin(mContext, 0)) {
            updateFacebookMe();
        }

        if(AppUtils.isServiceLogin(mContext, 1)) {
            updateTwitterMe();
        }

        if(AppUtils.isServiceLogin(mContext, 2)) {
            updatePulrkMe();
        }

        if(AppUtils.isServiceLogin(mContext, 3)) {
            updateWbMe();
        }

        if(AppUtils.isServiceLogin(mContext, 4)) {
            updateRenrenMe();
        }

        // Fixed marker string; onPostExecute ignores it.
        return "GetMeListAsyncTask OK!";
    }

    /**
     * me() is used only for its id; getUser then fetches the full profile by that id, and that
     * fuller object is what gets stored.
     */
    private void updateFacebookMe() {
        User me = fbApi.me();
        try {
            me = fbApi.getUser(me.SNS_getUserId());
            me.SNS_setMyRelation(2);

            DatabaseUtils.insertFacebookUser(mContext, me);
            ImageDownloadManager.openGetProfileThread(me);
            ImageDownloadManager.openGetCoverThread(mContext, me, null);

            // Get Facebook Newest Post
            ArticleQueryLimit limit = new ArticleQueryLimit(0L, 0L, 5);
            List<Post> pl = new ArrayList<Post>();
            // Only the first element of the returned list is treated as the newest post and saved.
            pl = fbApi.getUserPostforFriendList(me.SNS_getUserId(), limit);
            if (!pl.isEmpty() && pl.size() > 0) {
                Post post = pl.get(0);
                me.SNS_setUserNewestPost(post.SNS_getPostContent().getMessage());
                DatabaseUtils.insertFacebookPost(mContext, post);
            }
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

    private void updateTwitterMe() {
        TweetUser me = twitterApi.me();
        me.SNS_setMyRelation(2);
        DatabaseUtils.insertTwitterUser(mContext, me);
        ImageDownloadManager.openGetProfileThread(me);

        // Stays 0 when the id string is not a number, and the tweet lookup below then runs with
        // uid 0 instead of being skipped.
        long uid = 0;
        try {
            uid = Long.valueOf(me.SNS_getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ResponseList<twitter4j.Status> sl = twitterApi.getUserTweet(uid, 1);
        // A null or empty response leaves the user row stored above without a newest post;
        // otherwise the first status becomes the newest post and gets the user attached as its
        // poster before saving.
        if (sl != null && !sl.isEmpty()) {
            _Tweet post = new _Tweet(sl.get(0));
            me.SNS_setUserNewestPost(post.SNS_getPostContent().getMessage());
            post.setPoster(me);
            DatabaseUtils.insertTwitterPost(mContext, post);
        }
    }

    private void updatePulrkMe() {
        // Plurk returns profile and posts from one call, so there is no separate user insert: the
        // profile is stored only through the first post's poster data, and nothing is stored when
        // the list is empty.
        List<Plurk> pl = new ArrayList<Plurk>();
        try {
            pl = plurkApi.GetUserProfileAndPlurk(
                    plurkApi.getUserId(), 1);
            if (!pl.isEmpty()) {
                Plurk post = pl.get(0);
                post.getPosterData().SNS_setMyRelation(2);
                DatabaseUtils.insertPlurkPost(mContext, post);
                ImageDownloadManager.openGetProfileThread(post
                        .getPosterData());
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateWbMe() {
        List<WbPost> pl = new ArrayList<WbPost>();
        try {
            pl = wbapi.getUserPosts(
                    Long.parseLong(wbapi.me().SNS_getUserId()), 1);
            if (!pl.isEmpty()) {
                WbPost post = pl.get(0);
                post.getPostFrom().SNS_setMyRelation(2);
                DatabaseUtils.insertWeiboPost(mContext, post);
                ImageDownloadManager.openGetProfileThread(post.getPostFrom());
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateRenrenMe() {
        // getMe runs outside the try block, so anything it throws is not caught here and leaves
        // doInBackground.
        RenrenUser me = renrenApi.getMe();
        try {
            me.SNS_setMyRelation(2);
            ImageDownloadManager.openGetProfileThread(me);

            List<RenrenPost> pl = new ArrayList<RenrenPost>();
            pl = renrenApi.getPosts(me.SNS_getUserId(), new ArticleQueryLimit(
                    1));
            if (!pl.isEmpty()) {
                RenrenPost post = pl.get(0);
                me.SNS_setUserNewestPost(pl.get(0).getMessage());
                DatabaseUtils.insertRenrenPost(mContext, post, null);
            }
            // The user insert comes last so the stored user already carries the newest post
            // message when there is one.
            DatabaseUtils.insertRenrenUser(mContext, me);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
