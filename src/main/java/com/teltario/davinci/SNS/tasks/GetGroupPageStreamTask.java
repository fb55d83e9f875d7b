/*
 * Loads one Facebook group or page and its recent posts, stores them and broadcasts when done.
 * doInBackground skips the fetch when there's no network, and onPostExecute reports the task done
 * to the service, sends the finished broadcast and warns if disconnected.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GetGroupPageStreamTask extends AsyncTask<String, Integer, String> {
	public static final String TAG = GetGroupPageStreamTask.class.getSimpleName();
	
	boolean isConnected = true;
	private Context mContext; 
	private String gpid;
	FacebookApi fbapi;
	/**
	 * 4 selects a group; any other value is fetched as a page.
	 */
	private int relationType;
	
	public GetGroupPageStreamTask(Context ctx, FacebookApi fapi, String id, int type) {
		mContext = ctx;
		this.fbapi=fapi;
		this.gpid=id;
		this.relationType = type;
	}
	
	public String getGPId(){
		return this.gpid;		
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	protected String doInBackground(String... params) {	
		String result = null;
		if(!BuddyBuzzService.IsNetworkConnected(mContext))
		{
			isConnected = false;
		}
		else{
			updateFacebookGroup();
			result = "GetGroupPageAsyncTask OK!";
		}

		return result;
	}
	
	@Override
	protected void onPreExecute() {
		((BuddyBuzzService)mContext).onTaskExcuted(TAG);
	}
	
	/**
	 * Requires mContext to be the BuddyBuzzService, as in onPreExecute; the broadcast is sent even
	 * when nothing was fetched.
	 */
	@Override
	protected void onPostExecute(String result) {
		((BuddyBuzzService)mContext).onTaskDone(TAG);
		Intent i = new Intent("com.teltario.davinci.SNS.action.GET_GROUP_AND_PAGE_STREAM_FINISHED");
		mContext.sendBroadcast(i);
		if (!isConnected){
			BuddyBuzzService.showNetworkDisconnectionWaring(mContext);
		}	
	}


	/**
	 * Any of the caught exceptions ends the update, skipping the inserts after the failing call.
	 */
	private void updateFacebookGroup() {
		try {
			User u;
			if(relationType == 4){
				u = fbapi.getGroup(gpid);
			}
			else{ //relation is Pages
				u = fbapi.getPage(gpid);
			}
						
			ImageDownloadManager.openGetProfileThread(u);
			ArticleQueryLimit limit = new ArticleQueryLimit(0L, 0L, 20);
			List<Post> posts = new ArrayList<Post>();
			posts = fbapi.getGroupPagePost(gpid, limit);
			
			// With no posts, the group or page itself isn't stored either.
			if (!posts.isEmpty()) {
				for (Post post:posts) {
					ImageDownloadManager.openFacebookImageDownloadThread(post, null);					
					// Index 0 is treated as the newest post, so the group or page is stored once,
					// carrying that post's message.
					if (posts.indexOf(post) == 0){
						// store newest post content in User variable
						u.SNS_setUserNewestPost(posts.get(0).SNS_getPostContent().getMessage());
						DatabaseUtils.insertFacebookUser(mContext,u);
					}
					
					// Link the post to its group/page.
					post.setPostTo(u);
				}
				DatabaseUtils.insertFacebookPosts(mContext, posts);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
