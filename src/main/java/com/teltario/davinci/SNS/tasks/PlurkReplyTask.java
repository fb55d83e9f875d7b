/*
 * Posts a reply to a Plurk post in the background, then reloads the first page of responses. It
 * stores them with the post after raising the post's response count by one. The API's integer
 * result is kept in ret so that onPostExecute can show a toast for the cases 2 and -1; offline, a
 * disconnection warning is shown instead. In every case a PLURK_REPLY_FINISHED broadcast is sent
 * afterwards.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.api.plurk.PlurkApi;
import com.teltario.davinci.SNS.api.plurk.Reply;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.util.List;

public class PlurkReplyTask extends AsyncTask<String, Integer, String>{

	private static final String TAG = PlurkReplyTask.class.getSimpleName();
	
	Context c;
	PlurkApi api;
	String msg;
	String qual;
	String pid;
	/**
	 * Stays 0 when offline, which matches neither toast case.
	 */
	int ret;
	boolean isConnected = true;
	
	public PlurkReplyTask(Context ctx, PlurkApi papi, String postid, String message, String plurk_qual){
		c = ctx;
		api = papi;
		msg = message;
		pid = postid;
		qual = plurk_qual;
	}
	
	@Override
	protected String doInBackground(String... params) {
		LogUtils.d(TAG, "doInBackground");
		
		if(!BuddyBuzzService.IsNetworkConnected(c)){
			isConnected = false;
			return null;
		}
		
		ret = api.AddReply(pid, msg, qual, null);
		List<Reply> replies = api.getPlurkResponsesByOffset(pid, 0, false);
		Plurk post = DatabaseUtils.queryPlurkPost(c, pid);
		// The stored count is raised whatever value AddReply returned, since the post is updated
		// regardless of ret.
		int count = post.getResponse_Count();
    	post.setResponse_Count(count + 1);
    	post.setReplyList(replies);
    	DatabaseUtils.insertPlurkPost(c, post);
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		LogUtils.d(TAG, "onPostExecute");
		
		if(isConnected){
			if(ret == 2){
				String msg = c.getString(R.string.verify_email);
				Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
			}else
				if(ret == -1){
					String msg = c.getString(R.string.plurk_broadcast_fail);
					Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
				}
		}else
			BuddyBuzzService.showNetworkDisconnectionWaring(c);
			
		Intent i = new Intent("com.teltario.davinci.SNS.action.PLURK_REPLY_FINISHED");
		c.sendBroadcast(i);
	}
}
