/*
 * Refreshes one user's profile and recent posts from one of five social services in the background
 * and stores them locally. The type given to the constructor picks the network: 0 Facebook, 1
 * Twitter, 2 Plurk, 3 Weibo, 4 Renren. doInBackground dispatches to the matching update method.
 * Each update starts image downloads for every post, copies the first post's message onto its
 * poster as the newest post, and inserts the posts in one call. The Context must be a
 * BuddyBuzzService, which is told when the task starts and finishes, and a broadcast announces
 * completion.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.api.plurk.PlurkApi;
import com.teltario.davinci.SNS.api.plurk.PlurkUser;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.api.twitter.TweetUser;
import com.teltario.davinci.SNS.api.twitter.TwitterApi;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.api.weibo.WbApi;
import com.teltario.davinci.SNS.api.weibo.WbPost;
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

import twitter4j.ResponseList;

public class GetUserStreamTask extends AsyncTask<String, Integer, String> {

	public final static String TAG = GetUserStreamTask.class.getSimpleName();
	private Context mContext;
	FacebookApi fbapi;
	PlurkApi plurkapi;
	TwitterApi twitterapi;
	WbApi wbapi;
	RenrenApi rrapi;
	private String uid;
	private int servicetype = 0;
	boolean isConnected = true;

	public GetUserStreamTask(Context context, FacebookApi fapi, PlurkApi papi, TwitterApi tapi, WbApi wapi, RenrenApi rapi, String id, int type) {
		this.mContext = context;
		this.fbapi = fapi;
		this.plurkapi = papi;
		this.twitterapi = tapi;
		this.wbapi = wapi;
		this.rrapi = rapi;
		this.uid = id;
		this.servicetype = type;
	}

	public String getUserId() {
		return this.uid;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected String doInBackground(String... params) {
		String result =null;
		// When offline nothing is fetched, the result stays null and onPostExecute shows the
		// disconnection warning.
		if (!BuddyBuzzService.IsNetworkConnected(mContext)) {
			// Network is not connected
			isConnected = false;
			result = null;
		}else{
		
			// Values outside 0 to 4 run no update but still reach the success result below.
			switch(servicetype) {
				case 0:
					updateFacebookUser();
					break;
				case 1:
					updateTwitterUser();
					break;
				case 2:
					updatePlurkUser();
					break;
				case 3:
					updateWeiboUser();
					break;
				case 4:
					updateRenrenUser();
					break;
			}
		
			// Set after any update, because each update method catches its own exceptions and
			// returns normally.
			result="GetMeListAsyncTask OK!";
		}

		return result;
	}

	@Override
	protected void onPreExecute() {
		((BuddyBuzzService)mContext).onTaskExcuted(TAG);
	}

	@Override
	protected void onPostExecute(String result) {
		// If cancel the task, this function won't be excuted !
		((BuddyBuzzService)mContext).onTaskDone(TAG);
		Intent i = new Intent("com.teltario.davinci.SNS.action.GET_USER_STREAM_FINISHED");
		mContext.sendBroadcast(i);

		if(!isConnected){
			BuddyBuzzService.showNetworkDisconnectionWaring(mContext);
		}
	}

	private void updateFacebookUser() {
		try {
			// Facebook is the only path that writes the user record before fetching posts.
			User u = fbapi.getUser(uid);
			DatabaseUtils.insertFacebookUser(mContext, u);
			ImageDownloadManager.openGetProfileThread(u);
			// Only the Facebook query uses a paging object; the other services pass a plain count
			// of 20.
			ArticleQueryLimit paging = new ArticleQueryLimit(0L, 0L, 60);
			List<Post> temp_stream_list = new ArrayList<Post>();
			temp_stream_list = fbapi.getUserPostforFriendList(u.SNS_getUserId(), paging);
			if(!temp_stream_list.isEmpty()){
				for(Post p:temp_stream_list){
					ImageDownloadManager.openFacebookImageDownloadThread(p, null);
					// indexOf returns the first equal element, so only the head of the list, or an
					// equal copy of it, sets the newest-post text.
					if(temp_stream_list.indexOf(p) == 0)
						u.SNS_setUserNewestPost(temp_stream_list.get(0).SNS_getPostContent().getMessage());
				}
				DatabaseUtils.insertFacebookPosts(mContext, temp_stream_list);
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
	
	private void updateTwitterUser() {
		// The Twitter user is read from the local database, not the API, so it must already be
		// stored.
		TweetUser u =DatabaseUtils.queryTwitterUser(mContext, uid);
		ImageDownloadManager.openGetProfileThread(u);
		// If the stored id is not numeric, the parse fails, the exception is printed and the tweet
		// request goes out with id 0.
		long id =0;
		try {
			id = Long.valueOf(u.SNS_getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Passes 20 as the count; a null list is treated the same as an empty one.
		ResponseList<twitter4j.Status> temp_stream_list = twitterapi.getUserTweet(id, 20);
		if(temp_stream_list != null  && !temp_stream_list.isEmpty()){
			List<_Tweet> posts = new ArrayList<_Tweet>();
			for(twitter4j.Status s:temp_stream_list){
				_Tweet t = new _Tweet(s);
				ImageDownloadManager.openTwitterImageDownloadThread(t, null);
				if(temp_stream_list.indexOf(s) == 0)
					u.SNS_setUserNewestPost(t.SNS_getPostContent().getMessage());
				// Each tweet gets the stored user as its poster before saving, so saved tweets
				// carry that profile.
				t.setPoster(u);
				posts.add(t);
			}
			DatabaseUtils.insertTwitterPosts(mContext, posts);
		}
	}
	
	private void updatePlurkUser() {
		// The Plurk user comes from the API, and its returned id, not the constructor id, is used
		// for the post query.
		PlurkUser u = plurkapi.GetUserInfo(uid);
		ImageDownloadManager.openGetProfileThread(u);
		List<Plurk> temp_stream_list = new ArrayList<Plurk>();
		try {
			temp_stream_list = plurkapi.GetUserProfileAndPlurk(u.SNS_getUserId(), 20);
			if(temp_stream_list!=null && !temp_stream_list.isEmpty()){
				for(Plurk p:temp_stream_list){
					ImageDownloadManager.openPlurkImageDownloadThread(p, null);
					if(temp_stream_list.indexOf(p) == 0)
						u.SNS_setUserNewestPost(p.SNS_getPostContent().getMessage());
					// Attaches the fetched user to each plurk so the saved posts carry the
					// poster's data.
					p.setPosterData(u);
				}
				DatabaseUtils.insertPlurkPosts(mContext, temp_stream_list);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateWeiboUser() {
		try {
			// uid must be a decimal long; a NumberFormatException falls to the generic catch and
			// nothing is stored.
			List<WbPost> temp_stream_list = wbapi.getUserPosts(Long.parseLong(uid), 20);
			if(temp_stream_list!=null && !temp_stream_list.isEmpty()){
				for(WbPost p:temp_stream_list){
					ImageDownloadManager.openWeiboImageDownloadThread(p, null);
					if(temp_stream_list.indexOf(p) == 0)
						p.getPostFrom().SNS_setUserNewestPost(p.SNS_getPostContent().getMessage());
				}
				DatabaseUtils.insertWeiboPosts(mContext, temp_stream_list);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateRenrenUser() {
		try {
			// Renren and Weibo posts carry their own poster, so neither path looks up a user
			// separately.
			List<RenrenPost> temp_stream_list = rrapi.getPosts(uid);
			if(temp_stream_list!=null && !temp_stream_list.isEmpty()){
				for(RenrenPost p:temp_stream_list){
					ImageDownloadManager.openRenrenImageDownloadThread(p, null);
					if(temp_stream_list.indexOf(p) == 0)
						p.getPostFrom().SNS_setUserNewestPost(p.SNS_getPostContent().getMessage());
				}
				DatabaseUtils.insertRenrenPosts(mContext, temp_stream_list, null);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
