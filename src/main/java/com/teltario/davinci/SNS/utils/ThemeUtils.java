/*
 * Resolves theme resource ids by name at run time and hands them to callers through static fields.
 * retrieveAsusThemeId must run first, because until then every getter returns 0, the default of an
 * unset static int. getIdentifier returns 0 when a theme is absent, so the alert and progress
 * dialog ids fall back to AlertDialog.THEME_HOLO_LIGHT, while getTheme and the other public ids
 * can stay 0.
 */
package com.teltario.davinci.SNS.utils;

import android.app.AlertDialog;
import android.content.Context;

public class ThemeUtils {
	
	/**
	 * These are fully qualified "package:type/entry" names, which is why getIdentifier is called
	 * with a null type and package.
	 */
	private static final String THEME_ASUS_LIGHT_DIALOG_ALERT = "android:style/Theme.Asus.Light.Dialog.Alert";
	private static final String THEME_ASUS_DIALOG_ALERT = "android:style/Theme.Asus.Dialog.Alert";
	private static final String THEME_ASUS_DIALOG = "android:style/Theme.Asus.Dialog";
	public static int sThemeAsusDialogAlertId;
	public static int sThemeAsusDialogId;
	public static int sThemeAsusLightDialogAlertId;
	private static final String THEME_ASUS_LIGHT = "android:style/Theme.Asus.Light";
	public static int sThemeAsusLightId;
	private static final String THEME_ASUS_NO_ACTION_BAR = "android:style/Theme.Asus.NoActionBar";
	public static int sThemeAsusNoActionBarId;
	private static int sThemeBuddyBuzzId;
	private static int sThemeBuddyBuzzLightDialogAlertId;

	public static int getAlertDialogTheme(){
		return ThemeUtils.sThemeBuddyBuzzLightDialogAlertId;
	}
	
	public static int getProgressDialogTheme(){
		return ThemeUtils.sThemeAsusDialogId;
	}
	
	// falls back to the Holo light theme where the Asus theme is missing
	public static void retrieveAsusThemeId(Context context){
		ThemeUtils.sThemeAsusLightId = context.getResources().getIdentifier(THEME_ASUS_LIGHT,null,null);
		ThemeUtils.sThemeAsusDialogId = context.getResources().getIdentifier(THEME_ASUS_DIALOG,null,null);
		ThemeUtils.sThemeAsusDialogAlertId = context.getResources().getIdentifier(THEME_ASUS_DIALOG_ALERT,null,null);
		ThemeUtils.sThemeAsusLightDialogAlertId = context.getResources().getIdentifier(THEME_ASUS_LIGHT_DIALOG_ALERT,null,null);
		ThemeUtils.sThemeAsusNoActionBarId = context.getResources().getIdentifier(THEME_ASUS_NO_ACTION_BAR,null,null);
		// There is no fallback here, so getTheme returns 0 when the Asus light theme is absent.
		ThemeUtils.sThemeBuddyBuzzId = ThemeUtils.sThemeAsusLightId;
		ThemeUtils.sThemeBuddyBuzzLightDialogAlertId = ThemeUtils.sThemeAsusLightDialogAlertId==0?AlertDialog.THEME_HOLO_LIGHT:ThemeUtils.sThemeAsusLightDialogAlertId;
		// Overwrites the looked-up dialog id in place, so getProgressDialogTheme returns
		// THEME_HOLO_LIGHT when the Asus dialog theme is absent.
		ThemeUtils.sThemeAsusDialogId = ThemeUtils.sThemeAsusDialogId!=0?ThemeUtils.sThemeAsusDialogId:AlertDialog.THEME_HOLO_LIGHT;
	}
	
	public static int getTheme(){
		return ThemeUtils.sThemeBuddyBuzzId;
	}
	
	
}
