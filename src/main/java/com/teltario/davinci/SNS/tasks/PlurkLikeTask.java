/*
 * Toggles the favorite mark on a Plurk post the same way: the stored post's favorite flag is
 * flipped before the remote call and set back if the API returns false. isLike gives the current
 * state, so true removes the favorite and false adds it. Offline, the stored post is rewritten
 * unchanged, no API call is made, and onPostExecute shows a warning.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.api.plurk.PlurkApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

public class PlurkLikeTask extends AsyncTask<String, Integer, String>{

	private static final String TAG = PlurkLikeTask.class.getSimpleName();
	
	boolean isLike = false;
	PlurkApi api;
	Context c;
	String pid;
	
	boolean isConnected = true;
	
	public PlurkLikeTask(Context ctx, PlurkApi papi, boolean islike, String postid){
		c = ctx;
		api = papi;
		isLike = islike;
		pid = postid;
	}
	
	@Override
	protected String doInBackground(String... params) {
		LogUtils.d(TAG, "doInBackground");
		
		if(!BuddyBuzzService.IsNetworkConnected(c)){
			isConnected = false;
			Plurk p = DatabaseUtils.queryPlurkPost(c, pid);
        	DatabaseUtils.insertPlurkPost(c, p);
        	return null;
		}
		
		Plurk p = DatabaseUtils.queryPlurkPost(c, pid);
		if(isLike)
    		p.setFavorite(false);
    	else
    		p.setFavorite(true);
    	DatabaseUtils.insertPlurkPost(c, p);
    	
		boolean success = false;
		if(isLike)
			success = api.RemoveFavoritePlurks(pid);
		else
			success = api.AddFavoritePlurks(pid);
		
    	// Re-reads the row before restoring, so only the favorite flag is reverted on top of
    	// whatever is stored now.
    	if(!success){
    		p = DatabaseUtils.queryPlurkPost(c, pid);
    		if(isLike)
        		p.setFavorite(true);
        	else
        		p.setFavorite(false);
        	DatabaseUtils.insertPlurkPost(c, p);
    	}
    	
		return "PlurkLikeTask OK!";
	}
	
	@Override
	protected void onPostExecute(String result) {
		LogUtils.d(TAG, "onPostExecute");
		
		if(!isConnected)
			BuddyBuzzService.showNetworkDisconnectionWaring(c);
	}
}
