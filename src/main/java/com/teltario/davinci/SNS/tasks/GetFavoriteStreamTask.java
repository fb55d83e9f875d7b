/*
 * Fetches the user's favorite or liked posts from five social services and stores them in the
 * local database, then broadcasts that it has finished. Each service has its own Runnable that
 * checks login, fetches posts, starts an image download for each post and inserts the list.
 * doInBackground wraps the five Runnables in FutureTasks and runs them one after another on the
 * task's background thread. The shared running flags, indexed 0 Facebook, 1 Twitter, 2 Plurk, 3
 * Weibo, 4 Renren, let stop() keep an already fetched list from being inserted. The context must
 * be a BuddyBuzzService, because the pre- and post-execute hooks cast it to report start and
 * finish.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.plurk.JsonParser;
import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.api.plurk.PlurkApi;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.api.twitter.TwitterApi;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.api.weibo.WbApi;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import twitter4j.ResponseList;
import twitter4j.TwitterException;

public class GetFavoriteStreamTask extends AsyncTask<String, Integer, String> {

	public static final String TAG = GetFavoriteStreamTask.class.getSimpleName();
	
	/**
	 * Cleared only when the network check fails; onPostExecute reads it to decide whether to show
	 * the disconnection warning.
	 */
	boolean isConnected = true;
	/**
	 * Insert permission per service, all set true in the constructor; the index matches the
	 * service number passed to AppUtils.isServiceLogin in each Runnable.
	 */
	boolean[] running = new boolean[5];
	private Context c;
	
	private PlurkApi plurkapi;
    private TwitterApi twitterapi;
    private FacebookApi fbapi;
    private WbApi weiboapi;
    private RenrenApi renrenapi;
    
    /**
     * One parser instance is reused for every Plurk favorites request this task makes.
     */
    private JsonParser mPlurkParser  = new JsonParser(null);
    
	public GetFavoriteStreamTask(Context ctx, FacebookApi fapi, PlurkApi papi,
			TwitterApi tapi, WbApi wapi, RenrenApi rapi){
		c = ctx;
        plurkapi = papi;
        twitterapi = tapi;
        fbapi = fapi;
        weiboapi = wapi;
        renrenapi = rapi;
        
        for (int i = 0; i < running.length; ++i)
			running[i] = true;
	}
	
	/**
	 * Only affects a service whose insert step has not been reached yet; a fetch already in
	 * progress still completes and its image downloads still start.
	 */
	public void stop(int source){
		running[source] = false;
	}
	
	/**
	 * Weibo is service 3. Login is checked again after the fetch, so a logout during the request
	 * skips the insert; any exception here propagates into the FutureTask.
	 */
	private Runnable getWeiboFavPostRunnable = new Runnable(){
		public void run(){		
			if (AppUtils.isServiceLogin(c, 3)){
				List<WbPost> pl = weiboapi.getFavoritePosts();
				// Image downloads start for every fetched post even when the insert below is
				// skipped.
				for (int i = 0; i < pl.size(); i++){
					ImageDownloadManager.openWeiboImageDownloadThread(pl.get(i), null);
				}
				if (running[3] && AppUtils.isServiceLogin(c, 3))
					DatabaseUtils.insertWeiboPosts(c, pl);		
			}
		}
	};	
	
	/**
	 * Plurk is service 2; checked exceptions from the request or parsing are printed and leave the
	 * database unchanged.
	 */
	private Runnable getPlurkFavPostRunnable = new Runnable(){
		public void run(){			
			if(AppUtils.isServiceLogin(c, 2)){
				try {
					List<Plurk> pl = plurkapi.GetFavoritePlurks(mPlurkParser);
					for (int i = 0; i < pl.size(); i++){
						ImageDownloadManager.openPlurkImageDownloadThread(pl.get(i), null);
					}
					
					if (running[2] && AppUtils.isServiceLogin(c, 2))
						DatabaseUtils.insertPlurkPosts(c, pl);
				} catch (ClientProtocolException e) {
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
	};
	
	/**
	 * Twitter is service 1. Each twitter4j status is wrapped as a _Tweet before download and
	 * insert; a null response stores nothing.
	 */
	private Runnable getTwitterFavPostRunnable = new Runnable(){
		public void run(){
			if(AppUtils.isServiceLogin(c, 1)){	
				try {
					List<_Tweet> postList = new ArrayList<_Tweet>();
					_Tweet tweet;
					ResponseList<twitter4j.Status> fav_tweets = twitterapi.getFavoriteTweet();
					if(fav_tweets != null){
						for(int i = 0;i < fav_tweets.size();i++){
							tweet = new _Tweet(fav_tweets.get(i));
							postList.add(tweet);
							ImageDownloadManager.openTwitterImageDownloadThread(tweet, null);
						}
						
						if (running[1] && AppUtils.isServiceLogin(c, 1))
							DatabaseUtils.insertTwitterPosts(c, postList);
					}
				}catch (IllegalStateException e) {
					e.printStackTrace();
				}catch (TwitterException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}		
			}
		}
	};
	
	/**
	 * Facebook is service 0; the like stream request is capped by an ArticleQueryLimit of 500.
	 */
	private Runnable getFacebookFavPostRunnable = new Runnable(){
		public void run(){			
			if(AppUtils.isServiceLogin(c, 0)){
				try {
					List<Post> pl = fbapi.getLikeStream(new ArticleQueryLimit(500));
					for (int i = 0; i < pl.size(); i++){
						ImageDownloadManager.openFacebookImageDownloadThread(pl.get(i), null);
					}
					if (running[0] && AppUtils.isServiceLogin(c, 0))
						DatabaseUtils.insertFacebookPosts(c, pl);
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
	};
	
	/**
	 * Renren is service 4; every fetched post is flagged as a favorite before its images are
	 * queued and it is stored under the "renren_special" key.
	 */
	private Runnable getRenrenFavPostRunnable = new Runnable(){
		public void run(){		
			if (AppUtils.isServiceLogin(c, 4)){
				List<RenrenPost> pl = renrenapi.getFavoriteList(1, new ArticleQueryLimit(500));

				for (int i = 0; i < pl.size(); i++){
					RenrenPost post = pl.get(i);
					post.setIsMyFavorite(true);
					ImageDownloadManager.openRenrenImageDownloadThread(post, null);
				}
				if (running[4] && AppUtils.isServiceLogin(c, 4))
					DatabaseUtils.insertRenrenPosts(c, pl, "renren_special");
			}
		}
	};
	
	@Override
	protected String doInBackground(String... params) {
		LogUtils.d(TAG, "doInBackground");
		
		String result = null;
		// When offline nothing is fetched and result stays null.
		if(BuddyBuzzService.IsNetworkConnected(c) == false){
    		isConnected = false;
    	}else{
			// The second argument is the value get() returns when the Runnable finishes without
			// throwing.
			FutureTask<Boolean> facebook_task = new FutureTask<Boolean>(getFacebookFavPostRunnable, true);
			FutureTask<Boolean> plurk_task = new FutureTask<Boolean>(getPlurkFavPostRunnable, true);
			FutureTask<Boolean> twitter_task = new FutureTask<Boolean>(getTwitterFavPostRunnable, true);
			FutureTask<Boolean> weibo_task = new FutureTask<Boolean>(getWeiboFavPostRunnable, true);
			FutureTask<Boolean> renren_task = new FutureTask<Boolean>(getRenrenFavPostRunnable, true);
			
			// run() executes each Runnable synchronously on this thread, so the services are
			// handled strictly in this order and each waits for the previous one.
			facebook_task.run();
			plurk_task.run();
			twitter_task.run();
			weibo_task.run();
			renren_task.run();
			
	        // The tasks have already finished, so get() does not block; it rethrows an exception
	        // captured from a Runnable as ExecutionException, which skips the remaining get()
	        // calls and is only printed.
	        try {
				facebook_task.get();
				plurk_task.get();
				twitter_task.get();
				weibo_task.get();
				renren_task.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}

			result = "GetFavoriteStreamAsyncTask OK!";
    	}
    	return result;
	}
	
	@Override
    protected void onPostExecute(String result) {
		LogUtils.d(TAG, "onPostExecute");
		
    	// The finished broadcast and onTaskDone follow even when offline, so listeners are always
    	// notified.
    	if(isConnected == false)
			BuddyBuzzService.showNetworkDisconnectionWaring(c);
    	
    	Intent i = new Intent("com.teltario.davinci.SNS.action.GET_FAVORITE_STREAM_FINISHED");
    	c.sendBroadcast(i);
    	((BuddyBuzzService)c).onTaskDone(TAG);
    }
	
	@Override
    protected void onPreExecute() {
		LogUtils.d(TAG, "onPreExecute");
		
		((BuddyBuzzService)c).onTaskExcuted(TAG);
	}
}
