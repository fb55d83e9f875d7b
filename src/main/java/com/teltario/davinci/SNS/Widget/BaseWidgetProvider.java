/*
 * Drives a home-screen widget that shows a scrolling list of social-network posts and a per-post
 * action bar, as an abstract AppWidgetProvider whose subclasses supply the layout and their own
 * class. Every tap in the widget is a PendingIntent that broadcasts back to the subclass, and
 * onReceive dispatches on the intent's action string. Header and empty-view taps open activities,
 * and refresh taps toggle the spinner and ask the service helper for a timeline. List-row clicks
 * open and fill the action bar for one post, whose buttons broadcast again with the post id,
 * network type and widget id; doMoreAction turns these into an operation on that network's action
 * class. initRemoteViews rebuilds the whole layout and its click wiring for every update, and a
 * content observer registered in onEnabled tells the list to reload whenever the posts table
 * changes.
 */
package com.teltario.davinci.SNS.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.RemoteViews;

import com.teltario.davinci.SNS.Constants;
import com.teltario.davinci.SNS.Login.SNSHomePage;
import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.FacebookAction;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.api.plurk.PlurkAction;
import com.teltario.davinci.SNS.api.renren.RenrenAction;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.api.twitter.TwitterAction;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.api.weibo.WeiboAction;
import com.teltario.davinci.SNS.database.PostColumns;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.service.monitorService;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.ui.BroadcastActivity;
import com.teltario.davinci.SNS.ui.DashboardActivity30;
import com.teltario.davinci.SNS.ui.SNSWidgetService;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.SNSPostItemAction;

