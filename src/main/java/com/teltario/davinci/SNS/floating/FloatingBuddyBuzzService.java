/*
 * Runs a social-network timeline inside a floating window, as a service built on FloatingService.
 * The pages shown in the window are tracked as a stack of layout ids in mLayoutStack. Navigation
 * builds a page with FloatingPageUtils.appendPageCotent and swaps it in through
 * changeContentLayout, and onBackPressed rebuilds the page below. initFrameView reads the layout
 * id tagged on a root view and wires the timeline, the comment viewer or one of three composers
 * for it. Almost every handler works on mCurrentActionPost, which is set by a timeline click or a
 * broadcast. Content observers and a broadcast receiver refresh lists and spinners as
 * BuddyBuzzServiceHelper finishes its background work.
 */
package com.teltario.davinci.SNS.floating;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.api.weibo.WeiboAction;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.database.CommentColumns;
import com.teltario.davinci.SNS.database.PostColumns;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.ui.BroadcastActivity;
import com.teltario.davinci.SNS.ui.BroadcastShare;
import com.teltario.davinci.SNS.ui.DashboardActivity30;
import com.teltario.davinci.SNS.ui.FacebookComment;
import com.teltario.davinci.SNS.ui.FacebookCommentsActivity;
import com.teltario.davinci.SNS.ui.PlurkCommentsActivity;
import com.teltario.davinci.SNS.ui.PlurkReply;
import com.teltario.davinci.SNS.ui.RenrenComments;
import com.teltario.davinci.SNS.ui.RenrenCommentsActivity;
import com.teltario.davinci.SNS.ui.SNSNewsFeed;
import com.teltario.davinci.SNS.ui.TwitterCommentsActivity;
import com.teltario.davinci.SNS.ui.TwitterReply;
import com.teltario.davinci.SNS.ui.WeiboCommentAndReply;
import com.teltario.davinci.SNS.ui.WeiboCommentsActivity;
import com.teltario.davinci.SNS.ui.widget.AnimRotateDrawable;
import com.teltario.davinci.SNS.ui.widget.FloatingCommentAdapter;
import com.teltario.davinci.SNS.ui.widget.FloatingPostAdapter;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.ImageEditor;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;
import com.teltario.floating.FloatingService;
import com.teltario.floating.OnResizeListener;

import java.io.File;
import java.util.Date;
import java.util.Stack;

// Source types: 0 Facebook, 1 Twitter, 2 Plurk, 3 Weibo, 4 Renren
public class FloatingBuddyBuzzService extends FloatingService implements View.OnClickListener {

	private static final String TAG = FloatingBuddyBuzzService.class.getSimpleName();

	/**
	 * Comment list adapter for the comment-viewer page. initCommentViewerPage builds a new one
	 * each time it runs, CommentObserver requeries it, and its count drives both the paging offset
	 * in loadmoreComments and whether setCommentProgressBar shows the load-more frame.
	 */
	private FloatingCommentAdapter mCommentAdapter;
    /**
     * Shared helper fetched in onCreate; every network request made here goes through it: posting,
     * commenting, replying, paging comments and refreshing the timeline.
     */
    private BuddyBuzzServiceHelper mServiceHelper;
    /**
     * The post that the action bars, the comment viewer, the composers and expandFloatingWindow
     * all act on. It is set by a timeline item click or by the show-action-bar broadcast. The
     * comment viewer and the composers read it without checking for null, so it must be set before
     * any of those pages is wired.
     */
    private SNSPost mCurrentActionPost;
    /**
     * Timeline adapter. It is created once, the first time a logged-in timeline is wired; after
     * that it is only given fresh cursors, so its scroll position and item views survive page
     * changes.
     */
    private FloatingPostAdapter mPostAdapter;
    private CommentObserver mCommentObserver;
    private PostObserver mPostObserver;
	/**
	 * Application context. It is assigned in onCreate only when the floating resource file exists;
	 * it is used for service lookups, actions and launching activities.
	 */
	private Context mContext;
    /**
     * Upper bound on the number of posts the timeline query returns. The first query in
     * initTimelinePage and every refresh in updatePostCursorAdapter both use it.
     */
    private static final int MAX_POST_LIMIT = 50;
    
    /**
     * Layout ids of the pages opened in the window; the last element is the page on screen.
     * prepareLayout starts it with the timeline, and onBackPressed pops only while more than one
     * entry remains, so lastElement() always has an entry to return.
     */
    private Stack<Integer> mLayoutStack = new Stack<Integer>();
    /**
     * Cleared in onCreate when the resource file is missing. onStartCommand and onDestroy then
     * skip their normal work, because nothing was registered or set up.
     */
    private boolean mHasFloatingResource = true;

    @Override
	public int getNotificationID() {
		// A fixed id, so every call reports the same notification for this service.
		return (10 * 556) + 6;
	}
	
	@Override
	public Notification buildNotification() {
		// The notification tap starts this service again with BY_NOTIFICATION set to true; because
		// getService is used, the tap arrives through onStartCommand rather than an activity.
		Context context = getApplicationContext();
		Intent notificationIntent = new Intent(this,this.getClass());
		notificationIntent.putExtra("BY_NOTIFICATION", true);
		PendingIntent contentIntent = PendingIntent.getService(this, 0, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// getNotification() is the older Builder call that returns the assembled Notification. A
		// null large icon leaves only the small app icon.
		Notification mNotif = new Notification.Builder(context)
							.setContentTitle(getString(R.string.app_name))
							.setContentText(getString(R.string.floating_mode))
							.setContentIntent(contentIntent)
		                    .setSmallIcon(R.mipmap.icon)
		                    .setLargeIcon((Bitmap) null)
		                    .getNotification();
		
		return mNotif;
	}

	@Override
	public int getBorderResourceID() {
		return R.drawable.floating_widget_shadow;
	}

	@Override
	public View prepareLayout() {
		// The first page is always the timeline. The stack is passed in so that it records the
		// timeline as the bottom page.
		View view = FloatingPageUtils
				.appendPageCotent(this, R.layout.floating_timeline, mLayoutStack);
		return view;
	}

	@Override
	public void OnConfigurationChangedAfter(Configuration arg0) {
		// onCreate turns off recreation on locale change, so the existing root view at mLayouts
		// index 0 is rewired here instead. This reloads its localized texts and lists only when
		// the superclass flags a locale change.
		if (super.mIsLocaleChanged)
            initFrameView(super.mLayouts.get(0));
	}

	@Override
	public void OnConfigurationChangedBefore(Configuration arg0) {
	}

	@Override
	public void onBackPressed() {
		LogUtils.d(TAG, "onBackPressed");
		// With only the timeline left there is nothing to go back to, so the call is ignored.
		// Example: a stack of timeline, comment viewer and comment composer pops the composer and
		// rebuilds the comment viewer from the new top id.
		if (mLayoutStack.size() > 1) {
		    mLayoutStack.pop();
		    View view = FloatingPageUtils.appendPageCotent(this, mLayoutStack.lastElement(), mLayoutStack);
		    changeContentLayout(view);
		}
	}
	
	@Override
	public void onAPLaunched() {
		// Launching the full app is handled as expanding the window: expandFloatingWindow opens
		// the matching activity and stops this service.
		expandFloatingWindow();
	}

	@Override
	public OnResizeListener getResizeListener() {
		// The default window size from onCreate also serves as the smallest size a resize allows.
		// Height is passed before width.
		int minHeight = getResources().getDimensionPixelSize(R.dimen.fw_default_height);
		int minWidth  = getResources().getDimensionPixelSize(R.dimen.fw_default_width);
		OnResizeListener resizeListener = new OnResizeListener(mContext,
			minHeight,
			minWidth
			);
		return resizeListener;
	}

	@Override
	public void onCreate() {
        // Set before super.onCreate so that the superclass already sees the choice to keep the
        // window when the locale changes.
        super.mRecreateWhenLocaleChanged = false;
        File id_json = new File(RES_APK_PATH);
        // Without the resource file at RES_APK_PATH the floating UI cannot be built. The service
        // then shows a toast and stops itself without calling super.onCreate or registering the
        // receiver.
        if (id_json.exists() == false) {
            mHasFloatingResource = false;
            String text = this.getResources().getString(R.string.floating_wrong_version);
            Toast.makeText(this.getApplicationContext(), text, Toast.LENGTH_LONG).show();
            this.stopSelf();
        }
		else {
        	mContext = getApplicationContext();
    		mServiceHelper = BuddyBuzzServiceHelper.getInstance(mContext);
    		// Only these six actions reach mReceiver: timeline progress start and finish, showing
    		// the action bar, single-service login and logout, and comment fetch finished.
    		IntentFilter filter = new IntentFilter();
    		filter.addAction("com.teltario.davinci.SNS.action.SHOW_PROGRESS_TIMELINE");
    		filter.addAction("com.teltario.davinci.SNS.action.TIMELINE_FINISHED");
            filter.addAction(Constants.ACTION_FLOATING_SHOW_ABAR);
            filter.addAction("com.teltario.davinci.SNS.action.FINISH_SINGLE_LOGIN");
            filter.addAction("com.teltario.davinci.SNS.action.FINISH_SINGLE_LOGOUT");
            filter.addAction("com.teltario.davinci.SNS.action.COMMENT_FINISHED");
            registerReceiver(mReceiver, filter);
    		// The superclass is created only after the receiver is in place. The window setup that
    		// follows depends on it, so these calls must stay after super.onCreate.
    		super.onCreate();
            super.setInputAdjustResize(false);
            // The default size in pixels comes from dimension resources and is the same pair
            // getResizeListener uses as the minimum.
            int height = this.getResources().getDimensionPixelSize(R.dimen.fw_default_height);
            int width  = this.getResources().getDimensionPixelSize(R.dimen.fw_default_width);
            super.setInitialWindowHeight(height);
            super.setInitialWindowWidth(width);
        }
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When onCreate has already stopped the service, START_NOT_STICKY keeps the system from
        // restarting it, and the superclass never receives the intent.
        if (mHasFloatingResource == false)
            return START_NOT_STICKY;
        else
            return super.onStartCommand(intent, flags, startId);
    }

	@Override
	public void onDestroy() {
        // This mirrors onCreate: when the resource check failed, none of the observers, adapters
        // or the receiver were set up, so nothing is released or unregistered.
        if (mHasFloatingResource) {
            if (mPostObserver != null)
                getContentResolver().unregisterContentObserver(mPostObserver);
            if (mCommentObserver != null)
                getContentResolver().unregisterContentObserver(mCommentObserver);
            // The adapter is emptied and then given a null cursor, so it lets go of the timeline
            // query when the service dies.
            if (mPostAdapter != null) {
                mPostAdapter.clear();
                mPostAdapter.changeCursor(null);
            }
            // The cursor is detached before cleanup() runs on the comment adapter.
            if (mCommentAdapter != null) {
                mCommentAdapter.changeCursor(null);
                mCommentAdapter.cleanup();
            }
            mCurrentActionPost = null;
            // The receiver was registered only in onCreate's resource-present branch, and it is
            // unregistered only here.
            unregisterReceiver(mReceiver);
            super.onDestroy();
        }
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action maps to one UI update on the current root view at mLayouts index 0;
			// unknown actions are ignored.
			final String action = intent.getAction();
			LogUtils.d(TAG, "onReceive " + action);

			if ("com.teltario.davinci.SNS.action.SHOW_PROGRESS_TIMELINE".equals(action)) {
				// Refresh clicks send this action. The refresh icon changes to a spinner until
				// TIMELINE_FINISHED arrives.
				setProgressBar(true);
			} else if ("com.teltario.davinci.SNS.action.TIMELINE_FINISHED".equals(action)) {
				setProgressBar(false);
			} else if (Constants.ACTION_FLOATING_SHOW_ABAR.equals(action)) {
                // The broadcast carries the post to act on. It replaces the current post, and its
                // source number picks which action bar is shown.
                mCurrentActionPost = intent.getParcelableExtra("com.teltario.davinci.SNS.data.POST");
                showMoreActionBar(mCurrentActionPost.SNS_getSource());
			} else if ("com.teltario.davinci.SNS.action.FINISH_SINGLE_LOGIN".equals(action)) {
                // A change in login state alters which controls the timeline enables, so the
                // current page is rewired from scratch.
                initFrameView(mLayouts.get(0));
			} else if ("com.teltario.davinci.SNS.action.FINISH_SINGLE_LOGOUT".equals(action)) {
                initFrameView(mLayouts.get(0));
			} else if ("com.teltario.davinci.SNS.action.COMMENT_FINISHED".equals(action)) {
			    // Stops the load-more spinner and then decides, from the adapter count against the
			    // post's comment count, whether more comments can still be loaded.
			    setCommentProgressBar(mLayouts.get(0), false);
            }
		}
	};

