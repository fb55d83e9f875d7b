/*
 * Fetches the newest post of each favorite buddy across Facebook, Twitter, Plurk, Weibo and
 * Renren, and saves all of them to the database in one batch. doInBackground reads the favorite
 * buddies for the services currently logged in and passes each buddy to a per-service method
 * chosen by its source code. Each method attaches the cached profile to the post, records the post
 * text as that user's newest post, and adds the post to a shared list. The running flags, one per
 * source code, let stop() drop any further posts from one service while the task runs.
 * onPostExecute always broadcasts the finish action and warns if the device was offline.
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
import com.teltario.davinci.SNS.api.renren.RenrenUser;
import com.teltario.davinci.SNS.api.twitter.TweetUser;
import com.teltario.davinci.SNS.api.twitter.TwitterApi;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.api.weibo.WbApi;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.api.weibo.WbUser;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.storage.SNSUser;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import twitter4j.ResponseList;

/**
 * Async task to get favorite buddies' new post content.
 */
public class GetFavoriteBuddiesPostTask extends AsyncTask<String, Integer, String> {

	/** The tag. */
	private static final String TAG = GetFavoriteBuddiesPostTask.class.getSimpleName();

	/** Context. */
	private Context mContext;

	FacebookApi fbapi;
	PlurkApi plurkapi;
	TwitterApi twitterapi;
	WbApi weiboapi;
	RenrenApi rrapi;
	
	List<SNSPost> mPosts;
	
	boolean isConnected = true;
	
	/**
	 * Indexed by source code: 0 Facebook, 1 Twitter, 2 Plurk, 3 Weibo, 4 Renren. All start true.
	 */
	boolean[] running = new boolean[5];
	
	public GetFavoriteBuddiesPostTask(Context ctx, FacebookApi fapi, PlurkApi papi, TwitterApi tapi, WbApi wapi, RenrenApi rapi) {
		mContext = ctx;
		fbapi = fapi;
		plurkapi = papi;
		twitterapi = tapi;
		weiboapi = wapi;
		rrapi = rapi;
		mPosts = new ArrayList<SNSPost>();
		
		for(int i=0 ; i<running.length ; i++){
			running[i] = true;
		}
	}
	
	/**
	 * Affects only posts not yet added, so a post already in mPosts is still inserted. A source
	 * above 4 throws ArrayIndexOutOfBoundsException.
	 */
	public void stop(int source){
		running[source] = false;
	}
	

