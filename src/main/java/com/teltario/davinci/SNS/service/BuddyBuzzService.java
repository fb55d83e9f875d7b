/*
 * Runs as a long-lived Android service that turns the intents sent to it into background work
 * against five social network API clients: logging in and out, fetching streams, comments, albums,
 * photos and notifications, and posting, liking, favoriting and commenting. onStartCommand reads
 * the action string and its extras, then starts the matching AsyncTask or thread and hands it the
 * API clients built once in onCreate. Long fetches are kept in fields, so a new request either
 * replaces a running task, leaves it running when it targets the same id, or is dropped while one
 * runs. Static login flags track which services a login request still waits on, and a Timer plus a
 * screen on/off receiver drive periodic updates through the shared task manager.
 */
package com.teltario.davinci.SNS.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.plurk.PlurkApi;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.api.renren.RenrenComment;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.api.twitter.TwitterApi;
import com.teltario.davinci.SNS.api.weibo.WbApi;
import com.teltario.davinci.SNS.storage.SNSPhoto;
import com.teltario.davinci.SNS.storage.SNSPlace;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.tasks.AutoStartTask;
import com.teltario.davinci.SNS.tasks.BroadcastTask;
import com.teltario.davinci.SNS.tasks.CheckinTask;
import com.teltario.davinci.SNS.tasks.CommentTask;
import com.teltario.davinci.SNS.tasks.DownloadFullSizePhotoAndCommentTask;
import com.teltario.davinci.SNS.tasks.FacebookLikesTask;
import com.teltario.davinci.SNS.tasks.FbLoginTask;
import com.teltario.davinci.SNS.tasks.FbLogoutTask;
import com.teltario.davinci.SNS.tasks.FreqUpdateTimerTask;
import com.teltario.davinci.SNS.tasks.FunfactTask;
import com.teltario.davinci.SNS.tasks.GetAlbumTask;
import com.teltario.davinci.SNS.tasks.GetCheckinsTask;
import com.teltario.davinci.SNS.tasks.GetCommentsTask;
import com.teltario.davinci.SNS.tasks.GetEventsTask;
import com.teltario.davinci.SNS.tasks.GetFavoriteBuddiesPostTask;
import com.teltario.davinci.SNS.tasks.GetFavoriteStreamTask;
import com.teltario.davinci.SNS.tasks.GetFbUserAlbumsTask;
import com.teltario.davinci.SNS.tasks.GetFollowFansTask;
import com.teltario.davinci.SNS.tasks.GetFriendListStreamTask;
import com.teltario.davinci.SNS.tasks.GetGroupPageStreamTask;
import com.teltario.davinci.SNS.tasks.GetLocationsTask;
import com.teltario.davinci.SNS.tasks.GetMyStreamTask;
import com.teltario.davinci.SNS.tasks.GetMyWallTask;
import com.teltario.davinci.SNS.tasks.GetNotificationsTask;
import com.teltario.davinci.SNS.tasks.GetPhotosTask;
import com.teltario.davinci.SNS.tasks.GetRecentPhotosTask;
import com.teltario.davinci.SNS.tasks.GetRenrenCommentsTask;
import com.teltario.davinci.SNS.tasks.GetRenrenUserAlbumsTask;
import com.teltario.davinci.SNS.tasks.GetUserStreamTask;
import com.teltario.davinci.SNS.tasks.InsertStreamBufferTask;
import com.teltario.davinci.SNS.tasks.LikeCommentTask;
import com.teltario.davinci.SNS.tasks.LikePhotoTask;
import com.teltario.davinci.SNS.tasks.LikePostTask;
import com.teltario.davinci.SNS.tasks.PlurkLikeTask;
import com.teltario.davinci.SNS.tasks.PlurkLoginTask;
import com.teltario.davinci.SNS.tasks.PlurkLogoutTask;
import com.teltario.davinci.SNS.tasks.PlurkMuteTask;
import com.teltario.davinci.SNS.tasks.PlurkReplyTask;
import com.teltario.davinci.SNS.tasks.RenrenCommentTask;
import com.teltario.davinci.SNS.tasks.RenrenFavoriteTask;
import com.teltario.davinci.SNS.tasks.RenrenLoginTask;
import com.teltario.davinci.SNS.tasks.RenrenLogoutTask;
import com.teltario.davinci.SNS.tasks.RetweetTask;
import com.teltario.davinci.SNS.tasks.SetAllNotificationsReadTask;
import com.teltario.davinci.SNS.tasks.SetFBNotificationReadTask;
import com.teltario.davinci.SNS.tasks.SetPlurkNotificationReadTask;
import com.teltario.davinci.SNS.tasks.SetRenrenNotificationReadTask;
import com.teltario.davinci.SNS.tasks.TaskStatusListener;
import com.teltario.davinci.SNS.tasks.TimelineTask;
import com.teltario.davinci.SNS.tasks.TwitterFavoriteTask;
import com.teltario.davinci.SNS.tasks.TwitterLoginTask;
import com.teltario.davinci.SNS.tasks.TwitterLogoutTask;
import com.teltario.davinci.SNS.tasks.TwitterReplyTask;
import com.teltario.davinci.SNS.tasks.UndoRetweetTask;
import com.teltario.davinci.SNS.tasks.WbLoginTask;
import com.teltario.davinci.SNS.tasks.WbLogoutTask;
import com.teltario.davinci.SNS.tasks.WeiboCommentTask;
import com.teltario.davinci.SNS.tasks.WeiboFavoriteTask;
import com.teltario.davinci.SNS.tasks.WeiboRepostTask;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.util.Date;
import java.util.List;
import java.util.Timer;

/**
 * Implements TaskStatusListener so that start and end events, reported by task name, are forwarded
 * to mTaskManager. This is the same manager handed to every FreqUpdateTimerTask.
 */
public class BuddyBuzzService extends IntentService implements TaskStatusListener {
	private static final String TAG = BuddyBuzzService.class.getSimpleName();

	/**
	 * Set to the service itself in onCreate. Every API client, task and receiver registration uses
	 * it, so it stays null until onCreate has run.
	 */
	Context mContext;
	/**
	 * Built once in onCreate and shared by every task started from this service. The Facebook,
	 * Plurk, Twitter and Weibo clients also receive the service itself in their constructors; the
	 * Renren client does not.
	 */
	public FacebookApi mFacebookApi;
	public PlurkApi mPlurkApi;
	public TwitterApi mTwitterApi;
	public WbApi mWbApi;
	public RenrenApi mRenrenApi;

	/**
	 * Created by ActionTriggerFreqUpdate and dropped by ActionCancelFreqUpdate. A cancelled Timer
	 * cannot schedule again, so each trigger builds a new one.
	 */
	private Timer mFreqUpdateTimer;

	/**
	 * Unlike most task fields here it is not volatile. Only the GET_PHOTO branch of onStartCommand
	 * reads or writes it.
	 */
	private DownloadFullSizePhotoAndCommentTask mDownloadFullSizePhotoAndCommentTask = null;
	/**
	 * Hold the tasks that a later request may cancel, replace or inspect. Volatile makes the
	 * newest reference visible to other threads. TimelineTask, GetCommentsTask and
	 * GetRenrenCommentsTask are threads (isAlive, interrupt, start). The frequency task runs on a
	 * Timer. The rest are AsyncTasks, controlled through getStatus and cancel.
	 */
	private volatile TimelineTask mTimelineTask = null;
	private volatile InsertStreamBufferTask mInsertStreamBufferTask = null;
	private volatile GetCommentsTask mCommentsTask = null;
	private volatile GetRenrenCommentsTask mRenrenCommentsTask = null;
	/**
	 * Also drives the screen receiver, which calls pauseTimerTask, resumeTimerTask and needUpdate
	 * on it. It is null whenever no periodic update is scheduled.
	 */
	private volatile FreqUpdateTimerTask mFreqUpdateTimeTask = null;
	private volatile GetMyWallTask mGetMyWallTask = null;
	private volatile GetMyStreamTask mGetMyStreamTask = null;
	private volatile GetFavoriteStreamTask mGetFavoriteStreamTask = null;
	private volatile GetFavoriteBuddiesPostTask mGetFavoriteBuddiesPostTask = null;
	private volatile GetFriendListStreamTask mGetFriendListStreamTask = null;
	private volatile GetFollowFansTask mGetFollowFansTask = null;
	private volatile GetPhotosTask mGetPhotosTask = null;
	private volatile GetNotificationsTask mGetNotificationsTask = null;
	private volatile GetAlbumTask mGetAlbumTask = null;
	private volatile FunfactTask mFunfactTask = null;
	private volatile GetRecentPhotosTask mGetRecentPhotosTask = null;

	// ------------------------------ UserStream Task --------------------------------//
	private GetUserStreamTask mGetUserStreamTask;
	/**
	 * Tracked so that a request for the same user or group id can leave the running load alone
	 * instead of restarting it.
	 */
	private GetGroupPageStreamTask mGetGroupPageStreamTask;
	// ------------------------------ UserStream Task --------------------------------//

