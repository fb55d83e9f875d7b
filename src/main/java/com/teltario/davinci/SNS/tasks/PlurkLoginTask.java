/*
 * Logs in to Plurk in the background with a user name and password, optionally clearing stored
 * Plurk data first. plurkLogin turns failures into localized messages and reports them to the
 * service. On success it marks the service as logged in, saves the credentials in shared
 * preferences and notifies the service. onPostExecute then resets the visible post count and,
 * unless the task was started from the home page, triggers a frequent update.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.plurk.PlurkApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.SimpleCrypto;

public class PlurkLoginTask extends AsyncTask<String, Integer, String>{

	PlurkApi api;
	/**
	 * Index 0 holds the user name and index 1 the password; plurkLogin reads both, so the array
	 * needs at least two entries.
	 */
	String[] parms;
	Context ctx;
	BuddyBuzzServiceHelper mServiceHelper; 
	boolean fromHome = true;
	boolean cleanData = true;
	
	public PlurkLoginTask(Context c, PlurkApi papi, String[] p, boolean fromHomePage, boolean cData){
		mServiceHelper = BuddyBuzzServiceHelper.getInstance(c);
		api = papi;
		ctx = c;
		parms = p;
		fromHome = fromHomePage;
		cleanData = cData;
	}
	
	@Override
	protected String doInBackground(String... params) {
		if(cleanData)
		DatabaseUtils.clearPlurkData(ctx);
		
		String ret = plurkLogin(parms);
		return ret;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(String result) {
		// result comes from plurkLogin and is never null, so only an "OK" reply (in any case)
		// reaches the reset.
		if(result.equalsIgnoreCase("OK")){
			AppUtils.setVisablePostsCount(ctx, 0);
			
			if(!fromHome)
				mServiceHelper.performFreqUpdate();
		}
	}
	
	@Override
	protected void onPreExecute() {}

	@Override
	protected void onProgressUpdate(Integer... values) {}
	
	private String plurkLogin(String[] parms){
		String ret = api.Login(parms[0], parms[1]);
		if(ret == null)
			ret = "FAIL";

		if(!ret.equalsIgnoreCase("OK")){
			// Both checks run in turn: a null reply first becomes "FAIL" and then the login_fail
			// text, while an account error message becomes the account_error text.
			if(ret.contains("AccountException") || ret.contains("Invalid login"))
				ret = ctx.getString(R.string.account_error);
			if(ret.equals("FAIL"))
				ret = ctx.getString(R.string.login_fail);
			
			BuddyBuzzService.ActionFail(ret, 2, ctx);
		}else{
			try{
	    		AppUtils.setServiceLogin(ctx, 2, true);
	    		
				Bundle values = new Bundle();
				values.putString("plurk_login", "1");
				values.putString("plurk_user_name", parms[0]);
				// The password is saved only after encryption through SimpleCrypto, while the user
				// name is stored as given.
				values.putString("plurk_password", SimpleCrypto.encrypt("plurk", parms[1]));
				AppUtils.saveStringSharedPreference(ctx, values);
				
				BuddyBuzzService.LoginSuccess(2, parms, ctx);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return ret;
	}
}