/**
 * Subclasses supply the RemoteViews layout and the class that getProviderClass returns. That
 * layout has to contain every view id referenced below: list, empty view, header, refresh,
 * progressbar, check-in button, more-action box and each network's action bar.
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider {
    /**
     * Shared by all instances and created once, by the first constructor to run; its looper runs
     * the content observer's onChange callbacks off the main thread.
     */
    private static HandlerThread sWorkerThread;
    private static Handler sWorkerQueue;
    /**
     * Fetched on the first onReceive of this instance and used only by the REFRESH_POST branch.
     */
    BuddyBuzzServiceHelper mService = null;
    /**
     * Set in onEnabled and held per instance, not statically, so the null check there guards only
     * repeat calls on the same object.
     */
    NewsFeedObserver mObserver;

    /**
     * Reacts to a change at the posts content URI by telling every widget instance of one provider
     * component that its list data is stale, which makes each list's remote adapter reload.
     */
    class NewsFeedObserver extends ContentObserver {
        private AppWidgetManager mAppWidgetManager;
        private ComponentName mComponentName;

        /**
         * The handler decides which thread onChange runs on; onEnabled passes the shared worker
         * queue.
         */
        NewsFeedObserver(AppWidgetManager mgr, ComponentName cn, Handler h) {
            super(h);
            mAppWidgetManager = mgr;
            mComponentName = cn;
        }

        /**
         * Widget ids are looked up at each change, so instances added or removed after
         * registration are covered; if none are placed, the id array is empty and the notify
         * reaches no widget.
         */
        @Override
        public void onChange(boolean selfChange) {
            // The newsfeed database has changed, let's update the widget.
            mAppWidgetManager.notifyAppWidgetViewDataChanged(
                    mAppWidgetManager.getAppWidgetIds(mComponentName), R.id.widget_list);
        }
    }

    /**
     * The thread and its Handler are static, so later instances reuse the ones created here;
     * sWorkerQueue must exist before onEnabled, which hands it to the observer.
     */
    public BaseWidgetProvider() {
        // Start the worker thread, once: Android makes a provider for each broadcast
        if (sWorkerThread == null) {
            sWorkerThread = new HandlerThread("WeatherWidgetProvider-worker");
            sWorkerThread.start();
            sWorkerQueue = new Handler(sWorkerThread.getLooper());
        }
    }

    /**
     * Runs when the first instance of this provider is placed. The false flag registers for the
     * posts URI itself, so notifications on descendant URIs are not delivered to this observer.
     */
    @Override
    public void onEnabled(Context context) {
        ContentResolver r = context.getContentResolver();
        if (mObserver == null) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context, getProviderClass());
            mObserver = new NewsFeedObserver(mgr, cn, sWorkerQueue);
            r.registerContentObserver(PostColumns.CONTENT_URI, false, mObserver);
        }
    }

    /**
     * Picks the landing screen by login state: the dashboard when AppUtils reports a login,
     * otherwise the sign-in home page. NEW_TASK is required because a widget provider starts
     * activities from a non-activity context. CLEAR_TOP finishes any activities above an existing
     * instance of the target in its task.
     */
    public void gotoHomePage(Context ctx) {
        if (AppUtils.isAppLogin(ctx) == true) {
            Intent i = new Intent(ctx, DashboardActivity30.class);

            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ctx.startActivity(i);
        } else {
            Intent i = new Intent(ctx, SNSHomePage.class);

            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ctx.startActivity(i);
        }
    }

    /**
     * Every widget tap comes through here, because each PendingIntent built in this class targets
     * getProviderClass(). The custom actions are matched first and return without calling super.
     * Only the final else reaches the row-click handling, doMoreAction and the framework dispatch
     * in super.onReceive.
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {

        if (mService == null) {
            mService = BuddyBuzzServiceHelper.getInstance(ctx);
        }

        String action = intent.getAction();
        // Built from the subclass, so getAppWidgetIds below returns only this provider's instances
        // and not those of other widget classes.
        ComponentName cn = new ComponentName(ctx, getProviderClass());
        // An IGNORE broadcast is accepted and does nothing; unlike unmatched actions, it also
        // skips super.onReceive.
        if (action.equals("com.teltario.davinci.buddybuzz.IGNORE")) {
            // NOP
        } else if (action.equals("com.teltario.davinci.buddybuzz.WIDGET_UPDATE")) {
            // Asks each list adapter to reload first, then replaces each widget's layout so the
            // spinner hides and the refresh button shows again.
            AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
            mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn),
                    R.id.widget_list);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
            int[] ids = appWidgetManager.getAppWidgetIds(cn);
            RemoteViews remoteView;

            // A complete layout is rebuilt for each id because updateAppWidget replaces the whole
            // view tree. A bare RemoteViews that set only the two visibilities would drop the list
            // adapter and every click handler.
            for (int k = 0; k < ids.length; k++) {
                remoteView = initRemoteViews(ctx, ids[k]);
                remoteView.setViewVisibility(R.id.progressbar, View.INVISIBLE);
                remoteView.setViewVisibility(R.id.refresh, View.VISIBLE);
                appWidgetManager.updateAppWidget(ids[k], remoteView);
            }
        } else if (action.equals("com.teltario.davinci.buddybuzz.REFRESH_POST")) {
            // Starts a timeline fetch through the service helper, then shows the spinner for every
            // instance. Nothing in this branch hides the spinner again; only the WIDGET_UPDATE
            // branch switches it back.
            mService.performTimeline(0, 0L);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
            int[] ids = appWidgetManager.getAppWidgetIds(cn);
            RemoteViews remoteView;

            for (int k = 0; k < ids.length; k++) {
                remoteView = initRemoteViews(ctx, ids[k]);
                remoteView.setViewVisibility(R.id.progressbar, View.VISIBLE);
                remoteView.setViewVisibility(R.id.refresh, View.INVISIBLE);
                appWidgetManager.updateAppWidget(ids[k], remoteView);
            }
        } else if (action.equals("com.teltario.davinci.buddybuzz.CHECKIN_POST")) {
            // No check-in provider chosen yet
            if (AppUtils.getCurrentCheckinProvider(ctx) == null) {
                // Sets NEW_TASK only, without the CLEAR_TOP that gotoHomePage adds, so activities
                // already above the target are left in place.
                Intent i = new Intent(ctx, SNSHomePage.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(i);
            } else {
                Intent i = new Intent(ctx, DashboardActivity30.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The value is the subclass's simple name, so each widget type sends a different
                // value under this same key.
                i.putExtra("com.teltario.davinci.SNS.action.LAUNCH_SHOW_CHECKIN_DIALOG",
                        getProviderClass().getSimpleName());
                ctx.startActivity(i);
            }

        } else if (action.equals("com.teltario.davinci.buddybuzz.REFRESH_POST_WITHOUT_START_SERVICE")) {

            // Shows the same spinner state as REFRESH_POST without calling performTimeline; only
            // the view state changes.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
            int[] ids = appWidgetManager.getAppWidgetIds(cn);
            RemoteViews remoteView;

            for (int k = 0; k < ids.length; k++) {
                remoteView = initRemoteViews(ctx, ids[k]);
                remoteView.setViewVisibility(R.id.progressbar, View.VISIBLE);
                remoteView.setViewVisibility(R.id.refresh, View.INVISIBLE);
                appWidgetManager.updateAppWidget(ids[k], remoteView);
            }
        } else if (action.equals("com.teltario.davinci.buddybuzz.USER_LOGIN")) {
            // A tap on the empty view leads somewhere only when logged out; for a logged-in user
            // it is ignored.
            if (AppUtils.isAppLogin(ctx) == false) {
                gotoHomePage(ctx);
            }
        } else if (action.equals("com.teltario.davinci.buddybuzz.WRITE_SOMETHING")) {
            // Logged-out users land on the sign-in page, and logged-in users get BroadcastActivity
            // in a new task.
            if (AppUtils.isAppLogin(ctx) == false) {
                gotoHomePage(ctx);
            } else {
                Intent loginIntent = new Intent(ctx, BroadcastActivity.class);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(loginIntent);
            }
        } else if (action.equals("com.teltario.davinci.buddybuzz.SEE_STREAM")) {
            // gotoHomePage itself chooses between dashboard and sign-in, so no login check is
            // needed here.
            gotoHomePage(ctx);
        } else {
            // REFRESH_ACTION comes from tapping the more-action box and hides that box again.
            // Bundle.getInt yields 0 when the widget id extra is absent.
            if (action.equals(Constants.REFRESH_ACTION)) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
                int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
                RemoteViews remoteView;

                remoteView = initRemoteViews(ctx, appWidgetId);
                remoteView.setViewVisibility(R.id.widget_more_action_box, View.INVISIBLE);
                appWidgetManager.updateAppWidget(appWidgetId, remoteView);
            }

            // List-row clicks arrive here. The CLICK_ACTION template set in initRemoteViews is
            // merged with the row's fill-in intent, which supplies the bar type, origin and post
            // id read below.
            if (action.equals(Constants.CLICK_ACTION)) {
                String _type = intent
                        .getStringExtra(Constants.EXTRA_ACTION_BAR_TYPE);
                String from = intent.getStringExtra(Constants.FROM_WHERE);
                final String pid = intent
                        .getStringExtra(Constants.EXTRA_DATA_ID);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
                int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
                RemoteViews remoteView;

                // The layout is rebuilt with the more-action box shown. Tapping the box itself
                // sends REFRESH_ACTION for this widget id, which hides the box again.
                remoteView = initRemoteViews(ctx, appWidgetId);
                remoteView.setViewVisibility(R.id.widget_more_action_box, View.VISIBLE);

                Intent refreshIntent = new Intent(ctx, getProviderClass());
                refreshIntent.setAction(Constants.REFRESH_ACTION);
                refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // This intent has no data URI, and extras take no part in PendingIntent matching.
                // With request code 0, all widgets therefore share one PendingIntent, and
                // FLAG_UPDATE_CURRENT leaves it holding the widget id from the latest click.
                PendingIntent refreshPendingIntent = PendingIntent
                        .getBroadcast(ctx, 0, refreshIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                remoteView.setOnClickPendingIntent(R.id.widget_more_action_box,
                        refreshPendingIntent);

                // from is compared without a null check, and so is _type inside this branch, so
                // both must be present on row clicks. The type picks which network's bar is
                // filled; an unmatched type shows the box with no bar set up by this call.
                if (from.equals(Constants.FROM_ACTION)) {
                    if (_type.equals(Constants.EXTRA_FACEBOOK_ACTION_BAR)) {
                        remoteView = initFacebookActionBar(remoteView, ctx,
                                appWidgetId, pid);
                    } else if (_type
                            .equals(Constants.EXTRA_PLURK_ACTION_BAR)) {
                        remoteView = initPlurkActionBar(remoteView, ctx,
                                appWidgetId, pid);
                    } else if (_type
                            .equals(Constants.EXTRA_TWITTER_ACTION_BAR)) {
                        remoteView = initTwitterActionBar(remoteView, ctx,
                                appWidgetId, pid);
                    } else if (_type.equals(Constants.EXTRA_WEIBO_ACTION_BAR)) {
                        remoteView = initWeiboActionBar(remoteView, ctx,
                                appWidgetId, pid);
                    } else if (_type.equals(Constants.EXTRA_RENREN_ACTION_BAR)) {
                        remoteView = initRenrenActionBar(remoteView, ctx,
                                appWidgetId, pid);
                    }
                    // Pushed once, after the chosen init method has edited the same RemoteViews it
                    // was given.
                    appWidgetManager.updateAppWidget(appWidgetId, remoteView);
                } else if (from.equals(Constants.FROM_COMMENT_VIEW)) {
                    // Comment-view rows open a viewer activity instead. The RemoteViews built
                    // above is not pushed in this branch, so the widget keeps its current look.
                    String comment_viewer_type = intent
                            .getStringExtra(Constants.EXTRA_COMMENT_VIEWER_TYPE);
                    if (comment_viewer_type != null)
                        doFireCommentViewerIntent(comment_viewer_type, ctx,
                                intent);
                }
            }

            // Every action not handled above that is not one of these six framework widget actions
            // goes to doMoreAction. REFRESH_ACTION carries no post id, so doMoreAction returns at
            // once. A CLICK_ACTION with post id and type gets a post lookup, opens the home page
            // if that returns null, and otherwise matches no action-bar branch.
            if (!action.equals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                    && !action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                    && !action
                            .equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
                    && !action.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
                    && !action.equals(AppWidgetManager.ACTION_APPWIDGET_PICK)
                    && !action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                doMoreAction(action, ctx, intent);
            }

            // Lets AppWidgetProvider dispatch framework broadcasts such as APPWIDGET_UPDATE to
            // onUpdate and APPWIDGET_ENABLED to onEnabled.
            super.onReceive(ctx, intent);
        }
    }

    /**
     * Maps the comment-viewer type from a row click to the matching SNSPostItemAction launcher,
     * passing the post id from the same intent; an unknown type does nothing.
     */
    protected void doFireCommentViewerIntent(String mType, Context mContext,
            Intent mIntent) {
        SNSPostItemAction mSNSPostItemAction = new SNSPostItemAction(mContext);

        final String pid = mIntent
                .getStringExtra(Constants.EXTRA_DATA_ID);
        if (mType.equals(Constants.EXTRA_COMMENT_VIEWER_FACEBOOK)) {
            mSNSPostItemAction.FireFacebookCommentViewerIntentByNewTask(pid);
        } else if (mType.equals(Constants.EXTRA_COMMENT_VIEWER_TWITTER)) {
            mSNSPostItemAction.FireTwitterCommentViewerIntentByNewTask(pid);
        } else if (mType.equals(Constants.EXTRA_COMMENT_VIEWER_PLURK)) {
            mSNSPostItemAction.FirePlurkCommentViewerIntentByNewTask(pid);
        } else if (mType.equals(Constants.EXTRA_COMMENT_VIEWER_WEIBO)) {
            mSNSPostItemAction.FireWeiboCommentViewerIntentByNewTask(pid);
        } else if (mType.equals(Constants.EXTRA_COMMENT_VIEWER_RENREN)) {
            mSNSPostItemAction.FireRenrenCommentViewerIntentByNewTask(pid);
        }
    }

    /**
     * Carries out an action-bar button press. The post is reloaded from the database using the
     * network type and id that the button's intent carries, and the action string then picks the
     * network's action class and operation.
     */
    protected void doMoreAction(String mAction, Context mContext, Intent mIntent) {
        final String pid = mIntent
                .getStringExtra(Constants.EXTRA_DATA_ID);
        final String _type = mIntent
                .getStringExtra(Constants.EXTRA_ACTION_BAR_TYPE);
        SNSPost s = null;

        // Both extras are set on every button intent built by the action-bar init methods;
        // broadcasts without them, such as REFRESH_ACTION, stop here.
        if (pid == null) {
            return;
        }
        if (_type == null) {
            return;
        }
        // Each query helper's result is stored as SNSPost, the type the action classes below are
        // constructed from.
        if (_type.equals(Constants.EXTRA_FACEBOOK_ACTION_BAR)) {
            s = DatabaseUtils.queryFacebookPost(mContext, pid);
        } else if (_type.equals(Constants.EXTRA_TWITTER_ACTION_BAR)) {
            s = DatabaseUtils.queryTwitterPost(mContext, pid);
        } else if (_type.equals(Constants.EXTRA_PLURK_ACTION_BAR)) {
            s = DatabaseUtils.queryPlurkPost(mContext, pid);
        } else if (_type.equals(Constants.EXTRA_WEIBO_ACTION_BAR)) {
            s = DatabaseUtils.queryWeiboPost(mContext, pid);
        } else if (_type.equals(Constants.EXTRA_RENREN_ACTION_BAR)) {
            s = DatabaseUtils.queryRenrenPost(mContext, pid);
        }

        // A type with no match, or a post no longer in the database, sends the user to the home
        // page instead of acting on nothing.
        if (s == null) {
            gotoHomePage(mContext);
            return;
        }

        // Every branch except the twitter share closes the action bar through DisimssActionBar
        // first, then hands the reloaded post to the network's action class.
        if (mAction.equals(Constants.EXTRA_ACTION_BAR_FACEBOOK_COMMENT)) {
            DisimssActionBar(mContext, mIntent);
            FacebookAction mFacebookAct = new FacebookAction(mContext, s);
            mFacebookAct.FireCommentIntentByNewTask();
        } else if (mAction.equals(Constants.EXTRA_ACTION_BAR_FACEBOOK_LIKE)) {
            DisimssActionBar(mContext, mIntent);
            FacebookAction mFacebookAct = new FacebookAction(mContext, s);
            mFacebookAct.startLikeAsyncTask();
        } else if (mAction.equals(Constants.EXTRA_ACTION_BAR_FACEBOOK_SHARE)) {
            DisimssActionBar(mContext, mIntent);
            FacebookAction mFacebookAct = new FacebookAction(mContext, s);
            mFacebookAct.FireShareIntentByNewTask();
        } else if (mAction.equals(Constants.EXTRA_ACTION_BAR_TWITTER_REPLY)) {
            DisimssActionBar(mContext, mIntent);
            TwitterAction mTwitterAct = new TwitterAction(mContext, s);
            mTwitterAct.FireReplyIntentByNewTask();
        } else if (mAction.equals(Constants.EXTRA_ACTION_BAR_TWITTER_LIKE)) {
            DisimssActionBar(mContext, mIntent);
            TwitterAction mTwitterAct = new TwitterAction(mContext, s);
            mTwitterAct.startFavoriteAsyncTask();
        } else if (mAction.equals(Constants.EXTRA_ACTION_BAR_TWITTER_RETWEET)) {
            DisimssActionBar(mContext, mIntent);
            TwitterAction mTwitterAct = new TwitterAction(mContext, s);
            mTwitterAct.startRetweetAsyncTask();
        } else if (mAction.equals(Constants.EXTRA_ACTION_BAR_TWITTER_SHARE)) {
            // This branch does not call DisimssActionBar, so the action box stays visible after a
            // twitter share.
            TwitterAction mTwitterAct = new TwitterAction(mContext, s);
            mTwitterAct.FireShareIntentByNewTask();
        } else if (mAction.equals(Constants.EXTRA_ACTION_BAR_PLURK_REPLY)) {
            DisimssActionBar(mContext, mIntent);
            PlurkAction mPlurkAct = new PlurkAction(mContext, s);
            mPlurkAct.FireReplyIntentByNewTask();
        } else if (mAction.equals(Constants.EXTRA_ACTION_BAR_PLURK_LIKE)) {
            DisimssActionBar(mContext, mIntent);
            PlurkAction mPlurkAct = new PlurkAction(mContext, s);
            mPlurkAct.startLikeAsyncTask();
        } else if (mAction.equals(Constants.EXTRA_ACTION_BAR_PLURK_MUTE)) {
            DisimssActionBar(mContext, mIntent);
            PlurkAction mPlurkAct = new PlurkAction(mContext, s);
            mPlurkAct.startMuteAsyncTask();
        } else if (mAction.equals(Constants.EXTRA_ACTION_BAR_PLURK_SHARE)) {
            DisimssActionBar(mContext, mIntent);
            PlurkAction mPlurkAct = new PlurkAction(mContext, s);
            mPlurkAct.FireShareIntentByNewTask();
        } else if (mAction.equals(Constants.EXTRA_ACTION_BAR_WEIBO_REPLY)) {
            DisimssActionBar(mContext, mIntent);
            WeiboAction mWeiboAction = new WeiboAction(mContext, s);
            mWeiboAction.FireReplyIntentByNewTask();
        } else if (mAction.equals(Constants.EXTRA_ACTION_BAR_WEIBO_FAVORITE)) {
            DisimssActionBar(mContext, mIntent);
            WeiboAction mWeiboAction = new WeiboAction(mContext, s);
            mWeiboAction.startAddFavoriteAsyncTask();
        } else if (mAction.equals(Constants.EXTRA_ACTION_BAR_WEIBO_REPOST)) {
            DisimssActionBar(mContext, mIntent);
            WeiboAction mWeiboAction = new WeiboAction(mContext, s);
            mWeiboAction.startRepostAsyncTask();
        } else if (mAction.equals(Constants.EXTRA_ACTION_BAR_WEIBO_SHARE)) {
            DisimssActionBar(mContext, mIntent);
            WeiboAction mWeiboAction = new WeiboAction(mContext, s);
            mWeiboAction.FireShareIntentByNewTask();
        } else if (mAction.equals(Constants.EXTRA_ACTION_BAR_RENREN_COMMENT)) {
            DisimssActionBar(mContext, mIntent);
            RenrenAction mRenrenAction = new RenrenAction(mContext, s);
            mRenrenAction.FireCommentIntentByNewTask();
        } else if (mAction.equals(Constants.EXTRA_ACTION_BAR_RENREN_FAVORITE)) {
            DisimssActionBar(mContext, mIntent);
            RenrenAction mRenrenAction = new RenrenAction(mContext, s);
            mRenrenAction.startFavoriteAsyncTask();
        } else if (mAction.equals(Constants.EXTRA_ACTION_BAR_RENREN_SHARE)) {
            DisimssActionBar(mContext, mIntent);
            RenrenAction mRenrenAction = new RenrenAction(mContext, s);
            mRenrenAction.FireShareIntentByNewTask();
        }
    }

    /**
     * Fills the facebook action bar for post id inside the given RemoteViews and returns that same
     * object. Each of the three buttons gets a broadcast to this provider whose action names the
     * operation. Its extras carry the post id, the facebook bar type and the widget id, which
     * doMoreAction and DisimssActionBar read back.
     */
    protected RemoteViews initFacebookActionBar(RemoteViews rv,
            Context context, int AppWidgetId, String id) {
        SNSPostItemAction mSNSPostItemAction = new SNSPostItemAction(context);

        // Only this network's bar is made visible; all four others are set GONE, so the layout's
        // default visibilities cannot show a second bar.
        rv.setViewVisibility(R.id.facebook_include_action_bar, View.VISIBLE);
        rv.setViewVisibility(R.id.plurk_include_action_bar, View.GONE);
        rv.setViewVisibility(R.id.twitter_include_action_bar, View.GONE);
        rv.setViewVisibility(R.id.weibo_include_action_bar, View.GONE);
        rv.setViewVisibility(R.id.renren_include_action_bar, View.GONE);

        // The like state and the post type checked further down both come from this single
        // database read.
        Post p = DatabaseUtils.queryFacebookPost(context, id);
        boolean like = mSNSPostItemAction.Facebook_IsMyLike(p);
        Intent refreshIntent = new Intent(context, getProviderClass());
        refreshIntent
                .setAction(Constants.EXTRA_ACTION_BAR_FACEBOOK_COMMENT);
        refreshIntent.putExtra(Constants.EXTRA_DATA_ID, id);
        refreshIntent.putExtra(Constants.EXTRA_ACTION_BAR_TYPE,
                Constants.EXTRA_FACEBOOK_ACTION_BAR);
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetId);
        // Request code 0 is reused for every button. These PendingIntents stay distinct only
        // because each has its own action; extras are not part of the match, so a later bar for
        // another post or widget replaces these id extras under FLAG_UPDATE_CURRENT.
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(
                context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.btn_facebook_action_comment,
                refreshPendingIntent);

        Intent refreshIntent1 = new Intent(context, getProviderClass());
        refreshIntent1.setAction(Constants.EXTRA_ACTION_BAR_FACEBOOK_LIKE);
        refreshIntent1.putExtra(Constants.EXTRA_DATA_ID, id);
        refreshIntent1.putExtra(Constants.EXTRA_ACTION_BAR_TYPE,
                Constants.EXTRA_FACEBOOK_ACTION_BAR);
        refreshIntent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetId);
        refreshPendingIntent = PendingIntent.getBroadcast(context, 0,
                refreshIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.btn_facebook_action_like,
                refreshPendingIntent);

        // The like icon shows the stored state at the moment the bar opens; this method does not
        // change it after a like request.
        if (like == true) {
            rv.setImageViewResource(R.id.btn_facebook_action_like,
                    R.drawable.bn_like_on);
        } else {
            rv.setImageViewResource(R.id.btn_facebook_action_like,
                    R.drawable.bn_like_res);
        }

        Intent refreshIntent2 = new Intent(context, getProviderClass());
        refreshIntent2
                .setAction(Constants.EXTRA_ACTION_BAR_FACEBOOK_SHARE);
        refreshIntent2.putExtra(Constants.EXTRA_DATA_ID, id);
        refreshIntent2.putExtra(Constants.EXTRA_ACTION_BAR_TYPE,
                Constants.EXTRA_FACEBOOK_ACTION_BAR);
        refreshIntent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetId);
        refreshPendingIntent = PendingIntent.getBroadcast(context, 0,
                refreshIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.btn_facebook_action_share,
                refreshPendingIntent);

        // For facebook photo type don't show share feature
        Post post = (Post) p;
        // Photo posts lose the share button together with its divider, so no stray separator
        // remains at the end of the bar.
        if (post.SNS_getPostContent().getPostType().equals("photo")) {
            rv.setViewVisibility(R.id.btn_facebook_action_share, View.GONE);
            rv.setViewVisibility(R.id.iv_divider12_f, View.GONE);
        } else {
            rv.setViewVisibility(R.id.btn_facebook_action_share, View.VISIBLE);
            rv.setViewVisibility(R.id.iv_divider12_f, View.VISIBLE);
        }

        return rv;
    }

    /**
     * Builds the twitter bar with four buttons, reply, favorite, retweet and share, each wired as
     * in the facebook bar. The tweet is read once up front and supplies the favorite and retweet
     * icon states, the poster id and the post type.
     */
    protected RemoteViews initTwitterActionBar(RemoteViews rv, Context context,
            int AppWidgetId, String id) {
        com.teltario.davinci.SNS.api.twitter._Tweet t = DatabaseUtils
                .queryTwitterPost(context, id);
        boolean like = t.IsFavorite();
        boolean retweet = t.IsRetweetByMe();
        // The poster's numeric id becomes a decimal string so it can be compared with the string
        // AppUtils.getUserId returns; a poster id of 42, for example, gives "42".
        final String uid = Long.toString(t.getPoster().getId());

        rv.setViewVisibility(R.id.twitter_include_action_bar, View.VISIBLE);
        rv.setViewVisibility(R.id.facebook_include_action_bar, View.GONE);
        rv.setViewVisibility(R.id.plurk_include_action_bar, View.GONE);
        rv.setViewVisibility(R.id.weibo_include_action_bar, View.GONE);
        rv.setViewVisibility(R.id.renren_include_action_bar, View.GONE);

        Intent refreshIntent = new Intent(context, getProviderClass());
        refreshIntent.setAction(Constants.EXTRA_ACTION_BAR_TWITTER_REPLY);
        refreshIntent.putExtra(Constants.EXTRA_DATA_ID, id);
        refreshIntent.putExtra(Constants.EXTRA_ACTION_BAR_TYPE,
                Constants.EXTRA_TWITTER_ACTION_BAR);
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetId);
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(
                context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.btn_twitter_action_reply,
                refreshPendingIntent);

        Intent refreshIntent1 = new Intent(context, getProviderClass());
        refreshIntent1.setAction(Constants.EXTRA_ACTION_BAR_TWITTER_LIKE);
        refreshIntent1.putExtra(Constants.EXTRA_DATA_ID, id);
        refreshIntent1.putExtra(Constants.EXTRA_ACTION_BAR_TYPE,
                Constants.EXTRA_TWITTER_ACTION_BAR);
        refreshIntent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetId);
        refreshPendingIntent = PendingIntent.getBroadcast(context, 0,
                refreshIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.btn_twitter_action_favorite,
                refreshPendingIntent);

        if (like == true) {
            rv.setImageViewResource(R.id.btn_twitter_action_favorite,
                    R.drawable.bn_add_favorite_on);
        } else {
            rv.setImageViewResource(R.id.btn_twitter_action_favorite,
                    R.drawable.bn_add_favorite_res);
        }

        Intent refreshIntent2 = new Intent(context, getProviderClass());
        refreshIntent2
                .setAction(Constants.EXTRA_ACTION_BAR_TWITTER_RETWEET);
        refreshIntent2.putExtra(Constants.EXTRA_DATA_ID, id);
        refreshIntent2.putExtra(Constants.EXTRA_ACTION_BAR_TYPE,
                Constants.EXTRA_TWITTER_ACTION_BAR);
        refreshIntent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetId);
        refreshPendingIntent = PendingIntent.getBroadcast(context, 0,
                refreshIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.btn_twitter_action_retweet,
                refreshPendingIntent);

        if (retweet == true) {
            rv.setImageViewResource(R.id.btn_twitter_action_retweet,
                    R.drawable.bn_retweet_on);
        } else {
            rv.setImageViewResource(R.id.btn_twitter_action_retweet,
                    R.drawable.bn_retweet_res);
        }

        // When the user id stored under key 1 equals the poster's id, the retweet button and its
        // divider are hidden; a mismatch such as "7" against "42" shows them.
        if (AppUtils.getUserId(context, 1).equals(uid)) {
            rv.setViewVisibility(R.id.btn_twitter_action_retweet, View.GONE);
            rv.setViewVisibility(R.id.iv_divider12_t, View.GONE);
        } else {
            rv.setViewVisibility(R.id.btn_twitter_action_retweet, View.VISIBLE);
            rv.setViewVisibility(R.id.iv_divider12_t, View.VISIBLE);
        }

        Intent refreshIntent3 = new Intent(context, getProviderClass());
        refreshIntent3
                .setAction(Constants.EXTRA_ACTION_BAR_TWITTER_SHARE);
        refreshIntent3.putExtra(Constants.EXTRA_DATA_ID, id);
        refreshIntent3.putExtra(Constants.EXTRA_ACTION_BAR_TYPE,
                Constants.EXTRA_TWITTER_ACTION_BAR);
        refreshIntent3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetId);
        refreshPendingIntent = PendingIntent.getBroadcast(context, 0,
                refreshIntent3, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.btn_twitter_action_share,
                refreshPendingIntent);

        // For twitter photo type don't show share feature
        com.teltario.davinci.SNS.api.twitter._Tweet tweet = (com.teltario.davinci.SNS.api.twitter._Tweet) t;
        // As in the facebook bar, a photo tweet hides share together with its divider.
        if (tweet.SNS_getPostContent().getPostType().equals("photo")) {
            rv.setViewVisibility(R.id.btn_twitter_action_share, View.GONE);
            rv.setViewVisibility(R.id.iv_divider23_t, View.GONE);
        } else {
            rv.setViewVisibility(R.id.btn_twitter_action_share, View.VISIBLE);
            rv.setViewVisibility(R.id.iv_divider23_t, View.VISIBLE);
        }

        return rv;
    }

    /**
     * Builds the plurk bar with reply, like, mute and share, each wired as in the facebook bar.
     * The like and mute icon states come from SNSPostItemAction checks on the stored plurk.
     */
    protected RemoteViews initPlurkActionBar(RemoteViews rv,
            Context context, int AppWidgetId, String id) {
        SNSPostItemAction mSNSPostItemAction = new SNSPostItemAction(context);

        rv.setViewVisibility(R.id.plurk_include_action_bar, View.VISIBLE);
        rv.setViewVisibility(R.id.facebook_include_action_bar, View.GONE);
        rv.setViewVisibility(R.id.twitter_include_action_bar, View.GONE);
        rv.setViewVisibility(R.id.weibo_include_action_bar, View.GONE);
        rv.setViewVisibility(R.id.renren_include_action_bar, View.GONE);

        Plurk p = DatabaseUtils.queryPlurkPost(context, id);
        // The poster id is already a string here and is compared directly with AppUtils.getUserId
        // for key 2 below.
        final String uid = p.getPosterData().SNS_getUserId();
        boolean mute = mSNSPostItemAction.Plurk_isMuted(p);
        boolean like = mSNSPostItemAction.Plurk_isLike(p);

        Intent refreshIntent = new Intent(context, getProviderClass());
        refreshIntent.setAction(Constants.EXTRA_ACTION_BAR_PLURK_REPLY);
        refreshIntent.putExtra(Constants.EXTRA_DATA_ID, id);
        refreshIntent.putExtra(Constants.EXTRA_ACTION_BAR_TYPE,
                Constants.EXTRA_PLURK_ACTION_BAR);
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetId);
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(
                context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.btn_plurk_action_reply,
                refreshPendingIntent);

        Intent refreshIntent1 = new Intent(context, getProviderClass());
        refreshIntent1.setAction(Constants.EXTRA_ACTION_BAR_PLURK_LIKE);
        refreshIntent1.putExtra(Constants.EXTRA_DATA_ID, id);
        refreshIntent1.putExtra(Constants.EXTRA_ACTION_BAR_TYPE,
                Constants.EXTRA_PLURK_ACTION_BAR);
        refreshIntent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetId);
        refreshPendingIntent = PendingIntent.getBroadcast(context, 0,
                refreshIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.btn_plurk_action_like,
                refreshPendingIntent);

        if (like == true) {
            rv.setImageViewResource(R.id.btn_plurk_action_like,
                    R.drawable.bn_add_like_on);
        } else {
            rv.setImageViewResource(R.id.btn_plurk_action_like,
                    R.drawable.bn_add_like_res);
        }

        Intent refreshIntent2 = new Intent(context, getProviderClass());
        refreshIntent2.setAction(Constants.EXTRA_ACTION_BAR_PLURK_MUTE);
        refreshIntent2.putExtra(Constants.EXTRA_DATA_ID, id);
        refreshIntent2.putExtra(Constants.EXTRA_ACTION_BAR_TYPE,
                Constants.EXTRA_PLURK_ACTION_BAR);
        refreshIntent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetId);
        refreshPendingIntent = PendingIntent.getBroadcast(context, 0,
                refreshIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.btn_plurk_action_mute,
                refreshPendingIntent);

        if (mute == true) {
            rv.setImageViewResource(R.id.btn_plurk_action_mute,
                    R.drawable.bn_mute_on);
        } else {
            rv.setImageViewResource(R.id.btn_plurk_action_mute,
                    R.drawable.bn_mute_res);
        }

        // Mute and its divider are hidden when the poster id equals the user id stored under key
        // 2, and shown otherwise.
        if (AppUtils.getUserId(context, 2).equals(uid)) {
            rv.setViewVisibility(R.id.btn_plurk_action_mute, View.GONE);
            rv.setViewVisibility(R.id.iv_divider12_p, View.GONE);
        } else {
            rv.setViewVisibility(R.id.btn_plurk_action_mute, View.VISIBLE);
            rv.setViewVisibility(R.id.iv_divider12_p, View.VISIBLE);
        }

        Intent refreshIntent3 = new Intent(context, getProviderClass());
        refreshIntent3.setAction(Constants.EXTRA_ACTION_BAR_PLURK_SHARE);
        refreshIntent3.putExtra(Constants.EXTRA_DATA_ID, id);
        refreshIntent3.putExtra(Constants.EXTRA_ACTION_BAR_TYPE,
                Constants.EXTRA_PLURK_ACTION_BAR);
        refreshIntent3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetId);
        refreshPendingIntent = PendingIntent.getBroadcast(context, 0,
                refreshIntent3, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.btn_plurk_action_share,
                refreshPendingIntent);

        // For Plurk photo type don't show share feature
        Plurk post = (Plurk) p;
        // Photo plurks hide share together with its divider.
        if (post.SNS_getPostContent().getPostType().equals("photo")) {
            rv.setViewVisibility(R.id.btn_plurk_action_share, View.GONE);
            rv.setViewVisibility(R.id.iv_divider23_p, View.GONE);
        } else {
            rv.setViewVisibility(R.id.btn_plurk_action_share, View.VISIBLE);
            rv.setViewVisibility(R.id.iv_divider23_p, View.VISIBLE);
        }

        return rv;
    }

    /**
     * Builds the weibo bar with reply, favorite, repost and share. Only the favorite button
     * reflects stored state; repost keeps the layout's own icon.
     */
    protected RemoteViews initWeiboActionBar(RemoteViews rv,
            Context context, int AppWidgetId, String id) {

        rv.setViewVisibility(R.id.weibo_include_action_bar, View.VISIBLE);
        rv.setViewVisibility(R.id.facebook_include_action_bar, View.GONE);
        rv.setViewVisibility(R.id.plurk_include_action_bar, View.GONE);
        rv.setViewVisibility(R.id.twitter_include_action_bar, View.GONE);
        rv.setViewVisibility(R.id.renren_include_action_bar, View.GONE);

        WbPost p = DatabaseUtils.queryWeiboPost(context, id);
        boolean favorite = p.getFavorited();

        Intent refreshIntent = new Intent(context, getProviderClass());
        refreshIntent.setAction(Constants.EXTRA_ACTION_BAR_WEIBO_REPLY);
        refreshIntent.putExtra(Constants.EXTRA_DATA_ID, id);
        refreshIntent.putExtra(Constants.EXTRA_ACTION_BAR_TYPE,
                Constants.EXTRA_WEIBO_ACTION_BAR);
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetId);
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(
                context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.btn_weibo_action_reply,
                refreshPendingIntent);

        Intent refreshIntent1 = new Intent(context, getProviderClass());
        refreshIntent1.setAction(Constants.EXTRA_ACTION_BAR_WEIBO_FAVORITE);
        refreshIntent1.putExtra(Constants.EXTRA_DATA_ID, id);
        refreshIntent1.putExtra(Constants.EXTRA_ACTION_BAR_TYPE,
                Constants.EXTRA_WEIBO_ACTION_BAR);
        refreshIntent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetId);
        refreshPendingIntent = PendingIntent.getBroadcast(context, 0,
                refreshIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.btn_weibo_action_favorite,
                refreshPendingIntent);

        // The off icon here is bn_add_favorite, not the _res variant that the twitter and renren
        // bars use.
        if (favorite == true) {
            rv.setImageViewResource(R.id.btn_weibo_action_favorite,
                    R.drawable.bn_add_favorite_on);
        } else {
            rv.setImageViewResource(R.id.btn_weibo_action_favorite,
                    R.drawable.bn_add_favorite);
        }

        Intent refreshIntent2 = new Intent(context, getProviderClass());
        refreshIntent2.setAction(Constants.EXTRA_ACTION_BAR_WEIBO_REPOST);
        refreshIntent2.putExtra(Constants.EXTRA_DATA_ID, id);
        refreshIntent2.putExtra(Constants.EXTRA_ACTION_BAR_TYPE,
                Constants.EXTRA_WEIBO_ACTION_BAR);
        refreshIntent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetId);
        refreshPendingIntent = PendingIntent.getBroadcast(context, 0,
                refreshIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.btn_weibo_action_repost,
                refreshPendingIntent);

        Intent refreshIntent3 = new Intent(context, getProviderClass());
        refreshIntent3.setAction(Constants.EXTRA_ACTION_BAR_WEIBO_SHARE);
        refreshIntent3.putExtra(Constants.EXTRA_DATA_ID, id);
        refreshIntent3.putExtra(Constants.EXTRA_ACTION_BAR_TYPE,
                Constants.EXTRA_WEIBO_ACTION_BAR);
        refreshIntent3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetId);
        refreshPendingIntent = PendingIntent.getBroadcast(context, 0,
                refreshIntent3, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.btn_weibo_action_share,
                refreshPendingIntent);

        // For Weibo photo type don't show share feature
        WbPost post = (WbPost) p;
        if (post.SNS_getPostContent().getPostType().equals("photo")) {
            rv.setViewVisibility(R.id.btn_weibo_action_share, View.GONE);
            rv.setViewVisibility(R.id.iv_divider23_w, View.GONE);
        } else {
            rv.setViewVisibility(R.id.btn_weibo_action_share, View.VISIBLE);
            rv.setViewVisibility(R.id.iv_divider23_w, View.VISIBLE);
        }

        return rv;
    }

    /**
     * Builds the renren bar with comment, favorite and share. Two post-type checks decide which
     * buttons show: favorite is dropped for status posts and share for photo posts.
     */
    protected RemoteViews initRenrenActionBar(RemoteViews rv,
            Context context, int AppWidgetId, String id) {

        rv.setViewVisibility(R.id.renren_include_action_bar, View.VISIBLE);
        rv.setViewVisibility(R.id.facebook_include_action_bar, View.GONE);
        rv.setViewVisibility(R.id.plurk_include_action_bar, View.GONE);
        rv.setViewVisibility(R.id.twitter_include_action_bar, View.GONE);
        rv.setViewVisibility(R.id.weibo_include_action_bar, View.GONE);

        RenrenPost p = DatabaseUtils.queryRenrenPost(context, id);
        // Read before the type check, but used only when the favorite button stays visible.
        boolean favorite = p.getIsMyFavorite();

        Intent refreshIntent = new Intent(context, getProviderClass());
        refreshIntent.setAction(Constants.EXTRA_ACTION_BAR_RENREN_COMMENT);
        refreshIntent.putExtra(Constants.EXTRA_DATA_ID, id);
        refreshIntent.putExtra(Constants.EXTRA_ACTION_BAR_TYPE,
                Constants.EXTRA_RENREN_ACTION_BAR);
        refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetId);
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(
                context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.btn_renren_action_comment,
                refreshPendingIntent);

        Intent refreshIntent1 = new Intent(context, getProviderClass());
        refreshIntent1.setAction(Constants.EXTRA_ACTION_BAR_RENREN_FAVORITE);
        refreshIntent1.putExtra(Constants.EXTRA_DATA_ID, id);
        refreshIntent1.putExtra(Constants.EXTRA_ACTION_BAR_TYPE,
                Constants.EXTRA_RENREN_ACTION_BAR);
        refreshIntent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetId);
        refreshPendingIntent = PendingIntent.getBroadcast(context, 0,
                refreshIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.btn_renren_action_favorite,
                refreshPendingIntent);

        RenrenPost post = (RenrenPost) p;
        // Status posts hide favorite and its divider. The icon is set only when the button is
        // shown, so a status post leaves the layout's icon untouched.
        if (post.SNS_getPostContent().getPostType().equals("status")) {
            rv.setViewVisibility(R.id.btn_renren_action_favorite, View.GONE);
            rv.setViewVisibility(R.id.iv_divider01_r, View.GONE);
        } else {
            rv.setViewVisibility(R.id.btn_renren_action_favorite, View.VISIBLE);
            rv.setViewVisibility(R.id.iv_divider01_r, View.VISIBLE);
            if (favorite == true) {
                rv.setImageViewResource(R.id.btn_renren_action_favorite,
                        R.drawable.bn_add_favorite_on);
            } else {
                rv.setImageViewResource(R.id.btn_renren_action_favorite,
                        R.drawable.bn_add_favorite_res);
            }
        }

        Intent refreshIntent2 = new Intent(context, getProviderClass());
        refreshIntent2.setAction(Constants.EXTRA_ACTION_BAR_RENREN_SHARE);
        refreshIntent2.putExtra(Constants.EXTRA_DATA_ID, id);
        refreshIntent2.putExtra(Constants.EXTRA_ACTION_BAR_TYPE,
                Constants.EXTRA_RENREN_ACTION_BAR);
        refreshIntent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetId);
        refreshPendingIntent = PendingIntent.getBroadcast(context, 0,
                refreshIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.btn_renren_action_share,
                refreshPendingIntent);

        // For Renren photo type don't show share feature
        if (post.SNS_getPostContent().getPostType().equals("photo")) {
            // Photo posts hide share with its divider; a post that is neither status nor photo
            // keeps all three buttons.
            rv.setViewVisibility(R.id.btn_renren_action_share, View.GONE);
            rv.setViewVisibility(R.id.iv_divider12_r, View.GONE);
        } else {
            rv.setViewVisibility(R.id.btn_renren_action_share, View.VISIBLE);
            rv.setViewVisibility(R.id.iv_divider12_r, View.VISIBLE);
        }
        return rv;
    }

    /**
     * For each widget id the framework asks to update, starts monitorService and pushes a freshly
     * built layout.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        // Update each of the widgets with the remote adapter
        for (int i = 0; i < appWidgetIds.length; ++i) {
            // The start sits inside the loop, so it repeats once per id; startService on a running
            // service delivers another start command rather than creating a second instance.
            Intent in = new Intent(context, monitorService.class);
            context.startService(in);
            RemoteViews remoteView;

            remoteView = initRemoteViews(context, appWidgetIds[i]);
            // Update the widget
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteView);
        }

        // AppWidgetProvider's own onUpdate has an empty body, so this call adds no behaviour.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Hides the more-action box of the widget whose id the button intent carries, by pushing a
     * full rebuilt layout with the box INVISIBLE, the same step REFRESH_ACTION performs.
     */
    private void DisimssActionBar(Context _ctx, Intent _intent) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(_ctx);
        int appWidgetId = _intent.getExtras().getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID);
        RemoteViews remoteView;

        remoteView = initRemoteViews(_ctx, appWidgetId);
        remoteView.setViewVisibility(R.id.widget_more_action_box,
                View.INVISIBLE);
        appWidgetManager.updateAppWidget(appWidgetId, remoteView);
    }

    /**
     * Builds a complete widget layout for one id: the list bound to SNSWidgetService, an empty
     * view, and a PendingIntent for each fixed control. Every update in this class starts from
     * here, so a view setting or click handler placed anywhere else is lost on the next rebuild.
     */
    protected RemoteViews initRemoteViews(Context context, int appWidgetId) {
        Intent intent = new Intent(context, SNSWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Copying the intent, extras included, into its data URI makes the intent differ per
        // widget id. Intent.filterEquals ignores extras, so without this line every widget would
        // match the same service intent.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        RemoteViews remoteView = getWidgetLayout(context);
        remoteView.setRemoteAdapter(appWidgetId, R.id.widget_list, intent);
        // tv_empty_view takes the list's place while the adapter reports no rows, and its tap
        // below leads to USER_LOGIN.
        remoteView.setEmptyView(R.id.widget_list, R.id.tv_empty_view);

        // Intent to launch buddybuzz activity upon click events
        Intent loginIntent = new Intent(context, getProviderClass());
        // These five fixed-control intents carry no widget id and no data, so one PendingIntent
        // per action serves every widget instance.
        loginIntent.setAction("com.teltario.davinci.buddybuzz.USER_LOGIN");
        PendingIntent loginPendingIntent = PendingIntent.getBroadcast(context,
                0, loginIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.tv_empty_view, loginPendingIntent);

        Intent writeIntent = new Intent(context, getProviderClass());
        writeIntent.setAction("com.teltario.davinci.buddybuzz.WRITE_SOMETHING");
        PendingIntent writePendingIntent = PendingIntent.getBroadcast(context,
                0, writeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.write_something, writePendingIntent);

        Intent seeStreamIntent = new Intent(context, getProviderClass());
        seeStreamIntent.setAction("com.teltario.davinci.buddybuzz.SEE_STREAM");
        PendingIntent seeStreamPendingIntent = PendingIntent.getBroadcast(
                context, 0, seeStreamIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.widget_header,
                seeStreamPendingIntent);

        Intent refreshPostIntent = new Intent(context, getProviderClass());
        refreshPostIntent.setAction("com.teltario.davinci.buddybuzz.REFRESH_POST");
        PendingIntent refreshPostPendingIntent = PendingIntent.getBroadcast(
                context, 0, refreshPostIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.refresh, refreshPostPendingIntent);

        Intent checkinPostIntent = new Intent(context, getProviderClass());
        checkinPostIntent.setAction("com.teltario.davinci.buddybuzz.CHECKIN_POST");
        PendingIntent checkinPostPendingIntent = PendingIntent.getBroadcast(
                context, 0, checkinPostIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.ib_checkin, checkinPostPendingIntent);

        // The row-click template is made per widget: the widget id goes in as an extra and,
        // through the data URI, into the intent's identity, so templates for different widgets do
        // not overwrite each other's id.
        Intent onClickIntent = new Intent(context, getProviderClass());
        onClickIntent.setAction(Constants.CLICK_ACTION);
        onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        onClickIntent.setData(Uri.parse(onClickIntent
                .toUri(Intent.URI_INTENT_SCHEME)));
        PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(context,
                0, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // List items use this single template, which is combined with each row's fill-in intent on
        // click and delivers CLICK_ACTION to onReceive.
        remoteView.setPendingIntentTemplate(R.id.widget_list, onClickPendingIntent);

        return remoteView;
    }

    /**
     * Called on every rebuild; the returned object is then modified with the list adapter and
     * click handlers before it is pushed.
     */
    protected abstract RemoteViews getWidgetLayout(Context context);

    /**
     * Every broadcast built here targets this class, and it names the component whose widget ids
     * are listed and refreshed.
     */
    protected abstract Class<?> getProviderClass();

}
