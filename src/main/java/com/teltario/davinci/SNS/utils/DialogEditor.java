/*
 * Builds modal warning dialogs, themed through ThemeUtils, whose buttons end the calling activity;
 * they are returned unshown, so callers must call show() themselves.
 */
package com.teltario.davinci.SNS.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.teltario.davinci.SNS.R;

public class DialogEditor {
	
	/**
	 * Returns null when the activity is null or already finishing, so callers must check the
	 * result before showing it. OK finishes the activity, while the settings button opens Wi-Fi
	 * settings and then finishes it as well.
	 */
	public static Dialog getWarningDialogWithFinishActivity(
		final Activity activity,String errMessage){
	
		AlertDialog ret = null;
		if(activity == null || activity.isFinishing())
			return ret;
		final String headerTitle = activity.getResources().getString(R.string.action_warning);
		final String strOk = activity.getResources().getString(R.string.action_ok);
		final String strSetting = activity.getResources().getString(R.string.action_settings);
		ret = new AlertDialog.Builder(activity, ThemeUtils.getAlertDialogTheme())
			.setIconAttribute(android.R.attr.alertDialogIcon)				
			.setTitle(headerTitle)
			.setMessage(errMessage)
			.setPositiveButton(strOk,
			new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						activity.finish();
					}
			})
			.setNeutralButton(strSetting,
			new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
	                	Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
	                	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                	activity.startActivity(i);
	                	activity.finish();
                 	}
			
            }).create();
		// Not cancelable, so back presses and outside touches cannot dismiss it; the user must
		// pick a button, and both buttons finish the activity.
		ret.setCancelable(false);

		return ret;
	}
	/**
	 * Follows the same pattern with a single OK button that finishes the activity. It returns null
	 * only for a null activity and, unlike the method above, does not check isFinishing.
	 */
	public static Dialog getWrongModel(final Activity activity){
		AlertDialog ret = null;
		if(activity == null )
			return ret;
		final String headerTitle = activity.getResources().getString(R.string.action_warning);
		final String errMessage = activity.getString(R.string.model_name_fail_msg);
		final String strOk = activity.getResources().getString(R.string.action_ok);
		ret = new AlertDialog.Builder(activity, ThemeUtils.getAlertDialogTheme())
				.setIconAttribute(android.R.attr.alertDialogIcon)				
				.setTitle(headerTitle)
				.setMessage(errMessage)
				.setPositiveButton(strOk,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								activity.finish();
							}
				}).create();
			ret.setCancelable(false);
		
		return ret;
	}
}
