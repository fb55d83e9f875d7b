/*
 * Toggles the current user's like on a Facebook post, writing the change to the stored post first
 * and then calling the remote API in the background. The `like` flag gives the post's present
 * state, so true sends an unlike and false sends a like. If the remote call returns false, the
 * stored flag and like count are set back. Without a network the stored post is read and written
 * back unchanged, and onPostExecute shows a disconnection warning.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.io.IOException;
import java.net.MalformedURLException;

public class LikePostTask extends AsyncTask<String, Integer, String>{

	private static final String TAG = LikePostTask.class.getSimpleName();

    Context c;
    FacebookApi api;
    String pid;
    /**
     * True when the post is currently liked, so the task removes the like; false adds one.
     */
    boolean like = false;
    boolean success = false;
    /**
     * Set on the background thread and read in onPostExecute, which runs only after doInBackground
     * has returned.
     */
    boolean isConnected = true;
    
    public LikePostTask(Context ctx, FacebookApi fapi, String id, boolean islike){
    	c = ctx;
    	api = fapi;
    	pid = id;
    	like = islike;
    }
    
	@Override
	protected String doInBackground(String... params) {
		LogUtils.d(TAG, "doInBackground");
		
		// Offline, no API call is made; the post is re-inserted exactly as read and null is
		// returned.
		if(!BuddyBuzzService.IsNetworkConnected(c)){
			isConnected = false;
			Post p = DatabaseUtils.queryFacebookPost(c, pid);
        	DatabaseUtils.insertFacebookPost(c, p);
        	return null;
		}
		
		if(like){
			try {
				Post p = DatabaseUtils.queryFacebookPost(c, pid);
				p.user_likes = false;
				int count = p.getLikeNum();
	        	// Clamps at zero: a count of 3 becomes 2, but 0 stays 0 rather than turning into
	        	// -1.
	        	p.setLikeNum((count - 1) >= 0 ? count - 1 : 0);
	        	DatabaseUtils.insertFacebookPost(c, p);
				
				success = api.setPostUnLike(pid);
				
				// Rollback re-reads the post instead of reusing p, so it restores on top of the
				// row as it is now stored.
				if(!success){
					p = DatabaseUtils.queryFacebookPost(c, pid);
					p.user_likes = true;
		        	p.setLikeNum(p.getLikeNum() + 1);
		        	DatabaseUtils.insertFacebookPost(c, p);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				BuddyBuzzService.showErrMessage(404);
			}
		}else{
			try {
				Post p = DatabaseUtils.queryFacebookPost(c, pid);
				p.user_likes = true;
				int count = p.getLikeNum();
				p.setLikeNum(count + 1);
	        	DatabaseUtils.insertFacebookPost(c, p);
				
				success = api.setPostLike(pid);
				
				if(!success){
					p = DatabaseUtils.queryFacebookPost(c, pid);
					p.user_likes = false;
					p.setLikeNum(p.getLikeNum() - 1);
		        	DatabaseUtils.insertFacebookPost(c, p);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				BuddyBuzzService.showErrMessage(404);
			}
		}
		// onPostExecute never reads this string; it only checks isConnected.
		return "GetMyPostAsyncTask OK!";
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
			BuddyBuzzService.showNetworkDisconnectionWaring(c);
	}
}