    @Override
    public void onClick(View v) {
        // At most one action object is built, chosen by the runtime class of the current post. The
        // like, favorite, retweet and mute buttons below act only through the object that is not
        // null, so a button for another network does nothing.
        int id = v.getId();
        FacebookAction fbAction = null;
        PlurkAction plurkAction = null;
        TwitterAction twitterAction = null;
        WeiboAction weiboAction = null;
        RenrenAction renrenAction = null;

        // With no current post none of the branches match and all five action objects stay null.
        if (mCurrentActionPost instanceof Post)
            fbAction = new FacebookAction(mContext, (Post) mCurrentActionPost);
        else if (mCurrentActionPost instanceof Plurk)
            plurkAction = new PlurkAction(mContext, (Plurk) mCurrentActionPost);
        else if (mCurrentActionPost instanceof _Tweet)
            twitterAction = new TwitterAction(mContext, (_Tweet) mCurrentActionPost);
        else if (mCurrentActionPost instanceof WbPost)
            weiboAction = new WeiboAction(mContext, (WbPost) mCurrentActionPost);
        else if (mCurrentActionPost instanceof RenrenPost)
            renrenAction = new RenrenAction(mContext, (RenrenPost) mCurrentActionPost);

        switch (id) {
            // The three composer buttons push a new page. The page's layout id is then wired by
            // initFrameView for the current post.
            case R.id.write_something:
                View layout = FloatingPageUtils.appendPageCotent(this, R.layout.floating_broadcast_post, mLayoutStack);
                changeContentLayout(layout);
                break;

            case R.id.ib_comment:
            case R.id.ib_reply:
                layout = FloatingPageUtils.appendPageCotent(this, R.layout.floating_broadcast_comment, mLayoutStack);
                changeContentLayout(layout);
                break;

            case R.id.ib_share:
                layout = FloatingPageUtils.appendPageCotent(this, R.layout.floating_broadcast_share, mLayoutStack);
                changeContentLayout(layout);
                break;

            case R.id.b_sns_comment:
                // The text is read from the page on screen, which at this point is the comment
                // composer built by initBroadcastCommentPage.
                EditText et_comment = (EditText) mLayouts.get(0).findViewById(R.id.et_sns_input);
                String message = et_comment.getText().toString();
                int source = mCurrentActionPost.SNS_getSource();
                String postid = mCurrentActionPost.SNS_getPostContent().getId();

                if (source == 0) {
                    mServiceHelper.broadcastComment(message, postid, null);
                } else if (source == 1) {
                    // Twitter replies name the poster in front of the text. Example: poster alice
                    // and message hi gives the prefix "@alice " and the reply text hi.
                    String replyTo = "@" + mCurrentActionPost.SNS_getPosterName() + " ";
                    mServiceHelper.TwitterReply(message, replyTo, postid);
                } else if (source == 2) {
                    // The Plurk qualifier is whatever entry the spinner holds.
                    // initBroadcastCommentPage filled the spinner from the qualifier array and
                    // preselected one entry.
                    Spinner spinner = (Spinner) mLayouts.get(0).findViewById(R.id.spinner_plurk_qual);
                    mServiceHelper.PlurkReply(postid, message, (String) spinner.getSelectedItem());
                } else if (source == 3) {
                    mServiceHelper.AddWeiboComment(postid, null, message);
                } else if (source == 4) {
                    mServiceHelper.broadcastRenrenComment(message, (RenrenPost)mCurrentActionPost, null);
                }

                // Goes back to the page beneath once the request is handed to the helper, without
                // waiting for it to finish.
                onBackPressed();
                break;

            case R.id.b_sns_share:
                CheckBox cb_share_fb = (CheckBox) mLayouts.get(0).findViewById(R.id.iv_sns_share_fb);
                CheckBox cb_share_plurk = (CheckBox) mLayouts.get(0).findViewById(R.id.iv_sns_share_plurk);
                CheckBox cb_share_twitter = (CheckBox) mLayouts.get(0).findViewById(R.id.iv_sns_share_twitter);
                CheckBox cb_share_weibo = (CheckBox) mLayouts.get(0).findViewById(R.id.iv_sns_share_weibo);
                CheckBox cb_share_renren = (CheckBox) mLayouts.get(0).findViewById(R.id.iv_sns_share_renren);
                // The share text starts as the original post's message, which
                // initBroadcastSharePage put there, and may have been edited since.
                EditText et_share = (EditText) mLayouts.get(0).findViewById(R.id.et_sns_input);
                boolean fbCheckBox = false;
                boolean plurkCheckBox = false;
                boolean twitterCheckBox = false;
                boolean weiboCheckBox = false;
                boolean renrenCheckBox = false;

                // A network is included only when it is both logged in and checked. A hidden
                // checkbox for a logged-out service is ignored even if it is checked.
                if (AppUtils.isServiceLogin(mContext, 0) && cb_share_fb.isChecked())
                    fbCheckBox = true;
                if (AppUtils.isServiceLogin(mContext, 2) && cb_share_plurk.isChecked())
                    plurkCheckBox = true;
                if (AppUtils.isServiceLogin(mContext, 1) && cb_share_twitter.isChecked())
                    twitterCheckBox = true;
                if (AppUtils.isServiceLogin(mContext, 3) && cb_share_weibo.isChecked())
                    weiboCheckBox = true;
                if (AppUtils.isServiceLogin(mContext, 4) && cb_share_renren.isChecked())
                    renrenCheckBox = true;
                message = et_share.getText().toString();
                // The helper's flags come in the order Facebook, Twitter, Plurk, Weibo, Renren,
                // which is not the order the checks above run in.
                mServiceHelper.post(message, null, null, fbCheckBox, twitterCheckBox,
                                    plurkCheckBox, weiboCheckBox, renrenCheckBox);
                onBackPressed();
                break;

                
            case R.id.b_sns_post:
                CheckBox cb_post_fb = (CheckBox) mLayouts.get(0).findViewById(R.id.iv_sns_post_fb);
                CheckBox cb_post_plurk = (CheckBox) mLayouts.get(0).findViewById(R.id.iv_sns_post_plurk);
                CheckBox cb_post_twitter = (CheckBox) mLayouts.get(0).findViewById(R.id.iv_sns_post_twitter);
                CheckBox cb_post_weibo = (CheckBox) mLayouts.get(0).findViewById(R.id.iv_sns_post_weibo);
                CheckBox cb_post_renren = (CheckBox) mLayouts.get(0).findViewById(R.id.iv_sns_post_renren);
                EditText et_post = (EditText) mLayouts.get(0).findViewById(R.id.et_sns_input);
                // These flags were declared in the share case, and Java scopes locals declared in
                // a case to the whole switch. They are reset here because the share case has not
                // run on this path.
                fbCheckBox = plurkCheckBox = twitterCheckBox = weiboCheckBox = renrenCheckBox = false;

                if (AppUtils.isServiceLogin(mContext, 0) && cb_post_fb.isChecked())
                    fbCheckBox = true;
                if (AppUtils.isServiceLogin(mContext, 2) && cb_post_plurk.isChecked())
                    plurkCheckBox = true;
                if (AppUtils.isServiceLogin(mContext, 1) && cb_post_twitter.isChecked())
                    twitterCheckBox = true;
                if (AppUtils.isServiceLogin(mContext, 3) && cb_post_weibo.isChecked())
                    weiboCheckBox = true;
                if (AppUtils.isServiceLogin(mContext, 4) && cb_post_renren.isChecked())
                    renrenCheckBox = true;
                message = et_post.getText().toString();
                mServiceHelper.post(message, null, null, fbCheckBox, twitterCheckBox,
                                    plurkCheckBox, weiboCheckBox, renrenCheckBox);
                onBackPressed();
                break;

            case R.id.ib_like:
                if (fbAction != null)
                    fbAction.startLikeAsyncTask();
                break;

            case R.id.ib_add_to_like:
                if (plurkAction != null)
                    plurkAction.startLikeAsyncTask();
                break;

            case R.id.ib_favorite:
                if (twitterAction != null)
                    twitterAction.startFavoriteAsyncTask();
                if (weiboAction != null)
                    weiboAction.startAddFavoriteAsyncTask();
                if (renrenAction != null)
                    renrenAction.startFavoriteAsyncTask();
                break;

            case R.id.ib_retweet:
                // The retweet button toggles. A tweet already retweeted by the user starts an undo
                // with its _reTweet, otherwise a new retweet starts.
                if (twitterAction != null) {
                    _Tweet tweet = (_Tweet) mCurrentActionPost;
                    if (!tweet.IsRetweetByMe())
                        twitterAction.startRetweetAsyncTask();
                    else
                        twitterAction.startUndoretweetAsyncTask(tweet._reTweet);
                }
                break;
            
            case R.id.ib_mute:
                if (plurkAction != null)
                    plurkAction.startMuteAsyncTask();
                break;
                
            case R.id.refresh:
                // The broadcast first switches the refresh icon to a spinner through mReceiver,
                // and then the helper starts the timeline fetch.
                sendBroadcast(new Intent("com.teltario.davinci.SNS.action.SHOW_PROGRESS_TIMELINE"));
                mServiceHelper.performTimeline(0, 0L);
                break;
                
            case R.id.ib_checkin:
                // Check-in is handed to the full dashboard with an extra naming this service, and
                // the floating window closes.
                Intent intent = new Intent(mContext, DashboardActivity30.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("com.teltario.davinci.SNS.action.LAUNCH_SHOW_CHECKIN_DIALOG", FloatingBuddyBuzzService.class.getSimpleName());
                startActivity(intent);
                stopSelf();
                break;
                
            case R.id.tv_load_more_comment:
                loadmoreComments(mLayouts.get(0));
                break;
            case R.id.tv_empty_view:
                // The empty view is clickable only when the app is logged out, so it leads to the
                // login home page and closes the window.
                intent = new Intent(mContext, SNSHomePage.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                stopSelf();
                break;
        }
    }

    private void registerPostObserver() {
        // Any earlier observer is dropped first, so the timeline never has two observers
        // requerying it. notifyForDescendants is false, so only changes reported on the exact post
        // URI trigger it.
        if (mPostObserver != null)
            getContentResolver().unregisterContentObserver(mPostObserver);
        mPostObserver = new PostObserver(new Handler());
        getContentResolver().registerContentObserver(PostColumns.CONTENT_URI, false, mPostObserver);
    }
    
    private void registerCommentObserver() {
        if (mCommentObserver != null)
            getContentResolver().unregisterContentObserver(mCommentObserver);
        mCommentObserver = new CommentObserver(new Handler());
        // The comment URI has the current post's id appended, so only changes to that post's
        // comments trigger a requery. Each new comment viewer replaces the previous observer.
        Uri content_uri = Uri.withAppendedPath(CommentColumns.CONTENT_URI, mCurrentActionPost.SNS_getPostContent().getId());
        getContentResolver().registerContentObserver(content_uri, false, mCommentObserver);
    }

    private class PostObserver extends ContentObserver {

        /**
         * The Handler is created on the thread that registers the observer, so onChange runs on
         * that thread's looper.
         */
        public PostObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Any change to the posts table is handled by updatePostCursorAdapter, which decides
            // from the page on screen what to reload.
            updatePostCursorAdapter();
        }
    }

    private class CommentObserver extends ContentObserver {

        public CommentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Requeries the comment list for the current post whenever its comment URI changes.
            updateCommentCursorAdapter();
        }
        
    }
    
