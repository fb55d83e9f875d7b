/*
 * Shows floating windows from a Service by adding views straight to the window manager, with
 * subclasses supplying the content through prepareLayout. onCreate loads an optional external
 * resource package, fixes the default window size, builds window 0 without showing it, registers
 * two receivers and picks a foreground mechanism by reflection; onStartCommand then adds or raises
 * window 0 depending on the intent. Several such services share focus through broadcasts: the one
 * that gains focus sends I_GET_FOCUS, the others fade and become unfocusable and drop the priority
 * of their ordered receiver, and the ordered SOMEONE_SHOULD_GET_FOCUS broadcast reaches the
 * highest-priority service first. A shared position file is read when window params are built and
 * written whenever a window is placed or takes focus, while a Handler runs the delayed removal,
 * re-registration and flag-restoring steps.
 */
package com.teltario.floating;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Subclasses must implement prepareLayout(), onBackPressed() and the two configuration hooks. The
 * receivers, the handler and the lifecycle callbacks all run on the main thread and share the
 * fields below without locking.
 */
public abstract class FloatingService extends Service {

	public static final String VERSION_CODE = "2.0.5";

	/**
	 * Sent unordered by sendFocusedBroadcast with the sender's class name and touch-down time;
	 * every running service of this kind receives it, including the sender, which recognises its
	 * own class name and ignores it.
	 */
	public static final String ACTION_I_GET_FOCUS = "com.teltario.intent.action.I_GET_FOCUS";

	/**
	 * Handled as an intent action in onStartCommand: onAPLaunched runs, then ACTION_KEYEVENT_HOME
	 * is broadcast so that window 0 is removed.
	 */
	public static final String ACTION_AP_LAUNCHED = "asus.floating.intent.action.NativeAppLaunch";
	/**
	 * When onStartCommand gets this action for a window that is not shown yet, the window is
	 * centred on EXTRA_X/EXTRA_Y instead of the stored position.
	 */
	public static final String ACTION_ON_DRAG2LAUNCH = "asus.floating.intent.action.drag2launch";

	public static final String EXTRA_CLASS_NAME = "EXTRA_CLASS_NAME";
	/**
	 * Touch-down time carried by I_GET_FOCUS; a receiving window whose own touch-down time is
	 * later takes the focus back instead of yielding.
	 */
	public static final String EXTRA_LAST_ONTOUCHDOWNTIME = "EXTRA_LAST_ONTOUCHDOWNTIME";
	public static final String EXTRA_APP_CLASS = "EXTRA_CLASS";
	/**
	 * Screen coordinates used with ACTION_ON_DRAG2LAUNCH; a missing extra falls back to the
	 * window's current x or y.
	 */
	public static final String EXTRA_COOR_X = "EXTRA_X";
	public static final String EXTRA_COOR_Y = "EXTRA_Y";

	/**
	 * Boolean extra set on the notification's PendingIntent; onStartCommand turns it into
	 * forceBringFront on window 0. BY_CLOSE_BUTTON below is a string extra holding the toString()
	 * of the layout to close.
	 */
	public static final String BY_NOTIFICATION = "BY_NOTIFICATION";
	public static final String BY_CLOSE_BUTTON = "BY_CLOSE_BUTTON";

	/**
	 * Read once when the class loads; the system property overrides the default, and
	 * getFloatingResources adds this path to a fresh AssetManager.
	 */
	public static final String RES_APK_PATH = System.getProperty("floating.res.apk", "/system/etc/floating-res.apk");
	public static final String RESERVED_RES_APK_PATH = "/system/app/MiniAppDocking.apk";

	public static final String PACKAGENAME_ASSETMANAGER = "android.content.res.AssetManager";
	public static final String METHOD_ADDASSETPATH = "addAssetPath";
	
	/**
	 * Delivered through the ordered receiver; windows are added again only when this service
	 * removed them itself for the home key.
	 */
	public static final String ACTION_RE_ADDVIEW_DOCKING = "com.teltario.intent.action.RE_ADDVIEW";
	/**
	 * Sent as an ordered broadcast when a window closes in onDestroy; the highest-priority
	 * receiver that still shows a window takes the focus and aborts it, so lower-priority services
	 * never see it.
	 */
	public static final String ACTION_SOMEONE_SHOULD_GET_FOCUS = "com.teltario.intent.action.SOMEONE_SHOULD_GET_FOCUS";
	public static final String PACKAGENAME_DOCKING = "com.teltario.floating.docking";
	// Sent when the home key is hit; the first window is then removed.
	public static final String ACTION_KEYEVENT_HOME = "com.teltario.floating.keyevent.home";

	// Signatures for looking up the foreground methods by reflection.
	private static final Class<?>[] mSetForegroundSignature = new Class[] { boolean.class };
	/**
	 * Matches Service.startForeground(int, Notification); the other signatures take a single
	 * boolean.
	 */
	private static final Class<?>[] mStartForegroundSignature = new Class[] {
			int.class, Notification.class };
	private static final Class<?>[] mStopForegroundSignature = new Class[] { boolean.class };
	private static final Class<?>[] mSetHiddenServiceSignature = new Class[] { boolean.class };

	/**
	 * what codes for mHandler; for the fade-out-and-close and request-focus messages, arg1 holds
	 * the index of the layout in mLayouts.
	 */
	private static final int MSG_ANIMATION_FADE_OUT_AND_CLOSE = 2;
	private static final int MSG_REQUEST_FOCUS = 3;
	private static final int MSG_UPDATE_BROADCAST_FILTER_PRIORITY = 4;
	private static final int MSG_REVERT_FLAG_WITH_IME = 5;
	/**
	 * Delay in milliseconds between a close request and the removal of that layout by the handler.
	 */
	private static final int ANIMATION_DURATION = 600;
	/**
	 * Extra flag bit that updateWindowParamFlagsFocusable sets when it clears FLAG_NOT_FOCUSABLE,
	 * and that the not-focusable variant clears again.
	 */
	private static final int FLAG_GET_FOCUS = 0x10000000;

	// View ids of the floating title bar resources.
	private static final int ID_FLOATING_BACK = 2140733441;
	/**
	 * Looked up with findViewById in the content from prepareLayout; where a view with one of
	 * these ids is absent, fadeIn, fadeOut and the title-bar sizing skip it.
	 */
	private static final int ID_FLOATING_TITLE = 2140733442;
	private static final int ID_FLOATING_CLOSE = 2140733443;
	private static final int ID_FLOATING_EXPAND = 2140733444;

	/**
	 * Set during onConfigurationChanged after OnConfigurationChangedBefore has run and cleared
	 * again after OnConfigurationChangedAfter, so only the After hook can see them true.
	 */
	protected boolean mIsOrientationChanged = false;
	protected boolean mIsLocaleChanged = false;

	// Methods looked up by reflection.
	private Method mSetForeground;
	/**
	 * Each stays null when its method is not found; startForegroundCompat and stopForegroundCompat
	 * fall back to setForeground and NotificationManager then.
	 */
	private Method mStartForeground;
	private Method mStopForeground;
	private Method mSetHiddenService;
	/**
	 * Argument arrays reused on every reflective call; each is filled just before invokeMethod.
	 */
	private Object[] mSetForegroundArgs = new Object[1];
	private Object[] mStartForegroundArgs = new Object[2];
	private Object[] mStopForegroundArgs = new Object[1];
	private Object[] mSetHiddenServiceArgs = new Object[1];
	private NotificationManager mNM;

	/**
	 * Built in onCreate and built again after a locale change, so a subclass's buildNotification
	 * can use localised text.
	 */
	private Notification mNotification;
	protected WindowManager mWindowManager;
	// The layouts collection, we add floating window view to this collection.
	protected ArrayList<View> mLayouts;
	private BroadcastReceiver mReceiver;
	/**
	 * The ordered receiver's priority is the focus ranking among services; it is changed on
	 * mOrderedIntentFilter and only takes effect after MSG_UPDATE_BROADCAST_FILTER_PRIORITY
	 * registers it again.
	 */
	private BroadcastReceiver mOrderedReceiver;
	private IntentFilter mOrderedIntentFilter;
	/**
	 * One shared path for every app built on this class, so all of them start new windows where
	 * the last one was.
	 */
	private File mPositionFile;
	/**
	 * Created with the service on the main thread, so its messages run on the same thread as the
	 * receivers.
	 */
	private MyHandler mHandler = new MyHandler(this);

	/**
	 * Values of -100 or below mark a size that onCreate still has to fill in; MATCH_PARENT (-1)
	 * and WRAP_CONTENT (-2) lie above that mark and so are kept.
	 */
	private int mInitialWindowWidth = -100;
	private int mInitialWindowHeight = -100;
	private int mSoftInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
	/**
	 * Default flags copied into each new window's params; focus handling later toggles
	 * FLAG_NOT_FOCUSABLE per window on top of these.
	 */
	private int mWindowFlags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

