/*
 * Undoes a retweet optimistically: the cached tweet is first marked as not retweeted, then the
 * server call is made, and the cached flags are restored if it did not succeed. retweetId and
 * success are set on the background thread and read afterwards. onPostExecute shows the
 * disconnection warning whenever the device was offline or the undo failed.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.twitter.TwitterApi;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

public class UndoRetweetTask extends AsyncTask<String, Integer, String> {
	TwitterApi api ;
	Context c;
	Long _id;
	boolean success = false;
	boolean isConnected = true;
	Long retweetId = 0L;
	public UndoRetweetTask(Context ctx, TwitterApi tapi , Long id) {
		c = ctx;
		api = tapi;
		_id = id;
	}
	@Override
	protected String doInBackground(String... arg0) {
		if(!BuddyBuzzService.IsNetworkConnected(c)){	
			isConnected = false;
			// Offline, the cached tweet is only read and written back unchanged.
			_Tweet t = DatabaseUtils.queryTwitterPost(c, String.valueOf(_id));
			DatabaseUtils.insertTwitterPost(c, t);
			return null;
		}
		if(!AppUtils.isServiceLogin(c, 1)){
			return "fail";
		}
		try {
			//reset isRetweetByMe column
			_Tweet t = DatabaseUtils.queryTwitterPost(c, String.valueOf(_id));
			if(t != null){
				t.setIsRetweetByMe(false);
				// The stored retweet id is kept in the field so it can be used for the server call
				// and restored on failure.
				retweetId = t._reTweet;
				t._reTweet = 0L;
				DatabaseUtils.insertTwitterPost(c, t);
			}
			// Uses the stored retweet id when it is non-null and non-zero, otherwise the tweet's
			// own id; e.g. a retweetId of 0 sends _id.
			success = api.UndoReTweet(retweetId != null && retweetId != 0 ? retweetId : _id);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// Also reached when the api threw IllegalStateException, because success then stays false.
		if(!success){
			_Tweet t = DatabaseUtils.queryTwitterPost(c, String.valueOf(_id));
			if(t != null){
				t.setIsRetweetByMe(true);
				t._reTweet = retweetId;
				DatabaseUtils.insertTwitterPost(c, t);
			}
		}
		return null;
	}
	@Override
	protected void onPostExecute(String result) {
		if(!isConnected || !success){
			BuddyBuzzService.showNetworkDisconnectionWaring(c);
		}
	}
}
