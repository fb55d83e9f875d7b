/*
 * Likes or unlikes a Facebook photo on the server, then stores the updated like flag and count.
 * The local row changes only after the server confirms. When like is false the task adds a like;
 * when it is true it removes one.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.facebook.Photo;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.io.IOException;
import java.net.MalformedURLException;

public class LikePhotoTask extends AsyncTask<String, Integer, String> {
	
	FacebookApi api;
	private static final String TAG = LikePhotoTask.class.getSimpleName();
	Context c;
	String oid;
	Photo p;
	boolean  success = false,like, isConnected = true;

	public LikePhotoTask(Context ctx, FacebookApi fapi, String objid, boolean islike) {
		this.c = ctx;
		this.api = fapi;
		this.oid = objid;
		this.like = islike;
	}
	
	@Override
	protected String doInBackground(String... params) {
		LogUtils.d(TAG, "doInBackground");

		String result=null;
		
		if (!BuddyBuzzService.IsNetworkConnected(c)) {
			// DISCONNECT
			isConnected = false;
			// Offline, the stored photo is read and saved back unchanged.
			this.p = DatabaseUtils.queryFacebookPhoto(c, oid);
			DatabaseUtils.insertFacebookPhoto(c, p, null);
			return null;
		}
		
		this.p = DatabaseUtils.queryFacebookPhoto(c, oid);
		
		// Nothing is sent unless service 0 is logged in, and the task still returns its OK string.
		if (AppUtils.isServiceLogin(c, 0)) {
			// Toggle the like state on the server
			try {
				
				int temp = p.getPhotoLikesCount();
				if(!like){
					success = api.setPhotoLike(p.getObjectId());
					temp+=1;
					p.setPhotoUserLikes(true);
				}
				else{
					success = api.setPhotoUnLike(p.getObjectId());
					temp-=1;
					p.setPhotoUserLikes(false);
				}
				
				if(success){
					// The new count is clamped at zero: 0 likes minus one stays 0, and 4 plus one
					// becomes 5.
					p.setPhotoLikesCount((temp>=0)?(temp):0);
					DatabaseUtils.insertFacebookPhoto(c, p, null);
				}
				else{
					// On failure the stored photo is re-read and written back, which discards the
					// flag changed in memory.
					Photo temp_p = DatabaseUtils.queryFacebookPhoto(c, oid);
					DatabaseUtils.insertFacebookPhoto(c, temp_p, null);
				}
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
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
			BuddyBuzzService.showNetworkDisconnectionWaring(c);
	}
}
