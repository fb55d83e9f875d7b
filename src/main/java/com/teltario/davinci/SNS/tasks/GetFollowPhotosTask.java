/*
 * Fetches the newest Facebook photos of the given users and stores them, then broadcasts that it
 * has finished. The ids are a semicolon-separated string split in the constructor, for example
 * "a;b" becoming two ids. When offline it stores nothing but still broadcasts and shows the
 * disconnection warning. Unlike the other tasks its hooks never cast the context.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.facebook.Photo;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.util.List;

public class GetFollowPhotosTask extends AsyncTask<String, Integer, String>{
    
	private static final String TAG = GetFollowPhotosTask.class.getSimpleName();
	
	boolean isConnected = true;
	FacebookApi fapi;
	String[] uids;
	Context c;
	
	public GetFollowPhotosTask(Context ctx, FacebookApi facebookApi, String ids) {
		c = ctx;
		fapi = facebookApi;
		// Splitting on ";" keeps empty pieces between separators but drops trailing ones, so
		// "a;;b" gives three entries and "a;b;" gives two.
		uids = ids.split(";");
	}

	@Override 
	protected String doInBackground(String... params) {
		if (BuddyBuzzService.IsNetworkConnected(c) == false) {
			isConnected = false;
		} else {
			// The returned list is dereferenced for the log and passed straight to the insert.
			List<Photo> ret = fapi.getUserNewestPhoto(uids);
			LogUtils.d(TAG+"-ABu", "ret.size():" + ret.size());
			DatabaseUtils.insertFacebookPhotos(c, ret);
		}
		// The result is always null; onPostExecute does not read it.
		return null;
    }   
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(String result) {
    	
    	Intent i = new Intent("com.teltario.davinci.SNS.action.GET_RECENT_PHOTOS_FINISH");
		c.sendBroadcast(i);
		
		if(isConnected == false)
			BuddyBuzzService.showNetworkDisconnectionWaring(c);
    }
    
    @Override
    protected void onPreExecute() {
    }
}
