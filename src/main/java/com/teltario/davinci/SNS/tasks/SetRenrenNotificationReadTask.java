/*
 * Marks a Renren notification and any extra ids as read in the background, returning a result
 * string that reflects only the first id's outcome. Offline, no request is made and onPostExecute
 * shows a network warning.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.LogUtils;

public class SetRenrenNotificationReadTask extends AsyncTask<String, Integer, String>
{
	Context ctx;
	RenrenApi api;
	String nid,morenid;
	boolean isConnected=true;
	private static final String TAG = SetFBNotificationReadTask.class.getSimpleName();
	
	public SetRenrenNotificationReadTask(Context context, RenrenApi rapi, String nid, String morenid)
	{
		ctx = context;
		api = rapi;
		this.nid = nid;
		this.morenid = morenid;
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
			boolean isSuccess=api.readNotificationById(nid);
			if (morenid != null)
			{
				// The extra list is comma-separated and its first entry is skipped, so "n1,n2,n3"
				// sends n2 and n3; their results are ignored.
				String[] moreNids = morenid.split(",");
				for (int i = 1; i < moreNids.length; i++)
				{
					api.readNotificationById(moreNids[i]);
				}
			}
			result = isSuccess?"SetRenrenNotificationReadTask OK!":"SetRenrenNotificationReadTask Fail!";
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
