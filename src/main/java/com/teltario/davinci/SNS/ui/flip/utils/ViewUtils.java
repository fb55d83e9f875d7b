/*
 * Static helpers for screen geometry, device class and view-tree searches used by the flip UI.
 * Several methods cast the Context to Activity, so they need an Activity. addRotatePairs and
 * getChild both walk a view hierarchy depth-first: the first gathers Brick views into RotatePair
 * entries, the second finds the first ImageView. The dp and px converters use the display density
 * and round to the nearest whole value.
 */
package com.teltario.davinci.SNS.ui.flip.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.view.Display;
import android.view.IWindowManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.teltario.davinci.SNS.ui.flip.Brick;
import com.teltario.davinci.SNS.ui.flip.RotatePair;

import java.util.ArrayList;

public class ViewUtils {

	private static final String TAG = ViewUtils.class.getSimpleName();
	private static final boolean DEBUG = false;

	/**
	 * isPhoneModel returns these constants, so PHONE means true and TABLET false.
	 */
	private static final boolean PHONE = true;
	private static final boolean TABLET = false;
	
	public static int getWindowContentTop(Context context) {

		Rect rectgle= new Rect();
		Window window= ((Activity)context).getWindow();
		int statusBarHeight = 0;
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		// The content view's top is its offset inside the decor view, so it includes the status
		// bar plus any title or action bar above the content; before layout it is 0.
		statusBarHeight = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		return statusBarHeight;
	}

	public static int getStatusBarHeight(Context context) {

		int statusBarHeight = 0;
		// getIdentifier returns 0 when the framework has no such dimen, and the result then stays
		// 0.
		int resourceId = ((Activity)context).getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = ((Activity)context).getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}

	/** Check whether the device has a navigation bar */
	public static boolean hasNavigationBar(Context context) {
		boolean ret = false;
		
		// Reaches the window manager service through the platform's internal Binder interface
		// rather than the public WindowManager; a RemoteException leaves the result false.
		IWindowManager mWindowManager =IWindowManager.Stub.asInterface(
			    ServiceManager.getService(Context.WINDOW_SERVICE));
		
		try {
			ret = mWindowManager.hasNavigationBar(Display.DEFAULT_DISPLAY);
			LogUtils.d(TAG, "mWindowManager.mWindowManager.hasNavigationBar():%b", mWindowManager.hasNavigationBar(Display.DEFAULT_DISPLAY));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
    }
	
	 /** Check Phonemodel */ 
	 public static boolean isPhoneModel(Context context){
		 // Small and normal size classes count as phone; large screens pass neither this check nor
		 // isTabletDevice, which accepts only xlarge.
		 return (((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) || 
				 ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL))?PHONE:TABLET;
	 }
	 
	 /** Check TabletModel */ 
	 public static boolean isTabletDevice(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	 }

	public static void addRotatePairs(View view, int brickId, ArrayList<RotatePair> rotatePairs) {
		
		int id = view.getId();
		// The Brick test comes first, so the children of a Brick are never visited even when it is
		// a ViewGroup.
		if(view instanceof Brick) {
			RotatePair pair = new RotatePair(view, id, brickId);
			// indexOf relies on RotatePair.equals, so a pair found again refreshes the stored
			// entry instead of being added twice.
			int index = rotatePairs.indexOf(pair);
			if(index == -1){ // new
				rotatePairs.add(pair);
			} else { // already known, update its view info
				rotatePairs.get(index).updateNewViewInfo(view);
			}
		} else if(view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup)view;
			for (int i = 0; i < group.getChildCount(); i++) {
				addRotatePairs( ((ViewGroup)view).getChildAt(i), brickId, rotatePairs);
			}
		}
	}
	
	public static View getSomeChildImageView(View view) {
		return getChild(view);
	}

	/**
	 * Depth-first search that returns the first ImageView. Views that are neither an ImageView nor a
	 * ViewGroup yield null.
	 */
	private static View getChild(View view) {

		View imageView = null;
		if (!(view instanceof ImageView)) { // check if its a ViewGroup
			if (!(view instanceof ViewGroup)) {
				return null;
			}
			ViewGroup vg = (ViewGroup) view;
			for (int i = 0; i < vg.getChildCount(); i++) {
				imageView = getChild(((ViewGroup) view).getChildAt(i));
				// Children are searched in index order and the search stops at the first hit, so
				// the earliest ImageView in depth-first order wins.
				if (imageView != null) {
					break;
				}
			}
		} else { // an ImageView is returned itself
			return view;
		}
		return imageView;
	}
	
	/**
	 * 根据手机的分辨率从 dp(密度) 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to nearest; at density 1.5, 11dp
		// gives 16.5 + 0.5 = 17px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// At density 1.5, 25px gives 16.67 + 0.5 = 17.17, which truncates to 17dp.
		return (int) (pxValue / scale + 0.5f);
	}
}
