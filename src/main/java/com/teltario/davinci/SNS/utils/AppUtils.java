/*
 * Static helpers that connect callers to two kinds of state. Per-process flags and user info live
 * on the application object, which is reached by casting getApplicationContext() to BuddyBuzz.
 * Saved values live in one private SharedPreferences file. Services are addressed by index 0 to 4
 * throughout, so hasLoginData, isAppLogin and getCurrentLoginService share that numbering. The
 * string save and remove helpers also clear a marker key in a second preferences file, and a few
 * methods read device configuration and system properties.
 */
package com.teltario.davinci.SNS.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemProperties;

import com.teltario.davinci.SNS.BuddyBuzz;

import java.util.ArrayList;
import java.util.Set;

public class AppUtils {

	/**
	 * Holds 36 characters, digits first and then lowercase letters, so an entry's index is its
	 * base-36 value: 'a' is 10 and 'z' is 35.
	 */
	static final String[] mapIndex = { "0", "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l",
			"m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z" };
	
	/**
	 * Returns one flag per service index, true when all credentials saved for it are non-null.
	 * Index 0 needs only fb_token, while 1 to 4 each need a pair (user name and password, or token
	 * and expiry). A missing key reads as null, so a half-saved pair leaves its flag false.
	 */
	public static boolean[] hasLoginData(Context c) {
		boolean[] ret = new boolean[5];
		String fb_token = AppUtils.getStringSharedPreference(c,
				"fb_token");
		String t_username = AppUtils.getStringSharedPreference(c,
				"twitter_user_name");
		String t_psd = AppUtils.getStringSharedPreference(c,
				"twitter_password");
		String p_username = AppUtils.getStringSharedPreference(c,
				"plurk_user_name");
		String p_psd = AppUtils.getStringSharedPreference(c,
				"plurk_password");
		String w_token = AppUtils.getStringSharedPreference(c,
				"weibo_token");
		String w_ext = AppUtils.getStringSharedPreference(c,
				"weibo_expiresTime");
		String r_token = AppUtils.getStringSharedPreference(c, "renren_token");
		String r_ext = AppUtils.getStringSharedPreference(c, "renren_expiresTime");
		
		if (fb_token != null)
			ret[0] = true;
		if (t_username != null && t_psd != null)
			ret[1] = true;
		if (p_username != null && p_psd != null)
			ret[2] = true;
		if (w_token != null && w_ext != null)
			ret[3] = true;
		if (r_token != null && r_ext != null)
			ret[4] = true;
		return ret;
	}

	public static boolean isAppInitialized(Context context) {
		// The application context must be a BuddyBuzz instance; any other Application class makes
		// this cast throw ClassCastException, here and in every helper below.
		BuddyBuzz app = (BuddyBuzz) context.getApplicationContext();
		return app.isInitialized();
	}

	public static void setAppInitialized(Context context, boolean value) {
		BuddyBuzz app = (BuddyBuzz) context.getApplicationContext();
		app.setInitialize(value);
	}
	
	/**
	 * True as soon as any of the five indices reports a login; the || chain stops at the first
	 * hit.
	 */
	public static boolean isAppLogin(Context context) {
		boolean result = false;
		
		if (isServiceLogin(context, 0) || isServiceLogin(context, 1) 
				|| isServiceLogin(context, 2) || isServiceLogin(context, 3) || isServiceLogin(context, 4))
			result = true;
		return result;
	}
	public static boolean isServiceLogin(Context context, int service) {
		BuddyBuzz app = (BuddyBuzz) context.getApplicationContext();
		return app.isServiceLogin(service);
	}
	/**
	 * Collects only indices 0 and 3, in that order. It returns null rather than an empty array
	 * when neither is logged in.
	 */
	public static int[] getCurrentCheckinProvider(Context context) {
		ArrayList<Integer> source_list = new ArrayList<Integer>();
		if (isServiceLogin(context, 0)) {
			source_list.add(0);
		}
		if (isServiceLogin(context, 3)) {
			source_list.add(3);
		}
		int[] source = null;
		if (source_list.size() > 0) {
			source = new int[source_list.size()];
			for (int i = 0; i < source_list.size(); i++)
				source[i] = source_list.get(i);
			return source;
		}
		return source;
	}
	public static void setServiceLogin(Context context, int service, boolean isLogin) {
		BuddyBuzz app = (BuddyBuzz) context.getApplicationContext();
		app.setServiceLogin(service, isLogin);
	}

