/*
 * Sends a read mark for one Facebook notification id in the background. URL, network and JSON
 * errors are printed and ignored, so the result string is the same whether or not the mark was
 * set. Only an offline start is reported, through a warning shown in onPostExecute.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class SetFBNotificationReadTask extends AsyncTask<String, Integer, String>
{
	Context ctx;
	FacebookApi api;
	String nid;
	boolean isConnected=true;
	private static final String TAG = SetFBNotificationReadTask.class.getSimpleName();
	
	public SetFBNotificationReadTask(Context context, FacebookApi fapi, String noti_id)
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
		// Offline, no request is made, and isConnected is cleared for onPostExecute.
		if (!BuddyBuzzService.IsNetworkConnected(ctx))
		{
			isConnected=false;
		}
		else
		{
			try
			{
				api.setNotificationReadMark(nid);
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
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
