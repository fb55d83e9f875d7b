/*
 * Gathers Facebook fun-fact data at most once per 24 hours. This covers the best_* post and photo
 * lists and the fan_* user lists returned by the api. doInBackground checks the network, then the
 * daily window, then fills three maps keyed by category through addData and writes them with
 * updateDatabase. onPostExecute broadcasts the finish action whatever the result and adds the
 * network warning when offline. Of the api objects passed in, only the Facebook one is kept.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.plurk.PlurkApi;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.api.twitter.TwitterApi;
import com.teltario.davinci.SNS.api.weibo.WbApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.storage.SNSPhoto;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.storage.SNSUser;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class FunfactTask extends AsyncTask<String, Integer, Boolean> {
	
	private static final String TAG = FunfactTask.class.getSimpleName();
	/**
	 * Equals 86,400,000 ms.
	 */
	private static final long ONE_DAY = 24 * 60 * 60 * 1000L; // 24 hours
	boolean isConnected = true;
	
	private Context mContext;
	
	private FacebookApi mFbApi;
	
	/**
	 * Maps a category key to its items. A key's first list is stored as-is, and later lists for
	 * the same key are appended to that stored list.
	 */
	private Map <String, List<SNSPost>> mFunfactPostData;
	private Map <String, List<SNSPhoto>> mFunfactPhotoData;
	private Map <String, List<SNSUser>> mFunfactFanData;
	
	public FunfactTask(Context context, FacebookApi fapi, PlurkApi papi, TwitterApi tapi, WbApi wapi, RenrenApi rapi) {
		this.mContext = context;
		
		this.mFbApi = fapi;
		
		this.mFunfactPostData = new HashMap<String, List<SNSPost>>();
		this.mFunfactPhotoData = new HashMap<String, List<SNSPhoto>>();
		this.mFunfactFanData = new HashMap<String, List<SNSUser>>();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		Boolean result;
		
		// When offline, the task ends with false and leaves isConnected false so onPostExecute
		// shows the warning.
		if(!BuddyBuzzService.IsNetworkConnected(mContext)) {
			isConnected = false;
			result = false;
		} else {
			// Check if it is still in update stop period
			if(inUpdateStopPeriod()) {
				// No need to update. Content is already updated within 24 hours.
				return false;
			}
			
			// Any exception from the three collectors ends the task with false before
			// updateDatabase, so nothing fetched in this run is written. By then the daily
			// timestamp has already been saved.
			try {
				collectPost();
				collectPhoto();
				collectFan();
				
			} catch(Exception e) {
				e.printStackTrace();
				return false;
			}
			
			updateDatabase();
			
			result = true;
		}
		
		return result;
	}
	

	@Override
	protected void onPostExecute(Boolean result) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.UPDATE_FUNFACT_FINISH");
		mContext.sendBroadcast(intent);
		
		if(!isConnected) {
			BuddyBuzzService.showNetworkDisconnectionWaring(mContext);
		}
	}
	
	private void collectPost() throws MalformedURLException, IOException, JSONException, ParseException {
		// Each collector fetches only while service slot 0 is logged in. Otherwise the maps stay
		// empty, updateDatabase writes nothing, and the task still returns true.
		if(AppUtils.isServiceLogin(mContext, 0)) {
			collectFacebookPost();
		}
	}
	
	private void collectFacebookPost() throws ConnectException, FileNotFoundException, MalformedURLException, UnsupportedEncodingException, android.net.ParseException, IOException, JSONException, ParseException {
		addData("best_comment_post", mFbApi.getBestCommentPost());
		addData("best_like_post", mFbApi.getBestLikePost());
	}
	
	private void collectPhoto() throws ConnectException, FileNotFoundException, MalformedURLException, UnsupportedEncodingException, IOException, JSONException {
		if(AppUtils.isServiceLogin(mContext, 0)) {
			collectFacebookPhoto();
		}
	}
	
	private void collectFacebookPhoto() throws ConnectException, FileNotFoundException, MalformedURLException, UnsupportedEncodingException, IOException, JSONException {		
		addData("best_comment_photo", mFbApi.getBestCommentPhoto());
		addData("best_like_photo", mFbApi.getBestLikePhoto());
	}
	
	private void collectFan() throws MalformedURLException, IOException, JSONException {
		if(AppUtils.isServiceLogin(mContext, 0)) {
			collectFacebookFan();
		}
	}
	
	private void collectFacebookFan() throws MalformedURLException, IOException, JSONException {
		addData("fan_comment_post", mFbApi.getStreamCommenter());
		addData("fan_like_post", mFbApi.getStreamLiker());
		addData("fan_comment_photo", mFbApi.getPhotoCommenter());
		addData("fan_like_photo", mFbApi.getPhotoLiker());
	}
	
	/**
	 * Routes a list by key: the two best_*_post keys go to the post map, the two best_*_photo keys
	 * to the photo map and the four fan_* keys to the fan map. Any other key is dropped. The casts
	 * are unchecked, so each caller must pass the element type its key expects.
	 */
	private void addData(String type, List<?> data) {
		if("best_comment_post".equals(type) ||
			"best_like_post".equals(type)) {
			
			if(mFunfactPostData.get(type) == null) {
				mFunfactPostData.put(type, (List<SNSPost>)data);
			} else {
				mFunfactPostData.get(type).addAll((List<SNSPost>)data);
			}
			
		} else if("best_comment_photo".equals(type) ||
			"best_like_photo".equals(type)) {
				
			if(mFunfactPhotoData.get(type) == null) {
				mFunfactPhotoData.put(type, (List<SNSPhoto>)data);
			} else {
				mFunfactPhotoData.get(type).addAll((List<SNSPhoto>)data);
			}
				
		} else if("fan_comment_post".equals(type) ||
			"fan_like_post".equals(type) ||
			"fan_comment_photo".equals(type) ||
			"fan_like_photo".equals(type)) {
				
			if(mFunfactFanData.get(type) == null) {
				mFunfactFanData.put(type, (List<SNSUser>)data);
			} else {
				mFunfactFanData.get(type).addAll((List<SNSUser>)data);
			}
				
		}
	}
	
	/**
	 * For each category, the whole list is first inserted with the plain insertPosts, insertPhotos
	 * or insertUsers call. Each item is then recorded again under its category key.
	 */
	private void updateDatabase() {
		if(!mFunfactPostData.isEmpty()) {
			for(Map.Entry<String, List<SNSPost>> entry : mFunfactPostData.entrySet()) {				
				DatabaseUtils.insertPosts(mContext, entry.getValue(), null);
				
				for(SNSPost post : entry.getValue()) {
					DatabaseUtils.insertFunfactPost(mContext, post, entry.getKey());
				}
			}
		}
		
		if(!mFunfactPhotoData.isEmpty()) {
			for(Map.Entry<String, List<SNSPhoto>> entry : mFunfactPhotoData.entrySet()) {				
				DatabaseUtils.insertPhotos(mContext, entry.getValue());
				
				for(SNSPhoto photo : entry.getValue()) {
					DatabaseUtils.insertFunfactPhoto(mContext, photo, entry.getKey());
				}
			}
		}
		
		if(!mFunfactFanData.isEmpty()) {
			for(Map.Entry<String, List<SNSUser>> entry : mFunfactFanData.entrySet()) {				
				DatabaseUtils.insertUsers(mContext, entry.getValue());
				
				for(SNSUser user : entry.getValue()) {
					DatabaseUtils.insertFunfactFan(mContext, user, entry.getKey());
				}
			}
		}
	}
	
	/**
	 * Keeps the last run time in a private preferences file whose name equals the key. With no
	 * stored value, lastUpdate is 0, so any real clock passes. Example: after a run at 10:00, a
	 * call at 09:59 next day sees 23 h 59 min < ONE_DAY and returns true, while one at 10:00
	 * proceeds and saves the new time. The time is saved as soon as the check passes, before any
	 * data is fetched.
	 */
	private boolean inUpdateStopPeriod() {
		boolean inStopPeriod = false;
		String prefKey = "com.teltario.davinci.SNS.prer.FUNFACT_UPDATE";
		SharedPreferences pref = mContext.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
	
		long lastUpdate = pref.getLong(prefKey, 0);
		long now = System.currentTimeMillis();
		
		if((now - lastUpdate) < ONE_DAY) {
			// no need to update
			inStopPeriod = true;
		} else {
			// Save the last update time into preference
			SharedPreferences.Editor prefEdit = pref.edit();
			prefEdit.putLong(prefKey, now);
			prefEdit.commit();
		}
		
		return inStopPeriod;
	}

}