	/**
	 * Every preference helper opens the same private file by name, so keys written by one helper
	 * are read by the others; a missing key yields null here.
	 */
	public static String getStringSharedPreference(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				"com.teltario.davinci.SNS.pref.APPLICATION_SHARED_PREFERENCE",
				Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}

	public static boolean getBooleanSharedPreference(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				"com.teltario.davinci.SNS.pref.APPLICATION_SHARED_PREFERENCE",
				Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}

	public static int getIntegerSharedPreference(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				"com.teltario.davinci.SNS.pref.APPLICATION_SHARED_PREFERENCE",
				Context.MODE_PRIVATE);
		// A missing key yields 99999999, not 0, so callers must test for that value to detect
		// absence.
		return sp.getInt(key, 99999999);
	}

	/**
	 * Removes every listed key in one commit, then clears the FUNFACT_UPDATE key in its own file
	 * with a second, separate commit. An empty array still clears that marker.
	 */
	public static void removeStringSharedPreference(Context context,
			String[] keys) {
		SharedPreferences sp = context.getSharedPreferences(
				"com.teltario.davinci.SNS.pref.APPLICATION_SHARED_PREFERENCE",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		for (String key : keys) {
			editor.remove(key);
		}
		// commit() writes synchronously, so this call blocks the calling thread until the file is
		// written.
		editor.commit();
		SharedPreferences spFunfact = context.getSharedPreferences(
				"com.teltario.davinci.SNS.prer.FUNFACT_UPDATE", Context.MODE_PRIVATE);
		editor = spFunfact.edit();
		editor.remove("com.teltario.davinci.SNS.prer.FUNFACT_UPDATE").commit();
	}

	/**
	 * Stores each Bundle entry as a string. Bundle.getString gives null for a non-String value,
	 * and putting null removes that key. Afterwards the FUNFACT_UPDATE marker is cleared, as in
	 * the remove helper.
	 */
	public static void saveStringSharedPreference(Context context, Bundle values) {
		SharedPreferences sp = context.getSharedPreferences(
				"com.teltario.davinci.SNS.pref.APPLICATION_SHARED_PREFERENCE",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		Set<String> keys = values.keySet();
		for (String key : keys) {
			editor.putString(key, values.getString(key));
		}
		editor.commit();
		SharedPreferences spFunfact = context.getSharedPreferences(
				"com.teltario.davinci.SNS.prer.FUNFACT_UPDATE", Context.MODE_PRIVATE);
		editor = spFunfact.edit();
		editor.remove("com.teltario.davinci.SNS.prer.FUNFACT_UPDATE").commit();
	}

	/**
	 * Non-boolean entries are read as false by Bundle.getBoolean and saved as false; this helper
	 * leaves the FUNFACT_UPDATE marker alone.
	 */
	public static void saveBooleanSharedPreference(Context context,
			Bundle values) {
		SharedPreferences sp = context.getSharedPreferences(
				"com.teltario.davinci.SNS.pref.APPLICATION_SHARED_PREFERENCE",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		Set<String> keys = values.keySet();
		for (String key : keys) {
			editor.putBoolean(key, values.getBoolean(key));
		}
		editor.commit();
	}

	/**
	 * Non-int entries are saved as 0, the Bundle.getInt default.
	 */
	public static void saveIntegerSharedPreference(Context context,
			Bundle values) {
		SharedPreferences sp = context.getSharedPreferences(
				"com.teltario.davinci.SNS.pref.APPLICATION_SHARED_PREFERENCE",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		Set<String> keys = values.keySet();
		for (String key : keys) {
			editor.putInt(key, values.getInt(key));
		}
		editor.commit();
	}

	public static void setUser(Context context, int source, String id,
			String name) {
		BuddyBuzz app = (BuddyBuzz) context.getApplicationContext();
		app.setUser(source, id, name);
	}

	public static String getUserId(Context context, int source) {
		BuddyBuzz app = (BuddyBuzz) context.getApplicationContext();
		return app.getUserId(source);
	}

	public static String getUserName(Context context, int source) {
		BuddyBuzz app = (BuddyBuzz) context.getApplicationContext();
		return app.getUserName(source);
	}

	public static void setVisablePostsCount(Context context, int count) {
		BuddyBuzz app = (BuddyBuzz) context.getApplicationContext();
		app.setVisablePostsCount(count);
	}

	public static int getVisablePostsCount(Context context) {
		BuddyBuzz app = (BuddyBuzz) context.getApplicationContext();
		return app.getVisablePostsCount();
	}

	/**
	 * Masks the size bucket out of screenLayout, which also packs other layout bits. Small and
	 * normal sizes return true; large and xlarge return false.
	 */
	public static boolean isPhoneModel(Context context){
		return ((context.getResources().getConfiguration().screenLayout & 
				  Configuration.SCREENLAYOUT_SIZE_MASK) == 
				  Configuration.SCREENLAYOUT_SIZE_SMALL) ||
				((context.getResources().getConfiguration().screenLayout & 
				  Configuration.SCREENLAYOUT_SIZE_MASK) == 
				   Configuration.SCREENLAYOUT_SIZE_NORMAL);
	}

	/**
	 * Lists the logged-in indices in ascending order, e.g. [0, 3] when only 0 and 3 are logged in.
	 * With none logged in, source stays null and the copy loop never runs, so the caller gets
	 * null.
	 */
	public static int[] getCurrentLoginService(Context context){
		ArrayList<Integer> source_list=new ArrayList<Integer>();
		if(isServiceLogin(context, 0)) {
			source_list.add(0);
		}
		if(isServiceLogin(context, 1)) {
			source_list.add(1);
		}
		if(isServiceLogin(context,2)) {
			source_list.add(2);
		}
		if(isServiceLogin(context,3)) {
			source_list.add(3);
		}
		if(isServiceLogin(context,4)) {
			source_list.add(4);
		}
		int[] source =null;
		if(source_list.size()>0)
		source=new int[source_list.size()];
		for(int i=0;i<source_list.size();i++)
			source[i]=source_list.get(i);
		return source;
	}
	
	/**
	 * Lowercases the product name property, logs it under the SKU tag, and checks for the cn_
	 * prefix.
	 */
	public static boolean isCnSKU() {
		String sku = SystemProperties.get("ro.product.name").toLowerCase();
		LogUtils.d("SKU", sku);
		return sku.startsWith("cn_");
	}

	public static boolean isAsusBrand() {
		return SystemProperties.get("ro.product.brand").toLowerCase()
				.startsWith("asus");
	}
	
	public static String getModelName() {
		return SystemProperties.get("ro.product.device").toLowerCase();
	}
	/**
	 * Maps the lowercased last character of Build.SERIAL to its mapIndex position: a serial ending
	 * in 'B' gives 11, and one ending in '7' gives 7. A last character outside 0-9 and a-z yields
	 * 0, the same as a serial ending in '0'.
	 */
	public static int getHwGroup() {
		
		String BuildSERIAL = Build.SERIAL;
		int serialHwgroup = 0;
		for( int i = 0; i < mapIndex.length; i++ ) {
	        if( BuildSERIAL.toLowerCase().endsWith(mapIndex[i]) ) {
	        	serialHwgroup = i;
	        	break;
	        }
	     }
			
		return serialHwgroup;
	}
}
