/*
 * Logs out of Facebook through the SDK's asynchronous request and handles the outcome in
 * LogoutRequestListener. doInBackground only reads the account name and starts the request, so it
 * returns null at once and onPostExecute has nothing to do. Every callback first checks ctx, which
 * cleanData nulls on cancellation or at the end of any callback, so at most one callback does its
 * work.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.Widget.SNSWidgetProvider;
import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FbLogoutTask extends AsyncTask<String, Integer, String> {
	private String mAccountName;
	
	FacebookApi api;
	Context ctx;
	BuddyBuzzServiceHelper bh;

	public FbLogoutTask(FacebookApi fapi, Context c) {
		this.api = fapi;
		this.ctx = c;
		this.bh = BuddyBuzzServiceHelper.getInstance(this.ctx);
	}

	/**
	 * Leaves bh set; nulling ctx is what turns later listener callbacks into no-ops.
	 */
	private void cleanData() {
		this.api = null;
		this.ctx = null;
	}

	protected void onPreExecute() {}

	protected String doInBackground(String... params) {
		// Read before the logout request starts, because onComplete needs it for LogoutSuccess and
		// runs after this method has returned.
		mAccountName = api.me().SNS_getUserName();
		
		fbLogout();
		return null;
	};

	protected void onProgressUpdate(Integer... progress) {
	}

	protected void onCancelled() {
		cleanData();
		super.onCancelled();
	}

	protected void onPostExecute(String result) {	
	}

	private void fbLogout() {
		api.Logout(new LogoutRequestListener());
	}

	/**
	 * Each callback broadcasts a widget update. Only onComplete removes the saved login keys,
	 * marks slot 0 logged out, stops its task through the helper and clears stored Facebook data;
	 * each failure instead reports its own ActionFail message.
	 */
	private class LogoutRequestListener implements AsyncFacebookRunner.RequestListener {
		
		public void onComplete(String response, Object state) {
			if(ctx != null){
				Intent update = new Intent(ctx, SNSWidgetProvider.class);
				update.setAction("com.teltario.davinci.buddybuzz.WIDGET_UPDATE");
				ctx.sendBroadcast(update);
				AppUtils.removeStringSharedPreference(ctx, new String[]{"facebook_login", "fb_token"});
				AppUtils.setServiceLogin(ctx, 0, false);
				BuddyBuzzService.LogoutSuccess(0, new String[]{mAccountName}, ctx);
				bh.stopTask(0);
				DatabaseUtils.clearFacebookData(ctx);
				cleanData();
			}
		}

		
		public void onIOException(IOException e, Object state) {
			if(ctx != null){
				Intent update = new Intent(ctx, SNSWidgetProvider.class);
				update.setAction("com.teltario.davinci.buddybuzz.WIDGET_UPDATE");
				ctx.sendBroadcast(update);
				BuddyBuzzService.ActionFail("Fail IOException" , 0, ctx);
				// Only the IO failure also shows an error message, with code 404.
				BuddyBuzzService.showErrMessage(404);
				cleanData();
			}
		}

		
		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			if(ctx != null){
				Intent update = new Intent(ctx, SNSWidgetProvider.class);
				update.setAction("com.teltario.davinci.buddybuzz.WIDGET_UPDATE");
				ctx.sendBroadcast(update);
				BuddyBuzzService.ActionFail("Fail FileNotFoundException" , 0, ctx);
				cleanData();
			}
		}

		
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			if(ctx != null){
				Intent update = new Intent(ctx, SNSWidgetProvider.class);
				update.setAction("com.teltario.davinci.buddybuzz.WIDGET_UPDATE");
				ctx.sendBroadcast(update);
				BuddyBuzzService.ActionFail("Fail MalformedURLException" , 0, ctx);
				cleanData();
			}
		}

		
		public void onFacebookError(FacebookError e, Object state) {
			if(ctx != null){
				Intent update = new Intent(ctx, SNSWidgetProvider.class);
				update.setAction("com.teltario.davinci.buddybuzz.WIDGET_UPDATE");
				ctx.sendBroadcast(update);
				BuddyBuzzService.ActionFail("Fail FacebookError " , 0, ctx);
				cleanData();
			}
		}

	}

}
