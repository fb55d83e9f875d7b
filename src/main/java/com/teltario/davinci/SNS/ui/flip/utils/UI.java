/*
 * True when the calling thread runs the main looper.
 */
package com.teltario.davinci.SNS.ui.flip.utils;

import android.os.Looper;

public class UI {

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
