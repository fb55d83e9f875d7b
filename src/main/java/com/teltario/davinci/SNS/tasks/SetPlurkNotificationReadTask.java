/*
 * Marks one Plurk notification id as read in the background or, when offline, skips the request
 * and shows a network warning in onPostExecute. The result string does not reflect whether
 * markAsRead succeeded.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.plurk.PlurkApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.LogUtils;

public class SetPlurkNotificationReadTask extends AsyncTask<String, Integer, String>
{
	Context ctx;
	PlurkApi api;
	String nid;
	/**
	 * Cleared on the background thread only when offline, then read on the UI thread in
	 * onPostExecute.
	 */
	boolean isConnected=true;
	private static final String TAG = SetPlurkNotificationReadTask.class.getSimpleName();
	
	public SetPlurkNotificationReadTask(Context context, PlurkApi fapi, String noti_id)
	{
		ctx = context;
		api = fapi;
		nid = noti_id;
	}

	@Override
	protected String doInBackground(String... params)
	{
		LogUtils.d(TAG, "doInBackground");
		String result = null;
		if (!BuddyBuzzService.IsNetworkConnected(ctx))
		{
			isConnected=false;
		}
		else
		{
			api.markAsRead(nid);
			result = "GetMyPostAsyncTask OK!";
		}	
		return result;
	}
	
	@Override
	protected void onCancelled()
	{
		LogUtils.d(TAG, "onCancelled");
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result)
	{
		LogUtils.d(TAG, "onPostExecute");
		if (!isConnected)
		{
			BuddyBuzzService.showNetworkDisconnectionWaring(ctx);
		}
	}
}
