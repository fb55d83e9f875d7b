/*
 * Posts a comment or a reply on a Weibo post in the background and refreshes the cached post and
 * its comments. With only a post id it sends a comment; with both ids it replies to that comment.
 * Success is judged by whether the post can be fetched again afterwards, and then the cached
 * comments for the post are replaced with a fresh list. onPostExecute warns when offline, shows a
 * failure toast when ret is false, and always broadcasts that commenting has finished.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.weibo.WbApi;
import com.teltario.davinci.SNS.api.weibo.WbComment;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class WeiboCommentTask extends AsyncTask<String, Integer, String> {
	WbApi api ;
	Context c;
	String msg;
	List<WbComment> cl = new ArrayList<WbComment>();
	String pid;
	String cid;
	/**
	 * Set on the background thread; it stays false when offline, so the failure toast also shows
	 * in that case.
	 */
	boolean ret ;
	boolean isConnected = true;
	private static final String TAG = WeiboCommentTask.class.getSimpleName();
	public WeiboCommentTask(Context ctx , WbApi wapi,String postid,String commentid,String message){
		c = ctx;
		api = wapi;
		msg = message;
		pid = postid;
		cid = commentid;
	}
	
	@Override
	protected String doInBackground(String... params) {
		LogUtils.d(TAG, "doInBackground");
		if(!BuddyBuzzService.IsNetworkConnected(c)){	
			isConnected = false;
			return null;
		}
		WbPost p = null;
		long lpid = 0;
		long lcid = 0;
		
		// Parsing stops at the first bad value; e.g. an empty cid for a plain comment leaves lcid
		// at 0 while lpid is already set.
		try {
			lpid = Long.parseLong(pid);
			lcid = Long.parseLong(cid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// When pid is empty neither branch runs, so p stays null and the task ends as a failure.
		if (TextUtils.isEmpty(cid) && !TextUtils.isEmpty(pid)) {
			api.sendComment(msg, lpid);
			p = api.getPost(lpid);
		} else if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(pid)) {
			api.sendReply(msg, lcid, lpid);
			p = api.getPost(lpid);
		}
		
		//Query comments again if reply is success
		if(p != null){
			ret = true;
		}else{
			ret = false;
		}
		if(ret){
			// Deleting before inserting replaces the cached comment list instead of appending to
			// it.
			DatabaseUtils.deleteWeiboComments(c, pid);
			cl = api.getComments(Long.parseLong(pid),0);
			DatabaseUtils.insertWeiboComments(c, pid, cl);
		}
		if(p != null){
			DatabaseUtils.insertWeiboPost(c, p);
		} else {
			// Without a freshly fetched post, the cached copy is read and written back.
			WbPost post = DatabaseUtils.queryWeiboPost(c, pid);
			DatabaseUtils.insertWeiboPost(c, post);
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		LogUtils.d(TAG, "onPostExecute");
		if(!isConnected){
			BuddyBuzzService.showNetworkDisconnectionWaring(c);
		} 
		if(!ret){
			Toast.makeText(c, R.string.weibo_broadcast_fail, Toast.LENGTH_SHORT).show();
		}
		Intent i = new Intent("com.teltario.davinci.SNS.action.WEIBO_COMMENT_FINISHED");
		c.sendBroadcast(i);
	}
}
