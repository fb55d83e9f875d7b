/*
 * Logs in to Twitter on a background thread with a user name and password, optionally wiping
 * stored Twitter data first. On an "OK" result it marks service 1 as logged in, saves the user
 * name and encrypted password to shared preferences and reports success to BuddyBuzzService. Any
 * other result is turned into a localized message where one matches and reported as a failure. On
 * the UI thread a successful login resets the visible post count and, unless started from the home
 * page, triggers a frequent update through the service helper.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.twitter.TwitterApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.SimpleCrypto;

public class TwitterLoginTask extends AsyncTask<String, Integer, String> {
	TwitterApi api;
	BuddyBuzzServiceHelper mServiceHelper;
	Context ctx;
	/**
	 * Credentials: index 0 is the user name and index 1 the password, and login reads both.
	 */
	String[] parm ;
	boolean fromHome = true;
	boolean cleanData = true;
	public TwitterLoginTask(Context c ,TwitterApi tapi , String[] p,boolean fromHomePage,boolean cData){
		api = tapi;
		mServiceHelper = BuddyBuzzServiceHelper.getInstance(c);
		ctx = c;
		parm = p;
		fromHome = fromHomePage;
		cleanData = cData;
	}
	
	@Override
	protected String doInBackground(String... params) {
		// Clearing happens before the login call, so stored Twitter data is gone even if the login
		// then fails.
		if(cleanData){
			DatabaseUtils.clearTwitterData(ctx);
		}
		String ret = twitterLogin(parm);
		return ret;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		// The constant is the receiver, so a null result simply counts as not OK.
		if("OK".equalsIgnoreCase(result)){
			AppUtils.setVisablePostsCount(ctx, 0);
			//Don't request data directly if update task is from home page.
			if(!fromHome){
				mServiceHelper.performFreqUpdate();
			}
		}
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}
	

	/**
	 * On success returns the api's raw result. On failure returns that raw text, or a localized
	 * string replacing "FAIL" or an authentication-challenge error, and that same value is passed
	 * to ActionFail.
	 */
	private String twitterLogin(String[] parms){     
		String ret = api.Login(parm[0], parm[1]);
		if(ret != null && ret.equalsIgnoreCase("OK")){
			try {
				AppUtils.setServiceLogin(ctx,1,true);
				Bundle values = new Bundle();
				values.putString("twitter_login", "1");
				values.putString("twitter_user_name", parms[0]);
				values.putString("twitter_password", SimpleCrypto.encrypt("twitter", parms[1]));
				AppUtils.saveStringSharedPreference(ctx, values);
				BuddyBuzzService.LoginSuccess(1, parms,ctx);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{			
			if("FAIL".equals(ret)){
				ret = ctx.getString(R.string.login_fail) ;
			}
			if(ret != null && ret.contains("Received authentication challenge is null")){
				ret = ctx.getString(R.string.account_error) ;
			}
			BuddyBuzzService.ActionFail(ret, 1,ctx);
		}
		return ret;
	}

}
