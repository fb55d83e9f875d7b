/*
 * Restores saved logins for five social services in the background. The constructor, on the thread
 * that creates the task, reads each service's stored credential from shared preferences and
 * decrypts it. doInBackground then calls login(), which tries each service whose credentials
 * survived, in the order Facebook, Twitter, Plurk, Weibo, Renren. Each per-service method
 * re-encrypts and re-saves its credential on success and reports to BuddyBuzzService under the
 * same index, 0 to 4, used in the constructor. onPostExecute starts a frequent update only if at
 * least one login succeeded.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.plurk.PlurkApi;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.api.twitter.TwitterApi;
import com.teltario.davinci.SNS.api.weibo.WbApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.teltario.davinci.SNS.utils.SimpleCrypto;

public class AutoStartTask extends AsyncTask<String, Integer, String> {
	private final static String TAG = AutoStartTask.class.getSimpleName();
	Context context;
	FacebookApi fbapi;
	PlurkApi plurkapi;
	TwitterApi twitterapi;
	WbApi weiboapi;
	RenrenApi renapi;
	BuddyBuzzServiceHelper mServiceHelper;
	/**
	 * Credentials loaded by the constructor; a null value makes login() skip that service.
	 */
	String fb_token;
	String t_username, t_psd;
	String p_username, p_psd;
	String w_token, w_ext;
	String r_token, r_ext;

	/**
	 * Runs on the creating thread, so preference reads and decryption finish before the task
	 * executes, not in the background.
	 */
	public AutoStartTask(Context ctx, FacebookApi fapi, PlurkApi papi, TwitterApi tapi,WbApi wapi,RenrenApi rapi) {
		context = ctx;
		fbapi = fapi;
		plurkapi = papi;
		twitterapi = tapi;
		weiboapi = wapi;
		renapi = rapi;
		mServiceHelper = BuddyBuzzServiceHelper.getInstance(context);
		try {
			fb_token = AppUtils.getStringSharedPreference(context, "fb_token");
			// A missing preference leaves the token null, so this service is skipped; decryption
			// uses a per-service key string.
			if (fb_token != null) {
				fb_token = SimpleCrypto.decrypt("facebook", fb_token);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.removeStringSharedPreference(context, new String[]{"facebook_login","fb_token"});
			fb_token = null;
			BuddyBuzzService.FinishLogin(0,context);
		}
		
		try {
			t_username = AppUtils.getStringSharedPreference(context,
					"twitter_user_name");
			t_psd = AppUtils.getStringSharedPreference(context,
					"twitter_password");
			if (t_psd != null) {
				t_psd = SimpleCrypto.decrypt("twitter", t_psd);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.removeStringSharedPreference(context, new String[]{"twitter_login","twitter_user_name","twitter_password"});
			// The user name stays set, but login() requires both values, so a null password alone
			// skips this service.
			t_psd = null;
			BuddyBuzzService.FinishLogin(1,context);
		}

		try {
			p_username = AppUtils.getStringSharedPreference(context,
					"plurk_user_name");
			p_psd = AppUtils.getStringSharedPreference(context,
					"plurk_password");
			if (p_psd != null) {
				p_psd = SimpleCrypto.decrypt("plurk", p_psd);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.removeStringSharedPreference(context, new String[]{"plurk_login","plurk_user_name","plurk_password"});
			p_psd = null;
			BuddyBuzzService.FinishLogin(2,context);
			
		}
		
		try {
			w_token = AppUtils.getStringSharedPreference(context,
					"weibo_token");
			w_ext = AppUtils.getStringSharedPreference(context,
					"weibo_expiresTime");
			if (w_token != null) {
				w_token = SimpleCrypto.decrypt("weibo", w_token);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.removeStringSharedPreference(context, new String[]{"weibo_login","weibo_token","weibo_expiresTime"});
			// w_ext is not cleared, but login() also needs w_token, so the service is still
			// skipped.
			w_token = null;
			BuddyBuzzService.FinishLogin(3,context);
		}
		
		try {
			r_token = AppUtils.getStringSharedPreference(context,
					"renren_token");
			r_ext = AppUtils.getStringSharedPreference(context,
					"renren_expiresTime");
			if (r_token != null) {
				r_token = SimpleCrypto.decrypt("renren", r_token);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.removeStringSharedPreference(context, new String[]{"renren_login","renren_token","renren_expiresTime"});
			r_token = null;
			BuddyBuzzService.FinishLogin(4,context);
		}
		
		// Marks the app initialized whether or not any credential loaded.
		AppUtils.setAppInitialized(context, true);

	}

	@Override
	protected String doInBackground(String... params) {
		String ret;
		ret = login();
		return ret;
	}

	/**
	 * Called from both onCancelled and onPostExecute, so the task stops holding these references
	 * once it ends.
	 */
	private void cleanData() {
		fbapi = null;
		plurkapi = null;
		twitterapi = null;
		mServiceHelper = null;
	}
	
	@Override
	protected void onCancelled() {
		cleanData();
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		LogUtils.d(TAG, "onPostExecute");
		// Only "OK", which login() returns when at least one service succeeded, resets the visible
		// post count to zero and asks the service helper for a frequent update.
		if (result.equalsIgnoreCase("OK")) {
			if(context != null && mServiceHelper != null) {
				AppUtils.setVisablePostsCount(context, 0);
				mServiceHelper.performFreqUpdate();
				
			}
		}
		cleanData();
	}

	@Override
	protected void onPreExecute() {

	}

	/**
	 * Runs on the worker thread. Services are tried one after another and each attempt reports its
	 * own success or failure to BuddyBuzzService, so one failure does not stop the rest.
	 */
	private String login() {
		String fbRet = "";
		String plurkRet = "";
		String twitterRet = "";
		String weiboRet = "";
		String renrenRet = "";
		
		if (fb_token != null) {
			fbRet = fbLogin(fb_token);
		}

		if (t_username != null && t_psd != null) {
			twitterRet = twitterLogin(new String[] { t_username, t_psd });
		}

		if (p_username != null && p_psd != null) {
			plurkRet = plurkLogin(new String[] { p_username, p_psd });
		}
		
		if (w_token != null && w_ext != null) {
			weiboRet = weiboLogin(new String[] { w_token, w_ext });
		}
		
		if (r_token != null && r_ext != null) {
			renrenRet = renrenLogin(new String[] { r_token, r_ext });
		}
		
		// Any single success makes the whole task OK; the compare ignores case, so the lowercase
		// "ok" from the per-service methods counts, while skipped services keep the empty string
		// and never match.
		if (fbRet.equalsIgnoreCase("OK") || plurkRet.equalsIgnoreCase("OK")
				|| twitterRet.equalsIgnoreCase("OK")|| weiboRet.equalsIgnoreCase("OK")
				|| renrenRet.equalsIgnoreCase("OK")) {
			return "OK";
		} else {
			return "FAIL";
		}
	}
	
	private String renrenLogin(String[] params) {
		// The stored token and expiry are not passed to the API here; they are only re-encrypted
		// and saved after it reports ok.
		String s = renapi.login();
		if (s.equals("ok")) {
			AppUtils.setServiceLogin(context, 4, true);
			try {
				String encToken = SimpleCrypto.encrypt("renren", params[0]);
				Bundle values = new Bundle();
				values.clear();
				values.putString("renren_token", encToken);
				values.putString("renren_login", "1");
				values.putString("renren_expiresTime",String.valueOf( params[1] ));
				AppUtils.saveStringSharedPreference(context, values);

				String user_name = AppUtils.getUserName(context, 4);
				BuddyBuzzService.LoginSuccess(4,new String[] { user_name, encToken }, context);
				// Returns "ok" only after saving and notifying; an exception while saving falls
				// through to "fail" after the service was already marked logged in.
				return "ok";
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			BuddyBuzzService.ActionFail(context.getString(R.string.login_fail),4,context);
		}
		return "fail";
	}
	
	private String weiboLogin(String[] params) {
		String s = null;
		long ext = 0;
		
		try {
			// An expiry that does not parse as a long is logged and passed on as 0.
			ext = Long.parseLong( params[1] );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		s = weiboapi.Login(params[0],ext);
		
		if (s.equals("ok")) { 
			AppUtils.setServiceLogin(context, 3, true);
			try {
				String encToken = SimpleCrypto.encrypt("weibo", params[0]);
				Bundle values = new Bundle();
				values.clear();
				values.putString("weibo_token", encToken);
				values.putString("weibo_login", "1");
				values.putString("weibo_expiresTime", params[1]);
				AppUtils.saveStringSharedPreference(context, values);
				
				String user_name = weiboapi.me().SNS_getUserName();
				BuddyBuzzService.LoginSuccess(3,new String[] { user_name, encToken },context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			BuddyBuzzService.ActionFail(s,3,context);
		}
		
		// Returns the API's result unchanged, so on failure the API's message is what login()
		// sees.
		return s;
	}

	private String fbLogin(String token) {
		String ret = "empty";
		// A null or empty token returns "empty" without calling the API, which login() counts as a
		// failure.
		if ( token != null && !token.isEmpty()) {
			ret = fbapi.Login(token);

			if (ret.equals("ok")) {
				AppUtils.setServiceLogin(context, 0, true);
				try {
					String encToken = SimpleCrypto.encrypt("facebook", token);
					Bundle values = new Bundle();
					values.clear();
					values.putString("fb_token", encToken);
					values.putString("facebook_login", "1");
					AppUtils.saveStringSharedPreference(context, values);
					String user_name = fbapi.me().SNS_getUserName();
					BuddyBuzzService.LoginSuccess(0, new String[] { user_name,encToken },context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				BuddyBuzzService.ActionFail(ret,0,context);
			}
		}
		return ret;
	}

	private String twitterLogin(String[] parms) {
		String ret = twitterapi.Login(parms[0], parms[1]);
		if (ret != null && ret.equalsIgnoreCase("OK")) {
			try {
				AppUtils.setServiceLogin(context, 1, true);
				Bundle values = new Bundle();
				values.putString("twitter_login", "1");
				values.putString("twitter_user_name", parms[0]);
				values.putString("twitter_password",
						SimpleCrypto.encrypt("twitter", parms[1]));
				AppUtils.saveStringSharedPreference(context, values);
				// Like the Plurk path, passes the user name and decrypted password rather than an
				// encrypted token.
				BuddyBuzzService.LoginSuccess(1,parms,context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A null or FAIL result, and a message containing the authentication-challenge text,
			// become localized messages before ActionFail, and that message is what this method
			// returns.
			if (ret == null || ret.equals("FAIL"))
				ret = context.getString(R.string.login_fail);
			if (ret.contains("Received authentication challenge is null"))
				ret = context.getString(R.string.account_error);
			BuddyBuzzService.ActionFail(ret,1,context);
		}
		return ret;
	}

	private String plurkLogin(String[] parms) {
		String ret = plurkapi.Login(parms[0], parms[1]);
		// Null is first mapped to "FAIL" so the string checks below cannot throw.
		if (ret == null)
			ret = "FAIL";
		if (!ret.equalsIgnoreCase("OK")) {
			if (ret.contains("AccountException") || ret.contains("Invalid login"))
				ret = context.getString(R.string.account_error);
			// Checked after the account-error mapping, so an account error keeps its own message.
			if (ret.equals("FAIL"))
				ret = context.getString(R.string.login_fail);
			BuddyBuzzService.ActionFail(ret, 2, context);
		} else { // OK
			try {
				AppUtils.setServiceLogin(context, 2, true);
				Bundle values = new Bundle();
				values.putString("plurk_login", "1");
				values.putString("plurk_user_name", parms[0]);
				values.putString("plurk_password",
						SimpleCrypto.encrypt("plurk", parms[1]));
				AppUtils.saveStringSharedPreference(context, values);
				BuddyBuzzService.LoginSuccess(2, parms, context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
}
