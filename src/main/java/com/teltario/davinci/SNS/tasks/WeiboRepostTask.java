/*
 * Reposts a Weibo post in the background and saves the returned post to the cache, then broadcasts
 * that posting has finished. Offline, it writes the cached post back and the UI thread shows a
 * disconnection warning. It makes no server call unless service 3 is logged in.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.weibo.WbApi;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

public class WeiboRepostTask extends AsyncTask<String, Integer, String> {
	WbApi api ;
	Context c;
	String id ;
	String message;
	boolean success = false;
	boolean isConnected = true;
	
	public WeiboRepostTask(Context ctx, WbApi wapi,String pid,String msg) {
		c = ctx;
		api = wapi;
		id = pid;
		// A null or empty message is replaced by the localized repost action text.
		message = TextUtils.isEmpty(msg)?c.getString(R.string.action_repost):msg;
	}
	
	@Override
	protected String doInBackground(String... params) {
		if(!BuddyBuzzService.IsNetworkConnected(c)){	
			isConnected = false;
			WbPost p = DatabaseUtils.queryWeiboPost(c, id);
			DatabaseUtils.insertWeiboPost(c, p);
			return null;
		}
		if(!AppUtils.isServiceLogin(c, 3)){
			return "fail";
		}
		try {
			long statueid = Long.parseLong(id);
	    	WbPost p = api.repost(statueid,message);
	    	success = (p != null) ? true : false;
			DatabaseUtils.insertWeiboPost(c, p);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Parse and api exceptions are caught, and this string is returned whether or not the
		// repost worked.
		return "WeiboRepostTask OK!";
	}
	

	@Override
	protected void onPostExecute(String result) {
		if(!isConnected){	
			BuddyBuzzService.showNetworkDisconnectionWaring(c);
		}
		// Broadcast in every case, including when offline or not logged in.
		Intent i = new Intent("com.teltario.davinci.SNS.action.POST_FINISGED");
		c.sendBroadcast(i);
		
	}
}
