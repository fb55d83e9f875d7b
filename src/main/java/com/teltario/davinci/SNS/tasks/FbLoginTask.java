/*
 * Logs in to Facebook with a token off the main thread, optionally wiping stored Facebook data
 * first. The outcome is recorded in shared preferences and reported through the service's success
 * or failure calls. fbLogin returns the api's status string, or "empty" when the token is null or
 * empty, and onPostExecute acts only on "ok".
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.ui.ShowDialog;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.SimpleCrypto;

public class FbLoginTask extends AsyncTask<String, Integer, String> {

	FacebookApi api;
	Context ctx;
	BuddyBuzzServiceHelper mServiceHelper;
	String token;
	boolean fromHome = true;
	/**
	 * When true, doInBackground clears stored Facebook data before logging in.
	 */
	boolean cleanData = true;

	public FbLoginTask(FacebookApi fapi, Context c, String t, boolean fromHomePage, boolean cData) {
		this.api = fapi;
		this.mServiceHelper = BuddyBuzzServiceHelper.getInstance(c);
		this.ctx = c;
		this.token = t;
		this.fromHome = fromHomePage;
		this.cleanData = cData;
	}

	protected void onPreExecute() {}

	protected String doInBackground(String... params) {
		if(this.cleanData) {
        	DatabaseUtils.clearFacebookData(ctx);
        }
		String ret = fbLogin(this.token);
		return ret;
    }

	protected void onProgressUpdate(Integer... progress) {
	}

	private void cleanData() {
		this.api = null;
		this.ctx = null;
		this.mServiceHelper = null;
	}

	protected void onCancelled() {
		cleanData();
		super.onCancelled();
	}

	protected void onPostExecute(String result) {
		// Both references are null once cleanData has run, as after cancellation, so this guard
		// turns a later call into a no-op.
		if (this.mServiceHelper != null && this.ctx != null) {
			if (result.equals("ok")) {
				AppUtils.setVisablePostsCount(ctx, 0);
				// A login started outside the home page also triggers a frequency update right
				// away.
				if (!fromHome) {
					this.mServiceHelper.performFreqUpdate();
				}
			}
			cleanData();
		}
	}

	private String fbLogin(String token) {
		String ret = "empty";
		if (token != null && !token.isEmpty()) {
			ret = api.Login(token);
			if (ret.equals("ok")) {
				AppUtils.setServiceLogin(ctx, 0, true);
				try {
					// Only the encrypted token is written to preferences and handed to
					// LoginSuccess.
					String crypto = SimpleCrypto.encrypt("facebook", token);
					Bundle values = new Bundle();
					values.clear();
					values.putString("fb_token", crypto);
					values.putString("facebook_login", "1");
					AppUtils.saveStringSharedPreference(ctx, values);
					String accountName = api.me().SNS_getUserName();
					BuddyBuzzService.LoginSuccess(0, new String[] { accountName, crypto }, ctx);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (ret.equals("PERMISSION_DENY")) {
				AppUtils.setServiceLogin(ctx, 0, true);
				try {
					String crypto = SimpleCrypto.encrypt("facebook", token);
					String accountName = api.me().SNS_getUserName();
					BuddyBuzzService.LoginSuccess(0, new String[] { accountName, crypto }, ctx);
					Intent i = new Intent(ctx, ShowDialog.class);
					i.putExtra("com.teltario.davinci.SNS.data.FACEBOOK_PERMISSIONS_DENY", true);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(i);
					AppUtils.removeStringSharedPreference(ctx, new String[] { "facebook_login", "fb_token" });
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Any other status string goes to ActionFail and clears any saved login keys.
				BuddyBuzzService.ActionFail(ret, 0, ctx);
				AppUtils.removeStringSharedPreference(ctx, new String[] { "facebook_login", "fb_token" });
			}
		}
		return ret;
	}
}
