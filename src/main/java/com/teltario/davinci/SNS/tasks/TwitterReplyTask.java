/*
 * Sends a reply to a Twitter post in the background, then broadcasts that the reply has finished.
 * Without a network connection nothing is sent, and the UI thread shows a disconnection warning
 * instead of refreshing the timeline. Otherwise the reply is sent only while service 1 is logged
 * in.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.twitter.TwitterApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.utils.AppUtils;

public class TwitterReplyTask extends AsyncTask<String, Integer, String> {
	TwitterApi api ;
	Context c;
	String msg;
	String postid; 
	String posterName; 
	BuddyBuzzServiceHelper mHelper; 
	boolean isConnected = true;
	public TwitterReplyTask(Context ctx , TwitterApi tapi,String m,String pName,String pid){
		c = ctx;
		api = tapi;
		mHelper = BuddyBuzzServiceHelper.getInstance(c);
		msg = m;
		posterName = pName; 
		postid = pid;
	}
	@Override
	protected String doInBackground(String... params) {
		if(!BuddyBuzzService.IsNetworkConnected(c)){	
			isConnected = false;
			return null;
		}
		try {
			if(AppUtils.isServiceLogin(c, 1)){
				// The poster name is prepended directly to the message text, and the post id is
				// trimmed before parsing; a parse failure lands in the generic catch.
				api.Reply(posterName+msg, Long.parseLong(postid.trim()));
			}
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This fixed string is returned even when the user was not logged in or the reply threw.
		return "doTwitterReplyAsyncTask OK!";
	}
	@Override
	protected void onPostExecute(String result) {
		Intent i = new Intent("com.teltario.davinci.SNS.action.TWITTER_REPLY_FINISHED");
		c.sendBroadcast(i);
		// The finished broadcast above is sent either way; only this refresh-or-warn choice
		// depends on connectivity.
		if(isConnected){
			mHelper.performTimeline(0, 0L);  
		} else {
			BuddyBuzzService.showNetworkDisconnectionWaring(c);
		}
	}
}