	/**
	 * Null when the external resource package cannot be loaded; every user then falls back to
	 * density-scaled sizes or skips the drawable.
	 */
	private Resources mFloatingResources;
	/**
	 * Loaded lazily on first use and shared by all layouts; onConfigurationChanged clears them so
	 * the next use reloads them from the new resources.
	 */
	private Drawable mBackgroundDrawable;
	private Drawable mResizeButtonDrawable;
	private Drawable mTitleBarFocusedBackgroundDrawable;
	private Drawable mTitleBarUnFocusedBackgroundDrawable;

	/**
	 * Button of the layout most recently built by resetMyRelativeLayout; with several layouts,
	 * only that last one is reachable here.
	 */
	private ImageView mResizeButton;

	/**
	 * Holds the service weakly, so a delayed message still queued does not keep a destroyed
	 * service alive; once the service is collected, messages are dropped.
	 */
	private static class MyHandler extends Handler {

		private final WeakReference<FloatingService> mService; 

		MyHandler(FloatingService service) { 
			mService = new WeakReference<FloatingService>(service); 
		}

		@Override
		public void handleMessage(Message msg) {
			FloatingService service = mService.get();
			if (service != null) {
				service.handleMessage(msg);
			}
		}
	};

	/**
	 * arg1 is checked against the current list size because layouts can be removed between posting
	 * a message and handling it.
	 */
	private void handleMessage(Message msg) {
		int index = msg.arg1;
		switch (msg.what) {
			case FloatingService.MSG_ANIMATION_FADE_OUT_AND_CLOSE:
				if (index >= 0 && mLayouts != null && mLayouts.size() > index) {
					View layout = mLayouts.get(index);
					if (layout != null) {
						// The window manager rejects removal of a view it does not hold, so only
						// an attached layout is removed from it; the list entry goes in both
						// cases.
						if (layout.getParent() != null) {
							mWindowManager.removeViewImmediate(layout);
						}
						mLayouts.remove(index);
						// Closing the last window stops the service, which leads to onDestroy.
						if (mLayouts.isEmpty()) {
							stopSelf();
						}
					}
				}
				break;

			case FloatingService.MSG_REQUEST_FOCUS:
				if (index >= 0 && mLayouts != null && mLayouts.size() > index) {
					View layout = mLayouts.get(index);
					if (layout != null) {
						layout.requestFocus();
					}
				}
				break;

			// Posted with zero delay after each setPriority call, so several changes in one pass
			// cost one re-registration each.
			case FloatingService.MSG_UPDATE_BROADCAST_FILTER_PRIORITY:
				if (mOrderedReceiver != null && mOrderedIntentFilter != null) {
					// Re-register so that the new priority takes effect.
					try {
						unregisterReceiver(mOrderedReceiver);
					} catch (IllegalArgumentException e) {
						// Not registered yet; nothing to do.
					}
					registerReceiver(mOrderedReceiver, mOrderedIntentFilter);
				}
				break;

			case FloatingService.MSG_REVERT_FLAG_WITH_IME:
				// Puts FLAG_LAYOUT_NO_LIMITS back into the params object of window 0 one second
				// after adjustWindowPositionWithIME cleared it.
				if (mLayouts != null && !mLayouts.isEmpty()) {
					((LayoutParams) mLayouts.get(0).getLayoutParams()).flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
				}
				break;
		}
	}

	/**
	 * Exceptions thrown by the reflected method are swallowed, so a failing foreground or
	 * hidden-service call leaves the service running without any report.
	 */
	private void invokeMethod(Method method, Object[] args) {
		try {
			method.invoke(this, args);
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		}
	}

	/**
	 * @return The ID of the foreground notification.
	 */
	public int getNotificationID() {
		// Subclasses override this to pick the id; it is passed to startForeground and, on the
		// fallback path, to NotificationManager.notify and cancel.
		return 0;
	}

	/**
	 * Uses startForeground when it was found; otherwise it calls setForeground(true) and posts the
	 * notification itself, so either way the notification is shown.
	 */
	private void startForegroundCompat(int id, Notification notification) {
		if (mStartForeground != null) {
			mStartForegroundArgs[0] = id;
			mStartForegroundArgs[1] = notification;
			invokeMethod(mStartForeground, mStartForegroundArgs);
		} else {
			mSetForegroundArgs[0] = true;
			invokeMethod(mSetForeground, mSetForegroundArgs);
			mNM.notify(id, notification);
		}
	}

	/**
	 * Mirrors startForegroundCompat: stopForeground(true) also removes the notification, while the
	 * fallback cancels the notification first and then clears the foreground state.
	 */
	private void stopForegroundCompat(int id) {
		if (mStopForeground != null) {
			mStopForegroundArgs[0] = true;
			invokeMethod(mStopForeground, mStopForegroundArgs);
		} else {
			mNM.cancel(id);
			mSetForegroundArgs[0] = false;
			invokeMethod(mSetForeground, mSetForegroundArgs);
		}
	}

	/**
	 * To override this function and return a customized Notification object.
	 * 
	 * @return The notification shown while the service runs in the foreground.
	 */
	public Notification buildNotification() {
		// Tapping the notification starts this same service class with BY_NOTIFICATION, which
		// onStartCommand turns into a forced bring-to-front of window 0; subclasses override this
		// to supply real text and an icon.
		Intent notificationIntent = new Intent(this, getClass());
		notificationIntent.putExtra(BY_NOTIFICATION, true);
		PendingIntent contentIntent = PendingIntent.getService(this, 0, notificationIntent, 0);

		Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext())
		.setContentTitle("My notification")
		.setContentText("Hello World!")
		.setContentIntent(contentIntent)
		.setSmallIcon(0)
		.setLargeIcon((Bitmap)null);