	@Override
	protected String doInBackground(String... params) {
		LogUtils.d(TAG, "doInBackground");
		
		if(BuddyBuzzService.IsNetworkConnected(mContext)){
			
			// Get favorite buddies
			int[] source = AppUtils.getCurrentLoginService(mContext);
			List<SNSUser> buddies = DatabaseUtils.queryFavoriteBuddies(mContext, source);

			
			// Start to get each favorite buddy's post
			for(int i=0 ; i<buddies.size() ; i++){
				
				// Buddies with a source outside 0 to 4 match no case and are skipped.
				int type = buddies.get(i).SNS_getUserSource();
				
				switch (type) {
				case 0:
					updateFacebookBuddyStream(buddies.get(i));
					break;
					
				case 1:
					// The Twitter and Weibo helpers throw any exception, and catching it here lets
					// the loop continue with the next buddy.
					try {
						updateTwitterBuddyStream(buddies.get(i));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
				case 2:
					updatePlurkBuddyStream(buddies.get(i));
					break;
					
				case 3:
					try {
						updateWeiboBuddyStream(buddies.get(i));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 4:
					updateRenrenBuddyStream(buddies.get(i));
					break;
					
				}
			}
			
			// Insert favorite buddies' posts to database
			DatabaseUtils.insertPosts(mContext, mPosts, 
					null);
			return "GetFavoriteStreamAsyncTask OK!";
			
		}else{
			isConnected = false;
		}
		
		// Reached only when offline; returning null marks the skipped run.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		LogUtils.d(TAG, "onPostExecute");

		// The broadcast is sent whether or not the fetch ran.
		Intent intent = new Intent("com.teltario.davinci.SNS.action.GET_STREAM_OF_FAVORITE_BUDDY_FINISHED");
		mContext.sendBroadcast(intent);
		
		if(!isConnected){
        	BuddyBuzzService.showNetworkDisconnectionWaring(mContext);
        }
	}

	@Override
	protected void onPreExecute() {
		LogUtils.d(TAG, "onPreExecute");
		
	}
	
	private void updateFacebookBuddyStream(SNSUser buddy) {
		User fu = DatabaseUtils.queryFacebookUser(mContext, buddy.SNS_getUserId());
		if(AppUtils.isServiceLogin(mContext, 0))
			try {
				// Only the first post of the returned list is kept.
				ArticleQueryLimit limit = new ArticleQueryLimit(0L, 0L, 1);

				List<Post> pl = fbapi.getUserPostforFriendList(buddy.SNS_getUserId(),limit);
				if (pl != null && !pl.isEmpty()) {
					Post post = pl.get(0);
					// The cached profile replaces the post's author before the newest-post text is
					// written onto that author.
					post.setPostFrom(fu);
					
					post.getPostFrom().SNS_setUserNewestPost(post.SNS_getPostContent().getMessage());
					
					// Login is checked again after the network call, so a logout or a stop()
					// during the fetch drops this post.
					if(running[0] && AppUtils.isServiceLogin(mContext, 0) ){
						mPosts.add(post);
					}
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

	private void updatePlurkBuddyStream(SNSUser buddy) {
		PlurkUser pu = DatabaseUtils.queryPlurkUser(mContext, buddy.SNS_getUserId());
		if(AppUtils.isServiceLogin(mContext, 2)){
			try {
				// As with the other services, only the first returned Plurk is used, and any
				// exception is logged without stopping the loop.
				List<Plurk> pl = plurkapi.GetUserProfileAndPlurk(buddy.SNS_getUserId(), 1);
				if(pl != null && !pl.isEmpty()) {
					Plurk post = pl.get(0);
					
					post.setPosterData(pu);
					post.getPosterData().SNS_setUserNewestPost(post.SNS_getPostContent().getMessage());
					
					if(running[2] && AppUtils.isServiceLogin(mContext, 2)){
						mPosts.add(post);
					}
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void updateTwitterBuddyStream(SNSUser buddy) throws Exception {
		TweetUser tu = DatabaseUtils.queryTwitterUser(mContext, buddy.SNS_getUserId());
		if(AppUtils.isServiceLogin(mContext, 1)){
			
			// The buddy id must parse as a long; a parse failure reaches the caller's catch.
			ResponseList<twitter4j.Status> sl = twitterapi.getUserTweet(Long.valueOf(buddy.SNS_getUserId()), 1);
			if(sl != null && !sl.isEmpty()){
				
				_Tweet post = new _Tweet(sl.get(0));
				
				post.setPoster(tu);
				post.getPoster().SNS_setUserNewestPost(post.SNS_getPostContent().getMessage());

				if(running[1] && AppUtils.isServiceLogin(mContext, 1)){			
					mPosts.add(post);
				}
			}
		}
	}
	
	private void updateWeiboBuddyStream(SNSUser buddy) throws Exception {
		WbUser wu = DatabaseUtils.queryWeiboUser(mContext, buddy.SNS_getUserId());
		
		if(AppUtils.isServiceLogin(mContext, 3)){
			
			// Same as the Twitter path: the id is parsed as a long, only the first post is kept,
			// and exceptions propagate to the caller.
			List<WbPost> sl = weiboapi.getUserPosts(Long.valueOf(buddy.SNS_getUserId()), 1);
			if(sl != null && !sl.isEmpty()){
				
				WbPost post = sl.get(0);
				
				// Here the cached profile gets the post text first and is then set as the post's
				// author.
				wu.SNS_setUserNewestPost(post.SNS_getPostContent().getMessage());
				post.setPostFrom(wu);
				
				if(running[3] && AppUtils.isServiceLogin(mContext, 3)){
					mPosts.add(post);
				}
			}
		}
	}
	
	private void updateRenrenBuddyStream(SNSUser buddy) {
		RenrenUser ru = DatabaseUtils.queryRenrenUser(mContext, buddy.SNS_getUserId());
		if(AppUtils.isServiceLogin(mContext, 4)){
			
			// Renren passes ArticleQueryLimit(1) and, like the other services, keeps only the
			// first returned post.
			List<RenrenPost> sl = rrapi.getPosts(buddy.SNS_getUserId(), new ArticleQueryLimit(1));
			if(sl != null && !sl.isEmpty()){
				
				RenrenPost post = sl.get(0);
				ru.SNS_setUserNewestPost(post.SNS_getPostContent().getMessage());
				post.setPostFrom(ru);
				
				if(running[4] && AppUtils.isServiceLogin(mContext, 4)){
					mPosts.add(post);
				}
			}
		}
	}
	
	
}
