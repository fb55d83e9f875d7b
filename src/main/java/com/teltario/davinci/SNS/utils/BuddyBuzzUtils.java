/*
 * Two view helpers: one checks whether a given activity class is on top of the most recent task,
 * and the other loads a font asset and applies it to every TextView in a view tree.
 */
package com.teltario.davinci.SNS.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class BuddyBuzzUtils {
	/**
	 * Compares the top activity of the single most recent task with a ComponentName built from
	 * this app's package and activityClass. It returns false when context is null, when no task is
	 * reported, or when the task has no top activity.
	 */
	public static boolean isActivityOnTop(Context context,
			Class<?> activityClass) {
		boolean ret = false;
		if (context != null) {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runtasks = am
					.getRunningTasks(1);
			if (runtasks.size() > 0) {
				ActivityManager.RunningTaskInfo task = runtasks.get(0);

				ComponentName cn = new ComponentName(
						context.getApplicationContext(), activityClass);
				if(task.topActivity != null) {
					if (task.topActivity.equals(cn)) {
						ret = true;
					} else {
						ret = false;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Builds the asset path as fonts/<fontName>.ttf, so fontName is passed without an extension;
	 * "Foo" loads fonts/Foo.ttf.
	 */
	public static void setFont(Context context, View view, String fontName) {
		Typeface robotoTypeFace = Typeface
				.createFromAsset(context.getAssets(), "fonts/" + fontName
						+ ".ttf");
		setFont(view, robotoTypeFace);
	}

	/**
	 * Recurses through each ViewGroup's children. Leaf TextViews, including subclasses such as
	 * Button and EditText, receive the typeface; other leaves are left unchanged.
	 */
	private static void setFont(View view, Typeface typeFace) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

				setFont(((ViewGroup) view).getChildAt(i), typeFace);
			}
		} else if (view instanceof TextView) {
			((TextView) view).setTypeface(typeFace);
		}
	}
}