		return notificationBuilder.getNotification();
	}

	/**
	 * Creates a hidden directory under external storage and an empty position file that anyone may
	 * read and write. Failures are ignored and leave mPositionFile on a path that may not exist;
	 * readPosition then uses the start position and writePosition writes nothing.
	 */
	private void preparePositionFile() {
		String path = Environment.getExternalStorageDirectory().getPath();
		mPositionFile = new File(path + "/.asus");
		if (!mPositionFile.isDirectory()) {
			mPositionFile.mkdir();
		}
		mPositionFile = null;
		mPositionFile = new File(path + "/.asus/prev_floating_position");
		if (!mPositionFile.exists()) {
			try {
				mPositionFile.createNewFile();
				// For one-on-one floating, we just need one public file.
				mPositionFile.setWritable(true, false);
				mPositionFile.setReadable(true, false);
			} catch (IOException e) {
				// Ignored so that apps based on this service don't crash.
			}
		}
	}

	/**
	 * To setup the flags for make the current floating window focusable.
	 * 
	 * Notes:
	 * Do not call you won self unless you clearly know what you are doing.
	 * 
	 * @param layout The floating window view.
	 * @param windowParams	The window params of the floating window view.
	 */
	public void updateWindowParamFlagsFocusable(View layout, WindowManager.LayoutParams windowParams) {
		// Changes only the params object; the caller must still apply it with updateViewLayout or
		// addView, as updateWindowParamFocusable and bringFront do.
		windowParams.flags &= ~(LayoutParams.FLAG_NOT_FOCUSABLE);
		windowParams.flags |= FLAG_GET_FOCUS;
	}

	/**
	 * Requires the layout to be attached to the window manager, because updateViewLayout is called
	 * directly.
	 */
	protected void updateWindowParamFocusable(View layout, WindowManager.LayoutParams windowParams) {
		updateWindowParamFlagsFocusable(layout, windowParams);
		mWindowManager.updateViewLayout(layout, windowParams);
	}

	/**
	 * To setup the flags for make the current floating window NOT focusable.
	 * 
	 * Notes:
	 * Do not call you won self unless you clearly know what you are doing.
	 * 
	 * @param layout The floating window view.
	 * @param windowParams	The window params of the floating window view.
	 */
	public void updateWindowParamFlagsNotFocusable(View layout, WindowManager.LayoutParams windowParams) {
		// Same contract as the focusable variant: the params change reaches the window only
		// through the caller's updateViewLayout.
		windowParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
		windowParams.flags &= ~(FLAG_GET_FOCUS);
	}

	protected void updateWindowParamNotFocusable(View layout, WindowManager.LayoutParams windowParams) {
		updateWindowParamFlagsNotFocusable(layout, windowParams);
		mWindowManager.updateViewLayout(layout, windowParams);
	}

	/**
	 * Looks only at window 0; returns false when there is no layout or it has no params yet.
	 */
	public boolean isWindowFocusable() {
		if (mLayouts != null && !mLayouts.isEmpty()) {
			LayoutParams layoutParams = (LayoutParams) mLayouts.get(0).getLayoutParams();
			if (layoutParams != null) {
				return ((layoutParams.flags & LayoutParams.FLAG_NOT_FOCUSABLE) != LayoutParams.FLAG_NOT_FOCUSABLE);
			}
		}
		return false;
	}

	/**
	 * Called from onStartCommand before ACTION_KEYEVENT_HOME is broadcast, so the override runs
	 * while window 0 is still shown.
	 */
	public void onAPLaunched() {
		// To be overrided.
	}

	/**
	 * Maps priority p to 1000 - p, capped at 1000: 1000 becomes 0 and 998 becomes 2. Applied
	 * twice, any priority from 0 to 1000 comes back, so a window hidden by the home key ranks low
	 * and regains its rank when it is added again.
	 */
	private void reverseIntentFilterPriority() {
		mOrderedIntentFilter.setPriority(Math.min(1000, 1000 - mOrderedIntentFilter.getPriority()));
	}

	/**
	 * To get a resources which point to floating resources, notice that all of the icons
	 * must locate in /system/etc/floating-res.apk or it may got the resource from you own
	 * package due to you may call getDimensionPixelSize() or getDrawable().
	 * 
	 * @param res: The resources of you original service.
	 * @return The new Resources includes the new image resource, or null if unavailable
	 */
	public static final Resources getFloatingResources(Resources res) {
		Resources resources = null;

		try {
			final Class<?> asm_cls = Class.forName("android.content.res.AssetManager");
			final Object asm_obj = asm_cls.getDeclaredConstructor((Class<?>[]) null).newInstance((Object[]) null);
			final Method addAssetPath = asm_obj.getClass().getDeclaredMethod("addAssetPath", new Class[]{String.class});
			addAssetPath.invoke(asm_obj, RES_APK_PATH);

			// The constructor is looked up by the exact runtime classes of the metrics and
			// configuration objects passed in.
			resources = Resources.class.getDeclaredConstructor(new Class[] {
				asm_obj.getClass(),
				res.getDisplayMetrics().getClass(),
				res.getConfiguration().getClass()
			}).newInstance(new Object[] {
				asm_obj,
				res.getDisplayMetrics(),
				res.getConfiguration()
			});

			// Throws if the loaded resources aren't usable.
			resources.getString(com.teltario.floating.ui.R.string.floating_widgets);
		} catch (Exception e) {
			// No partial Resources object is returned: a failure at any step ends in null.
			resources = null;
		}

		return resources;
	}

	/**
	 * The order matters: sizes need mFloatingResources, and prepareMyRelativeLayout needs both the
	 * sizes and mPositionFile because it builds the window params from them. Window 0 is only
	 * created here; onStartCommand adds it to the screen.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		mFloatingResources = getFloatingResources(getResources());

		// To initialize screenOrientation and language.
		Configuration cfg = getResources().getConfiguration();
		// Snapshots compared in onConfigurationChanged to detect orientation and locale changes.
		mScreenOrientation = cfg.orientation;
		mLocaleLanguage = cfg.locale.getDisplayName();

		Context context = getApplicationContext();

		mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = buildNotification();

		if (mFloatingResources != null) {
			// Replaced only while still at the sentinel, so a size set through
			// setInitialWindowWidth before onCreate is kept.
			if (mInitialWindowWidth <= -100) {
				mInitialWindowWidth = mFloatingResources.getDimensionPixelOffset(com.teltario.floating.ui.R.dimen.floating_window_width);
			}

			if (mInitialWindowHeight <= -100) {
				mInitialWindowHeight = mFloatingResources.getDimensionPixelOffset(com.teltario.floating.ui.R.dimen.floating_window_height);
			}
		} else {
			if (mInitialWindowWidth <= -100) {
				// Fallback of 370 by 476 dp; at density 2.0 that is 740 by 952 pixels.
				mInitialWindowWidth = (int)(370 * context.getResources().getDisplayMetrics().density);
			}

			if (mInitialWindowHeight <= -100) {
				mInitialWindowHeight = (int)(476 * context.getResources().getDisplayMetrics().density);
			}
		}

		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		preparePositionFile();

		mLayouts = new ArrayList<View>();
		// The list starts with one layout at index 0, which the rest of the class treats as the
		// main window.
		mLayouts.add(prepareMyRelativeLayout());

		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ACTION_I_GET_FOCUS);
		mIntentFilter.addAction(ACTION_KEYEVENT_HOME);
		mReceiver = new MyBroadcastReceiver();
		// Unordered receiver for focus announcements and the home key; mOrderedReceiver below
		// receives focus hand-over and re-add requests in priority order.
		registerReceiver(mReceiver, mIntentFilter);

		mOrderedIntentFilter = new IntentFilter();
		mOrderedIntentFilter.addAction(ACTION_SOMEONE_SHOULD_GET_FOCUS);
		mOrderedIntentFilter.addAction(ACTION_RE_ADDVIEW_DOCKING);
		// A new service starts at the top rank of 1000 and loses one step each time another
		// service announces focus.
		mOrderedIntentFilter.setPriority(1000);
		mOrderedReceiver = new MyOrderedBroadcastReceiver();
		registerReceiver(mOrderedReceiver, mOrderedIntentFilter);

		try {
			// Looked up on the subclass's class. When present, it replaces the foreground methods
			// entirely, and onStartCommand and onConfigurationChanged then skip the notification.
			mSetHiddenService = getClass().getMethod("setHiddenService", mSetHiddenServiceSignature);
		} catch (NoSuchMethodException e) {
			// In this case we don't support hidden service method.
			mSetHiddenService = null;
		}

		if (mSetHiddenService != null) {
			// Use setHiddenService when it is available.
			mSetHiddenServiceArgs[0] = true;
			invokeMethod(mSetHiddenService, mSetHiddenServiceArgs);
		} else {
			// Otherwise fall back to the foreground methods.
			try {
				mStartForeground = getClass().getMethod("startForeground", mStartForegroundSignature);
				mStopForeground = getClass().getMethod("stopForeground", mStopForegroundSignature);
			} catch (NoSuchMethodException e) {
				// In this case we don't support startForeground OR stopForeground methods.
				mStopForeground = null;
				mStartForeground = null;
			}
			// setForeground is required as the last fallback.
			try {
				// Without setForeground, onCreate throws, so the service cannot start on a
				// platform that has neither method.
				mSetForeground = getClass().getMethod("setForeground", mSetForegroundSignature);
			} catch (NoSuchMethodException e) {
				// In this case the service had better exit immediately.
				throw new IllegalStateException("OS doesn't have Service.startForeground OR Service.setForeground!");
			}
		}

		// To initialize the ENABLE_FLOATING_APP_FOCUS_CHANGE value.
		try {
			// Reads a static boolean from a system class through the system class loader; any
			// failure leaves mNoNeedRemoveThenAdd false, and focus changes then remove the window
			// and add it again.
			final ClassLoader classLoader = ClassLoader.getSystemClassLoader();
			final Class<?> wmService = classLoader.loadClass("com.android.server.wm.WindowManagerService");
			mNoNeedRemoveThenAdd = wmService.getDeclaredField("ENABLE_FLOATING_APP_FOCUS_CHANGE").getBoolean(null);
		} catch (Exception e) {
		}

	}

	/**
	 * These wrappers do nothing once onDestroy has set mWindowManager to null.
	 */
	protected void addViewToWindowManager(View view, WindowManager.LayoutParams layoutParams) {
		if (mWindowManager != null) {
			mWindowManager.addView(view, layoutParams);
		}
	}

	protected void removeViewImmediateFromWindowManager(View view) {
		if (mWindowManager != null) {
			mWindowManager.removeViewImmediate(view);
		}
	}

	protected void updateViewLayoutToWindowManager(View view, WindowManager.LayoutParams layoutParams) {
		if (mWindowManager != null) {
			mWindowManager.updateViewLayout(view, layoutParams);
		}
	}

	/**
	 * Putting the priority back to 1000 makes this service the first to receive
	 * SOMEONE_SHOULD_GET_FOCUS later; the broadcast then tells every other service to yield unless
	 * its window was touched later.
	 */
	private void sendFocusedBroadcast(final String layoutToString, final long lastOnTouchDownTime) {
		// The focused window always receives the ordered broadcasts first.
		if (mOrderedIntentFilter.getPriority() != 1000) {
			mOrderedIntentFilter.setPriority(1000);
			mHandler.sendEmptyMessageDelayed(MSG_UPDATE_BROADCAST_FILTER_PRIORITY, 0);
		}

		Intent intent = new Intent();
		intent.setAction(ACTION_I_GET_FOCUS);
		intent.putExtra(EXTRA_CLASS_NAME, getClass().getName());
		intent.putExtra(EXTRA_LAST_ONTOUCHDOWNTIME, lastOnTouchDownTime);
		sendBroadcast(intent);
	}

	/**
	 * Ordered, so only the highest-priority service with a shown window takes the focus. onDestroy
	 * unregisters its own receivers first, so this service does not receive its own request.
	 */
	protected void sendGiveFocusBroadcast() {
		final Intent intent = new Intent();
		intent.setAction(ACTION_SOMEONE_SHOULD_GET_FOCUS);
		sendOrderedBroadcast(intent, null);
	}

	/**
	 * Each foreign focus announcement lowers this service's priority by one, down to -1000.
	 * Example: A focused (1000), then B (A 999), then C (A 998, B 999); when C closes, B is asked
	 * first because it held the focus most recently.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if (ACTION_I_GET_FOCUS.equals(action)) {
				final String className = intent.getStringExtra(EXTRA_CLASS_NAME);
				// Self-detection compares class names, so two services of the same class would
				// treat each other's announcements as their own.
				if (FloatingService.this.getClass().getName().equals(className)) {
					// If I am this floating app, just do nothing.
				} else {
					final int priority = mOrderedIntentFilter.getPriority() - 1;
					mOrderedIntentFilter.setPriority(
							Math.max(-1000, priority));
					mHandler.sendEmptyMessageDelayed(MSG_UPDATE_BROADCAST_FILTER_PRIORITY, 0);

					int index = 0;
					for (View v : mLayouts) {
						MyRelativeLayout layout = (MyRelativeLayout) v;
						layout.mSomeoneGetFocus = true;

						// A missing extra reads as Long.MAX_VALUE, which no window time exceeds.
						// Example: sender time 5000 and own window 6000 takes the focus back; own
						// window 4000 becomes unfocusable and fades.
						if (layout.getLastOnTouchDownTime() > intent.getLongExtra(EXTRA_LAST_ONTOUCHDOWNTIME, Long.MAX_VALUE)) {
							// This window was touched later than the sender; take the focus back.
							bringFront(layout);
						} else if (layout.getParent() != null) {
							LayoutParams windowParams = (LayoutParams) layout.getLayoutParams();
							if (windowParams != null && (windowParams.flags & LayoutParams.FLAG_NOT_FOCUSABLE) != LayoutParams.FLAG_NOT_FOCUSABLE) {
								updateWindowParamNotFocusable(layout, windowParams);
							}
							fadeOut(index);
						}

						index ++;
					}
				}
			} else if (ACTION_KEYEVENT_HOME.equals(action)) {
				// Only a shown window 0 is removed. The flag marks that this service removed it,
				// and the reversed priority, 1000 becoming 0, keeps it from being picked for focus
				// while hidden.
				if (mLayouts != null && !mLayouts.isEmpty()) {
					if (mLayouts.get(0).getParent() != null) {
						mWasHomeClickFlag = true;
						mWindowManager.removeViewImmediate(mLayouts.get(0));
						reverseIntentFilterPriority();
						mHandler.sendEmptyMessageDelayed(MSG_UPDATE_BROADCAST_FILTER_PRIORITY, 0);
					}
				}
			}
		}
	}

	/**
	 * Receives broadcasts in priority order, highest first, so the rank kept in
	 * mOrderedIntentFilter decides which service acts.
	 */
	private class MyOrderedBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if (ACTION_SOMEONE_SHOULD_GET_FOCUS.equals(action)) {
				if (!mLayouts.isEmpty()) {
					MyRelativeLayout layout = (MyRelativeLayout) mLayouts.get(0);
					// A service without a shown window does nothing, and the broadcast moves on to
					// the next lower priority.
					if (layout != null && layout.getParent() != null) {
						fadeIn(layout);
						layout.mSomeoneGetFocus = false;
						// Take the focus and store the current position.
						LayoutParams windowParams = (LayoutParams) layout.getLayoutParams();
						// The new focus holder also records its position for the next window to
						// start from.
						writePosition(windowParams.x, windowParams.y);
						if ((windowParams.flags & LayoutParams.FLAG_NOT_FOCUSABLE) == LayoutParams.FLAG_NOT_FOCUSABLE) {
							updateWindowParamFocusable(layout, windowParams);
						}
						mOrderedIntentFilter.setPriority(1000);
						mHandler.sendEmptyMessageDelayed(MSG_UPDATE_BROADCAST_FILTER_PRIORITY, 0);
						// Stops delivery to lower-priority receivers, so only one service takes
						// the focus.
						abortBroadcast();
					}
				}
			} else if (ACTION_RE_ADDVIEW_DOCKING.equals(action)) {
				// Only the service that removed its window for the home key reacts; reversing
				// again restores the rank it had before, for example 0 back to 1000.
				if (mWasHomeClickFlag) {
					mWasHomeClickFlag = false;
					reverseIntentFilterPriority();
					mHandler.sendEmptyMessageDelayed(MSG_UPDATE_BROADCAST_FILTER_PRIORITY, 0);

					for (View v : mLayouts) {
						// Only detached windows are added, each with the params it kept while
						// removed.
						if (v.getParent() == null) {
							mWindowManager.addView(v, v.getLayoutParams());
						}
					}
				}
			}
		}
	}

	/**
	 * Accepts non-negative sizes, MATCH_PARENT and WRAP_CONTENT; any other negative value, such as
	 * -5, is ignored and leaves everything unchanged. The stored default changes, and so do the
	 * layout's params, which reach the screen only if the layout is attached.
	 */
	public void setInitialWindowWidth(int width, View layout) {
		if (width < 0 && width != LayoutParams.MATCH_PARENT && width != LayoutParams.WRAP_CONTENT) {
			return;
		}

		mInitialWindowWidth = width;

		if (layout != null) {
			LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();
			if (layoutParams != null) {
				layoutParams.width = width;
				if (layout.getParent() != null && mWindowManager != null) {
					mWindowManager.updateViewLayout(layout, layoutParams);
				}
			}
		}
	}

	public int getInitialWindowWidth() {
		return mInitialWindowWidth;
	}

	/**
	 * Applies to window 0, or only to the stored default before onCreate has built the list.
	 */
	public void setInitialWindowWidth(int width) {
		setInitialWindowWidth(width, mLayouts == null ? null : mLayouts.get(0));
	}

	public void setInitialWindowHeight(int height, View layout) {
		if (height < 0 && height != LayoutParams.MATCH_PARENT && height != LayoutParams.WRAP_CONTENT) {
			return;
		}

		mInitialWindowHeight = height;

		if (layout != null) {
			LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();
			if (layoutParams != null) {
				layoutParams.height = height;
				if (layout.getParent() != null && mWindowManager != null) {
					mWindowManager.updateViewLayout(layout, layoutParams);
				}
			}
		}
	}

	public int getInitialWindowHeight() {
		return mInitialWindowHeight;
	}

	public void setInitialWindowHeight(int height) {
		setInitialWindowHeight(height, mLayouts == null ? null : mLayouts.get(0));
	}

	/**
	 * Default position in dp by orientation; at density 1.5, portrait gives x = 81 and y = 66
	 * pixels.
	 */
	public final int getStartPositionX() {
		final Resources resources = getResources();
		if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			return (int)(54 * resources.getDisplayMetrics().density);
		} else {
			return (int)(174 * resources.getDisplayMetrics().density);
		}
	}

	public final int getStartPositionY() {
		final Resources resources = getResources();
		if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			return (int)(44 * resources.getDisplayMetrics().density);
		} else {
			return (int)(40 * resources.getDisplayMetrics().density);
		}
	}

	/**
	 * The window's current adjust bits are compared with the new mode, but the whole softInputMode
	 * value is assigned, so other soft-input bits on that window are replaced too.
	 */
	public void setInputAdjustResize(boolean adjustResize) {
		if (adjustResize) {
			mSoftInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		} else {
			mSoftInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
		}

		if (mLayouts == null || mLayouts.isEmpty()) {
			return;
		}

		for (View v : mLayouts) {
			if (v.getLayoutParams() != null) {
				LayoutParams wLayoutParams = ((LayoutParams) v.getLayoutParams());
				if ((wLayoutParams.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) != mSoftInputMode) {
					wLayoutParams.softInputMode = mSoftInputMode;
					if (v.getParent() != null) {
						mWindowManager.updateViewLayout(v, wLayoutParams);
					}
				}
			}
		}
	}

	/**
	 * Merges only the masked bits: defaults 1010, flags 0101 and mask 0011 give 1000 | 0001 =
	 * 1001. The whole result then replaces each window's flags, including the focus bits set per
	 * window.
	 */
	public void setInitialWindowFlags(int flags, int mask) {
		mWindowFlags = (mWindowFlags & ~mask) | (flags & mask);

		if (mLayouts == null || mLayouts.isEmpty()) {
			return;
		}

		for (View v : mLayouts) {
			if (v.getLayoutParams() != null) {
				LayoutParams wLayoutParams = ((LayoutParams) v.getLayoutParams());
				if (wLayoutParams.flags != mWindowFlags) {
					wLayoutParams.flags = mWindowFlags;
					if (v.getParent() != null) {
						mWindowManager.updateViewLayout(v, wLayoutParams);
					}
				}
			}
		}
	}

	/**
	 * To define the LayoutParams of the specific floating window by your own. Refer:
	 * http://developer.android.com/reference/android/view/WindowManager.LayoutParams.html#flags
	 */
	private LayoutParams prepareWindowManagerLayoutParams() {
		// Used only for layouts that are not shown yet; it reads the shared position file, so
		// mPositionFile must already be set.
		LayoutParams windowParams = new LayoutParams();
		windowParams.height = mInitialWindowHeight;
		windowParams.width = mInitialWindowWidth;
		windowParams.flags = mWindowFlags;
		windowParams.format = PixelFormat.TRANSPARENT;
		windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		int[] position = readPosition();
		int titlebar_height = getTitlebarHeight();
		// The stored position is shifted by the title-bar height on both axes; onDestroy stores x
		// and y minus that height, so the round trip cancels out. Example: stored X=100 with a
		// title bar of 80 gives x=180, and 180 - 80 is stored again.
		windowParams.x = position[0] + titlebar_height;
		windowParams.y = position[1] + titlebar_height;
		windowParams.windowAnimations = android.R.style.Animation_Dialog;
		windowParams.softInputMode = mSoftInputMode;
		windowParams.packageName = getPackageName();
		windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
		return windowParams;
	}

	/**
	 * Both accessors refer to window 0 and return null when the list is empty.
	 */
	public WindowManager.LayoutParams getCurrentWindowManagerLayoutParams() {
		return !mLayouts.isEmpty() ? 
			(WindowManager.LayoutParams) mLayouts.get(0).getLayoutParams() : 
			null;
	}

	public View getCurrentWindow() {
		return !mLayouts.isEmpty() ?
			mLayouts.get(0) :
			null;
	}

	/**
	 * To build yourself's floating window in this callback.
	 *
	 * @param rootView The root of your floating view.
	 * @return Your own's floating content view.
	 */
	public View prepareLayout(ViewGroup rootView) {
		// Returning null makes callers fall back to the abstract prepareLayout(); an override can
		// use rootView to find existing views.
		return null;
	}

	public OnResizeListener getResizeListener() {
		// A null listener hides the resize button in resetMyRelativeLayout.
		return null;
	}

	public int geTitlebarHeight() {
		return getTitlebarHeight();
	}

	public final int getTitlebarHeight() {
		// The fallback is 53 dp, which is 106 pixels at density 2.0.
		return mFloatingResources == null ? (int)(53 * getResources().getDisplayMetrics().density) : mFloatingResources.getDimensionPixelSize(com.teltario.floating.ui.R.dimen.titlebar_height);
	}

	/**
	 * Resizes the parent of the title view only when that parent is a FloatingTitleBarView; other
	 * layouts are left as they are.
	 */
	private void setTitlebarHeight(MyRelativeLayout myRelativeLayout) {
		View titlebarChild = myRelativeLayout.findViewById(ID_FLOATING_TITLE);
		if (titlebarChild != null) {
			final ViewParent titleBar = titlebarChild.getParent();
			if (titleBar != null && FloatingTitleBarView.class.isInstance(titleBar)) {
				final ViewGroup.LayoutParams layoutParams = ((FloatingTitleBarView) titleBar).getLayoutParams();
				if (layoutParams != null) {
					layoutParams.height = getTitlebarHeight();
				}
			}
		}
	}

	public void setTitlebarWidth(MyRelativeLayout myRelativeLayout) {
		View titlebarChild = myRelativeLayout.findViewById(ID_FLOATING_TITLE);
		if (titlebarChild != null) {
			final ViewParent titleBar = titlebarChild.getParent();
			if (titleBar != null && FloatingTitleBarView.class.isInstance(titleBar)) {
				final ViewGroup.LayoutParams layoutParams = ((FloatingTitleBarView) titleBar).getLayoutParams();
				if (layoutParams != null) {
					layoutParams.width = LayoutParams.MATCH_PARENT;
				}
			}
		}
	}

	/**
	 * Assigns fresh window params first, then the content, title height, background and resize
	 * button. The button is added last, so it is drawn above the content. prepareLayout() must
	 * return a view when prepareLayout(ViewGroup) returns null.
	 */
	private MyRelativeLayout resetMyRelativeLayout(MyRelativeLayout myRelativeLayout) {
		myRelativeLayout.setLayoutParams(prepareWindowManagerLayoutParams());

		// Try the variant that takes the root view first
		View layout = prepareLayout(myRelativeLayout);
		if (layout == null) {
			// Fall back to the abstract variant
			layout = prepareLayout();
		}

		// Content without params fills the whole window; content with params keeps them.
		if (layout.getLayoutParams() == null) {
			myRelativeLayout.addView(layout, new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		} else {
			myRelativeLayout.addView(layout);
		}

		// To refresh the height of titlebar if any
		setTitlebarHeight(myRelativeLayout);

		// The drawable is loaded once and shared as the background of every layout.
		if (mBackgroundDrawable == null && mFloatingResources != null) {
			mBackgroundDrawable = mFloatingResources.getDrawable(com.teltario.floating.ui.R.drawable.floating_widget_shadow);
		}
		if (mBackgroundDrawable != null) {
			myRelativeLayout.setBackgroundDrawable(mBackgroundDrawable);
		}

		mResizeButton = new ImageView(this);
		int sideLength;
		if (mFloatingResources == null)
			sideLength = (int)(36 * getResources().getDisplayMetrics().density);
		else
			sideLength = mFloatingResources.getDimensionPixelSize(com.teltario.floating.ui.R.dimen.resizebutton_sidelength);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(sideLength, sideLength);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mResizeButton.setLayoutParams(layoutParams);
		mResizeButton.setScaleType(ImageView.ScaleType.FIT_END);

		if (mResizeButtonDrawable == null && mFloatingResources != null) {
			mResizeButtonDrawable = mFloatingResources.getDrawable(com.teltario.floating.ui.R.drawable.arrow_ic);
		}
		if (mResizeButtonDrawable != null) {
			mResizeButton.setBackgroundDrawable(mResizeButtonDrawable);
		}

		OnResizeListener onResizeListener = getResizeListener();
		// Without a listener the button is still added but GONE, so changeLayout and the locale
		// rebuild can handle it in the same way.
		if (onResizeListener != null) {
			mResizeButton.setOnTouchListener(getResizeListener());
		} else {
			// It doesn't need to display the resize-window button image if there doesn't have a valid resize listener at all.
			mResizeButton.setVisibility(View.GONE);
		}

		myRelativeLayout.addView(mResizeButton);

		return myRelativeLayout;
	}

	/**
	 * The callback passes focus events from the layout to the service: bringFront takes the focus,
	 * and fallBehind makes the window unfocusable if it is not already, then dims it.
	 */
	private MyRelativeLayout prepareMyRelativeLayout() {
		MyRelativeLayout myRelativeLayout = new MyRelativeLayout(this, new MyRelativeLayout.FocusCallback() {

			@Override
			public void bringFront(MyRelativeLayout layout) {
				FloatingService.this.bringFront(layout);
			}

			@Override
			public void fallBehind(MyRelativeLayout layout) {
				final LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();
				final int flag = layoutParams.flags & LayoutParams.FLAG_NOT_FOCUSABLE;  
				if (flag == 0) {
					FloatingService.this.updateWindowParamNotFocusable(layout, layoutParams);
				}
				FloatingService.this.fadeOut(layout);
			}

		});

		return resetMyRelativeLayout(myRelativeLayout);
	}

	public void setResizeButtonVisibility(int visibility) {
		mResizeButton.setVisibility(visibility);
	}

	/**
	 * Replaces the first child of window 0 that is not a FloatingTitleBarView, which is normally
	 * the content because it is added before the button, and returns that child. If every child is
	 * a title bar, the last one is returned without being removed; with no children, null is
	 * returned. The resize button is moved to the end again so it stays on top.
	 */
	public final View changeLayout(View layout) {
		View view = null;
		if (!mLayouts.isEmpty()) {
			final MyRelativeLayout myRelativeLayout = (MyRelativeLayout) mLayouts.get(0);
			if (myRelativeLayout.getChildCount() > 0) {
				for (int i = 0; i < myRelativeLayout.getChildCount(); i++) {
					if (!FloatingTitleBarView.class.isInstance(
								(view = myRelativeLayout.getChildAt(i)))) {
						myRelativeLayout.removeView(view);
						break;
					}
				}
			}
			if (layout.getLayoutParams() == null) {
				layout.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 
					LayoutParams.MATCH_PARENT));
			}
			myRelativeLayout.addView(layout);
			myRelativeLayout.removeView(mResizeButton);
			myRelativeLayout.addView(mResizeButton);
		}
		return view;
	}

	/**
	 * A shown root takes the params through the window manager; a detached one just stores them
	 * until it is added.
	 */
	public View changeLayout(View layout, LayoutParams layoutParams) {
		final View newLayout = changeLayout(layout);
		if (MyRelativeLayout.class.isInstance(
					layout.getRootView()) && layout.getRootView().getParent() != null) {
			mWindowManager.updateViewLayout(layout.getRootView(), layoutParams);
		} else {
			layout.getRootView().setLayoutParams(layoutParams);
		}
		return newLayout;
	}

	/**
	 * Lets the first floating window be moved while the IME is shown.
	 */
	public void adjustWindowPositionWithIME() {
		// Works on window 0 only, and only while it is shown.
		if (mLayouts == null || mLayouts.isEmpty()) {
			return;
		}
		View layout = mLayouts.get(0);
		LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();
		if (layoutParams != null && layout.getParent() != null) {
			// Clear FLAG_LAYOUT_NO_LIMITS so the window can be adjusted for the IME,
			// then restore it after a second.
			layoutParams.flags &= ~LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			mWindowManager.updateViewLayout(layout, layoutParams);

			// The handler sets the flag back in the same params object one second later.
			mHandler.sendEmptyMessageDelayed(MSG_REVERT_FLAG_WITH_IME, 1000);
		}
	}

	/**
	 * The background and title colour change only when at least one title-bar button actually
	 * changed alpha, so repeated calls on a window that already has full alpha do nothing.
	 */
	protected final void fadeIn(MyRelativeLayout myRelativeLayout) {
		boolean changed = false;

		View view;

		// Set alpha for back image view
		view = myRelativeLayout.findViewById(ID_FLOATING_BACK);
		if (view != null && view.getAlpha() != 1f) {
			view.setAlpha(1f);
			changed = true;
		}

		// Set alpha for close(cancel) image view
		view = myRelativeLayout.findViewById(ID_FLOATING_CLOSE);
		if (view != null && view.getAlpha() != 1f) {
			view.setAlpha(1f);
			changed = true;
		}

		// Set alpha for expand image view
		view = myRelativeLayout.findViewById(ID_FLOATING_EXPAND);
		if (view != null && view.getAlpha() != 1f) {
			view.setAlpha(1f);
			changed = true;
		}

		// Handle ap icon color & background color
		if (changed) {
			final Drawable drawable = myRelativeLayout.getBackground();
			if (drawable != null) {
				// 0xFF is full opacity, undoing the 153 set by fadeOut.
				drawable.setAlpha(0xFF);
			}

			TextView floatingName = (TextView) myRelativeLayout.findViewById(ID_FLOATING_TITLE);
			if (floatingName != null) {
				floatingName.setTextColor(Color.WHITE);
			}

			final ViewParent titleBar = floatingName != null ? floatingName.getParent() : null;
			if (FloatingTitleBarView.class.isInstance(titleBar)) {
				if (mTitleBarFocusedBackgroundDrawable == null && mFloatingResources != null) {
					// The focused title-bar drawable is loaded once; without floating resources
					// the title bar keeps its current background.
					mTitleBarFocusedBackgroundDrawable = mFloatingResources.getDrawable(com.teltario.floating.ui.R.drawable.title_bar);
				}
				if (mTitleBarFocusedBackgroundDrawable != null) {
					((FloatingTitleBarView) titleBar).setBackgroundDrawable(mTitleBarFocusedBackgroundDrawable);
				}

			}

		}
	}

	public int getBorderResourceID() {
		return 0;
	}

	/**
	 * The opposite of fadeIn: buttons go to 0.4 alpha, the background to 153 of 255 (60%) and the
	 * title text to grey. Since the alpha is compared against 0.4f exactly, a second call changes
	 * nothing.
	 */
	protected final void fadeOut(MyRelativeLayout myRelativeLayout) {
		boolean changed = false;

		View view;

		// Set alpha for back image view
		view = myRelativeLayout.findViewById(ID_FLOATING_BACK);
		if (view != null && view.getAlpha() != 0.4f) {
			view.setAlpha(0.4f);
			changed = true;
		}

		// Set alpha for close(cancel) image view
		view = myRelativeLayout.findViewById(ID_FLOATING_CLOSE);
		if (view != null && view.getAlpha() != 0.4f) {
			view.setAlpha(0.4f);
			changed = true;
		}

		// Set alpha for expand image view
		view = myRelativeLayout.findViewById(ID_FLOATING_EXPAND);
		if (view != null && view.getAlpha() != 0.4f) {
			view.setAlpha(0.4f);
			changed = true;
		}

		// Handle ap icon color & background color
		if (changed) {
			final Drawable drawable = myRelativeLayout.getBackground();
			if (drawable != null) {
				drawable.setAlpha(153);
			}

			final TextView floatingName =
				(TextView) myRelativeLayout.findViewById(ID_FLOATING_TITLE);
			if (floatingName != null) {
				floatingName.setTextColor(0xFF959595);
			}

			final ViewParent titleBar = floatingName != null ? floatingName.getParent() : null;
			if (FloatingTitleBarView.class.isInstance(titleBar)) {
				if (mTitleBarUnFocusedBackgroundDrawable == null && mFloatingResources != null) {
					mTitleBarUnFocusedBackgroundDrawable = mFloatingResources.getDrawable(com.teltario.floating.ui.R.drawable.title_bar2);
				}

				if (mTitleBarUnFocusedBackgroundDrawable != null) {
					((FloatingTitleBarView) titleBar).setBackgroundDrawable(mTitleBarUnFocusedBackgroundDrawable);
				}

			}
		}
	}

	/**
	 * The index must lie within mLayouts, and the element must be a MyRelativeLayout.
	 */
	protected final void fadeOut(int index) {
		fadeOut((MyRelativeLayout) mLayouts.get(index));
	}

	/**
	 * Matches the layout by its toString(), the value passed as BY_CLOSE_BUTTON, and schedules
	 * removal of the first match after ANIMATION_DURATION. The index is taken now, so the handler
	 * checks it again against the list.
	 */
	protected final void fadeOutAndClose(String layoutToString) {
		int index = 0;
		for (View v : mLayouts) {
			if (v.toString().equals(layoutToString)) {
				Message msg = Message.obtain(mHandler,
						MSG_ANIMATION_FADE_OUT_AND_CLOSE);
				msg.arg1 = index;
				mHandler.sendMessageDelayed(msg, ANIMATION_DURATION);
				break;
			}
			index++;
		}
	}

	/**
	 * Returns whether the layout is attached. Besides fadeIn, work is done only when another
	 * service took the focus since this window last had it, so a second touch on a focused window
	 * changes nothing else. Without in-place focus change, the window is removed and added again
	 * with focusable params.
	 */
	private boolean bringFront(MyRelativeLayout layout, long lastOnTouchDownTime) {
		final boolean appWindowAlive = layout.getParent() != null;
		if (appWindowAlive) {
			fadeIn(layout);

			if (layout.mSomeoneGetFocus) {
				layout.mSomeoneGetFocus = false;
				final LayoutParams windowParams = (LayoutParams) layout.getLayoutParams();
				if (!mNoNeedRemoveThenAdd) {
					updateWindowParamFlagsFocusable(layout, windowParams);
					mWindowManager.removeViewImmediate(layout);
					mWindowManager.addView(layout, windowParams);
				} else {
					updateWindowParamFocusable(layout, windowParams);
				}
				sendFocusedBroadcast(layout.toString(), lastOnTouchDownTime);
				writePosition(windowParams.x, windowParams.y);
			}
		}
		return appWindowAlive;
	}

	/**
	 * Uses the layout's own last touch-down time as the time sent in the focus broadcast.
	 */
	private boolean bringFront(MyRelativeLayout layout) {
		// Pass through...
		return bringFront(layout, layout.getLastOnTouchDownTime());
	}

	/**
	 * Make a specific floating-window to be the standby.
	 * The window is added to the window manager if it isn't shown yet.
	 * 
	 * @param layout A specific APK's floating window.
	 * @return Whether the window was newly added
	 */
	private boolean forceBringFront(MyRelativeLayout layout, long lastOnTouchDownTime) {
		// Returns true only when the window was detached and is now added as focusable; an
		// attached window goes through bringFront instead.
		boolean appWindowAlive = layout.getParent() != null;
		if (!appWindowAlive) {
			fadeIn(layout);
			layout.mSomeoneGetFocus = false;
			final LayoutParams windowParams = (LayoutParams) layout.getLayoutParams();
			updateWindowParamFlagsFocusable(layout, windowParams);
			mWindowManager.addView(layout, windowParams);
			sendFocusedBroadcast(layout.toString(), lastOnTouchDownTime);
			writePosition(windowParams.x, windowParams.y);
		} else {
			bringFront(layout, lastOnTouchDownTime);
		}
		return !appWindowAlive;
	}

	/**
	 * Rebuilds only the X= and Y= lines; if both were found the rebuilt text is written, otherwise
	 * two fresh lines. Example: "X=10\nY=20\n" with (30, 40) becomes "X=30\nY=40\n"; any other
	 * lines are dropped. A missing file makes FileReader throw, so nothing is written.
	 */
	protected void writePosition(int x, int y) {
		try {
			String r, all = "";
			boolean x_written = false, y_written = false;
			BufferedReader br = new BufferedReader(new FileReader(mPositionFile));
			while (br.ready()) {
				r = br.readLine();
				if (r != null) {
					if (r.startsWith("X=")) {
						all += "X=" + x + "\n";
						x_written = true;
					} else if (r.startsWith("Y=")) {
						all += "Y=" + y + "\n";
						y_written = true;
					}
				}
			}
			br.close();
			BufferedWriter bw = new BufferedWriter(new FileWriter(mPositionFile));
			if (x_written && y_written) {
				bw.write(all);
			} else {
				bw.write("X=" + x + "\nY=" + y + "\n");
			}
			bw.flush();
			bw.close();
		} catch (IOException e) {
			// The position file may be gone; the position is then simply not stored.
		}
	}

	/**
	 * Starts from the start position and overrides each coordinate whose line exists and is not
	 * empty. Example: a file holding only "X=120" gives x 120 and the default y.
	 */
	private int[] readPosition() {
		boolean exists = mPositionFile.exists();
		int x;
		int y;
		int[] position = new int[2];
		position[0] = getStartPositionX();
		position[1] = getStartPositionY();
		try {
			if (exists) {
				BufferedReader br = new BufferedReader(new FileReader(mPositionFile));
				String r;

				while (br.ready()) {
					r = br.readLine();
					if (r != null) {
						if (r.startsWith("X=")) {
							r = r.substring("X=".length());
							if (r.length() > 0) {
								x = Integer.parseInt(r);
								position[0] = x;
							}
						} else if (r.startsWith("Y=")) {
							r = r.substring("Y=".length());
							if (r.length() > 0) {
								y = Integer.parseInt(r);
								position[1] = y;
							}
						}
					}
				}
				br.close();
			}
		} catch (IOException e) {
			// Keep the start position for the values not read.
		}
		return position;
	}

	/**
	 * If both the right and the bottom edge are past the screen, the window goes back to the start
	 * position; otherwise it is clamped so that at least half its width and its title bar stay on
	 * screen. Example: 800 dp wide at density 2 is 1600 px; width 740 and x 1400 give 1400 + 370 >
	 * 1600, so x becomes 1230.
	 */
	private void checkStartPositionAndWrite(LayoutParams windowParams) {
		final Resources resources = getResources();
		Configuration cfg = resources.getConfiguration();
		float lcdDensity = resources.getDisplayMetrics().density;
		if ((windowParams.x + windowParams.width) > cfg.screenWidthDp * lcdDensity
				&& (windowParams.y + windowParams.height) > cfg.screenHeightDp *
				lcdDensity) {
			windowParams.x = getStartPositionX();
			windowParams.y = getStartPositionY();
		} else {
			if ((windowParams.x + windowParams.width / 2) > cfg.screenWidthDp *
					lcdDensity) {
				windowParams.x = (int) (cfg.screenWidthDp * lcdDensity - windowParams.width / 2);
			}
			int titlebar_height = getTitlebarHeight();
			if (windowParams.y + titlebar_height > cfg.screenHeightDp * lcdDensity) {
				windowParams.y = (int) (cfg.screenHeightDp * lcdDensity -
						titlebar_height);
			}
		}
		writePosition(windowParams.x, windowParams.y);
	}

	/**
	 * Like checkStartPositionAndWrite but also clamps the left and top sides. Example: EXTRA_X of
	 * -50 with width 740 gives x = -420 and centre -50, so x becomes -370 and half the window
	 * stays visible.
	 */
	private void adjustStartPositionAndWrite(LayoutParams windowParams) {
		final Resources resources = getResources();
		Configuration cfg = resources.getConfiguration();
		float lcdDensity = resources.getDisplayMetrics().density;
		if ((windowParams.x + windowParams.width / 2) > cfg.screenWidthDp * lcdDensity) {
			windowParams.x = (int) (cfg.screenWidthDp * lcdDensity - windowParams.width / 2);
		} else if ((windowParams.x + windowParams.width / 2) < 0) {
			windowParams.x = -windowParams.width / 2;
		}
		int titlebar_height = getTitlebarHeight();
		if (windowParams.y + titlebar_height > cfg.screenHeightDp * lcdDensity) {
			windowParams.y = (int) (cfg.screenHeightDp * lcdDensity -
					titlebar_height);
		} else if (windowParams.y < 0) {
			windowParams.y = 0;
		}
		writePosition(windowParams.x, windowParams.y);
	}

	/**
	 * Branches in order: notification tap, close button, app-launched action, then the plain show
	 * request. START_STICKY means a restarted service gets a null intent, and that intent takes
	 * the last branch.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		if (intent != null && intent.getBooleanExtra(BY_NOTIFICATION, false)) {
			// Long.MAX_VALUE as the touch time makes every other service yield the focus.
			if (!mLayouts.isEmpty()) {
				// Force to make this resident to the top-most layer.
				forceBringFront((MyRelativeLayout) mLayouts.get(0),
						Long.MAX_VALUE);
			}
		} else if (intent != null && intent.getStringExtra(BY_CLOSE_BUTTON) != null) {
			// With a single window, stopping the service is enough: onDestroy stores its position
			// and removes it.
			if (mLayouts.size() == 1) {
				stopSelf();
			} else {
				// Intent extra is the string format of layout being closed(removed).
				fadeOutAndClose(intent.getStringExtra(BY_CLOSE_BUTTON));
			}
		} else if (intent != null && ACTION_AP_LAUNCHED.equals(intent.getAction())) {
			// To let the service change state if it need.
			onAPLaunched();
			// Once the native app has been launched, the floating window is removed.
			sendBroadcast(new Intent().setAction(ACTION_KEYEVENT_HOME));
		} else {
			// The foreground notification is used only when the hidden-service method is missing.
			if (mSetHiddenService == null) {
				startForegroundCompat(getNotificationID(), mNotification);
			}

			// Refills the list if the close handler emptied it, so index 0 is always present
			// afterwards.
			if (mLayouts.isEmpty()) {
				mLayouts.add(prepareMyRelativeLayout());
			}

			// We just apply one-on-one floating, we just preserve index = 0
			MyRelativeLayout layout = (MyRelativeLayout) mLayouts.get(0);

			// A detached window is placed and added; a shown one is only raised.
			if (layout.getParent() == null) {
				LayoutParams windowParams = 
					(LayoutParams) layout.getLayoutParams();
				// Layouts built by prepareMyRelativeLayout already have params, so new ones are
				// built only if a layout lacks them.
				if (windowParams == null) {
					windowParams = prepareWindowManagerLayoutParams();
					layout.setLayoutParams(windowParams);
				} 

				if (intent != null && ACTION_ON_DRAG2LAUNCH.equals(intent.getAction())) {
					// Centres the window on the given point: x 600 with width 740 gives 230,
					// before clamping.
					windowParams.x = intent.getIntExtra(EXTRA_COOR_X, windowParams.x) - windowParams.width / 2;
					windowParams.y = intent.getIntExtra(EXTRA_COOR_Y, windowParams.y) - windowParams.height / 2;
					adjustStartPositionAndWrite(windowParams);
				} else {
					checkStartPositionAndWrite(windowParams);
				}

				mWindowManager.addView(layout, windowParams);
				// Announced with Long.MAX_VALUE so that every other service yields the focus to
				// the new window.
				sendFocusedBroadcast(layout.toString(), Long.MAX_VALUE);
			} else {
				// Force to make this resident to the top-most layer.
				bringFront(layout, Long.MAX_VALUE);
			}
		}

		return START_STICKY;
	}

	/**
	 * Updated in onConfigurationChanged each time a change is detected.
	 */
	private int mScreenOrientation;
	private String mLocaleLanguage;
	// Whether the layouts are rebuilt when the locale changes.
	public boolean mRecreateWhenLocaleChanged = true;
	// Read from WindowManagerService.ENABLE_FLOATING_APP_FOCUS_CHANGE; when set, a window
	// gets the focus without being removed and added again.
	private boolean mNoNeedRemoveThenAdd = false;
	// Set when the home key removed the window, so it is added again on RE_ADDVIEW.
	private boolean mWasHomeClickFlag = false;

	/**
	 * Called after the resources are reloaded and before windows are repositioned or rebuilt;
	 * neither hook runs when the smallest width is below 600 dp, because the service stops first.
	 */
	public abstract void OnConfigurationChangedBefore(Configuration newConfig);

	public abstract void OnConfigurationChangedAfter(Configuration newConfig);

	/**
	 * Reloads the resources, stops on small screens, clamps windows after an orientation change,
	 * rebuilds content after a locale change, and calls the two subclass hooks around that work.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The cached drawables are dropped so that the next fade or layout build loads them from
		// the new resources.
		mFloatingResources = getFloatingResources(getResources());

		mBackgroundDrawable = null;
		mResizeButtonDrawable = null;
		mTitleBarFocusedBackgroundDrawable = null;
		mTitleBarUnFocusedBackgroundDrawable = null;

		// Returning right after stopSelf skips both hooks and every window update.
		if (newConfig.smallestScreenWidthDp < 600) {
			// Only large screens are supported
			stopSelf();
			return;
		}

		OnConfigurationChangedBefore(newConfig);

		Configuration cfg = getResources().getConfiguration();

		// Detect screen orientation is changed, prevent out-of-screen from x-axis or y-axis
		if (mScreenOrientation != cfg.orientation) {

			// The new orientation is stored first, so the clamping below runs once per change.
			mScreenOrientation = cfg.orientation;
			mIsOrientationChanged = true;

			for (View v : mLayouts) {
				LayoutParams windowParams = ((LayoutParams) v.getLayoutParams());
				DisplayMetrics dm = new DisplayMetrics();
				mWindowManager.getDefaultDisplay().getMetrics(dm);
				// Despite the names, these values are pixels: dp from newConfig times the display
				// density.
				float cfgHeightDp = newConfig.screenHeightDp * dm.density;
				float cfgWidthDp = newConfig.screenWidthDp * dm.density;
				// Example at density 1 with a width of 800: x 900 and window width 600 become
				// min(900, 500) = 500, then the width stays because 600 fits.
				windowParams.x = (int) Math.min(windowParams.x,
						cfgWidthDp - windowParams.width / 2);
				windowParams.y = (int) Math.min(windowParams.y,
						cfgHeightDp - getTitlebarHeight());
				if (windowParams.x < -windowParams.width / 2) {
					windowParams.x = -windowParams.width / 2;
				}
				if (windowParams.width > cfgWidthDp) {
					windowParams.width = (int)cfgWidthDp;
				}
				if (windowParams.y < 0) {
					windowParams.y = 0;
				}
				if (windowParams.height > cfgHeightDp) {
					windowParams.height = (int) cfgHeightDp;
				}

				// Only shown windows are pushed to the window manager; detached ones keep the
				// clamped params until they are added.
				if (v.getParent() != null) {
					mWindowManager.updateViewLayout(v, windowParams);
				}
			}
		}

		if (!mLocaleLanguage.equals(cfg.locale.getDisplayName())) {
			mLocaleLanguage = cfg.locale.getDisplayName();
			mIsLocaleChanged = true;

			// The notification is taken down before the rebuild and posted again after it, built
			// anew so its text follows the new locale.
			if (mSetHiddenService == null) {
				stopForegroundCompat(getNotificationID());
			}

			if (mRecreateWhenLocaleChanged) {

				int size = mLayouts.size();

				// Rebuilds every layout in place: saves its params and focus state, clears its
				// children and resets it, which assigns fresh params, then restores the saved
				// params and dims it again if it was unfocusable.
				if (!mNoNeedRemoveThenAdd) {
					WindowManager.LayoutParams oldLayoutParams;
					for (int i = 0; i < size; i++) {
						MyRelativeLayout layout = (MyRelativeLayout) mLayouts.get(i);

						// Cleared so that resetMyRelativeLayout creates a new button with the new
						// resources.
						mResizeButton = null; // For remember to re-prepare the resizeButton.

						oldLayoutParams = (LayoutParams) layout.getLayoutParams();
						boolean someoneGetFocus = layout.mSomeoneGetFocus;

						layout.removeAllViews();
						resetMyRelativeLayout(layout);
						layout.setLayoutParams(oldLayoutParams);
						layout.mSomeoneGetFocus = someoneGetFocus;

						if ((oldLayoutParams.flags & LayoutParams.FLAG_NOT_FOCUSABLE) == LayoutParams.FLAG_NOT_FOCUSABLE) {
							fadeOut(layout);
						}
					}
				} else {
					// Swaps in new content through changeLayout instead of clearing the whole
					// layout, then refreshes the title height and dims the window if it is
					// unfocusable.
					for (int i = 0; i < size; i ++) {
						WindowManager.LayoutParams layoutParams;
						final MyRelativeLayout rootView = (MyRelativeLayout) mLayouts.get(i);

						// Try the variant that takes the root view first
						View layout = prepareLayout(rootView);
						if (layout == null) {
							// Fall back to the abstract variant
							layout = prepareLayout();
						}

						changeLayout(layout);
						setTitlebarHeight(rootView);
						layoutParams = (LayoutParams) rootView.getLayoutParams();
						if ((layoutParams.flags & LayoutParams.FLAG_NOT_FOCUSABLE) == LayoutParams.FLAG_NOT_FOCUSABLE) {
							fadeOut(rootView);
						}
					}
				}
			}

			// Started again with a notification built under the new locale.
			if (mSetHiddenService == null) {
				mNotification = buildNotification();
				startForegroundCompat(getNotificationID(), mNotification);
			}
		}

		OnConfigurationChangedAfter(newConfig);

		// Reset after the After hook, so the Before hook of the next change always sees false.
		mIsOrientationChanged = false;
		mIsLocaleChanged = false;
	}

	/**
	 * Receivers are unregistered before the give-focus broadcast, so this service cannot take its
	 * own focus back. Each shown window stores its position minus the title-bar height and is then
	 * removed; pending handler messages are dropped before the handler reference is cleared.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mSetHiddenService != null) {
			mSetHiddenServiceArgs[0] = false;
			invokeMethod(mSetHiddenService, mSetHiddenServiceArgs);
		} else {
			stopForegroundCompat(getNotificationID());
		}

		unregisterReceiver(mReceiver);
		unregisterReceiver(mOrderedReceiver);

		for (View v : mLayouts) {
			if (v.getParent() != null) {
				LayoutParams windowParams = (LayoutParams) v.getLayoutParams();
				int titlebar_height = getTitlebarHeight();
				// Example: x 180 with a title bar of 80 stores 100, which
				// prepareWindowManagerLayoutParams shifts back to 180 next time.
				writePosition(windowParams.x - titlebar_height, windowParams.y - titlebar_height);

				mWindowManager.removeViewImmediate(v);
				sendGiveFocusBroadcast();
			}
		}

		mLayouts.clear();
		mLayouts = null;
		mWindowManager = null;
		mSetForegroundArgs = null;
		mStartForegroundArgs = null;
		mStopForegroundArgs = null;
		mSetHiddenServiceArgs = null;
		mNM = null;
		mNotification = null;
		mSetForeground = null;
		mStartForeground = null;
		mStopForeground = null;
		mSetHiddenService = null;
		mReceiver = null;
		mOrderedReceiver = null;
		mLocaleLanguage = null;
		mOrderedIntentFilter = null;

		// Pending close and priority messages would otherwise run on the torn-down state.
		mHandler.removeMessages(MSG_ANIMATION_FADE_OUT_AND_CLOSE);
		mHandler.removeMessages(MSG_REQUEST_FOCUS);
		mHandler.removeMessages(MSG_UPDATE_BROADCAST_FILTER_PRIORITY);
		mHandler = null;

		mPositionFile = null;

		mFloatingResources = null;
		mBackgroundDrawable = null;
		mResizeButtonDrawable = null;
		mTitleBarFocusedBackgroundDrawable = null;
		mTitleBarUnFocusedBackgroundDrawable = null;
		mResizeButton = null;

		System.gc();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * To prepare the layout of specific floating window.
	 * 
	 * @return The content view of the floating window.
	 */
	public abstract View prepareLayout();

	/**
	 * Called when back is pressed.
	 */
	public abstract void onBackPressed();

}