    private void updatePostCursorAdapter() {
        Cursor cursor = null;
        ArticleQueryLimit queryLimit;
        int[] source;
        String postId;
        // What to reload depends on the page on screen. The composer pages have no post list and
        // fall to default, which does nothing.
        switch (mLayoutStack.lastElement()) {
        case R.layout.floating_timeline:
            // The query covers only services logged in right now, so a logout drops that network's
            // posts on the next change.
            source = AppUtils.getCurrentLoginService(mContext);
            queryLimit = new ArticleQueryLimit(MAX_POST_LIMIT);
            cursor = DatabaseUtils.getPostCursorByType(mContext, null, source, queryLimit);
            mPostAdapter.changeCursor(cursor);
            break;

        case R.layout.floating_comment_viewer:
            View rootView = mLayouts.get(0);
            // Source and id are read from the old object before it is replaced. The post is then
            // reloaded from the database so that its header shows the updated counts and flags.
            int type = mCurrentActionPost.SNS_getSource();
            postId = mCurrentActionPost.SNS_getPostContent().getId();

            if (type == 0)
            {
                mCurrentActionPost = DatabaseUtils.queryFacebookPost(this, postId);
                FloatingPageUtils.initFacebookCommentViewer(this, rootView, mCurrentActionPost);
            }
            else if (type == 1)
            {
                mCurrentActionPost = DatabaseUtils.queryTwitterPost(this, postId);
                FloatingPageUtils.initTwitterCommentViewer(this, rootView, mCurrentActionPost);
            }
            else if (type == 2)
            {
                mCurrentActionPost = DatabaseUtils.queryPlurkPost(this, postId);
                FloatingPageUtils.initPlurkCommentViewer(this, rootView, mCurrentActionPost);
            }
            else if (type == 3)
            {
                mCurrentActionPost = DatabaseUtils.queryWeiboPost(this, postId);
                FloatingPageUtils.initWeiboCommentViewer(this, rootView, mCurrentActionPost);
            }
            else if (type == 4)
            {
                mCurrentActionPost = DatabaseUtils.queryRenrenPost(this, postId);
                FloatingPageUtils.initRenrenCommentViewer(this, rootView, mCurrentActionPost);
            }
            break;
            
        default:
            break;
        }
    }
    
