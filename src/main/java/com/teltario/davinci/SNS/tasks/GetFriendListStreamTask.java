/*
 * Refreshes the friend lists and each friend's latest post for every logged-in social network,
 * stores them in the local database and broadcasts when done. doInBackground first runs the
 * per-network friend updates one after another on the task thread, filling the member lists.
 * Facebook, Twitter and Plurk then get their newest posts from runnables on a thread pool, and
 * these runnables read those lists, so the friend updates must come first. Weibo and Renren fetch
 * friends and posts together in one step. The running flags, cleared through stop, gate most
 * database writes per network, indexed 0 Facebook, 1 Twitter, 2 Plurk, 3 Weibo and 4 Renren, the
 * same indexes passed to AppUtils.isServiceLogin.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.facebook.FriendGroup;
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
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.storage.SNSUser;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import twitter4j.ResponseList;
import twitter4j.TwitterException;

public class GetFriendListStreamTask extends AsyncTask<String, Integer, String>{ 
	public static final String TAG = GetFriendListStreamTask.class.getSimpleName();
	
	/**
	 * Cleared in doInBackground when no network is found; onPostExecute then shows the
	 * disconnection warning.
	 */
	boolean isConnected = true;
	private Context mContext; 
	private FacebookApi fbapi;
	private PlurkApi plurkapi;
	private TwitterApi twitterapi;
	private WbApi wbapi;
	private RenrenApi renrenapi;
	
	/**
	 * Filled by the update*Friends methods; the Facebook, Twitter and Plurk lists are then read by
	 * the stream runnables, and each runnable touches only its own network's list.
	 */
	private List<User> mFacebookList = new ArrayList<User>();
	private List<TweetUser> mTwitterList = new ArrayList<TweetUser>();
	private List<PlurkUser> mPlurkList = new ArrayList<PlurkUser>();
	private List<WbUser> mWbList = new ArrayList<WbUser>();
	private List<RenrenUser> mRenrenList = new ArrayList<RenrenUser>();
	
	private boolean mAskForFunfact = false;
	/**
	 * 86,400,000 ms; the product fits in an int, so it doesn't overflow before widening to long.
	 */
	private static final long ONE_DAY = 1000*60*60*24;
	
	private Executor mExecutor;
	/**
	 * Collects the non-empty Facebook friend ids, fetches their posts in batches of batch_size,
	 * sets each matching friend's newest post, and stores the posts and the matched friends.
	 */
	private Runnable updateFacebookStreamRunnable = new Runnable() {
		@Override
		public void run() {
			
			List<String> uids = new ArrayList<String>();
			for(int i=0; i<mFacebookList.size(); i++){
				SNSUser u = (SNSUser) mFacebookList.get(i);
				String id = u.SNS_getUserId();
				
				if (id != null && !id.isEmpty()) {
					uids.add(id);
				}
			}
			
			
			// Query the posts in batches of 200 user ids
			for (int ii=0; ii<=uids.size()/batch_size; ii++) {
				int start = ii*batch_size;
				int end = (ii+1)*batch_size;
				end = Math.min(end, uids.size());
				// Starts empty so that if the query throws, the matching loop sees no posts and
				// the batch's inserts get empty lists.
				List<Post> pl = new ArrayList<Post>();
				try {
					LogUtils.d("FriendStream", "updateFacebookStreamRunnable start = " + start + "; end = " + end);
					pl = fbapi.getUserPostforFriendList(uids.subList(start, end));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
	
				List<User> ul = new ArrayList<User>();
				List<Integer> relations = new ArrayList<Integer>();
				for(int i=0; i<pl.size(); i++){					
					String uid = pl.get(i).SNS_getPosterId();
					ImageDownloadManager.openFacebookImageDownloadThread(pl.get(i), null);
					// Each post's poster id is compared with every friend, and every match is
					// added to ul, so a friend with two posts in one batch is added twice and ends
					// with the message of the later post.
					for(int k=0; k<mFacebookList.size(); k++){
						if(uid.equals(mFacebookList.get(k).SNS_getUserId())){
							String msg = pl.get(i).SNS_getPostContent().getMessage();
							mFacebookList.get(k).SNS_setUserNewestPost(msg);
							ul.add(mFacebookList.get(k));
							relations.add(1);
						}
					}
				}
				// Writes only if stop(0) hasn't been called and Facebook is still logged in,
				// checked once per batch.
				if(running[0] && AppUtils.isServiceLogin(mContext, 0)){
					DatabaseUtils.insertFacebookPosts(mContext, pl);
					DatabaseUtils.insertFacebookUsers(mContext, ul);
				}
			}
		}
	};
	
	/**
	 * Fetches one post per Plurk friend, one request each, then stores the friends and the posts
	 * found.
	 */
	private Runnable updatePlurkStreamRunnable = new Runnable() {
		@Override
		public void run() {
			List<Plurk> streams = new ArrayList<Plurk>();

			for (SNSUser friend:mPlurkList) {
				// The try sits inside the loop, so a failure for one friend only skips that
				// friend.
				try {
					List<Plurk> pl =  plurkapi.GetUserProfileAndPlurk(friend.SNS_getUserId(), 1);
					if (!pl.isEmpty()) {
						ImageDownloadManager.openPlurkImageDownloadThread(pl.get(0), null);
						streams.add(pl.get(0));
						friend.SNS_setUserNewestPost(pl.get(0).SNS_getPostContent().getMessage());
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (running[2] && AppUtils.isServiceLogin(mContext, 2)) {
				DatabaseUtils.insertPlurkUsers(mContext, mPlurkList);
				DatabaseUtils.insertPlurkPosts(mContext, streams);
			}
		}
	};
	
	// Twitter stream update task
	private Runnable updateTwitterStreamRunnable = new Runnable() {
		@Override
		public void run() {
			List<_Tweet> streams = new ArrayList<_Tweet>();
			
			for (SNSUser friend:mTwitterList) {
				// If the id isn't a valid number, uid stays 0 and the request below is still made
				// with 0.
				long uid = 0L;
				try {
					uid = Long.valueOf(friend.SNS_getUserId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResponseList<twitter4j.Status> sl = twitterapi.getUserTweet(uid, 1);
				// A null or empty response leaves the friend without a newest post and adds
				// nothing to streams.
				if (sl != null && !sl.isEmpty()) {
					_Tweet stream = new _Tweet(sl.get(0));
					ImageDownloadManager.openTwitterImageDownloadThread(stream, null);
					stream.getPoster().SNS_setMyRelation(1);
					streams.add(stream);
					friend.SNS_setUserNewestPost(stream.SNS_getPostContent().getMessage());
				}
			}
			
			if (running[1] && AppUtils.isServiceLogin(mContext, 1)) {
				DatabaseUtils.insertTwitterPosts(mContext, streams);
				DatabaseUtils.insertTwitterUsers(mContext, mTwitterList);
			}
		}
	};
	
	/**
	 * Number of Facebook user ids sent per query by the stream runnable.
	 */
	final int batch_size = 200;

	public GetFriendListStreamTask(Context ctx, FacebookApi fapi, PlurkApi papi, TwitterApi tapi, WbApi wapi, RenrenApi rrapi, boolean askForFunfact) {
		mContext = ctx;
		this.fbapi=fapi;
		this.plurkapi=papi;
		this.twitterapi=tapi;
		this.wbapi = wapi;
		this.renrenapi = rrapi;
		this.mAskForFunfact = askForFunfact;
		
		// Every network starts enabled; stop(source) later turns one off.
		for (int i=0; i<running.length; i++) {
			running[i] = true;
		}
	}
	
	/**
	 * Only suppresses the guarded database writes for that network; requests already running
	 * continue. A source outside 0–4 throws ArrayIndexOutOfBoundsException.
	 */
	public void stop(int source) {
		running[source] = false;
	}
	
	/**
	 * Although declared after the constructor, this initializer runs before the constructor body,
	 * so the loop there sees a five-element array.
	 */
	boolean running[] =  new boolean[5];
	
	@Override
	protected String doInBackground(String... params) {	
		String result = null;
		// With no network nothing is fetched and the result stays null, but onPostExecute still
		// broadcasts.
		if(!BuddyBuzzService.IsNetworkConnected(mContext))
		{
			isConnected = false;
		}
		else if (mAskForFunfact && inUpdateStopPeriod())
		{
			// In funfact mode the refresh runs at most once a day; inUpdateStopPeriod records the
			// time whenever it lets a run proceed.
			return result;
		}
		else {
			// These friend updates run in sequence on this thread and finish before the stream
			// runnables below are submitted, because the runnables read the lists they fill.
			if(fbapi != null && AppUtils.isServiceLogin(mContext, 0)){
				updateFacebookFriends();
				getFBGroup();
			}
			if(twitterapi != null && AppUtils.isServiceLogin(mContext, 1)){
				updateTwitterFriends();
			}
			if(plurkapi != null && AppUtils.isServiceLogin(mContext, 2)){
				updatePulrkFriends();
			}
			if(wbapi != null && AppUtils.isServiceLogin(mContext, 3)){
				updateWeiboFriendsAndStream();
			}
			if(renrenapi != null && AppUtils.isServiceLogin(mContext, 4)){
				updateRenrenFriendsAndStream();
			}
			// One pool thread per logged-in service; if the service list is null no posts are
			// fetched and the result stays null.
			int[] serviceType = AppUtils.getCurrentLoginService(mContext);
			if (serviceType != null) {
				// Fetch the newest posts in background threads
				ExecutorService executor = Executors.newFixedThreadPool(serviceType.length);
				mExecutor = executor;
				if(fbapi != null && AppUtils.isServiceLogin(mContext, 0)){
					mExecutor.execute(updateFacebookStreamRunnable);
				}
				if(twitterapi != null && AppUtils.isServiceLogin(mContext, 1)){
					mExecutor.execute(updateTwitterStreamRunnable);
				}
				if(plurkapi != null && AppUtils.isServiceLogin(mContext, 2)){
					mExecutor.execute(updatePlurkStreamRunnable);
				}
				if(wbapi != null && AppUtils.isServiceLogin(mContext, 3)){
				}
				if(renrenapi != null && AppUtils.isServiceLogin(mContext, 4)){
				}
	
				// shutdown accepts no new work, and awaitTermination with Long.MAX_VALUE blocks
				// until every submitted runnable has finished, so onPostExecute runs only after
				// the posts are stored.
				executor.shutdown();
				try {
					executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					// Restores the interrupt flag; the result below is still set.
					Thread.currentThread().interrupt();
				}
				result = "GetFriendListStreamAsyncTask OK!";
			}
		}
		
		return result;
	}
	
	/**
	 * Runs on the main thread; the casts here and in onPreExecute require the context to be the
	 * BuddyBuzzService. The broadcast goes out whether the run fetched data, was skipped or had no
	 * network.
	 */
	@Override
	protected void onPostExecute(String result) {
		
		((BuddyBuzzService)mContext).onTaskDone(TAG);

		Intent i = new Intent("com.teltario.davinci.SNS.action.FRIEND_LIST_AND_STREAM_FINISHED");
		
		mContext.sendBroadcast(i);
		if (!isConnected){
			BuddyBuzzService.showNetworkDisconnectionWaring(mContext);
		}	
	}
	
	@Override
	protected void onPreExecute() {
		((BuddyBuzzService)mContext).onTaskExcuted(TAG);
	}

	/**
	 * Replaces mFacebookList with the friend list, then with the detailed users from getUser; if
	 * getUser throws, the list keeps the plain friend list for the stream runnable.
	 */
	private void updateFacebookFriends() {
		try {
			mFacebookList = fbapi.getFriendList();
			mFacebookList = fbapi.getUser(mFacebookList);
			
			
			for (User friend:mFacebookList) {
				friend.SNS_setMyRelation(1);
				ImageDownloadManager.openGetProfileThread(friend);
			}
			
			if (running[0] && AppUtils.isServiceLogin(mContext, 0)) {
				DatabaseUtils.insertFacebookUsers(mContext, mFacebookList);
				
				// Cover downloads start only when the users were written.
				for (User friend:mFacebookList) {
					ImageDownloadManager.openGetCoverThread(mContext, friend, null);
				}
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Relation 2 marks an entry whose id equals the logged-in user's own Twitter id, 1 any other
	 * friend. Friends are appended, and only a non-empty response is written.
	 */
	private void updateTwitterFriends() {
		try {
			ResponseList<twitter4j.User> friends = twitterapi.getFriendIDList();
			if (!friends.isEmpty()) {
				for (twitter4j.User u:friends) {
					TweetUser friend = new TweetUser(u);
					
					String uid = friend.SNS_getUserId();
					if (uid.equals(AppUtils.getUserId(mContext, 1))){
						friend.SNS_setMyRelation(2);
					} else {
						friend.SNS_setMyRelation(1);
					}

					ImageDownloadManager.openGetProfileThread(friend);
					
					mTwitterList.add(friend);
				}				
			
				if (running[1] && AppUtils.isServiceLogin(mContext, 1)) {
					DatabaseUtils.insertTwitterUsers(mContext,mTwitterList);
				}
			}
		} catch (TwitterException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same marking as Twitter, using the Plurk user id; a null list writes nothing.
	 */
	private void updatePulrkFriends() {
		List<PlurkUser> friends = plurkapi.getFriendsList(AppUtils.getUserId(mContext, 2));
		
		if (friends != null) {
			for (PlurkUser friend:friends) {
				String uid = friend.SNS_getUserId();
				if (uid.equals(AppUtils.getUserId(mContext, 2))){
					friend.SNS_setMyRelation(2);
				} else{
					friend.SNS_setMyRelation(1);
				}
				
				mPlurkList.add(friend);
				ImageDownloadManager.openGetProfileThread(friend);
			}
			
			if (running[2] && AppUtils.isServiceLogin(mContext, 2)) {
				DatabaseUtils.insertPlurkUsers(mContext, mPlurkList);
			}
		}
	}

	/**
	 * Each returned post carries its author; the author is marked, given the post text as newest
	 * post, collected, and set back on the post before users and posts are written.
	 */
	private void updateWeiboFriendsAndStream() {
		// Fetch weibo friends together with their posts
		List<WbPost> friendsPosts = wbapi.getFriendListAndStatus(10);
		
		if (friendsPosts != null) {

			for (WbPost p:friendsPosts) {
				WbUser u = p.getPostFrom();
				
				String uid = u.SNS_getUserId();
				
				if (uid.equals(AppUtils.getUserId(mContext, 3))){
					u.SNS_setMyRelation(2);
				} else{
					u.SNS_setMyRelation(1);
				}
				
				u.SNS_setUserNewestPost(p.getMessage());
				
				mWbList.add(u);
				
				p.setPostFrom(u);
				
				ImageDownloadManager.openGetProfileThread(u);
			}
			
			if (running[3] && AppUtils.isServiceLogin(mContext, 3)) {
				DatabaseUtils.insertWeiboUsers(mContext, mWbList);
				DatabaseUtils.insertWeiboPostsSilient(mContext, friendsPosts);
			}
		}
	}
	
	/**
	 * Makes one posts request per Renren friend. The try wraps the whole loop, so an exception
	 * stops it and the remaining friends are neither collected nor given a post.
	 */
	private void updateRenrenFriendsAndStream() {
		List<RenrenUser> friends = renrenapi.getFriendsList();
		
		if (friends != null) {

			List<RenrenPost> streams = new ArrayList<RenrenPost>();
			try {
				for (RenrenUser friend:friends) {
					List<RenrenPost> pl =  renrenapi.getPosts(friend.SNS_getUserId(), new ArticleQueryLimit(1));
					if (!pl.isEmpty()) {
						ImageDownloadManager.openRenrenImageDownloadThread(pl.get(0), null);
						streams.add(pl.get(0));
						friend.SNS_setUserNewestPost(pl.get(0).getMessage());
					}
					
					mRenrenList.add(friend);
					ImageDownloadManager.openGetProfileThread(friend);
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (running[4] && AppUtils.isServiceLogin(mContext, 4)) {
				DatabaseUtils.insertRenrenPosts(mContext, streams, "normal");
			}
			// Not guarded by running[4] or the login check, so stop(4) doesn't prevent this write.
			DatabaseUtils.insertRenrenUsers(mContext, mRenrenList);
			
		}
	}
	
	/**
	 * Checks whether the last funfact friend update happened less than a day ago.
	 * If so, returns true and the update should be skipped. Otherwise, stores the
	 * current time as the last update time and returns false.
	 * @return true if still within one day of the last update
	 */
	private boolean inUpdateStopPeriod() {
		boolean inPeriod = false;
		final String prefKey = "com.teltario.davinci.SNS.prer.FUNFACT_FRIEND_UPDATE";
		SharedPreferences pref = mContext.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
		// The file name and key are the same string; a missing value reads as 0, so the first call
		// finds now − 0 ≥ ONE_DAY and proceeds.
		long lastUpdate = pref.getLong(prefKey, 0);
		
		long now = System.currentTimeMillis();
		if ((now - lastUpdate) < ONE_DAY) {
			inPeriod = true;
		} else {
			SharedPreferences.Editor prefEdit = pref.edit();
			prefEdit.putLong(prefKey, now);
			// commit writes synchronously, so the time is stored before the fetch starts.
			prefEdit.commit();
		}
		
		return inPeriod;
	}

/**
 * Fetches the Facebook friend groups and stores them; unlike the friend insert, this write isn't
 * gated by running[0].
 */
private void getFBGroup() {
		
		List<FriendGroup> fg = fbapi.getGroupOfFriends();
		
		DatabaseUtils.insertFbFriendGroups(mContext, fg);
		
	}
}