	// ------------------------------ Albums Task --------------------------------//
	private GetFbUserAlbumsTask mGetFbUserAlbumsTask;
	private GetRenrenUserAlbumsTask mGetRenrenUserAlbumsTask;
	// ------------------------------ Albums Task --------------------------------//

	static boolean FbLogin = false;
	static boolean TwitterLogin = false;
	static boolean PlurkLogin = false;
	static boolean WbLogin = false;
	static boolean RenrenLogin = false;

	/**
	 * Singleton fetched in onCreate. onTaskExcuted and onTaskDone register and unregister named
	 * tasks with it, and every FreqUpdateTimerTask receives it.
	 */
	private BuddyBuzzTaskManager mTaskManager;

	/**
	 * Delays the auto-start login until a connection is up. Only the AUTO_START_SERVICE action
	 * registers it.
	 */
	public class NetworkChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the NetworkInfo carried by the broadcast. Login starts only when that network
			// reports connected and at least one of the five stored-login flags from hasLoginData
			// is true.
			NetworkInfo mNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			boolean b[] = AppUtils.hasLoginData(mContext);
			if (mNetworkInfo.isConnected() && (b[0] || b[1] || b[2] || b[3] || b[4])) {
				Login();
				// Unregistering right after Login means at most one login per registration. Later
				// connectivity changes are ignored until AUTO_START_SERVICE registers the receiver
				// again; without this, every network change would start another AutoStartTask.
				mContext.unregisterReceiver(mNetworkChangeReceiver);
			}
		}
	}

	NetworkChangeReceiver mNetworkChangeReceiver = new NetworkChangeReceiver();

	/**
	 * Screen on/off receiver, registered in ActionTriggerFreqUpdate and unregistered in
	 * ActionCancelFreqUpdate. Both of those methods set or clear mFreqUpdateTimeTask on the main
	 * thread, where this receiver also runs, so the task is in place whenever an event arrives.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Records that a screen-off was seen. A screen-on without an earlier screen-off, such as
		// the first event after registering, therefore changes nothing.
		boolean isScreenOff = false;

		@Override
		public void onReceive(Context context, Intent intent) {

			if (null == intent) {
				return;
			}

			String action = intent.getAction();
			if (null == action || action.isEmpty()) {
				return;
			}

			// Passes the screen-off to the timer task through pauseTimerTask. The flag lets the
			// next screen-on choose between resuming and rebuilding.
			if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				LogUtils.d("ScreenReceiver", "ACTION_SCREEN_OFF");

				mFreqUpdateTimeTask.pauseTimerTask();
				isScreenOff = true;

			} else if (action.equals(Intent.ACTION_SCREEN_ON)) {

				LogUtils.d("ScreenReceiver", "ACTION_SCREEN_ON");

				if (isScreenOff) {
					// If the task reports that an update is due, the schedule is rebuilt from
					// scratch with justLogin false. Cancelling unregisters this very receiver and
					// triggering registers it again. Otherwise the paused schedule is simply
					// resumed.
					if (mFreqUpdateTimeTask.needUpdate()) {
						ActionCancelFreqUpdate();
						ActionTriggerFreqUpdate(false);

					} else {
						mFreqUpdateTimeTask.resumeTimerTask();
					}

					// Reset after either path. The receiver re-registered above is this same
					// instance, so the field keeps its value across the cancel and trigger.
					isScreenOff = false;
				}

			}

		}
	};

	/**
	 * IntentService requires a worker name, and the class's simple name is used.
	 */
	public BuddyBuzzService() {
		super(TAG);
	}

	@Override
	public void onCreate() {
		// Android calls onCreate before any onStartCommand, so the folders, clients and manager
		// below are ready for every action.
		super.onCreate();

		mContext = this;

		// Creates the six image folders before any download task can write into them.
		ImageDownloadManager.CreateBroadcastImageDir(mContext);
		ImageDownloadManager.CreateProfileImageDir(mContext);
		ImageDownloadManager.CreateAlbumImageDir(mContext);
		ImageDownloadManager.CreateFullSizeAlbumImageDir(mContext);
		ImageDownloadManager.CreateVideoImageDir(mContext);
		ImageDownloadManager.CreateLinkImageDir(mContext);

		// One client per network, created for each service instance. Tasks receive these
		// references, not copies made here.
		mFacebookApi = new FacebookApi(mContext, this);
		mPlurkApi = new PlurkApi(mContext, this);
		mTwitterApi = new TwitterApi(mContext, this);
		mWbApi = new WbApi(mContext, this);
		mRenrenApi = new RenrenApi(mContext);

		// The manager is obtained after the clients. Nothing here passes the clients to it.
		mTaskManager = BuddyBuzzTaskManager.getInstance(mContext);

	}

	/**
	 * Runs on the main thread for every startService call. Each branch only reads extras and then
	 * starts an AsyncTask, a thread or a timer, so the network work never blocks this thread.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.d(TAG, "Received start id " + startId + ": " + intent);

		// No intent: the service was restarted by the system, so log in again if login data exists.
		if (null == intent) {
			// Any one of the five stored-login flags is enough. AutoStartTask receives all five
			// clients.
			boolean b[] = AppUtils.hasLoginData(mContext);
			if (b[0] || b[1] || b[2] || b[3] || b[4])
				Login();

		} else {

			String action = intent.getAction();
			LogUtils.d(TAG, "action = " + action);

			// An intent with a null action does nothing beyond the logging above.
			if (null != action) {
				// Unless logging in or auto starting, log in again when no service is logged in but login data exists.
				if (!"com.teltario.davinci.SNS.action.PERFORM_LOGIN".equals(action)
						&& !"com.teltario.davinci.SNS.action.AUTO_START_SERVICE".equals(action)
						&& !mFacebookApi.isLogin() && !mTwitterApi.isLogin() && !mPlurkApi.isLogin() && !mWbApi.isLogin()
						&& !mRenrenApi.isLogin()) {
					// Repeats the restart check for actions that arrive while every client is
					// logged out, for example GET_COMMENT after process death. The requested task
					// below still starts at once and does not wait for this login.
					boolean b[] = AppUtils.hasLoginData(mContext);
					if (b[0] || b[1] || b[2] || b[3] || b[4])
						Login();
				}

				LogUtils.d(TAG, "onHandleIntent:"+action);

				if ("com.teltario.davinci.SNS.action.PERFORM_LOGIN".equals(action)) {
					// Both removeData and FROM_HOME default to true when the caller omits them.
					// Each login task receives them unchanged.
					boolean removeData = intent.getBooleanExtra("com.teltario.davinci.SNS.data.REMOVE", true);

					// Each static flag is overwritten from this intent, so any service the intent
					// does not name becomes false.
					FbLogin = intent.getBooleanExtra("com.teltario.davinci.SNS.data.FACEBOOK", false);
					if (FbLogin) {
						String token = intent.getStringExtra("com.teltario.davinci.SNS.pref.FACEBOOK_LOGIN_DATA");
						boolean b = intent.getBooleanExtra("com.teltario.davinci.SNS.data.FROM_HOME", true);
						FbLoginTask mFbLoginTask = new FbLoginTask(mFacebookApi, mContext, token, b, removeData);
						// executeOnExecutor exists from API level 11. On those levels plain
						// execute runs AsyncTasks one at a time, while THREAD_POOL_EXECUTOR lets
						// this task run beside others. Below level 11 plain execute is used. The
						// same switch guards most task starts in this method.
						if (Build.VERSION.SDK_INT >= 11) {
							mFbLoginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "FbLogin");
						} else {
							mFbLoginTask.execute("FbLogin");
						}
					}

					TwitterLogin = intent.getBooleanExtra("com.teltario.davinci.SNS.data.TWITTER", false);
					if (TwitterLogin) {
						// Twitter, Plurk, Weibo and Renren take stored credentials as a string
						// array, while Facebook takes a single token string.
						String parms[] = intent.getStringArrayExtra("com.teltario.davinci.SNS.pref.TWITTER_LOGIN_DATA");
						boolean b = intent.getBooleanExtra("com.teltario.davinci.SNS.data.FROM_HOME", true);
						TwitterLoginTask mTwitterLoginTask = new TwitterLoginTask(mContext, mTwitterApi, parms, b, removeData);
						if (Build.VERSION.SDK_INT >= 11) {
							mTwitterLoginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "TwitterLogin");
						} else {
							mTwitterLoginTask.execute("TwitterLogin");
						}
					}
					PlurkLogin = intent.getBooleanExtra("com.teltario.davinci.SNS.data.PLURK", false);
					if (PlurkLogin) {
						String parms[] = intent.getStringArrayExtra("com.teltario.davinci.SNS.pref.PLURK_LOGIN_DATA");
						boolean b = intent.getBooleanExtra("com.teltario.davinci.SNS.data.FROM_HOME", true);
						PlurkLoginTask mPlurkLoginTask = new PlurkLoginTask(mContext, mPlurkApi, parms, b, removeData);
						if (Build.VERSION.SDK_INT >= 11) {
							mPlurkLoginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "PlurkLogin");
						} else {
							mPlurkLoginTask.execute("PlurkLogin");
						}
					}

					WbLogin = intent.getBooleanExtra("com.teltario.davinci.SNS.data.WEIBO", false);
					if (WbLogin) {
						String parms[] = intent.getStringArrayExtra("com.teltario.davinci.SNS.pref.WEIBO_LOGIN_DATA");
						boolean b = intent.getBooleanExtra("com.teltario.davinci.SNS.data.FROM_HOME", true);
						WbLoginTask mWbLoginTask = new WbLoginTask(mWbApi, mContext, parms, b, removeData);
						if (Build.VERSION.SDK_INT >= 11) {
							mWbLoginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "WbLogin");
						} else {
							mWbLoginTask.execute("WbLogin");
						}
					}

					RenrenLogin = intent.getBooleanExtra("com.teltario.davinci.SNS.data.RENREN", false);
					if (RenrenLogin) {
						String parms[] = intent.getStringArrayExtra("com.teltario.davinci.SNS.pref.RENREN_LOGIN_DATA");
						boolean b = intent.getBooleanExtra("com.teltario.davinci.SNS.data.FROM_HOME", true);
						// Unlike the other login tasks, Renren receives its credentials as the
						// execute arguments rather than through the constructor, and it is passed
						// no task name.
						RenrenLoginTask mRenrenLoginTask = new RenrenLoginTask(mContext, mRenrenApi, b, removeData);
						if (Build.VERSION.SDK_INT >= 11) {
							mRenrenLoginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parms);
						} else {
							mRenrenLoginTask.execute(parms);
						}
					}

				} else if ("com.teltario.davinci.SNS.action.PERFORM_LOGOUT".equals(action)) {

					// Logout flags come straight from the extras and leave the static login flags
					// alone. Each chosen service gets its own task, so several logouts can run at
					// once.
					if (intent.getBooleanExtra("com.teltario.davinci.SNS.data.FACEBOOK", false)) {
						FbLogoutTask mFbLogoutTask = new FbLogoutTask(mFacebookApi, mContext);
						if (Build.VERSION.SDK_INT >= 11) {
							mFbLogoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "FbLogout");
						} else {
							mFbLogoutTask.execute("FbLogout");
						}
					}

					if (intent.getBooleanExtra("com.teltario.davinci.SNS.data.TWITTER", false)) {
						TwitterLogoutTask mTwitterLogoutTask = new TwitterLogoutTask(mContext, mTwitterApi);
						if (Build.VERSION.SDK_INT >= 11) {
							mTwitterLogoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "TwitterLogout");
						} else {
							mTwitterLogoutTask.execute("TwitterLogout");
						}
					}

					if (intent.getBooleanExtra("com.teltario.davinci.SNS.data.PLURK", false)) {
						PlurkLogoutTask mPlurkLogoutTask = new PlurkLogoutTask(mContext, mPlurkApi);
						if (Build.VERSION.SDK_INT >= 11) {
							mPlurkLogoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "PlurkLogout");
						} else {
							mPlurkLogoutTask.execute("PlurkLogout");
						}
					}
					if (intent.getBooleanExtra("com.teltario.davinci.SNS.data.WEIBO", false)) {
						WbLogoutTask mWbLogoutTask = new WbLogoutTask(mWbApi, mContext);
						if (Build.VERSION.SDK_INT >= 11) {
							mWbLogoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "WbLogoutTask");
						} else {
							mWbLogoutTask.execute("WbLogoutTask");
						}
					}
					if (intent.getBooleanExtra("com.teltario.davinci.SNS.data.RENREN", false)) {
						RenrenLogoutTask mRenrenLogoutTask = new RenrenLogoutTask(mRenrenApi, mContext);
						if (Build.VERSION.SDK_INT >= 11) {
							mRenrenLogoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "RenrenLogoutTask");
						} else {
							mRenrenLogoutTask.execute("RenrenLogoutTask");
						}
					}
				}
				
				else if ("com.teltario.davinci.SNS.action.PERFORM_FREQ_UPDATE".equals(action)) {
					// Cancelling first leaves exactly one Timer and one receiver registration. The
					// new FreqUpdateTimerTask gets justLogin true, unlike the screen-on rebuild,
					// which passes false.
					ActionCancelFreqUpdate();
					ActionTriggerFreqUpdate(true);
				} 
				else if ("com.teltario.davinci.SNS.action.PERFORM_TIMELINE".equals(action)) {
					// Missing extras give -1 for both type and delay, and these are passed on
					// unchanged.
					int type = intent.getIntExtra("com.teltario.davinci.SNS.data.TIMELINE_TYPE", -1);
					long delay = intent.getLongExtra("com.teltario.davinci.SNS.data.TIMELINE_DELAY", -1);
					ActionTimeline(type, delay);
				} else if ("com.teltario.davinci.SNS.action.INSERT_BUFFERSTREAM".equals(action)) {
					// A new task starts on every request. The field only keeps the latest
					// reference.
					mInsertStreamBufferTask = new InsertStreamBufferTask(mContext, mFacebookApi);
					if (Build.VERSION.SDK_INT >= 11) {
						mInsertStreamBufferTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "InsertStreamBufferTask");
					} else {
						mInsertStreamBufferTask.execute("InsertStreamBufferTask");
					}
				} else if ("com.teltario.davinci.SNS.action.GET_COMMENT".equals(action)) {
					String pid = intent.getStringExtra("com.teltario.davinci.SNS.data.POST_ID");
					// Defaults are source -2, offset 0 and post type -1. A missing post id skips
					// the whole request.
					int source = intent.getIntExtra("com.teltario.davinci.SNS.data.SOURCE", -2);
					int offset = intent.getIntExtra("com.teltario.davinci.SNS.data.COMMENT_OFFSET", 0);
					int ptype = intent.getIntExtra("com.teltario.davinci.SNS.data.POST_TYPE", -1);
					String uid = intent.getStringExtra("com.teltario.davinci.SNS.data.FROM");

					if (pid != null) {
						// Only one comment thread is kept. A live one is interrupted, and a
						// finished one is simply replaced. interrupt only asks the thread to stop,
						// so the old thread may still be finishing when the new one starts.
						if (mCommentsTask != null) {
							if (mCommentsTask.isAlive()) {
								mCommentsTask.interrupt();
								mCommentsTask = null;
							}
						}
						mCommentsTask = new GetCommentsTask(mContext, mFacebookApi, mPlurkApi, mWbApi, mRenrenApi, pid, source,
								ptype, uid, offset);
						mCommentsTask.start();
					}
				} else if ("com.teltario.davinci.SNS.action.GET_RENREN_COMMENT".equals(action)) {

					int offset = intent.getIntExtra("com.teltario.davinci.SNS.data.COMMENT_OFFSET", 0);
					// Same single-thread rule for Renren comments. The whole post travels as a
					// Parcelable, and a missing post skips the request.
					RenrenPost post = intent.getParcelableExtra("com.teltario.davinci.SNS.data.POST");

					if (post != null) {
						if (mRenrenCommentsTask != null) {
							if (mRenrenCommentsTask.isAlive()) {
								mRenrenCommentsTask.interrupt();
								mRenrenCommentsTask = null;
							}
						}
						mRenrenCommentsTask = new GetRenrenCommentsTask(mContext, mRenrenApi, post, offset);
						mRenrenCommentsTask.start();
					}
				} else if ("com.teltario.davinci.SNS.action.GET_NOTIFICATION".equals(action)) {
					// Starts a notification fetch only when none is running; see
					// ActionNotification.
					ActionNotification();
				} else if ("com.teltario.davinci.SNS.action.SET_FB_NOTIFICATION_READ".equals(action)) {
					String nid = intent.getStringExtra("com.teltario.davinci.SNS.data.NOTIFICATION_ID");
					SetFBNotificationReadTask task = new SetFBNotificationReadTask(mContext, mFacebookApi, nid);

					if (Build.VERSION.SDK_INT >= 11) {
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "SetFBNotificationUnreadTask");
					} else {
						task.execute("SetFBNotificationUnreadTask");
					}

				} else if ("com.teltario.davinci.SNS.action.SET_PLURK_NOTIFICATION_READ".equals(action)) {
					String nid = intent.getStringExtra("com.teltario.davinci.SNS.data.NOTIFICATION_ID");
					SetPlurkNotificationReadTask task = new SetPlurkNotificationReadTask(mContext, mPlurkApi, nid);
					if (Build.VERSION.SDK_INT >= 11) {
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "SetPlurkNotificationUnreadTask");
					} else {
						task.execute("SetPlurkNotificationUnreadTask");
					}
				} else if ("com.teltario.davinci.SNS.action.SET_RENREN_NOTIFICATION_READ".equals(action)) {
					String nid = intent.getStringExtra("com.teltario.davinci.SNS.data.NOTIFICATION_ID");
					// This second id uses a plain key with no package prefix. Both ids go to the
					// task, and either may be null.
					String nids = intent.getStringExtra("MORE_NOTIFICATION_ID");
					SetRenrenNotificationReadTask task = new SetRenrenNotificationReadTask(mContext, mRenrenApi, nid, nids);
					if (Build.VERSION.SDK_INT >= 11) {
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "SetFBNotificationUnreadTask");
					} else {
						task.execute("SetRenrenNotificationUnreadTask");
					}
				} else if ("com.teltario.davinci.SNS.action.SET_ALL_NOTIFICATION_READ".equals(action)) {
					// Only the Facebook, Plurk and Renren clients are passed. Twitter and Weibo
					// are left out of marking notifications read.
					SetAllNotificationsReadTask task = new SetAllNotificationsReadTask(mContext, mFacebookApi, mPlurkApi, mRenrenApi);
					if (Build.VERSION.SDK_INT >= 11) {
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "SetAllNotificationsReadTask");
					} else {
						task.execute("SetAllNotificationsReadTask");
					}
				} else if ("com.teltario.davinci.SNS.action.POST".equals(action)) {
					// Five booleans choose which networks receive the post. Each defaults to
					// false, so a network is skipped unless its extra is true. Message, image path
					// and user id use plain keys and are null when absent.
					boolean f = intent.getBooleanExtra("com.teltario.davinci.SNS.data.FACEBOOK", false);
					boolean p = intent.getBooleanExtra("com.teltario.davinci.SNS.data.PLURK", false);
					boolean t = intent.getBooleanExtra("com.teltario.davinci.SNS.data.TWITTER", false);
					boolean w = intent.getBooleanExtra("com.teltario.davinci.SNS.data.WEIBO", false);
					boolean r = intent.getBooleanExtra("com.teltario.davinci.SNS.data.RENREN", false);
					String msg = intent.getStringExtra("MESSAGE");
					String img = intent.getStringExtra("IMAGEPATH");
					String id = intent.getStringExtra("USERID");

					BroadcastTask mTask = new BroadcastTask(mContext, mFacebookApi, mPlurkApi, mTwitterApi, mWbApi, mRenrenApi, id, msg, img,
							f, t, p, w, r);

					if (Build.VERSION.SDK_INT >= 11) {
						mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "BroadcastTask");
					} else {
						mTask.execute("BroadcastTask");
					}
				} else if ("com.teltario.davinci.SNS.action.LOCATION_SEARCH".equals(action)) {
					String searchby = intent.getStringExtra("com.teltario.davinci.SNS.data.SEARCH_BY");
					String searchkey = intent.getStringExtra("com.teltario.davinci.SNS.data.SEARCH_KEY");
					// Latitude, longitude and source all default to 0. The source key has no
					// package prefix, unlike the other extras.
					double lat = intent.getDoubleExtra("com.teltario.davinci.SNS.data.LATITUDE", 0);
					double lon = intent.getDoubleExtra("com.teltario.davinci.SNS.data.LONGITUDE", 0);
					int source = intent.getIntExtra("source", 0);
					
					GetLocationsTask mTask = new GetLocationsTask(mContext, source, mFacebookApi, mWbApi, mRenrenApi, 
							searchby, searchkey, lat, lon);
					if (Build.VERSION.SDK_INT >= 11) {
						mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetLocationsTask");
					} else {
						mTask.execute("GetLocationsTask");
					}

				} else if ("com.teltario.davinci.SNS.action.CHECKIN".equals(action)) {// Checkin.
					String message = intent.getStringExtra("com.teltario.davinci.SNS.data.DATA_MESSAGE");
					SNSPlace place = intent.getParcelableExtra("com.teltario.davinci.SNS.data.PLACE");
					// Tagged users arrive as a Parcelable list of User objects. The check-in task
					// receives both the Facebook and Weibo clients together with the source.
					List<User> us = intent.getParcelableArrayListExtra("com.teltario.davinci.SNS.data.TAG");
					int source = intent.getIntExtra("source", 0);
					
					CheckinTask mTask = new CheckinTask(mContext, source, mFacebookApi, mWbApi, message, place, us);
					if (Build.VERSION.SDK_INT >= 11) {
						mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "CheckinTask");
					} else {
						mTask.execute("CheckinTask");
					}
				} else if ("com.teltario.davinci.SNS.action.FRIEND_LIST_AND_STREAM".equals(action)) {
					// The non-Facebook clients start as null. They are filled in only when the
					// second boolean extra is false or absent, so setting it limits the task to
					// the Facebook client.
					RenrenApi renrenApi = null;
					WbApi wbApi = null;
					PlurkApi plurkApi = null;
					TwitterApi twitterApi = null;
					
					boolean askForFunfact = intent.getBooleanExtra("com.teltario.davinci.SNS.action.UPDATE_FUNFACT_FRIEND", false);
					if (!intent.getBooleanExtra("GET_FRIEND_LIST_FROM_ASUS_STUDIO", false)) {
						renrenApi = mRenrenApi;
						wbApi = mWbApi;
						plurkApi = mPlurkApi;
						twitterApi = mTwitterApi;
					}
					FacebookApi facebookApi = mFacebookApi;

					// A running friend-list task is cancelled with interrupt, and a new one starts
					// in both branches. An AsyncTask can only execute once, so replacing it needs
					// a new object. My stream, follow/fans, full-size photo, wall and recent
					// photos use the same replace pattern.
					if (mGetFriendListStreamTask != null && mGetFriendListStreamTask.getStatus() == AsyncTask.Status.RUNNING) {
						boolean b = mGetFriendListStreamTask.cancel(true);
						LogUtils.d(TAG, "cancel GetFriendListStreamTask success", b);
						mGetFriendListStreamTask = null;

						mGetFriendListStreamTask = new GetFriendListStreamTask(mContext, facebookApi, plurkApi, twitterApi,
								wbApi, renrenApi, askForFunfact);
						if (Build.VERSION.SDK_INT >= 11) {
							mGetFriendListStreamTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetFriendListStreamTask");
						} else {
							mGetFriendListStreamTask.execute("GetFriendListStreamTask");
						}
					} else {
						mGetFriendListStreamTask = new GetFriendListStreamTask(mContext, facebookApi, plurkApi, twitterApi, wbApi,
								renrenApi, askForFunfact);
						if (Build.VERSION.SDK_INT >= 11) {
							mGetFriendListStreamTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetFriendListStreamTask");
						} else {
							mGetFriendListStreamTask.execute("GetFriendListStreamTask");
						}
					}
				} else if ("com.teltario.davinci.SNS.action.ME_LIST_AND_STREAM".equals(action)) {

					// Same replace pattern: a running my-stream task is cancelled and a fresh one
					// always starts.
					if (mGetMyStreamTask != null && mGetMyStreamTask.getStatus() == AsyncTask.Status.RUNNING) {

						boolean b = mGetMyStreamTask.cancel(true);
						LogUtils.d(TAG, "cancel GetMyStreamTask success", b);
						mGetMyStreamTask = null;

						mGetMyStreamTask = new GetMyStreamTask(mContext, mFacebookApi, mPlurkApi, mTwitterApi, mWbApi, mRenrenApi);
						if (Build.VERSION.SDK_INT >= 11) {
							mGetMyStreamTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetMyStreamTask");
						} else {
							mGetMyStreamTask.execute("GetMyStreamTask");
						}
					} else {
						mGetMyStreamTask = new GetMyStreamTask(mContext, mFacebookApi, mPlurkApi, mTwitterApi, mWbApi, mRenrenApi);
						if (Build.VERSION.SDK_INT >= 11) {
							mGetMyStreamTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetMyStreamTask");
						} else {
							mGetMyStreamTask.execute("GetMyStreamTask");
						}
					}

				} else if ("com.teltario.davinci.SNS.action.GET_USER_FOLLOW_AND_FANS".equals(action)) {

					if (mGetFollowFansTask != null && mGetFollowFansTask.getStatus() == AsyncTask.Status.RUNNING) {

						boolean b = mGetFollowFansTask.cancel(true);
						LogUtils.d(TAG, "cancel GetFollowFansTask success", b);
						mGetFollowFansTask = null;

						mGetFollowFansTask = new GetFollowFansTask(mContext, mFacebookApi, mPlurkApi, mTwitterApi, mWbApi, mRenrenApi);
						if (Build.VERSION.SDK_INT >= 11) {
							mGetFollowFansTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetFollowFansTask");
						} else {
							mGetFollowFansTask.execute("GetFollowFansTask");
						}
					} else {
						mGetFollowFansTask = new GetFollowFansTask(mContext, mFacebookApi, mPlurkApi, mTwitterApi, mWbApi, mRenrenApi);
						if (Build.VERSION.SDK_INT >= 11) {
							mGetFollowFansTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetFollowFansTask");
						} else {
							mGetFollowFansTask.execute("GetFollowFansTask");
						}
					}

				} else if ("com.teltario.davinci.SNS.action.GET_ALBUM".equals(action)) {

					String _id = intent.getStringExtra("com.teltario.davinci.SNS.data.ALBUM_ID");
					// The service type defaults to -2 when absent and is only read by a newly
					// started task.
					int serviceType = intent.getIntExtra("com.teltario.davinci.SNS.data.SERVICE", -2);

					// A running album load is kept when it is for the same album id; otherwise it
					// is cancelled and replaced. For example, while album A loads, a second
					// request for A is ignored, but a request for B cancels A and starts B. A null
					// requested id never matches, so it always restarts.
					if (mGetAlbumTask != null && mGetAlbumTask.getStatus() == AsyncTask.Status.RUNNING) {

						String runningAid = mGetAlbumTask.getAid();
						if (runningAid != null && runningAid.equals(_id)) {
							LogUtils.d(TAG, "the same uid's Album ; KEEP Running");
						} else {
							boolean b = mGetAlbumTask.cancel(true);
							LogUtils.d(TAG, "cancel GetAlbumTask success", b);
							mGetAlbumTask = null;

							mGetAlbumTask = new GetAlbumTask(mContext, mFacebookApi, mRenrenApi, _id, serviceType);
							if (Build.VERSION.SDK_INT >= 11) {
								mGetAlbumTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetAlbumTask");
							} else {
								mGetAlbumTask.execute("GetAlbumTask");
							}
						}

					} else {
						mGetAlbumTask = new GetAlbumTask(mContext, mFacebookApi, mRenrenApi, _id, serviceType);
						if (Build.VERSION.SDK_INT >= 11) {
							mGetAlbumTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetAlbumTask");
						} else {
							mGetAlbumTask.execute("GetAlbumTask");
						}
					}
				} else if ("com.teltario.davinci.SNS.action.GET_PHOTO".equals(action)) {

					// The photo is passed whole as a Parcelable. The full-size download and its
					// comments run in one task, which is replaced on each request.
					SNSPhoto p = intent.getParcelableExtra("com.teltario.davinci.SNS.data.PHOTO");

					if (mDownloadFullSizePhotoAndCommentTask != null && mDownloadFullSizePhotoAndCommentTask.getStatus() == AsyncTask.Status.RUNNING) {

						boolean b = mDownloadFullSizePhotoAndCommentTask.cancel(true);
						LogUtils.d(TAG, "cancel DownloadFullSizePhotoAndCommentTask success", b);
						mDownloadFullSizePhotoAndCommentTask = null;

						mDownloadFullSizePhotoAndCommentTask = new DownloadFullSizePhotoAndCommentTask(mContext, mFacebookApi,
								mRenrenApi, p);
						if (Build.VERSION.SDK_INT >= 11) {
							mDownloadFullSizePhotoAndCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									"DownloadFullSizePhotoAndCommentTask");
						} else {
							mDownloadFullSizePhotoAndCommentTask.execute("DownloadFullSizePhotoAndCommentTask");
						}

					} else {

						mDownloadFullSizePhotoAndCommentTask = new DownloadFullSizePhotoAndCommentTask(mContext, mFacebookApi, mRenrenApi,
								p);
						if (Build.VERSION.SDK_INT >= 11) {

							mDownloadFullSizePhotoAndCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									"DownloadFullSizePhotoAndCommentTask");
						} else {
							mDownloadFullSizePhotoAndCommentTask.execute("DownloadFullSizePhotoAndCommentTask");
						}

					}

				} else if ("com.teltario.davinci.SNS.action.GET_WALL".equals(action)) {

					// Same replace pattern for the wall: cancel any running load, then always
					// start a new one.
					if (mGetMyWallTask != null && mGetMyWallTask.getStatus() == AsyncTask.Status.RUNNING) {

						boolean b = mGetMyWallTask.cancel(true);
						LogUtils.d(TAG, "cancel mGetMyWallTask success", b);
						mGetMyWallTask = null;

						mGetMyWallTask = new GetMyWallTask(mContext, mFacebookApi, mPlurkApi, mTwitterApi, mWbApi, mRenrenApi);
						if (Build.VERSION.SDK_INT >= 11) {
							mGetMyWallTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetMyWallTask");
						} else {
							mGetMyWallTask.execute("GetMyWallTask");
						}
					} else {
						mGetMyWallTask = new GetMyWallTask(mContext, mFacebookApi, mPlurkApi, mTwitterApi, mWbApi, mRenrenApi);
						if (Build.VERSION.SDK_INT >= 11) {
							mGetMyWallTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetMyWallTask");
						} else {
							mGetMyWallTask.execute("GetMyWallTask");
						}
					}

				}

				// ------------------------------ FB Albums Task --------------------------------//
				else if ("com.teltario.davinci.SNS.action.GET_USER_ALL_ALBUMS".equals(action)) {

					String uid = intent.getStringExtra("USERID");

					// A missing USERID is treated as the logged-in Facebook user. A running load
					// is kept when its id equals the new uid, or equals mFacebookApi.getUserId()
					// while no uid was given. For example, a load running for the own account is
					// kept by a request without USERID, while a request naming another user
					// cancels it and starts over.
					if (mGetFbUserAlbumsTask != null && mGetFbUserAlbumsTask.getStatus() == AsyncTask.Status.RUNNING) {

						String runningUid = mGetFbUserAlbumsTask.getUserId();
						if (runningUid != null && runningUid.equals(uid)) {
							LogUtils.d(TAG, "the same uid's Album ; KEEP Running");
						}else if(runningUid != null && runningUid.equals(mFacebookApi.getUserId()) && uid == null){
							LogUtils.d(TAG, "the same uid's Album ; KEEP Running");
						} else {
							boolean b = mGetFbUserAlbumsTask.cancel(true);
							LogUtils.d(TAG, "cancel GetFbUserAlbumsTask success", b);
							mGetFbUserAlbumsTask = null;

							mGetFbUserAlbumsTask = new GetFbUserAlbumsTask(mFacebookApi, mContext, uid);
							if (Build.VERSION.SDK_INT >= 11) {
								mGetFbUserAlbumsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetFbUserAlbumsTask");
							} else {
								mGetFbUserAlbumsTask.execute("GetFbUserAlbumsTask");
							}
						}

					} else {
						mGetFbUserAlbumsTask = new GetFbUserAlbumsTask(mFacebookApi, mContext, uid);
						if (Build.VERSION.SDK_INT >= 11) {
							mGetFbUserAlbumsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetFbUserAlbumsTask");
						} else {
							mGetFbUserAlbumsTask.execute("GetFbUserAlbumsTask");
						}
					}

				}
				// ------------------------------ FB Albums Task --------------------------------//

				// ------------------------------ Renren Albums Task --------------------------------//
				else if ("com.teltario.davinci.SNS.action.GET_RENREN_USER_ALL_ALBUMS".equals(action)) {

					String uid = intent.getStringExtra("USERID");

					// Same keep-or-replace rule for Renren albums, based on the running task's
					// user id. A new task receives only the Renren client.
					if (mGetRenrenUserAlbumsTask != null && mGetRenrenUserAlbumsTask.getStatus() == AsyncTask.Status.RUNNING) {

						String runningUid = mGetRenrenUserAlbumsTask.getUserId();
						if (runningUid != null && runningUid.equals(uid)) {
							LogUtils.d(TAG, "the same uid's Album ; KEEP Running");
						}else if(runningUid != null && runningUid.equals(mFacebookApi.getUserId()) && uid == null){
							LogUtils.d(TAG, "the same uid's Album ; KEEP Running");
						} else {
							boolean b = mGetRenrenUserAlbumsTask.cancel(true);
							LogUtils.d(TAG, "cancel GetFbUserAlbumsTask success", b);
							mGetRenrenUserAlbumsTask = null;

							mGetRenrenUserAlbumsTask = new GetRenrenUserAlbumsTask(mRenrenApi, mContext, uid);
							if (Build.VERSION.SDK_INT >= 11) {
								mGetRenrenUserAlbumsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetRenrenUserAlbumsTask");
							} else {
								mGetRenrenUserAlbumsTask.execute("GetRenrenUserAlbumsTask");
							}
						}

					} else {
						mGetRenrenUserAlbumsTask = new GetRenrenUserAlbumsTask(mRenrenApi, mContext, uid);
						if (Build.VERSION.SDK_INT >= 11) {
							mGetRenrenUserAlbumsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetRenrenUserAlbumsTask");
						} else {
							mGetRenrenUserAlbumsTask.execute("GetRenrenUserAlbumsTask");
						}
					}

				}
				// ------------------------------ Renren Albums Task --------------------------------//

				else if ("com.teltario.davinci.SNS.action.GET_FAVORITE_STREAM".equals(action)) {

					// Drop pattern: while a favorite-stream load runs, further requests are
					// ignored rather than queued or restarted. Favorite buddies, funfact and
					// notifications behave the same way.
					if (mGetFavoriteStreamTask == null || mGetFavoriteStreamTask.getStatus() != AsyncTask.Status.RUNNING) {

						mGetFavoriteStreamTask = new GetFavoriteStreamTask(mContext, mFacebookApi, mPlurkApi, mTwitterApi, mWbApi,
								mRenrenApi);
						if (Build.VERSION.SDK_INT >= 11) {
							mGetFavoriteStreamTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetFavoriteStreamTask");
						} else {
							mGetFavoriteStreamTask.execute("GetFavoriteStreamTask");
						}
					}
				}

				else if ("com.teltario.davinci.SNS.action.GET_STREAM_OF_FAVORITE_BUDDY".equals(action)) {

					if (mGetFavoriteBuddiesPostTask == null || mGetFavoriteBuddiesPostTask.getStatus() != AsyncTask.Status.RUNNING) {

						mGetFavoriteBuddiesPostTask = new GetFavoriteBuddiesPostTask(mContext, mFacebookApi, mPlurkApi, mTwitterApi, mWbApi,
								mRenrenApi);
						if (Build.VERSION.SDK_INT >= 11) {
							mGetFavoriteBuddiesPostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetFavoriteStreamTask");
						} else {
							mGetFavoriteBuddiesPostTask.execute("GetFavoriteStreamTask");
						}
					}
				}

				else if ("com.teltario.davinci.SNS.action.COMMENT".equals(action)) {
					String msg = intent.getStringExtra("MESSAGE");
					String pid = intent.getStringExtra("PostId");
					String oid = intent.getStringExtra("ObjId");

					// Actions like this keep no field, so neither later requests nor STOP_TASK can
					// reach the task once started.
					CommentTask mTask = new CommentTask(mContext, mFacebookApi, msg, pid, oid);
					if (Build.VERSION.SDK_INT >= 11) {
						mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "CommentTask");
					} else {
						mTask.execute("CommentTask");
					}
				} else if ("com.teltario.davinci.SNS.action.LIKE_POST".equals(action)) {

					String pid = intent.getStringExtra("PostId");
					// For Facebook likes, LIKE defaults to true when absent.
					boolean like = intent.getBooleanExtra("LIKE", true);

					LikePostTask mTask = new LikePostTask(mContext, mFacebookApi, pid, like);

					if (Build.VERSION.SDK_INT >= 11) {
						mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "LikePostTask");
					} else {
						mTask.execute("LikePostTask");
					}
				} else if ("com.teltario.davinci.SNS.action.LIKE_COMMENT".equals(action)) {
					String cid = intent.getStringExtra("CommentId");
					String pid = intent.getStringExtra("PostId");
					boolean like = intent.getBooleanExtra("LIKE", true);

					LikeCommentTask mTask = new LikeCommentTask(mContext, mFacebookApi, cid, pid, like);

					if (Build.VERSION.SDK_INT >= 11) {
						mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "LikeCommentTask");
					} else {
						mTask.execute("LikeCommentTask");
					}
				} else if ("com.teltario.davinci.SNS.action.LIKE_PHOTO".equals(action)) {
					String oid = intent.getStringExtra("ObjId");
					boolean like = intent.getBooleanExtra("LIKE", true);

					LikePhotoTask mTask = new LikePhotoTask(mContext, mFacebookApi, oid, like);

					if (Build.VERSION.SDK_INT >= 11) {
						mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "LikePhotoTask");
					} else {
						mTask.execute("LikePhotoTask");
					}
				} else if ("com.teltario.davinci.SNS.action.TWITTER_REPLY".equals(action)) {
					String msg = intent.getStringExtra("MESSAGE");
					String posterName = intent.getStringExtra("USERNAME");
					String postid = intent.getStringExtra("PostId");

					TwitterReplyTask mTask = new TwitterReplyTask(mContext, mTwitterApi, msg, posterName, postid);

					if (Build.VERSION.SDK_INT >= 11) {
						mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "TwitterReplyTask");
					} else {
						mTask.execute("TwitterReplyTask");
					}
				}

				else if ("com.teltario.davinci.SNS.action.TWITTER_RETWEET".equals(action)) {
					// The post travels as a Parcelable and is cast to SNSPost. A missing extra
					// passes null to the task.
					SNSPost p = (SNSPost) intent.getParcelableExtra("com.teltario.davinci.SNS.data.POST");

					RetweetTask mTask = new RetweetTask(mContext, mTwitterApi, p);

					if (Build.VERSION.SDK_INT >= 11) {
						mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "RetweetTask");
					} else {
						mTask.execute("RetweetTask");
					}
				} else if ("com.teltario.davinci.SNS.action.TWITTER_UNDORETWEET".equals(action)) {
					// Here PostId is read as a long, unlike the string PostId of other actions. A
					// missing extra gives 0, which is boxed into the Long.
					Long id = intent.getLongExtra("PostId", 0);

					UndoRetweetTask mTask = new UndoRetweetTask(mContext, mTwitterApi, id);

					if (Build.VERSION.SDK_INT >= 11) {
						mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "UndoRetweetTask");
					} else {
						mTask.execute("UndoRetweetTask");
					}
				} else if ("com.teltario.davinci.SNS.action.TWITTER_FAVORITE_POST".equals(action)) {
					String id = intent.getStringExtra("PostId");
					// For Twitter and Weibo favorites LIKE defaults to false, the opposite of the
					// Facebook like actions, so omitting it passes false.
					boolean like = intent.getBooleanExtra("LIKE", false);

					TwitterFavoriteTask mTask = new TwitterFavoriteTask(mContext, mTwitterApi, id, like);

					if (Build.VERSION.SDK_INT >= 11) {
						mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "TwitterFavoriteTask");
					} else {
						mTask.execute("TwitterFavoriteTask");
					}
				} else if ("com.teltario.davinci.SNS.action.WEIBO_FAVORITE_POST".equals(action)) {
					String id = intent.getStringExtra("PostId");
					boolean like = intent.getBooleanExtra("LIKE", false);

					WeiboFavoriteTask mTask = new WeiboFavoriteTask(mContext, mWbApi, id, like);

					if (Build.VERSION.SDK_INT >= 11) {
						mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "WeiboFavoriteTask");
					} else {
						mTask.execute("WeiboFavoriteTask");
					}
				} else if ("com.teltario.davinci.SNS.action.WEIBO_REPOST".equals(action)) {
					String id = intent.getStringExtra("PostId");
					String msg = intent.getStringExtra("MESSAGE");

					WeiboRepostTask mTask = new WeiboRepostTask(mContext, mWbApi, id, msg);

					if (Build.VERSION.SDK_INT >= 11) {
						mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "WeiboFavoriteTask");
					} else {
						mTask.execute("WeiboFavoriteTask");
					}

				} else if ("com.teltario.davinci.SNS.action.RENREN_FAVORITE_POST".equals(action)) {
					String pid = intent.getStringExtra("PostId");
					String uid = intent.getStringExtra("USERID");
					// RelationType defaults to -1 when absent, and the remaining ids may be null.
					int type = intent.getIntExtra("RelationType", -1);
					String from = intent.getStringExtra("com.teltario.davinci.SNS.data.FROM");

					RenrenFavoriteTask mTask = new RenrenFavoriteTask(mContext, mRenrenApi, pid, uid, type, from);

					if (Build.VERSION.SDK_INT >= 11) {
						mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "RenrenFavoriteTask");
					} else {
						mTask.execute("RenrenFavoriteTask");
					}
				} else if ("com.teltario.davinci.SNS.action.GET_ALBUM_PHOTOS".equals(action)) {
					String aid = intent.getStringExtra("com.teltario.davinci.SNS.data.ALBUM_ID");
					int serviceType = intent.getIntExtra("com.teltario.davinci.SNS.data.SERVICE", -2);
					String pass = intent.getStringExtra("com.teltario.davinci.SNS.data.ALBUM_PASSWORD");

					// Same keep-or-replace rule by album id as GET_ALBUM. The optional password
					// only reaches a newly started task, so a kept load goes on without the new
					// password.
					if (mGetPhotosTask != null && mGetPhotosTask.getStatus() == AsyncTask.Status.RUNNING) {

						String runningAid = mGetPhotosTask.getAid();
						if (runningAid != null && runningAid.equals(aid)) {
							LogUtils.d(TAG, "the same uid's Album ; KEEP Running");
						} else {
							boolean b = mGetPhotosTask.cancel(true);
							LogUtils.d(TAG, "cancel GetPhotosTask success", b);
							mGetPhotosTask = null;

							mGetPhotosTask = new GetPhotosTask(mContext, mFacebookApi, mRenrenApi, aid, serviceType, pass);
							if (Build.VERSION.SDK_INT >= 11) {
								mGetPhotosTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetPhotosTask");
							} else {
								mGetPhotosTask.execute("GetPhotosTask");
							}
						}

					} else {
						mGetPhotosTask = new GetPhotosTask(mContext, mFacebookApi, mRenrenApi, aid, serviceType, pass);
						if (Build.VERSION.SDK_INT >= 11) {
							mGetPhotosTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetPhotosTask");
						} else {
							mGetPhotosTask.execute("GetPhotosTask");
						}
					}
				} else if ("com.teltario.davinci.SNS.action.AUTO_START_SERVICE".equals(action)) { 

					/**
					 * First, Register NetworkChangeReceiver Receiver and In onReceive(), login SNS
					 **/
					RegisterNetworkChangeReceiver();

				}

				else if ("com.teltario.davinci.SNS.action.GET_USER_STREAM".equals(action)) {
					String uid = intent.getStringExtra("USERID");
					int type = intent.getIntExtra("ServiceType", 0);

					// A running user stream is kept when it is for the same user id; a different
					// or null id cancels it. The service type, defaulting to 0, is only read by a
					// newly started task.
					if (mGetUserStreamTask != null && mGetUserStreamTask.getStatus() == AsyncTask.Status.RUNNING) {

						String runningUid = mGetUserStreamTask.getUserId();
						if (runningUid != null && runningUid.equals(uid)) {
							LogUtils.d(TAG, "the same uid's Stream ; KEEP Running");
						} else {
							boolean b = mGetUserStreamTask.cancel(true);
							LogUtils.d(TAG, "cancel GetUserStreamTask success", b);
							mGetUserStreamTask = null;

							mGetUserStreamTask = new GetUserStreamTask(mContext, mFacebookApi, mPlurkApi, mTwitterApi, mWbApi, mRenrenApi,
									uid, type);
							if (Build.VERSION.SDK_INT >= 11) {
								mGetUserStreamTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetUserStreamTask");
							} else {
								mGetUserStreamTask.execute("GetUserStreamTask");
							}
						}

					} else {

						mGetUserStreamTask = new GetUserStreamTask(mContext, mFacebookApi, mPlurkApi, mTwitterApi, mWbApi, mRenrenApi, uid,
								type);
						if (Build.VERSION.SDK_INT >= 11) {
							mGetUserStreamTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetUserStreamTask");
						} else {
							mGetUserStreamTask.execute("GetUserStreamTask");
						}
					}

				} else if ("com.teltario.davinci.SNS.action.GET_GROUP_AND_PAGE_STREAM".equals(action)) {
					String gpid = intent.getStringExtra("USERID");
					int relationType = intent.getIntExtra("RelationType", 0);

					// Same keep-or-replace rule, keyed on the group or page id read from the
					// USERID extra. The Facebook client is the only one passed.
					if (mGetGroupPageStreamTask != null && mGetGroupPageStreamTask.getStatus() == AsyncTask.Status.RUNNING) {

						String runningGPid = mGetGroupPageStreamTask.getGPId();
						if (runningGPid != null && runningGPid.equals(gpid)) {
							LogUtils.d(TAG, "the same uid's Stream ; KEEP Running");
						} else {
							boolean b = mGetGroupPageStreamTask.cancel(true);
							LogUtils.d(TAG, "cancel GetUserStreamTask success", b);
							mGetGroupPageStreamTask = null;

							mGetGroupPageStreamTask = new GetGroupPageStreamTask(mContext, mFacebookApi, gpid, relationType);
							if (Build.VERSION.SDK_INT >= 11) {
								mGetGroupPageStreamTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetUserStreamTask");
							} else {
								mGetGroupPageStreamTask.execute("GetUserStreamTask");
							}
						}

					} else {
						mGetGroupPageStreamTask = new GetGroupPageStreamTask(mContext, mFacebookApi, gpid, relationType);
						if (Build.VERSION.SDK_INT >= 11) {
							mGetGroupPageStreamTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetGroupPageStreamTask");
						} else {
							mGetGroupPageStreamTask.execute("GetGroupPageStreamTask");
						}
					}

				} else if ("com.teltario.davinci.SNS.action.PLURK_REPLY".equals(action)) {
					String pid = intent.getStringExtra("PostId");
					String msg = intent.getStringExtra("MESSAGE");
					String qual = intent.getStringExtra("QUAL");

					// The qualifier string goes to the task with the message and may be null.
					PlurkReplyTask mTask = new PlurkReplyTask(mContext, mPlurkApi, pid, msg, qual);
					if (Build.VERSION.SDK_INT >= 11) {
						mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "PlurkReplyTask");
					} else {
						mTask.execute("PlurkReplyTask");
					}
				} else if ("com.teltario.davinci.SNS.action.PLURK_MUTE".equals(action)) {
					String pid = intent.getStringExtra("PostId");
					boolean ismute = intent.getBooleanExtra("ISMUTE", false);

					// The mute flag comes before the post id in this constructor, and the flag
					// defaults to false.
					PlurkMuteTask mTask = new PlurkMuteTask(mContext, mPlurkApi, ismute, pid);
					if (Build.VERSION.SDK_INT >= 11) {
						mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "PlurkMuteTask");
					} else {
						mTask.execute("PlurkMuteTask");
					}

				} else if ("com.teltario.davinci.SNS.action.PLURK_LIKE".equals(action)) {
					String pid = intent.getStringExtra("PostId");
					boolean islike = intent.getBooleanExtra("LIKE", false);

					PlurkLikeTask mTask = new PlurkLikeTask(mContext, mPlurkApi, islike, pid);
					if (Build.VERSION.SDK_INT >= 11) {
						mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "PlurkLikeTask");
					} else {
						mTask.execute("PlurkLikeTask");
					}

				} else if ("com.teltario.davinci.SNS.action.WEIBO_COMMENT".equals(action)) {
					String pid = intent.getStringExtra("PostId");
					String cid = intent.getStringExtra("CommentId");
					String msg = intent.getStringExtra("MESSAGE");

					WeiboCommentTask mTask = new WeiboCommentTask(mContext, mWbApi, pid, cid, msg);
					if (Build.VERSION.SDK_INT >= 11) {
						mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "WeiboCommentTask");
					} else {
						mTask.execute("WeiboCommentTask");
					}

				} else if ("com.teltario.davinci.SNS.action.RENREN_COMMENT".equals(action)) {
					RenrenPost post = intent.getParcelableExtra("com.teltario.davinci.SNS.data.POST");
					RenrenComment comment = intent.getParcelableExtra("com.teltario.davinci.SNS.data.COMMENT");
					String msg = intent.getStringExtra("MESSAGE");

					// Both the post and the comment travel as Parcelables and are null when their
					// extras are absent.
					RenrenCommentTask mTask = new RenrenCommentTask(mContext, mRenrenApi, msg, post, comment);

					if (Build.VERSION.SDK_INT >= 11) {
						mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "RenrenCommentTask");
					} else {
						mTask.execute("RenrenCommentTask");
					}

				}

				else if ("com.teltario.davinci.SNS.action.GET_POST_LIKES".equals(action)) {
					String pid = intent.getStringExtra("PostId");
					String oid = intent.getStringExtra("ObjId");
					FacebookLikesTask mTask = new FacebookLikesTask(mContext, mFacebookApi, pid, oid);

					if (Build.VERSION.SDK_INT >= 11) {
						mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "FacebookLikesTask");
					} else {
						mTask.execute("FacebookLikesTask");
					}
				}

				else if ("com.teltario.davinci.SNS.action.GET_EVENTS".equals(action)) {
					GetEventsTask mTask = new GetEventsTask(mContext, mFacebookApi);
					if (Build.VERSION.SDK_INT >= 11) {
						mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetEventsTask");
					} else {
						mTask.execute("GetEventsTask");
					}
				} else if ("com.teltario.davinci.SNS.action.UPDATE_FUNFACT".equals(action)) {

					// Ignored while a funfact update is still running.
					if (mFunfactTask == null || mFunfactTask.getStatus() != AsyncTask.Status.RUNNING) {

						mFunfactTask = new FunfactTask(mContext, mFacebookApi, mPlurkApi, mTwitterApi, mWbApi, mRenrenApi);
						if (Build.VERSION.SDK_INT >= 11) {
							mFunfactTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "FunfactTask");
						} else {
							mFunfactTask.execute("FunfactTask");
						}
					}
				}
				
				else if ("com.teltario.davinci.SNS.action.UPDATE_CHECKIN".equals(action)) {
					GetCheckinsTask task = new GetCheckinsTask(mContext, mFacebookApi, mWbApi);					
					if (Build.VERSION.SDK_INT >= 11) {
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"GetCheckinsTask");
					} else {
						task.execute("GetCheckinsTask");
					}
				}
				
				else if ("com.teltario.davinci.SNS.action.STOP_TASK".equals(action)) {
					// -2 is the default when no source is given. Only an explicit source reaches
					// stopTask.
					int source = intent.getIntExtra("com.teltario.davinci.SNS.data.SOURCE", -2);
					if (source != -2) {
						stopTask(source);
					}
				}
				else if ("com.teltario.davinci.SNS.action.GET_RECENT_PHOTOS".equals(action)) {

					// Same replace pattern: any running recent-photos load is cancelled before a
					// new one starts.
					if (mGetRecentPhotosTask != null && mGetRecentPhotosTask.getStatus() == AsyncTask.Status.RUNNING) {

						boolean b = mGetRecentPhotosTask.cancel(true);
						LogUtils.d(TAG, "cancel GetRecentPhotosTask success", b);
						mGetRecentPhotosTask = null;

						mGetRecentPhotosTask = new GetRecentPhotosTask(mContext, mFacebookApi);
						if (Build.VERSION.SDK_INT >= 11) {
							mGetRecentPhotosTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetRecentPhotosTask");
						} else {
							mGetRecentPhotosTask.execute("GetRecentPhotosTask");
						}

					} else {

						mGetRecentPhotosTask = new GetRecentPhotosTask(mContext, mFacebookApi);
						if (Build.VERSION.SDK_INT >= 11) {
							mGetRecentPhotosTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetRecentPhotosTask");
						} else {
							mGetRecentPhotosTask.execute("GetRecentPhotosTask");
						}
					}
				}

			}
		}


		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		return START_STICKY;
	}

	/**
	 * Shows a short Toast. Toast needs a thread with a Looper, so callers must be on such a
	 * thread, such as the main thread.
	 */
	public static void showNetworkDisconnectionWaring(Context c) {
		Toast.makeText(c, R.string.warning_no_internet, Toast.LENGTH_SHORT).show();
	}



	/**
	 * Returns true when Wi-Fi, else mobile, else WiMAX is available and connected or connecting. A
	 * network type the device lacks yields null and is skipped. Only these three types are
	 * checked, so a device that is connected through another type still gets false.
	 */
	public static boolean IsNetworkConnected(Context c) {

		boolean connectionAvailable = false;

		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo network = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (null != network && network.isAvailable() && network.isConnectedOrConnecting()) {
			connectionAvailable = true;
		} else {
			network = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			if (null != network && network.getSubtype() != 1) {
				network.getSubtype();
			}

			if (null != network && network.isAvailable() && network.isConnectedOrConnecting()) {
				connectionAvailable = true;
			} else {
				network = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
				if (null != network && network.isAvailable() && network.isConnectedOrConnecting()) {
					connectionAvailable = true;
				}

			}
		}

		return connectionAvailable;
	}

	/**
	 * Listens for both connectivity and Wi-Fi state changes. The receiver unregisters itself after
	 * starting a login, so each AUTO_START_SERVICE action arms it again.
	 */
	private void RegisterNetworkChangeReceiver() {
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		mContext.registerReceiver(mNetworkChangeReceiver, filter);
	}

	/**
	 * Starts AutoStartTask with all five clients. It uses plain execute, so on API 11 and above it
	 * waits in the default serial AsyncTask queue rather than the thread pool used elsewhere.
	 */
	private void Login() {
		AutoStartTask mTask = new AutoStartTask(mContext, mFacebookApi, mPlurkApi, mTwitterApi, mWbApi, mRenrenApi);
		mTask.execute("AutoStartTask");
	}

	/**
	 * Broadcasts FAIL with the message, then clears that service's login flag through FinishLogin,
	 * so a failure still counts toward FINISH_LOGIN.
	 */
	public static void ActionFail(String msg, int service, Context c) {

		Intent i = new Intent("com.teltario.davinci.SNS.action.FAIL");
		i.putExtra("com.teltario.davinci.SNS.data.DATA_MESSAGE", msg);
		c.sendBroadcast(i);
		FinishLogin(service, c);
	}

	

	/**
	 * setPackage limits delivery to receivers in this app. The account and service id go in the
	 * extras, and FinishLogin then clears that service's flag.
	 */
	public static void LoginSuccess(int service, String[] account, Context c) {

		Intent i = new Intent("com.teltario.davinci.SNS.action.FINISH_SINGLE_LOGIN");
		i.setPackage(c.getPackageName());
		i.putExtra("com.teltario.davinci.SNS.key.account", account);
		i.putExtra("com.teltario.davinci.SNS.key.servicetype", service);
		c.sendBroadcast(i);

		FinishLogin(service, c);
	}

	/**
	 * Logout results also pass through FinishLogin, so FINISH_LOGIN is sent if every login flag is
	 * already false.
	 */
	public static void LogoutSuccess(int service, String[] account, Context c) {
		Intent i = new Intent("com.teltario.davinci.SNS.action.FINISH_SINGLE_LOGOUT");
		i.setPackage(c.getPackageName());
		i.putExtra("com.teltario.davinci.SNS.key.account", account);
		i.putExtra("com.teltario.davinci.SNS.key.servicetype", service);
		c.sendBroadcast(i);

		FinishLogin(service, c);
	}
	
	/**
	 * Passes the source to each of the five tracked tasks that exist, whether or not it is still
	 * running. Untracked tasks and the album, photo and user-stream tasks are not reached.
	 */
	public void stopTask(int source) {
		if (mGetNotificationsTask != null) {
			mGetNotificationsTask.stop(source);
		}
		if (mGetFavoriteStreamTask != null) {
			mGetFavoriteStreamTask.stop(source);
		}
		if (mGetFavoriteBuddiesPostTask != null) {
			mGetFavoriteBuddiesPostTask.stop(source);
		}
		if (mGetFriendListStreamTask != null) {
			mGetFriendListStreamTask.stop(source);
		}
		if (mTimelineTask != null) {
			mTimelineTask.stop(source);
		}
	}

	public static void FinishLogin(int service, Context c) {
		// Service ids: 0 Facebook, 1 Twitter, 2 Plurk, 3 Weibo, 4 Renren.
		if (service == 0) {
			FbLogin = false;
		} else if (1 == service) {
			TwitterLogin = false;
		} else if (2 == service) {
			PlurkLogin = false;
		} else if (3 == service) {
			WbLogin = false;
		} else if (4 == service) {
			RenrenLogin = false;
		}

		// Example: a PERFORM_LOGIN for Facebook and Twitter sets both flags. A Facebook success
		// clears FbLogin with no broadcast. A later Twitter failure clears TwitterLogin, and since
		// all five are now false, FINISH_LOGIN goes out. An id outside 0 to 4 clears nothing but
		// still broadcasts if every flag is already false.
		if (!FbLogin && !TwitterLogin && !PlurkLogin && !WbLogin && !RenrenLogin) {
			Intent i = new Intent("com.teltario.davinci.SNS.action.FINISH_LOGIN");
			c.sendBroadcast(i);
		}
	}

	public static void showErrMessage(int statusCode) {
	}

	@Override
	protected void onHandleIntent(Intent intent) {

	}

	public void savePreference(Bundle values) {

	}

	/**
	 * Interrupts a live timeline thread and starts a new one with the given type and delay. Only
	 * the newest thread is kept, and stopTask reaches only that one.
	 */
	public void ActionTimeline(int type, long delay) {
		if (mTimelineTask != null && mTimelineTask.isAlive()) {
			mTimelineTask.interrupt();
			mTimelineTask = null;
		}
		mTimelineTask = new TimelineTask(mContext, mFacebookApi, mPlurkApi, mTwitterApi, mWbApi, mRenrenApi, type, delay);
		mTimelineTask.start();
	}

	/**
	 * Starts a fetch only when none is running, so a request made during a fetch is dropped. It
	 * uses plain execute, unlike most tasks started from onStartCommand.
	 */
	public void ActionNotification() {
		if (mGetNotificationsTask == null || mGetNotificationsTask.getStatus() != AsyncTask.Status.RUNNING) {
			mGetNotificationsTask = new GetNotificationsTask(mContext, mFacebookApi, mPlurkApi, mTwitterApi, mWbApi, mRenrenApi);
			mGetNotificationsTask.execute("GetNotificationsTask");
		}
	}

	/**
	 * The task, the Timer and the receiver registration are set together in
	 * ActionTriggerFreqUpdate, so a null task means there is nothing to undo. Otherwise the Timer
	 * is cancelled and purged, both references are cleared and the screen receiver is
	 * unregistered, which lets cancel and trigger be called back to back.
	 */
	public void ActionCancelFreqUpdate() {
		if (mFreqUpdateTimeTask == null) {
			return;
		}
		mFreqUpdateTimer.cancel();
		mFreqUpdateTimer.purge();
		mFreqUpdateTimer = null;
		mFreqUpdateTimeTask.cancel();
		mFreqUpdateTimeTask = null;
		unregisterReceiver(mReceiver);
	}

	public void ActionTriggerFreqUpdate(boolean justLogin) {
		// The stored frequency is used as the Timer period in milliseconds. The first run starts
		// now and later runs repeat with fixed delay. Timer.schedule throws
		// IllegalArgumentException for a period of zero or less.
		int updateFreq = AppUtils.getIntegerSharedPreference(mContext, "com.teltario.davinci.SNS.pref.UPDATE_FREQ");

		mFreqUpdateTimeTask = new FreqUpdateTimerTask(mContext, mTaskManager, justLogin);
		mFreqUpdateTimer = new Timer();
		mFreqUpdateTimer.schedule(mFreqUpdateTimeTask, new Date(), updateFreq);

		// Screen events are received only while an update is scheduled, which matches the
		// unregister in ActionCancelFreqUpdate.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mReceiver, filter);
	}

	/**
	 * TaskStatusListener callback: the named task is registered with the task manager as executing
	 * until onTaskDone unregisters the same name.
	 */
	@Override
	public void onTaskExcuted(String taskname) {
		mTaskManager.registerExcutingTask(taskname);
	}

	@Override
	public void onTaskDone(String taskname) {
		mTaskManager.unregisterExcutingTask(taskname);
	}
}
