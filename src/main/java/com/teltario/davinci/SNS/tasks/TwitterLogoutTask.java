/*
 * Signs out of Twitter in the background, then asks the home-screen widget to refresh. The logout
 * step reads the saved user name before removing the login, user name and password preferences, so
 * the name can still be passed to LogoutSuccess. It then marks service 1 logged out, stops its
 * scheduled task through the helper and clears stored Twitter data.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.Widget.SNSWidgetProvider;
import com.teltario.davinci.SNS.api.twitter.TwitterApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

public class TwitterLogoutTask extends AsyncTask<String, Integer, String> {
	TwitterApi api;
	Context ctx;
	BuddyBuzzServiceHelper bh ;
	public TwitterLogoutTask(Context c,TwitterApi tapi){
		api = tapi;
		ctx = c;
		bh = BuddyBuzzServiceHelper.getInstance(ctx);
	}
	
	@Override
	protected String doInBackground(String... params) {
		twitterLogout();
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		// The explicit intent targets SNSWidgetProvider and is sent only after the background
		// logout, so the widget redraws from the cleared state.
		Intent update = new Intent(ctx, SNSWidgetProvider.class);
		update.setAction("com.teltario.davinci.buddybuzz.WIDGET_UPDATE");
		ctx.sendBroadcast(update);
	}
	
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}
	
	private void twitterLogout(){
		api.Logout();
		String name = AppUtils.getStringSharedPreference(ctx, "twitter_user_name");	
		AppUtils.removeStringSharedPreference(ctx, new String[]{"twitter_login", "twitter_user_name", "twitter_password"});	
		AppUtils.setServiceLogin(ctx, 1,false);
		BuddyBuzzService.LogoutSuccess(1, new String[]{name}, ctx);
		bh.stopTask(1);
		DatabaseUtils.clearTwitterData(ctx);
	}
    
}
