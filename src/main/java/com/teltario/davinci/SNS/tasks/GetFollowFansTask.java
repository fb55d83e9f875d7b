/*
 * Refreshes follower, fan and page lists for five social services and stores them as user records
 * in the local database. doInBackground calls one update method per service, in the order
 * Facebook, Twitter, Plurk, Weibo, Renren, and only for services the user is logged in to. Each
 * update fills its own list field, starts a profile image download per user and inserts the list.
 * onPostExecute reports completion to the BuddyBuzzService, which the context must be, broadcasts
 * the finish and warns when the network was unavailable.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.plurk.PlurkApi;
import com.teltario.davinci.SNS.api.plurk.PlurkUser;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.api.renren.RenrenUser;
import com.teltario.davinci.SNS.api.twitter.TweetUser;
import com.teltario.davinci.SNS.api.twitter.TwitterApi;
import com.teltario.davinci.SNS.api.weibo.WbApi;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.api.weibo.WbUser;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.meltavex.mobile.rmsdk.page.GetListResponse;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import twitter4j.ResponseList;
import twitter4j.TwitterException;

public class GetFollowFansTask extends AsyncTask<String, Integer, String>{
	
	private static final String TAG = GetFollowFansTask.class.getSimpleName();
	
	boolean isConnected = true;
	
    private Context mContext;
    private FacebookApi fbapi;
    private PlurkApi plurkapi;
    private TwitterApi twitterapi;
    private WbApi weiboapi;
    private RenrenApi renrenapi;

    /**
     * One list per service, filled by the matching update method; each holds only what this run
     * fetched.
     */
    private List<User> mFacebookList = new ArrayList<User>();
    private List<TweetUser> mTwitterList = new ArrayList<TweetUser>();
    private List<PlurkUser> mPlurkList = new ArrayList<PlurkUser>();
    private List<WbUser> mWbList = new ArrayList<WbUser>();
    private List<RenrenUser> mRenrenList = new ArrayList<RenrenUser>();
    
    
    public GetFollowFansTask(Context ctx, FacebookApi fapi,PlurkApi papi,
			TwitterApi tapi, WbApi wapi, RenrenApi rapi) {
        mContext = ctx;
        fbapi = fapi;
        plurkapi = papi;
        twitterapi = tapi;
        weiboapi = wapi;
        renrenapi = rapi;
    }
	
	@Override
	protected String doInBackground(String... arg0) {
		
		String result = null;

    	// Offline leaves result null and skips every update.
    	if(BuddyBuzzService.IsNetworkConnected(mContext) == false){
    		isConnected = false;
    	}else{
	        // The service numbers are 0 Facebook, 1 Twitter, 2 Plurk, 3 Weibo, 4 Renren.
	        if(AppUtils.isServiceLogin(mContext, 0)){
	        	updateFacebookGroupsAndPages();
	        }
	        if (AppUtils.isServiceLogin(mContext, 1)) {
	        	updateTwitterFollowers();
	        }
	        if (AppUtils.isServiceLogin(mContext, 2)) {
	            updatePulrkFollowAndFans();
	        }
	        if (AppUtils.isServiceLogin(mContext, 3)) {
	        	updateWeiboFans();
	        }
	        if (AppUtils.isServiceLogin(mContext, 4)) {
	            updateRenrenPages();
	        }
	        
	        result = "GetFollowFansAsyncTask OK!";
    	}

		return result;
	}
	
	@Override
    protected void onPostExecute(String result) {
		
		((BuddyBuzzService)mContext).onTaskDone(TAG);
		
		Intent i = new Intent("com.teltario.davinci.SNS.action.FRIENDSHIP_LIST_AND_STREAM_FINISHED");
        mContext.sendBroadcast(i);
        
        if(isConnected == false)
			BuddyBuzzService.showNetworkDisconnectionWaring(mContext);  
    }
	
	@Override
    protected void onPreExecute() {
		((BuddyBuzzService)mContext).onTaskExcuted(TAG);
	}

	/**
	 * Replaces the Facebook list with the groups and pages returned; network or JSON errors are
	 * printed and nothing is stored.
	 */
	private void updateFacebookGroupsAndPages() {
        try {
            mFacebookList = fbapi.getGroupsAndPages();
            for(User u: mFacebookList){
                ImageDownloadManager.openGetProfileThread(u);
            }
            DatabaseUtils.insertFacebookUsers(mContext, mFacebookList);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Each follower is wrapped as a TweetUser and marked with relation 5 before download and
	 * storage; an empty response stores nothing.
	 */
	private void updateTwitterFollowers(){
		com.teltario.davinci.SNS.api.twitter.TweetUser follower;
		ResponseList<twitter4j.User> followers;
		try {
			followers = twitterapi.getFollowersIDList();
			if(!followers.isEmpty()){
				for (twitter4j.User u:followers) {
					follower = new TweetUser(u);
					follower.SNS_setMyRelation(5);
					ImageDownloadManager.openGetProfileThread(follower);
					mTwitterList.add(follower);
				}
				DatabaseUtils.insertTwitterUsers(mContext, mTwitterList);
			}
		} catch (TwitterException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Requests following and fans for the signed-in Plurk user id; a null result stores nothing.
	 */
	private void updatePulrkFollowAndFans(){
		List<PlurkUser> user = plurkapi.getFollowingAndFansList(AppUtils.getUserId(mContext, 2));
		if (user != null){
			for(PlurkUser u: user){
				mPlurkList.add(u);
				ImageDownloadManager.openGetProfileThread(u);
			}
			DatabaseUtils.insertPlurkUsers(mContext, mPlurkList);
		}
	}	
	
	/**
	 * Each entry is a post whose author is the listed user; 50 is passed to both requests.
	 */
	private void updateWeiboFans(){
		
		List<WbPost> ps0 = weiboapi.getFanListAndStatus(50);
		List<WbPost> ps1 = weiboapi.getFriendListAndStatus(50);			

		// Both lists are null-checked here; nothing is stored if either request failed.
		if (ps0 != null && ps1 != null){
			List<String> friendid = new ArrayList<String>();
			for (int i = 0; i < ps1.size(); i++){
				WbPost p = ps1.get(i);
				WbUser u = p.getPostFrom();
				// Friend ids are gathered so fans who are also friends can be excluded.
				friendid.add(u.SNS_getUserId());
			}

			// Keep only fans that are not already friends
			for (WbPost p:ps0){
				WbUser u = p.getPostFrom();
				String uid = u.SNS_getUserId();
				String msg = p.getMessage();
				// With fans A, B, C and friend B, only A and C are kept, each marked relation 5
				// with its post message as newest post.
				if(!friendid.contains(uid)){
					u.SNS_setMyRelation(5);
					u.SNS_setUserNewestPost(msg);
					mWbList.add(u);
					ImageDownloadManager.openGetProfileThread(u);
				}

			}
			// Only fans who are not friends are stored; the friend list is used just for the
			// filter.
			DatabaseUtils.insertWeiboUsers(mContext, mWbList);
		}
	}	
	
	/**
	 * Converts each Renren page response into a RenrenUser; a null array stores nothing.
	 */
	private void updateRenrenPages(){
		GetListResponse.PageResponse[] pList = renrenapi.getPages();
		if (pList != null){
			for (int i = 0; i < pList.length; i++){
				RenrenUser u = new RenrenUser(pList[i]);
				ImageDownloadManager.openGetProfileThread(u);
				mRenrenList.add(u);
			}
			DatabaseUtils.insertRenrenUsers(mContext, mRenrenList);
		}
	}
	
}
