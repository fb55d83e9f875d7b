/*
 * Wraps android.util.Log and prefixes every tag with "BuddyBuzz-". The two-argument d logs while
 * DEBUG is true; the three-argument d ignores DEBUG and logs whenever check is true. Both v
 * methods need VERBOSE, which is false, so they log nothing.
 */
package com.teltario.davinci.SNS.utils;

import android.util.Log;

public class LogUtils {
    private static final boolean DEBUG = true;
    private static final boolean VERBOSE = false;
    
    private static final String tag="BuddyBuzz-";

    public static void d(String TAG, String str) {
        if (DEBUG) {
            Log.d(tag + TAG, str);
        }
    }

    public static void d(String TAG, String str, boolean check) {
        if (check) {
            Log.d(tag + TAG, str);
        }
    }

    public static void v(String TAG, String str) {
        if (VERBOSE) {
            Log.v(tag + TAG, str);
        }
    }

    public static void v(String TAG, String str, boolean check) {
        if (VERBOSE && check) {
            Log.v(tag + TAG, str);
        }
    }
}
