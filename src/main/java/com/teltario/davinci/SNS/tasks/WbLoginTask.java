/*
 * Logs in to Weibo in the background from an access token and its expiry time, optionally wiping
 * stored Weibo data first. On an "ok" result it marks service 3 logged in, stores the encrypted
 * token, login flag and expiry in shared preferences, and reports success with the account name.
 * Otherwise it reports the failure and removes those preferences. cleanData nulls the api, context
 * and helper after cancellation or completion, and onPostExecute checks for those nulls before
 * acting.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.teltario.davinci.SNS.api.weibo.WbApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.SimpleCrypto;

public class WbLoginTask extends AsyncTask<String, Integer, String> {
	WbApi api;
	BuddyBuzzServiceHelper mServiceHelper;
	Context ctx;
	String token;
	/**
	 * Stays 0 when the second parameter is not a number, because the constructor catches the parse
	 * error.
	 */
	long expiresTime = 0;
	boolean fromHome = true;
	boolean cleanData = true;
	public WbLoginTask(WbApi fapi,Context c,String[] parms,boolean fromHomePage,boolean cData){
		api = fapi;
		mServiceHelper = BuddyBuzzServiceHelper.getInstance(c);
		ctx = c;
		// parms[0] is the token and parms[1] the expiry as decimal text.
		token = parms[0];
		fromHome = fromHomePage;
		cleanData = cData;
		try {
			expiresTime = Long.parseLong(parms[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected String doInBackground(String... params) {
		if(cleanData){
			DatabaseUtils.clearWeiboData(ctx);
		}
		String ret = wbLogin(token);
		return ret;
	}
	private void cleanData(){
        api = null;  
        ctx = null;  
        mServiceHelper = null;
    }  
	@Override
	protected void onCancelled() {
		cleanData();
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		// After a cancel, cleanData has already nulled these, so nothing further runs.
		if(mServiceHelper != null && ctx != null){
			if(result.equals("ok")){
				AppUtils.setVisablePostsCount(ctx, 0);
				//Don't request data directly if update task is from home page.
				if(!fromHome){
					mServiceHelper.performFreqUpdate();
				}
			}
			cleanData();
		}
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}
	private String wbLogin(String token) {
		// A null or empty token returns "empty" without calling the api; that value does not match
		// "ok" in onPostExecute.
		String ret = "empty";
		if(token == null || token.isEmpty()){
			return ret;
		}
		ret = api.Login(token,expiresTime);
		if(ret.equals("ok")){
			AppUtils.setServiceLogin(ctx,3,true);
			try {
				String crypto = SimpleCrypto.encrypt("weibo", token);
				Bundle values = new Bundle();
				values.clear();
				values.putString("weibo_token", crypto);
				values.putString("weibo_login", "1");
				values.putString("weibo_expiresTime", String.valueOf(expiresTime));
				AppUtils.saveStringSharedPreference(ctx, values);
				// The account name falls back to "WeiboTest" when the api reports no user name,
				// and the encrypted token is passed along with it.
				BuddyBuzzService.LoginSuccess(3,
						new String[] {
								(api.me().SNS_getUserName() == null) ? "WeiboTest"
										: api.me().SNS_getUserName(), crypto }, ctx);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			BuddyBuzzService.ActionFail(ret,3,ctx);
			AppUtils.removeStringSharedPreference(ctx, new String[]{"weibo_token","weibo_login","weibo_expiresTime"});
			
		}
		return ret;
	}
}
