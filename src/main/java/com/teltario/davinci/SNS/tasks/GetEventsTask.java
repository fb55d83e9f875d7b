/*
 * Downloads the logged-in Facebook user's events in the background and stores each one, telling
 * the hosting service when the task starts and ends using this class's tag.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.storage.Event;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GetEventsTask extends AsyncTask<String, Integer, String> {

	/** The tag. */
	private static final String TAG = GetEventsTask.class.getSimpleName();

	/** Context. */
	private Context mContext;

	private FacebookApi mFbApi;
	
	private List<Event> mEvents = new ArrayList<Event>();

	
	public GetEventsTask(Context ctx, FacebookApi fapi) {
		mFbApi = fapi;
		mContext = ctx;

	}

	@Override
	protected String doInBackground(String... params) {
		LogUtils.d(TAG, "doInBackground");

		// Without a Facebook login (service 0) nothing is fetched and "FAIL" is returned; on
		// success it returns null, so null here means done.
		if (AppUtils.isServiceLogin(mContext, 0)) {
			mEvents = mFbApi.getEvents();

			for(int i=0; i < mEvents.size(); i++) {
				Event event = mEvents.get(i);
				DatabaseUtils.insertFacebookEvents(mContext, event);
			}
			return null;
		}
		
		return "FAIL";
	}

	@Override
	protected void onCancelled() {

		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		// The service is notified whatever the result was.
		LogUtils.d(TAG, "onPostExecute");

		((BuddyBuzzService) mContext).onTaskDone(TAG);
	}

	@Override
	protected void onPreExecute() {
		// The context must be a BuddyBuzzService. Any other context throws ClassCastException here
		// and in onPostExecute.
		LogUtils.d(TAG, "onPreExecute");

		((BuddyBuzzService) mContext).onTaskExcuted(TAG);
	}
}
