/*
 * Signs out of Weibo in the background, capturing the account name before the api logout so it can
 * be reported afterwards. After logging out it asks the widget to refresh, removes the stored
 * Weibo preferences, marks service 3 logged out, reports LogoutSuccess, stops the scheduled task
 * and clears stored Weibo data. Every step after the api logout needs a context, so they are all
 * skipped if cleanData has already nulled it.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.Widget.SNSWidgetProvider;
import com.teltario.davinci.SNS.api.weibo.WbApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

public class WbLogoutTask extends AsyncTask<String, Integer, String> {
	WbApi api;
	Context ctx;
	BuddyBuzzServiceHelper bh;
	private String mAccountName;
	
	public WbLogoutTask(WbApi fapi,Context c){
		api = fapi;
		ctx = c;
		bh = BuddyBuzzServiceHelper.getInstance(ctx);
	}
	
	private void cleanData(){
        api = null;  
        ctx = null;  
    }  
	
	@Override
	protected String doInBackground(String... arg0) {
		// Read before WeiboLogout, because the name is passed to LogoutSuccess after the api has
		// logged out.
		mAccountName = api.me().SNS_getUserName();
		WeiboLogout();
		return null;
	}
	@Override
	protected void onCancelled() {
		cleanData();
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
	}
	
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}
	
	private void WeiboLogout(){
		api.Logout();
		if(ctx != null){
			Intent update = new Intent(ctx, SNSWidgetProvider.class);
			update.setAction("com.teltario.davinci.buddybuzz.WIDGET_UPDATE");
			ctx.sendBroadcast(update);
			AppUtils.removeStringSharedPreference(ctx, new String[]{"weibo_login","weibo_token","weibo_expiresTime"});
			AppUtils.setServiceLogin(ctx,3,false);
			BuddyBuzzService.LogoutSuccess(3, new String[]{mAccountName}, ctx);
			bh.stopTask(3);
			DatabaseUtils.clearWeiboData(ctx);
			// Drops the api and context references once the work is done; the helper reference is
			// kept.
			cleanData();
		}
	}


}
