/*
 * Logs out of Plurk in the background. On success it removes the saved login keys, clears the
 * service login flag, reports the logout with the stored user name and stops the Plurk task
 * through the helper; on failure it reports "Fail". onPostExecute then runs on the UI thread,
 * broadcasts a widget update and clears stored Plurk data whether or not the logout succeeded.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.Widget.SNSWidgetProvider;
import com.teltario.davinci.SNS.api.plurk.PlurkApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

public class PlurkLogoutTask extends AsyncTask<String, Integer, String>{

	PlurkApi api;
	Context ctx;
	BuddyBuzzServiceHelper bh;
	
	public PlurkLogoutTask(Context c, PlurkApi papi){
		api = papi;
		ctx = c;
		bh = BuddyBuzzServiceHelper.getInstance(ctx);
	}
	
	@Override
	protected String doInBackground(String... params) {
		plurkLogout();
		return null;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(String result) {
		Intent update = new Intent(ctx, SNSWidgetProvider.class);
		update.setAction("com.teltario.davinci.buddybuzz.WIDGET_UPDATE");
		ctx.sendBroadcast(update);
		DatabaseUtils.clearPlurkData(ctx);
	}
	
	@Override
	protected void onPreExecute() {}

	@Override
	protected void onProgressUpdate(Integer... values) {}
	
	private void plurkLogout(){
    	boolean ret = api.Logout();
    	if(!ret){
    		BuddyBuzzService.ActionFail("Fail", 2, ctx);
    	}else{
    		// Must be read before the keys are removed below, because the removal deletes the name
    		// that LogoutSuccess receives.
    		String name = AppUtils.getStringSharedPreference(ctx, "plurk_user_name");
    		AppUtils.removeStringSharedPreference(ctx
    									, new String[]{"plurk_login"
									    			, "plurk_user_name"
									    			, "plurk_password"});
    		AppUtils.setServiceLogin(ctx, 2, false);
    		BuddyBuzzService.LogoutSuccess(2, new String[]{name}, ctx);
    		
    		bh.stopTask(2);
    	}
    }
}
