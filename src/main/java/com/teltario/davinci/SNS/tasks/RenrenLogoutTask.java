/*
 * Logs out of Renren in the background and then removes the local traces of the login. It
 * broadcasts a widget update, removes the stored token, login flag and expiry, clears the service
 * login flag, reports the logout, stops the service's periodic task and clears cached Renren data.
 * The account name is read before logging out so the report can name it.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.Widget.SNSWidgetProvider;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

public class RenrenLogoutTask extends AsyncTask<String, Integer, String>
{

	Context ctx;
	RenrenApi api;
	BuddyBuzzServiceHelper bh;
	private String mAccountName;

	/**
	 * Constructor, save the parameters
	 * **/
	public RenrenLogoutTask(RenrenApi renapi, Context c)
	{
		this.api = renapi;
		this.ctx = c;
		bh = BuddyBuzzServiceHelper.getInstance(c);
	}
	
	private void cleanData()
	{
		this.api=null;
		this.ctx=null;
	}

	@Override
	protected String doInBackground(String... params)
	{
		mAccountName = AppUtils.getUserName(ctx, 4);
		renrenLogout();
		return null;
	}
	
	@Override
	protected void onCancelled()
	{
		cleanData();
		super.onCancelled();
	}

	@Override
	protected void onPreExecute()
	{
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
	}

	@Override
	protected void onPostExecute(String result)
	{
	}

	/**
	 * The API logout always runs, but the local cleanup runs only while ctx is set, since
	 * cleanData or onCancelled null it. After the cleanup the references are dropped, so the task
	 * cannot be run again.
	 */
	private void renrenLogout()
	{
		api.logout();
		if (ctx != null)
		{
			Intent update = new Intent(ctx, SNSWidgetProvider.class);
			update.setAction("com.teltario.davinci.buddybuzz.WIDGET_UPDATE");
			ctx.sendBroadcast(update);

			AppUtils.removeStringSharedPreference(ctx, new String[] {
					"renren_login", "renren_token", "renren_expiresTime" });
			AppUtils.setServiceLogin(ctx, 4, false);
			BuddyBuzzService.LogoutSuccess(4, new String[] {
					mAccountName }, ctx);
			bh.stopTask(4);
			DatabaseUtils.clearRenrenData(ctx);
			cleanData();
		}

	}
}
