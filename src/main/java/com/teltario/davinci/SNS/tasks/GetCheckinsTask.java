/*
 * Fetches Weibo (service 3) check-in posts in the background when that service is logged in and
 * stores them. It then broadcasts UPDATE_CHECKIN_FINISH on the UI thread and shows a warning if
 * the device was offline.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.weibo.WbApi;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.util.List;

public class GetCheckinsTask extends AsyncTask<String, Integer, Boolean> {
	boolean isConnected = true;
	private Context mContext;
	private FacebookApi mFbApi;
	private WbApi mWbApi;
	
	public GetCheckinsTask(Context context, FacebookApi fapi, WbApi wapi) {		
		mContext = context;
		mFbApi = fapi;
		mWbApi = wapi;
	}
	
	@Override
	protected Boolean doInBackground(String... arg0) {
		// When offline it returns false and skips every API call, and the flag drives the warning
		// shown after the broadcast.
		if(!BuddyBuzzService.IsNetworkConnected(mContext)){
			isConnected = false;
			return false;
		}
		AppUtils.isServiceLogin(mContext, 0);
		if(AppUtils.isServiceLogin(mContext, 3)){
			List<WbPost> posts = mWbApi.getCheckinPosts();
			DatabaseUtils.insertWeiboPosts(mContext, posts);
		}
		return true;
	}
	
	@Override
    protected void onPostExecute(Boolean result)
    {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.UPDATE_CHECKIN_FINISH");
        // The broadcast is sent on both the success and offline paths, and the Boolean result is
        // not read.
        mContext.sendBroadcast(intent);
        if(!isConnected){
        	BuddyBuzzService.showNetworkDisconnectionWaring(mContext);
        }
    }
}
