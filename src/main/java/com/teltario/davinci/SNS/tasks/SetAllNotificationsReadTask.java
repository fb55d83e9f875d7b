/*
 * Marks every unread notification of the currently logged-in services as read, both remotely and
 * locally, then cancels this app's status-bar notifications. Each row's source picks the API: 0
 * goes to Facebook, 2 to Plurk and 4 to Renren, with extra Renren ids taken from the title field.
 * Remote failures are only printed, so every row is still collected and marked read in the
 * database afterwards. Offline, nothing changes and onPostExecute shows a network warning.
 */
package com.teltario.davinci.SNS.tasks;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.plurk.PlurkApi;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.storage.SNSNotification;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SetAllNotificationsReadTask extends AsyncTask<String, Integer, String>
{
	Context ctx;
	FacebookApi fbapi;
	PlurkApi plurkapi;
	RenrenApi renrenapi;
	boolean isConnected=true;
	private static final String TAG = SetAllNotificationsReadTask.class.getSimpleName();
	
	public SetAllNotificationsReadTask(Context context, FacebookApi fapi, PlurkApi papi, RenrenApi rapi)
	{
		ctx = context;
		fbapi = fapi;
		plurkapi = papi;
		renrenapi = rapi;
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
			setNotificationsToRead();
			result = "GetMyPostAsyncTask OK!";
		}	
		return result;
	}

	private void setNotificationsToRead(){
		int[] servicetypes=AppUtils.getCurrentLoginService(ctx);
		// Rows come from all services returned by getCurrentLoginService, filtered by the
		// read-state argument 1; the cursor is closed once the loop ends.
		Cursor unReadCursor = DatabaseUtils.getNotificationCursorByRead(ctx, servicetypes, 1);
		List<SNSNotification> notiList = new ArrayList<SNSNotification>();
		while (unReadCursor.moveToNext())
		{
			SNSNotification notification = new SNSNotification(unReadCursor);
			// The row is added before the remote call, so the local read mark does not depend on
			// that call's outcome.
			notiList.add(notification);

			if (notification.getSource() == 0)
			{
				try
				{
					fbapi.setNotificationReadMark(notification.getNotificationId());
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
			}
			else if (notification.getSource() == 2)
			{
				plurkapi.markAsRead(notification.getNotificationId());
			}
			else if (notification.getSource() == 4)
			{
				renrenapi.readNotificationById(notification.getNotificationId());
				if (!TextUtils.isEmpty(notification.getTitleHtml()))
				{
					// The title field holds a comma-separated id list whose first entry is
					// skipped, since that notification id was already sent: for "a,b,c" only b and
					// c are read here.
					String[] moreNids = notification.getTitleHtml().split(",");
					for (int i = 1; i < moreNids.length; i++)
					{
						renrenapi.readNotificationById(moreNids[i]);
					}
				}
			}
		}
		unReadCursor.close(); 
		// Local marking runs after the cursor is closed and covers every collected row in one
		// call.
		DatabaseUtils.readNotificaitons(ctx, notiList);
		
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// All of this app's notifications are cancelled.
		notificationManager.cancelAll();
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
