/*
 * Logs the user in to Renren in the background, optionally clearing cached Renren data first. On
 * success it stores an encrypted token, a login flag and an expiry time in shared preferences and
 * reports success to the service. params[0] carries the token and params[1] the expiry; on failure
 * those three preferences are removed and the API is logged out if it is logged in. onPostExecute
 * resets the visible-post count and, when not started from home, triggers a frequency update; it
 * and onCancelled then drop the held references, so an instance serves one run.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.SimpleCrypto;

public class RenrenLoginTask extends AsyncTask<String, Integer, String>
{

	Context ctx;
	RenrenApi api;
	boolean fromHome = true;
	BuddyBuzzServiceHelper mServiceHelper;
	boolean cleanData=true;

	public RenrenLoginTask(Context c, RenrenApi renapi, boolean fromHome,
			boolean cleanData)
	{
		this.api = renapi;
		ctx = c;
		this.mServiceHelper=BuddyBuzzServiceHelper.getInstance(ctx);
		this.fromHome = fromHome;
		this.cleanData=cleanData;
	}

	@Override
	protected void onPreExecute()
	{
	}

	@Override
	protected String doInBackground(String... params)
	{
		if (cleanData)
		{
			DatabaseUtils.clearRenrenData(ctx);
		}
		String ret = renrenLogin(params);
		return ret;
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
	}

	@Override
	protected void onPostExecute(String result)
	{
		// cleanData may already have nulled these references, so this guard keeps a later pass
		// from touching them.
		if (mServiceHelper == null || ctx == null)
		{
			return;
		}
		if (result.equals("ok"))
		{
			AppUtils.setVisablePostsCount(ctx, 0);
			if (!fromHome)
			{
				mServiceHelper.performFreqUpdate();
			}
		}
		cleanData();
	}
	
	private void cleanData()
	{
		this.api=null;
		this.ctx=null;
		this.mServiceHelper=null;
	}
	
	@Override
	protected void onCancelled()
	{
		cleanData();
		super.onCancelled();
	}

	private String renrenLogin(String... params)
	{
		// Any return other than "ok" goes to the else branch, which undoes login state the same
		// way the exception handler below does.
		String loginRetString = api.login();
		if (loginRetString.equals("ok"))
		{
			try
			{
				// The token in params[0] is encrypted with the key "renren" before being stored;
				// the encrypted value, not the raw token, is also what LoginSuccess receives.
				String crypto = SimpleCrypto.encrypt("renren",
						params[0]);
				Bundle values = new Bundle();
				values.clear();

				// Save the encrypted user token
				String token = crypto;
				values.putString("renren_token", token);
				// Save log in flag
				values.putString("renren_login", "1");
				// Save expires time
				values.putString("renren_expiresTime", String.valueOf(params[1]));
				AppUtils.saveStringSharedPreference(ctx, values);
				String accountName = AppUtils
						.getUserName(ctx, 4);
				BuddyBuzzService.LoginSuccess(4,
						new String[] { accountName, token }, ctx);
				AppUtils.setServiceLogin(ctx, 4, true);
				return "ok";
			}
			catch (Exception e)
			{
				// Any exception from encryption or saving lands here and falls through to the
				// "fail" return.
				e.printStackTrace();
				BuddyBuzzService.ActionFail(
						ctx.getString(R.string.login_fail),
						4, ctx);
				AppUtils.removeStringSharedPreference(ctx, new String[] {
						"renren_token", "renren_login", "renren_expiresTime" });
				if (api.isLogin())
				{
					api.logout();
				}
			}
		}
		else
		{
			BuddyBuzzService.ActionFail(ctx.getString(R.string.login_fail),
					4, ctx);
			AppUtils.removeStringSharedPreference(ctx, new String[] {
					"renren_token", "renren_login", "renren_expiresTime" });
			if (api.isLogin())
			{
				api.logout();
			}
		}
		return "fail";
	}
}
