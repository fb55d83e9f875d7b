/*
 * Toggles the current user's like on a Facebook comment. The stored comment is updated first and
 * the API is called afterwards, so readers of the database see the new state at once. If the
 * server reports failure, the comment is re-read and the change is reversed. When like is true the
 * task removes the like; when it is false it adds one.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.facebook.Comment;
import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.io.IOException;
import java.net.MalformedURLException;

public class LikeCommentTask extends AsyncTask<String, Integer, String> {

	FacebookApi api;
	private static final String TAG = LikeCommentTask.class.getSimpleName();
	Context ctx;
	String cid;
	String pid;
	Comment c;
	boolean  success = false,like, isConnected = true;
	public LikeCommentTask(Context context, FacebookApi fapi, String commentid, String postid, boolean islike) {
		this.ctx = context;
		this.api = fapi;
		this.cid = commentid;
		this.like = islike;
		this.pid = postid;
	}
	
	@Override
	protected String doInBackground(String... params) {
		LogUtils.d(TAG, "doInBackground");
		String result=null;
		
		// Offline, the stored comment is read and written back unchanged, and no server call is
		// made.
		if (!BuddyBuzzService.IsNetworkConnected(ctx)) {
			// DISCONNECT
			isConnected = false;
			Comment c = DatabaseUtils.queryFacebookSingleComment(ctx, cid);
			DatabaseUtils.insertFacebookComment(ctx, pid, c);
			return null;
		}
		try {
			if(like){
				Comment c = DatabaseUtils.queryFacebookSingleComment(ctx, cid);
				c.setCommentIsMyLike(false);
				int temp = c.getCommentLikeCount();
				// The count is clamped at zero: 3 becomes 2, and 0 stays 0.
				c.setCommentLikeCount(((temp-1)>=0)?(temp-1):0);
				
				DatabaseUtils.insertFacebookComment(ctx, pid, c);
				
				success = api.setCommentUnLike(cid);
				if(!success){
					// The reversal starts from the row just written, so a count that went from 3
					// to 2 returns to 3.
					c = DatabaseUtils.queryFacebookSingleComment(ctx, cid);
					c.setCommentIsMyLike(true);
					c.setCommentLikeCount(c.getCommentLikeCount()+1);
					DatabaseUtils.insertFacebookComment(ctx, pid, c);
				}
			}
			else{
				Comment c = DatabaseUtils.queryFacebookSingleComment(ctx, cid);
				c.setCommentIsMyLike(true);
				int temp = c.getCommentLikeCount();
				c.setCommentLikeCount(temp+1);
				DatabaseUtils.insertFacebookComment(ctx, pid, c);
				
				success = api.setCommentLike(cid);
				if(!success){
					c = DatabaseUtils.queryFacebookSingleComment(ctx, cid);
					c.setCommentIsMyLike(false);
					c.setCommentLikeCount(c.getCommentLikeCount()-1);
					DatabaseUtils.insertFacebookComment(ctx, pid, c);
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException shows error 404 and skips the reversal, so the locally changed state
			// stays stored.
			BuddyBuzzService.showErrMessage(404);
		}
		
		// Also returned after a caught exception; onPostExecute looks only at isConnected.
		result="GetMyPostAsyncTask OK!";
		return result;
	}

	@Override
	protected void onCancelled() {
		LogUtils.d(TAG, "onCancelled");
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		LogUtils.d(TAG, "onPostExecute");
		if(!isConnected)
			BuddyBuzzService.showNetworkDisconnectionWaring(ctx);
	}
}