    private void updateCommentCursorAdapter() {
        int type = mCurrentActionPost.SNS_getSource();
        String postId = mCurrentActionPost.SNS_getPostContent().getId();
        // The comment cursor is chosen by post id and source number.
        Cursor cursor = DatabaseUtils.getCommentCursor(this, postId, type);
        mCommentAdapter.changeCursor(cursor);
    }
    
    private void setProgressBar(boolean isProcessing) {
        // Both views are checked for null, so the method does nothing when the page on screen has
        // no refresh icon, for example a composer page.
        ImageView refresh = (ImageView) mLayouts.get(0).findViewById(R.id.refresh);
        ProgressBar processbar = (ProgressBar) mLayouts.get(0).findViewById(R.id.progressbar);
        if (processbar != null && refresh != null) {
            if (isProcessing) {
                processbar.setVisibility(View.VISIBLE);
                refresh.setVisibility(View.INVISIBLE);
            } else {
                processbar.setVisibility(View.INVISIBLE);
                refresh.setVisibility(View.VISIBLE);
            }
        }
    }
    
    private void setCommentProgressBar(View rootView, boolean isProcessing) {
        // While processing, a rotating spinner is placed left of the load-more text with 10 pixels
        // of padding. When finished, the spinner is stopped and removed, and the load-more frame
        // is shown only if more comments exist.
        TextView loadmore = (TextView) rootView.findViewById(R.id.tv_load_more_comment);
        View loadmoreFrame = rootView.findViewById(R.id.btn_load_more);
        if (isProcessing) {
            Resources resources = mContext.getResources();
            // The drawable needs explicit bounds because setCompoundDrawables, unlike the
            // WithIntrinsicBounds variant, uses bounds already set.
            AnimRotateDrawable ad = new AnimRotateDrawable(resources, R.drawable.spinner_black_16);
            ad.setBounds(0, 0, ad.getIntrinsicWidth(), ad.getIntrinsicHeight());
            loadmore.setCompoundDrawablePadding(10);
            loadmore.setCompoundDrawables(ad, null, null, null);
            ad.start();
        }
        else {
            if (loadmore != null) {
                Drawable[] ds = loadmore.getCompoundDrawables();
                loadmore.setEnabled(true);
                if (ds[0] != null) {
                    // The only left drawable this method ever sets is the spinner above, so the
                    // cast covers that case.
                    AnimRotateDrawable ad = (AnimRotateDrawable) ds[0];
                    ad.stop();
                    loadmore.setCompoundDrawables(null, null, null, null);
                }
            }
            if (loadmoreFrame != null) {
                // Only Facebook and Plurk posts give a comment count here, so for the other
                // sources the count stays 0 and the frame is hidden. Example: a Facebook post with
                // 45 comments and 30 loaded shows the frame; with 45 loaded it is hidden.
                int count = 0;
                if (mCurrentActionPost instanceof Post)
                    count = mCurrentActionPost.SNS_getPostContent().getCommentNum();
                else if (mCurrentActionPost instanceof Plurk)
                    count = mCurrentActionPost.SNS_getPostContent().getRepliesNum();
                
                if (mCommentAdapter.getCount() < count)
                    loadmoreFrame.setVisibility(View.VISIBLE);
                else
                    loadmoreFrame.setVisibility(View.GONE);
            }
        }
    }
    
    // type -2 hides the action bar
    private void showMoreActionBar(int type) {
        // For sources 0 to 4, the outer box and that network's bar are made visible, and the other
        // bars keep whatever visibility they had. Hiding with -2 sets all six views invisible; any
        // other number only shows the empty outer box.
        View actionbox = mLayouts.get(0).findViewById(R.id.widget_more_action_box);
        View facebookbox = mLayouts.get(0).findViewById(R.id.facebook_include_action_bar);
        View twitterbox = mLayouts.get(0).findViewById(R.id.twitter_include_action_bar);
        View plurkbox = mLayouts.get(0).findViewById(R.id.plurk_include_action_bar);
        View weibobox = mLayouts.get(0).findViewById(R.id.weibo_include_action_bar);
        View renrenbox = mLayouts.get(0).findViewById(R.id.renren_include_action_bar);
        
        if (type != -2) {
            actionbox.setVisibility(View.VISIBLE);
            if (type == 0) {
                showFacebookMoreActionBar(facebookbox);
            } else if (type == 1) {
                showTwitterMoreActionBar(twitterbox);
            } else if (type == 2) {
                showPlurkMoreActionBar(plurkbox);
            } else if (type == 3) {
                showWeiboMoreActionBar(weibobox);
            } else if (type == 4) {
                showRenrenMoreActionBar(renrenbox);
            }
        }
        else {
            actionbox.setVisibility(View.INVISIBLE);
            facebookbox.setVisibility(View.INVISIBLE);
            twitterbox.setVisibility(View.INVISIBLE);
            plurkbox.setVisibility(View.INVISIBLE);
            weibobox.setVisibility(View.INVISIBLE);
            renrenbox.setVisibility(View.INVISIBLE);
        }
    }
    
    private void showFacebookMoreActionBar(View facebookbox) {
        // The cast matches the source-0 branch of showMoreActionBar, so the post is expected to be
        // a Facebook Post.
        Post post = (Post) mCurrentActionPost;
        facebookbox.setVisibility(View.VISIBLE);
        ImageButton share = (ImageButton) facebookbox.findViewById(R.id.btn_facebook_action_share);
        ImageView divider = (ImageView) facebookbox.findViewById(R.id.iv_divider12_f);
        // Photo posts cannot be shared here, so the share button and the divider beside it are
        // removed.
        if (post.getPostType().equals("photo")) {
            share.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            share.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        ImageButton like = (ImageButton) facebookbox.findViewById(R.id.btn_facebook_action_like);
        // The like icon switches to its on image only when the user already likes the post.
        if (post.user_likes)
            like.setImageResource(R.drawable.bn_like_on);
    }
    
    private void showTwitterMoreActionBar(View twitterbox) {
        _Tweet post = (_Tweet) mCurrentActionPost;
        twitterbox.setVisibility(View.VISIBLE);
        ImageButton share = (ImageButton) twitterbox.findViewById(R.id.btn_twitter_action_share);
        ImageView divider = (ImageView) twitterbox.findViewById(R.id.iv_divider23_t);
        if (mCurrentActionPost.SNS_getPostContent().getPostType().equals("photo")) {
            share.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            share.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        ImageButton like = (ImageButton) twitterbox.findViewById(R.id.btn_twitter_action_favorite);
        if (post.IsFavorite())
            like.setImageResource(R.drawable.bn_add_favorite_on);
        
        ImageButton retweet = (ImageButton) twitterbox.findViewById(R.id.btn_twitter_action_retweet);
        divider = (ImageView) twitterbox.findViewById(R.id.iv_divider12_t);
        // A tweet by the logged-in Twitter user hides the retweet button and its divider. For
        // other tweets the icon shows whether the user has retweeted it.
        if (AppUtils.getUserId(mContext, 1).equals(post.SNS_getPosterId())) {
            retweet.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            retweet.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            if (post.IsRetweetByMe())
                retweet.setImageResource(R.drawable.bn_retweet_on);
        }
    }
    
    private void showPlurkMoreActionBar(View plurkbox) {
        Plurk post = (Plurk) mCurrentActionPost;
        plurkbox.setVisibility(View.VISIBLE);
        ImageButton share = (ImageButton) plurkbox.findViewById(R.id.btn_plurk_action_share);
        ImageView divider = (ImageView) plurkbox.findViewById(R.id.iv_divider23_p);
        if (post.SNS_getPostContent().getPostType().equals("photo")) {
            share.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            share.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        ImageButton like = (ImageButton) plurkbox.findViewById(R.id.btn_plurk_action_like);
        if (post.getFavorite())
            like.setImageResource(R.drawable.bn_add_like_on);

        ImageButton mute = (ImageButton) plurkbox.findViewById(R.id.btn_plurk_action_mute);
        divider = (ImageView) plurkbox.findViewById(R.id.iv_divider12_p);
        // The mute button and its divider are hidden on the user's own plurks, since only plurks
        // by others can be muted.
        if (AppUtils.getUserId(mContext, 2).equals(post.getPosterData().SNS_getUserId())) {
            mute.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            mute.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            // 2 marks a muted plurk
            if (post.getIs_Unread() == 2)
                mute.setImageResource(R.drawable.bn_mute_on);
        }
    }
    
    private void showWeiboMoreActionBar(View weibobox) {
        WbPost post = (WbPost) mCurrentActionPost;
        weibobox.setVisibility(View.VISIBLE);
        ImageButton share = (ImageButton) weibobox.findViewById(R.id.btn_weibo_action_share);
        ImageView divider = (ImageView) weibobox.findViewById(R.id.iv_divider23_w);
        if (post.SNS_getPostContent().getPostType().equals("photo")) {
            share.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            share.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        ImageButton favorite = (ImageButton) weibobox.findViewById(R.id.btn_weibo_action_favorite);
        if (post.getFavorited())
            favorite.setImageResource(R.drawable.bn_add_favorite_on);
    }
    
    private void showRenrenMoreActionBar(View renrenbox) {
        RenrenPost post = (RenrenPost) mCurrentActionPost;
        renrenbox.setVisibility(View.VISIBLE);
        ImageButton share = (ImageButton) renrenbox.findViewById(R.id.btn_renren_action_share);
        ImageView divider = (ImageView) renrenbox.findViewById(R.id.iv_divider12_r);
        if (post.SNS_getPostContent().getPostType().equals("photo")) {
            share.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            share.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        ImageButton favorite = (ImageButton) renrenbox.findViewById(R.id.btn_renren_action_favorite);
        divider = (ImageView) renrenbox.findViewById(R.id.iv_divider01_r);
        // The favorite icon shows the on state for posts already favorited. Renren posts of type
        // status hide the favorite button and its divider altogether.
        if (post.getIsMyFavorite())
            favorite.setImageResource(R.drawable.bn_add_favorite_on);
        if (post.getType().equals("status")) {
            favorite.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            favorite.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    public void initFrameView(View rootView) {
        // back button of the floating frame
        ImageView back = (ImageView) rootView.findViewById(2140733441);
        // The back arrow appears only when there is a page under the current one to return to.
        back.setVisibility((mLayoutStack.size() > 1) ? View.VISIBLE : View.GONE);
        ImageEditor.recycleRecursive(rootView);
        // The layout id is read from the tag on the content container and picks which wiring runs.
        // The timeline page also hooks up the listeners for its per-network action bars.
        int contentLayoutId = (Integer) rootView.findViewById(R.id.floating_content).getTag();
        if (contentLayoutId == R.layout.floating_timeline) {
            initTimelinePage(rootView);
            initMoreActionBar(rootView);
        } else if (contentLayoutId == R.layout.floating_comment_viewer)
            initCommentViewerPage(rootView);
        else if (contentLayoutId == R.layout.floating_broadcast_comment)
            initBroadcastCommentPage(rootView);
        else if (contentLayoutId == R.layout.floating_broadcast_share)
            initBroadcastSharePage(rootView);
        else if (contentLayoutId == R.layout.floating_broadcast_post)
            initBroadcastPostPage(rootView);
    }

    private void initTimelinePage(View rootView) {
        ImageView refresh = (ImageView) rootView.findViewById(R.id.refresh);
        ImageView checkin = (ImageView) rootView.findViewById(R.id.ib_checkin);
        
        // Logged out, refresh and check-in are disabled and the list is swapped for a clickable
        // empty view that leads to login. The adapter and observer are not set up on this path.
        if (!AppUtils.isAppLogin(this)) {
            refresh.setEnabled(false);
            checkin.setEnabled(false);
            TextView emptyview = (TextView) rootView.findViewById(R.id.tv_empty_view);
            emptyview.setVisibility(View.VISIBLE);
            emptyview.setOnClickListener(this);
            ListView list = (ListView) rootView.findViewById(R.id.widget_list);
            list.setVisibility(View.GONE);
        }
        else {
            Button post = (Button) rootView.findViewById(R.id.write_something);
            post.setText(R.string.broadcast_hint);
            post.setOnClickListener(this);
            
            // Check-in is enabled only when a check-in provider is configured.
            if (AppUtils.getCurrentCheckinProvider(mContext) != null) {
                checkin.setEnabled(true);
                checkin.setOnClickListener(this);
            }
            else {
                checkin.setEnabled(false);
            }
            
            refresh.setEnabled(true);
            refresh.setOnClickListener(this);
            TextView emptyview = (TextView) rootView.findViewById(R.id.tv_empty_view);
            emptyview.setVisibility(View.GONE);
            
            ListView list = (ListView) rootView.findViewById(R.id.widget_list);
            list.setVisibility(View.VISIBLE);

            // The first wiring builds the adapter from a fresh query limited to MAX_POST_LIMIT
            // rows. Later wirings keep the adapter and only requery it, so coming back from
            // another page reuses it.
            if (mPostAdapter == null) {
                String[] from = new String[] { "source", 
                                               "post_id",
                                               "post_from",
                                               "post_to",
                                               "message",
                                               "created_time" };
                // The target view array is empty, so the column names are handed to
                // FloatingPostAdapter without any automatic view binding.
                int[] to = new int[] {};
                Cursor cursor = null;
                ArticleQueryLimit queryLimit;
                int[] service;

                service = AppUtils.getCurrentLoginService(mContext);
                queryLimit = new ArticleQueryLimit(MAX_POST_LIMIT);
                cursor = DatabaseUtils.getPostCursorByType(mContext, null, service, queryLimit);

                mPostAdapter = new FloatingPostAdapter(this, R.id.widget_list, cursor, from, to);
            } else {
                updatePostCursorAdapter();
            }
            list.setAdapter(mPostAdapter);
            list.setOnItemClickListener(mOnItemClickListener);
            // After returning from a post's pages, the list scrolls back to that post.
            if (mCurrentActionPost != null)
                list.setSelection(mPostAdapter.getPosition(mCurrentActionPost));
            // Registered again on every wiring, and registerPostObserver drops any earlier
            // observer first.
            registerPostObserver();
        }
    }

    private void initCommentViewerPage(View rootView) {
        mCurrentActionPost.SNS_getPosterId();
        ListView commentList = (ListView) rootView.findViewById(android.R.id.list);
        Cursor cursor;
        // The comment list always gets a new adapter for the current post, queried by its id and
        // source. The comment observer is then tied to that post's id.
        cursor = DatabaseUtils.getCommentCursor(this, mCurrentActionPost.SNS_getPostContent().getId(), mCurrentActionPost.SNS_getSource());
        mCommentAdapter = new FloatingCommentAdapter(this, cursor, mCurrentActionPost);
        commentList.setAdapter(mCommentAdapter);
        
        registerCommentObserver();
        
        Date postCreatedTime = mCurrentActionPost.SNS_getCreatedTime();
        // The post time is shown relative to now.
        String createdTime = TimeDataTransfer.getDiffDate(this, postCreatedTime);
        TextView tv_createdtime = (TextView) rootView.findViewById(R.id.tv_post_time);
        tv_createdtime.setText(createdTime);

        ImageView iv_profile = (ImageView) rootView.findViewById(R.id.iv_profile_img);
        // The poster's image is loaded from the post's local image URL into the profile view.
        ImageEditor.showImage(mCurrentActionPost.SNS_getUserLocalImageUrl(), iv_profile, 100);

        // Each source fills the header and then the post body through FloatingPageUtils. Twitter
        // also resets the load-more state right away, because loadmoreComments sends no Twitter
        // request and so no COMMENT_FINISHED follows.
        int type = mCurrentActionPost.SNS_getSource();
        if (type == 0) {
            FloatingPageUtils.initFacebookCommentViewer(this, rootView, mCurrentActionPost);
            FloatingPageUtils.initFacebookCommentViewerContent(this, rootView, mCurrentActionPost);
        } else if (type == 1) {
            FloatingPageUtils.initTwitterCommentViewer(this, rootView, mCurrentActionPost);
            FloatingPageUtils.initTwitterCommentViewerContent(this, rootView, mCurrentActionPost);
            setCommentProgressBar(rootView, false);
        } else if (type == 2) {
            FloatingPageUtils.initPlurkCommentViewer(this, rootView, mCurrentActionPost);
            FloatingPageUtils.initPlurkCommentViewerContent(this, rootView, mCurrentActionPost);
        } else if (type == 3) {
            FloatingPageUtils.initWeiboCommentViewer(this, rootView, mCurrentActionPost);
            FloatingPageUtils.initWeiboCommentViewerContent(this, rootView, mCurrentActionPost);
        } else if (type == 4) {
            FloatingPageUtils.initRenrenCommentViewer(this, rootView, mCurrentActionPost);
            FloatingPageUtils.initRenrenCommentViewerContent(this, rootView, mCurrentActionPost);
        }
        
        // Starts the first comment fetch as soon as the page is wired.
        loadmoreComments(rootView);
    }

    private void loadmoreComments(View rootView) {
        int type = mCurrentActionPost.SNS_getSource();
        // Nothing is fetched for a service that is not logged in, and Twitter (source 1) has no
        // branch below.
        if (AppUtils.isServiceLogin(mContext, type)) {
            String postId = mCurrentActionPost.SNS_getPostContent().getId();
            int offset = 0;
            // comments are fetched in pages of 30
            if (mCommentAdapter.getCount() / 30 < 1)
                offset = 0;
            else
                offset = mCommentAdapter.getCount();
            if (type == 0) {
                setCommentProgressBar(rootView, true);
                mServiceHelper.getFbComments(postId, offset);
            } else if (type == 2) {
                setCommentProgressBar(rootView, true);
                mServiceHelper.getPlurkReplies(postId, offset);
            } else if (type == 3) {
                setCommentProgressBar(rootView, true);
                mServiceHelper.getWeiboComments(postId, offset);
            } else if (type == 4) {
                setCommentProgressBar(rootView, true);
                // Renren takes a page number rather than an offset: 12 loaded asks for page 1, and
                // 45 loaded asks for page 2.
                mServiceHelper.getRenrenComments((RenrenPost) mCurrentActionPost, mCommentAdapter.getCount() / 30 + 1);
            }
        }
    }
    
    private void initBroadcastCommentPage(View rootView) {
        Button b_comment = (Button) rootView.findViewById(R.id.b_sns_comment);
        TextView tv_word_counter = (TextView) rootView.findViewById(R.id.tv_word_counter);
        EditText et_comment = (EditText) rootView.findViewById(R.id.et_sns_input);
        TextView tv_username = (TextView) rootView.findViewById(R.id.tv_reply_username);
        // The watcher keeps the counter and the send button state current as the text changes. The
        // lines below set the starting counter before any typing.
        et_comment.addTextChangedListener(mCommentWatcher);
        int type = mCurrentActionPost.SNS_getSource();
        if (type == 0) {
            b_comment.setText(R.string.action_comment);
            // The counter limits differ by source: 1000 for Facebook, 140 for Twitter, Plurk and
            // Weibo, and 240 for Renren.
            tv_word_counter.setText(et_comment.getText().toString().length() + "/1000");
        } else if (type == 1) {
            b_comment.setText(R.string.action_reply);
            String replyTo = "@" + mCurrentActionPost.SNS_getPosterName() + " ";
            tv_username.setVisibility(View.VISIBLE);
            tv_username.setText(replyTo);
            // The Twitter counter includes the "@name " prefix added when sending. Example: poster
            // alice with an empty box shows 7/140.
            int length = replyTo.length() + et_comment.getText().toString().length();
            tv_word_counter.setText(length + "/140");
        } else if (type == 2) {
            b_comment.setText(R.string.action_reply);
            tv_username.setVisibility(View.VISIBLE);
            // For Plurk the label shows the logged-in user's name, not the poster's.
            tv_username.setText(AppUtils.getUserName(mContext, 2));
            tv_word_counter.setText(et_comment.getText().toString().length() + "/140");
            Spinner spinner = (Spinner) rootView.findViewById(R.id.spinner_plurk_qual);
            spinner.setVisibility(View.VISIBLE);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.plurk_qualifier, R.layout.spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // Preselects entry 16 of the qualifier array, which onClick sends when the user does
            // not pick one.
            spinner.setSelection(16);
        } else if (type == 3) {
            b_comment.setText(R.string.action_reply);
            tv_word_counter.setText(et_comment.getText().toString().length() + "/140");
        } else if (type == 4) {
            b_comment.setText(R.string.action_comment);
            tv_word_counter.setText(et_comment.getText().toString().length() + "/240");
        }
        b_comment.setOnClickListener(this);
    }

    private void initBroadcastSharePage(View rootView) {
        Button b_share = (Button) rootView.findViewById(R.id.b_sns_share);
        TextView tv_word_counter = (TextView) rootView.findViewById(R.id.tv_word_counter);
        EditText et_share = (EditText) rootView.findViewById(R.id.et_sns_input);
        // The text is set before the watcher is attached, so the prefill does not fire it, and the
        // counter is filled in by hand on the next lines.
        et_share.setText(mCurrentActionPost.SNS_getPostContent().getMessage());
        et_share.addTextChangedListener(mShareWatcher);
        tv_word_counter.setText(et_share.getText().toString().length() + "/140");
        CheckBox cb_share_fb = (CheckBox) rootView.findViewById(R.id.iv_sns_share_fb);
        CheckBox cb_share_plurk = (CheckBox) rootView.findViewById(R.id.iv_sns_share_plurk);
        CheckBox cb_share_twitter = (CheckBox) rootView.findViewById(R.id.iv_sns_share_twitter);
        CheckBox cb_share_weibo = (CheckBox) rootView.findViewById(R.id.iv_sns_share_weibo);
        CheckBox cb_share_renren = (CheckBox) rootView.findViewById(R.id.iv_sns_share_renren);
        // Checkboxes for services that are not logged in are hidden. onClick checks login again
        // before using any of them.
        if (!AppUtils.isServiceLogin(this, 0)) 
            cb_share_fb.setVisibility(View.GONE);
        if (!AppUtils.isServiceLogin(this, 2))
            cb_share_plurk.setVisibility(View.GONE);
        if (!AppUtils.isServiceLogin(this, 1))
            cb_share_twitter.setVisibility(View.GONE);
        if (!AppUtils.isServiceLogin(this, 3))
            cb_share_weibo.setVisibility(View.GONE);
        if (!AppUtils.isServiceLogin(this, 4))
            cb_share_renren.setVisibility(View.GONE);
        b_share.setText(R.string.action_share);
        b_share.setOnClickListener(this);
    }

    private void initBroadcastPostPage(View rootView) {
        Button b_post = (Button) rootView.findViewById(R.id.b_sns_post);
        TextView tv_word_counter = (TextView) rootView.findViewById(R.id.tv_word_counter);
        EditText et_post = (EditText) rootView.findViewById(R.id.et_sns_input);
        et_post.addTextChangedListener(mPostWatcher);
        // Starts the counter from the current text, which is empty for a new page, before any
        // typing.
        tv_word_counter.setText(et_post.getText().toString().length() + "/140");
        CheckBox cb_post_fb = (CheckBox) rootView.findViewById(R.id.iv_sns_post_fb);
        CheckBox cb_post_plurk = (CheckBox) rootView.findViewById(R.id.iv_sns_post_plurk);
        CheckBox cb_post_twitter = (CheckBox) rootView.findViewById(R.id.iv_sns_post_twitter);
        CheckBox cb_post_weibo = (CheckBox) rootView.findViewById(R.id.iv_sns_post_weibo);
        CheckBox cb_post_renren = (CheckBox) rootView.findViewById(R.id.iv_sns_post_renren);
        if (!AppUtils.isServiceLogin(this, 0)) 
            cb_post_fb.setVisibility(View.GONE);
        if (!AppUtils.isServiceLogin(this, 2))
            cb_post_plurk.setVisibility(View.GONE);
        if (!AppUtils.isServiceLogin(this, 1))
            cb_post_twitter.setVisibility(View.GONE);
        if (!AppUtils.isServiceLogin(this, 3))
            cb_post_weibo.setVisibility(View.GONE);
        if (!AppUtils.isServiceLogin(this, 4))
            cb_post_renren.setVisibility(View.GONE);
        b_post.setText(R.string.button_broadcast_update);
        b_post.setOnClickListener(this);
    }
    
    private void initMoreActionBar(View rootView) {
        View facebookbox = rootView.findViewById(R.id.facebook_include_action_bar);
        // The boxes themselves also get the listener. A tap on a box matches no button case below
        // and only hides the action bars.
        facebookbox.setOnClickListener(mOnMoreActionListener);
        ImageButton action = (ImageButton) facebookbox.findViewById(R.id.btn_facebook_action_comment);
        action.setOnClickListener(mOnMoreActionListener);
        ImageButton action1 = (ImageButton) facebookbox.findViewById(R.id.btn_facebook_action_like);
        action1.setOnClickListener(mOnMoreActionListener);
        ImageButton action2 = (ImageButton) facebookbox.findViewById(R.id.btn_facebook_action_share);
        action2.setOnClickListener(mOnMoreActionListener);
        
        View twitterbox = rootView.findViewById(R.id.twitter_include_action_bar);
        twitterbox.setOnClickListener(mOnMoreActionListener);
        ImageButton action3 = (ImageButton) twitterbox.findViewById(R.id.btn_twitter_action_reply);
        action3.setOnClickListener(mOnMoreActionListener);
        ImageButton action4 = (ImageButton) twitterbox.findViewById(R.id.btn_twitter_action_favorite);
        action4.setOnClickListener(mOnMoreActionListener);
        ImageButton action5 = (ImageButton) twitterbox.findViewById(R.id.btn_twitter_action_retweet);
        action5.setOnClickListener(mOnMoreActionListener);
        ImageButton action6 = (ImageButton) twitterbox.findViewById(R.id.btn_twitter_action_share);
        action6.setOnClickListener(mOnMoreActionListener);
        
        View plurkbox = rootView.findViewById(R.id.plurk_include_action_bar);
        plurkbox.setOnClickListener(mOnMoreActionListener);
        ImageButton action7 = (ImageButton) plurkbox.findViewById(R.id.btn_plurk_action_reply);
        action7.setOnClickListener(mOnMoreActionListener);
        ImageButton action8 = (ImageButton) plurkbox.findViewById(R.id.btn_plurk_action_like);
        action8.setOnClickListener(mOnMoreActionListener);
        ImageButton action9 = (ImageButton) plurkbox.findViewById(R.id.btn_plurk_action_mute);
        action9.setOnClickListener(mOnMoreActionListener);
        ImageButton action10 = (ImageButton) plurkbox.findViewById(R.id.btn_plurk_action_share);
        action10.setOnClickListener(mOnMoreActionListener);
        
        View weibobox = rootView.findViewById(R.id.weibo_include_action_bar);
        weibobox.setOnClickListener(mOnMoreActionListener);
        ImageButton action11 = (ImageButton) weibobox.findViewById(R.id.btn_weibo_action_reply);
        action11.setOnClickListener(mOnMoreActionListener);
        ImageButton action12 = (ImageButton) weibobox.findViewById(R.id.btn_weibo_action_favorite);
        action12.setOnClickListener(mOnMoreActionListener);
        ImageButton action13 = (ImageButton) weibobox.findViewById(R.id.btn_weibo_action_repost);
        action13.setOnClickListener(mOnMoreActionListener);
        ImageButton action14 = (ImageButton) weibobox.findViewById(R.id.btn_weibo_action_share);
        action14.setOnClickListener(mOnMoreActionListener);

        View renrenbox = rootView.findViewById(R.id.renren_include_action_bar);
        renrenbox.setOnClickListener(mOnMoreActionListener);
        ImageButton action15 = (ImageButton) renrenbox.findViewById(R.id.btn_renren_action_comment);
        action15.setOnClickListener(mOnMoreActionListener);
        ImageButton action16 = (ImageButton) renrenbox.findViewById(R.id.btn_renren_action_favorite);
        action16.setOnClickListener(mOnMoreActionListener);
        ImageButton action17 = (ImageButton) renrenbox.findViewById(R.id.btn_renren_action_share);
        action17.setOnClickListener(mOnMoreActionListener);
    }
    
    private View.OnClickListener mOnMoreActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // All action bars are hidden before the tapped action runs, whether or not the tap hit
            // a button.
            showMoreActionBar(-2);
            switch (id) {
                case R.id.btn_facebook_action_comment:
                    doMoreAction(Constants.EXTRA_ACTION_BAR_FACEBOOK_COMMENT);
                    break;
                case R.id.btn_facebook_action_like:
                    doMoreAction(Constants.EXTRA_ACTION_BAR_FACEBOOK_LIKE);
                    break;
                case R.id.btn_facebook_action_share:
                    doMoreAction(Constants.EXTRA_ACTION_BAR_FACEBOOK_SHARE);
                    break;
                case R.id.btn_twitter_action_reply:
                    doMoreAction(Constants.EXTRA_ACTION_BAR_TWITTER_REPLY);
                    break;
                case R.id.btn_twitter_action_favorite:
                    doMoreAction(Constants.EXTRA_ACTION_BAR_TWITTER_LIKE);
                    break;
                case R.id.btn_twitter_action_retweet:
                    doMoreAction(Constants.EXTRA_ACTION_BAR_TWITTER_RETWEET);
                    break;
                case R.id.btn_twitter_action_share:
                    doMoreAction(Constants.EXTRA_ACTION_BAR_TWITTER_SHARE);
                    break;
                case R.id.btn_plurk_action_reply:
                    doMoreAction(Constants.EXTRA_ACTION_BAR_PLURK_REPLY);
                    break;
                case R.id.btn_plurk_action_like:
                    doMoreAction(Constants.EXTRA_ACTION_BAR_PLURK_LIKE);
                    break;
                case R.id.btn_plurk_action_mute:
                    doMoreAction(Constants.EXTRA_ACTION_BAR_PLURK_MUTE);
                    break;
                case R.id.btn_plurk_action_share:
                    doMoreAction(Constants.EXTRA_ACTION_BAR_PLURK_SHARE);
                    break;
                case R.id.btn_weibo_action_reply:
                    doMoreAction(Constants.EXTRA_ACTION_BAR_WEIBO_REPLY);
                    break;
                case R.id.btn_weibo_action_favorite:
                    doMoreAction(Constants.EXTRA_ACTION_BAR_WEIBO_FAVORITE);
                    break;
                case R.id.btn_weibo_action_repost:
                    doMoreAction(Constants.EXTRA_ACTION_BAR_WEIBO_REPOST);
                    break;
                case R.id.btn_weibo_action_share:
                    doMoreAction(Constants.EXTRA_ACTION_BAR_WEIBO_SHARE);
                    break;
                case R.id.btn_renren_action_comment:
                    doMoreAction(Constants.EXTRA_ACTION_BAR_RENREN_COMMENT);
                    break;
                case R.id.btn_renren_action_favorite:
                    doMoreAction(Constants.EXTRA_ACTION_BAR_RENREN_FAVORITE);
                    break;
                case R.id.btn_renren_action_share:
                    doMoreAction(Constants.EXTRA_ACTION_BAR_RENREN_SHARE);
                    break;
            }
        }
    };
    
    private void doMoreAction(String action) {
        // Without a current post every action is ignored. Comment, reply and share open a composer
        // page; the other actions start their background task directly.
        if (mCurrentActionPost != null) {
            if (action.equals(Constants.EXTRA_ACTION_BAR_FACEBOOK_COMMENT)) {
                View layout = FloatingPageUtils.appendPageCotent(this, R.layout.floating_broadcast_comment, mLayoutStack);
                changeContentLayout(layout);
            } else if (action.equals(Constants.EXTRA_ACTION_BAR_FACEBOOK_LIKE)) {
                FacebookAction fbAction = new FacebookAction(mContext, mCurrentActionPost);
                fbAction.startLikeAsyncTask();
            } else if (action.equals(Constants.EXTRA_ACTION_BAR_FACEBOOK_SHARE)) {
                View layout = FloatingPageUtils.appendPageCotent(this, R.layout.floating_broadcast_share, mLayoutStack);
                changeContentLayout(layout);
            } else if (action.equals(Constants.EXTRA_ACTION_BAR_TWITTER_REPLY)) {
                View layout = FloatingPageUtils.appendPageCotent(this, R.layout.floating_broadcast_comment, mLayoutStack);
                changeContentLayout(layout);
            } else if (action.equals(Constants.EXTRA_ACTION_BAR_TWITTER_LIKE)) {
                TwitterAction twitterAction = new TwitterAction(mContext, mCurrentActionPost);
                twitterAction.startFavoriteAsyncTask();
            } else if (action.equals(Constants.EXTRA_ACTION_BAR_TWITTER_RETWEET)) {
                // This path always starts a retweet; it does not check first whether the user has
                // already retweeted the tweet.
                TwitterAction twitterAction = new TwitterAction(mContext, mCurrentActionPost);
                twitterAction.startRetweetAsyncTask();
            } else if (action.equals(Constants.EXTRA_ACTION_BAR_TWITTER_SHARE)) {
                View layout = FloatingPageUtils.appendPageCotent(this, R.layout.floating_broadcast_share, mLayoutStack);
                changeContentLayout(layout);
            } else if (action.equals(Constants.EXTRA_ACTION_BAR_PLURK_REPLY)) {
                View layout = FloatingPageUtils.appendPageCotent(this, R.layout.floating_broadcast_comment, mLayoutStack);
                changeContentLayout(layout);
            } else if (action.equals(Constants.EXTRA_ACTION_BAR_PLURK_LIKE)) {
                PlurkAction plurkAction = new PlurkAction(mContext, mCurrentActionPost);
                plurkAction.startLikeAsyncTask();
            } else if (action.equals(Constants.EXTRA_ACTION_BAR_PLURK_MUTE)) {
                PlurkAction plurkAction = new PlurkAction(mContext, mCurrentActionPost);
                plurkAction.startMuteAsyncTask();
            } else if (action.equals(Constants.EXTRA_ACTION_BAR_PLURK_SHARE)) {
                View layout = FloatingPageUtils.appendPageCotent(this, R.layout.floating_broadcast_share, mLayoutStack);
                changeContentLayout(layout);
            } else if (action.equals(Constants.EXTRA_ACTION_BAR_WEIBO_REPLY)) {
                View layout = FloatingPageUtils.appendPageCotent(this, R.layout.floating_broadcast_comment, mLayoutStack);
                changeContentLayout(layout);
            } else if (action.equals(Constants.EXTRA_ACTION_BAR_WEIBO_FAVORITE)) {
                WeiboAction weiboAction = new WeiboAction(mContext, mCurrentActionPost);
                weiboAction.startAddFavoriteAsyncTask();
            } else if (action.equals(Constants.EXTRA_ACTION_BAR_WEIBO_REPOST)) {
                WeiboAction weiboAction = new WeiboAction(mContext, mCurrentActionPost);
                weiboAction.startRepostAsyncTask();
            } else if (action.equals(Constants.EXTRA_ACTION_BAR_WEIBO_SHARE)) {
                View layout = FloatingPageUtils.appendPageCotent(this, R.layout.floating_broadcast_share, mLayoutStack);
                changeContentLayout(layout);
            } else if (action.equals(Constants.EXTRA_ACTION_BAR_RENREN_COMMENT)) {
                View layout = FloatingPageUtils.appendPageCotent(this, R.layout.floating_broadcast_comment, mLayoutStack);
                changeContentLayout(layout);
            } else if (action.equals(Constants.EXTRA_ACTION_BAR_RENREN_FAVORITE)) {
                RenrenAction renrenAction = new RenrenAction(mContext, mCurrentActionPost);
                renrenAction.startFavoriteAsyncTask();
            } else if (action.equals(Constants.EXTRA_ACTION_BAR_RENREN_SHARE)) {
                View layout = FloatingPageUtils.appendPageCotent(this, R.layout.floating_broadcast_share, mLayoutStack);
                changeContentLayout(layout);
            }
        }
    }
 
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtils.d(TAG, "OnItemClick postion = " + position);
            // The tapped row's post becomes the current post before the comment viewer is built,
            // because the viewer's wiring reads it.
            mCurrentActionPost = (SNSPost)mPostAdapter.getPostDataAt(position);
            View layout = FloatingPageUtils.appendPageCotent(FloatingBuddyBuzzService.this, R.layout.floating_comment_viewer, mLayoutStack);
            changeContentLayout(layout);
        }
    };
    
    private View changeContentLayout(View view) {
        // The keyboard is hidden before the layout changes, while mLayouts index 0 still holds the
        // outgoing page and its input field.
        hideInputMethod();
        View out = super.changeLayout(view);
        return out;
    }

    private void hideInputMethod() {
        // Only pages with an input field can have the keyboard open, so the other pages skip the
        // call.
        EditText editText = (EditText) mLayouts.get(0).findViewById(R.id.et_sns_input);
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
    
	private TextWatcher mCommentWatcher = new TextWatcher() {

        // The counter and button are looked up on every change, on whatever page is at mLayouts
        // index 0. Example: a Twitter reply to alice with 10 typed characters shows 17/140.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Button b_comment = (Button) mLayouts.get(0).findViewById(R.id.b_sns_comment);
            TextView tv_word_counter = (TextView) mLayouts.get(0).findViewById(R.id.tv_word_counter);
            EditText et_comment = (EditText) mLayouts.get(0).findViewById(R.id.et_sns_input);
            // The length is read from the EditText, not from s; the two hold the same text.
            int input = et_comment.getText().toString().length();
            int type = mCurrentActionPost.SNS_getSource();
            if (type == 0) {
                tv_word_counter.setText(input + "/1000");
            } else if (type == 1) {
                String replyTo = "@" + mCurrentActionPost.SNS_getPosterName() + " ";
                tv_word_counter.setText((input + replyTo.length()) + "/140");
            } else if (type == 2) {
                tv_word_counter.setText(input + "/140");
            } else if (type == 3) {
                tv_word_counter.setText(input + "/140");
            } else if (type == 4) {
                tv_word_counter.setText(input + "/240");
            }
            // The send button is enabled only when at least one character is typed.
            b_comment.setEnabled((input > 0) ? true : false);
        }

        public void afterTextChanged(Editable arg0) {
        }

        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }
        
    };

    private TextWatcher mShareWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Button b_share = (Button) mLayouts.get(0).findViewById(R.id.b_sns_share);
            TextView tv_word_counter = (TextView) mLayouts.get(0).findViewById(R.id.tv_word_counter);
            EditText et_share = (EditText) mLayouts.get(0).findViewById(R.id.et_sns_input);
            int input = et_share.getText().toString().length();
            // Share and post both count against 140 and enable their button only when the text is
            // not empty.
            tv_word_counter.setText(input + "/140");
            b_share.setEnabled((input > 0) ? true : false);
        }

        public void afterTextChanged(Editable arg0) {
        }

        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }
        
    };

    private TextWatcher mPostWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Button b_post = (Button) mLayouts.get(0).findViewById(R.id.b_sns_post);
            TextView tv_word_counter = (TextView) mLayouts.get(0).findViewById(R.id.tv_word_counter);
            EditText et_post = (EditText) mLayouts.get(0).findViewById(R.id.et_sns_input);
            int input = et_post.getText().toString().length();
            tv_word_counter.setText(input + "/140");
            b_post.setEnabled((input > 0) ? true : false);
        }

        public void afterTextChanged(Editable arg0) {
        }

        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }
        
    };
    
    public void expandFloatingWindow() {
        // Without a current post the type stays -1 and the id null. Only the timeline and default
        // cases, and the post and share composers, build their intent without them.
        int postType = -1;
        String postId = null;
        if (mCurrentActionPost != null) {
            postType = mCurrentActionPost.SNS_getSource();
            postId = mCurrentActionPost.SNS_getPostContent().getId();
        }

        Intent intent = null;
        // The page on screen picks the activity. The post id and any typed text go with it as
        // extras, so the user continues in the full app where the window left off.
        switch (mLayoutStack.lastElement()) {
        case R.layout.floating_timeline:
            intent = new Intent();
            if (AppUtils.isAppLogin(mContext))
                intent.setClass(mContext, SNSNewsFeed.class);
            else
                intent.setClass(mContext, SNSHomePage.class);
            break;

        case R.layout.floating_comment_viewer:
            intent = new Intent(mContext, SNSNewsFeed.class);
            // The comments activity class is passed as a Serializable extra together with the post
            // id, for the news feed to open.
            intent.putExtra("PostId", postId);
            if (postType == 0) {
                intent.putExtra("action", FacebookCommentsActivity.class);
            }
            else if (postType == 1) {
                intent.putExtra("action", TwitterCommentsActivity.class);
            }
            else if (postType == 2) {
                intent.putExtra("action", PlurkCommentsActivity.class);
            }
            else if (postType == 3) {
                intent.putExtra("action", WeiboCommentsActivity.class);
            }
            else if (postType == 4) {
                intent.putExtra("action", RenrenCommentsActivity.class);
            }
            break;

        // Each comment composer passes the text typed so far as defaulttext to the matching full
        // reply screen.
        case R.layout.floating_broadcast_comment:
            EditText et_comment = (EditText) mLayouts.get(0).findViewById(R.id.et_sns_input);
            if (postType == 0) {
                intent = new Intent(mContext, FacebookComment.class);
                intent.putExtra("PostId", postId);
                intent.putExtra("defaulttext", et_comment.getText().toString());
            }
            else if (postType == 1) {
                intent = new Intent(mContext, TwitterReply.class);
                intent.putExtra("PostId", postId);
                intent.putExtra("defaulttext", et_comment.getText().toString());
            }
            else if (postType == 2) {
                intent = new Intent(mContext, PlurkReply.class);
                intent.putExtra("PostId", postId);
                intent.putExtra("defaulttext", et_comment.getText().toString());
            }
            else if (postType == 3) {
                intent = new Intent(mContext, WeiboCommentAndReply.class);
                intent.putExtra("PostId", postId);
                intent.putExtra("defaulttext", et_comment.getText().toString());
            }
            else if (postType == 4) {
                intent = new Intent(mContext, RenrenComments.class);
                intent.putExtra("PostId", postId);
                intent.putExtra("defaulttext", et_comment.getText().toString());
            }
            break;

        case R.layout.floating_broadcast_post:
            intent = new Intent(mContext, BroadcastActivity.class);
            EditText et_post = (EditText) mLayouts.get(0).findViewById(R.id.et_sns_input);
            intent.putExtra("defaulttext", et_post.getText().toString());
            break;

        case R.layout.floating_broadcast_share:
            EditText et_share = (EditText) mLayouts.get(0).findViewById(R.id.et_sns_input);
            intent = new Intent(mContext, BroadcastShare.class);
            // The share draft travels under the MESSAGE extra rather than defaulttext.
            intent.putExtra("MESSAGE", et_share.getText().toString());
            break;

        default:
            intent = new Intent();
            if (AppUtils.isAppLogin(mContext))
                intent.setClass(mContext, SNSNewsFeed.class);
            else
                intent.setClass(mContext, SNSHomePage.class);
            break;
        }
        
        // NEW_TASK is required when starting an activity from a non-activity context such as this
        // service. CLEAR_TOP removes activities above an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        // The window closes once the activity is launched, and a home key event is broadcast
        // afterwards.
        stopSelf();
        mContext.sendBroadcast(new Intent().setAction("com.teltario.floating.keyevent.home"));
    }
}
