/*
 * Mutes or unmutes a Plurk post by writing its unread state locally before the remote call and
 * restoring that state if the API returns false. isMute gives the current state: true unmutes and
 * stores 0, false mutes and stores 2. Offline, the stored post is rewritten unchanged and
 * onPostExecute shows a warning. A null API returns "Fail" before anything is changed.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.api.plurk.PlurkApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

public class PlurkMuteTask extends AsyncTask<String, Integer, String>{

	private static final String TAG = PlurkMuteTask.class.getSimpleName();
	
	boolean isMute = false;
	PlurkApi api;
	Context c;
	String pid;
	
	boolean isConnected = true;
	
	public PlurkMuteTask(Context ctx, PlurkApi papi, boolean ismute, String postid){
		c = ctx;
		api = papi;
		isMute = ismute;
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
		
		if(api == null)
			return "Fail";
		
		Plurk p = DatabaseUtils.queryPlurkPost(c, pid);
		// The rollback below writes these same two values in the opposite order, so both branches
		// must be kept in step.
		if(isMute)
			p.setIs_Unread(0);
		else
			p.setIs_Unread(2);
		DatabaseUtils.insertPlurkPost(c, p);
		
		boolean success = false;
    	if(isMute)
    		success = api.setPlurkUnMute(pid);
    	else
    		success = api.setPlurkMute(pid);
    	
    	if(!success){
    		p = DatabaseUtils.queryPlurkPost(c, pid);
    		if(isMute)
    			p.setIs_Unread(2);
    		else
    			p.setIs_Unread(0);
    		DatabaseUtils.insertPlurkPost(c, p);
    	}
    	
		return "doAction_PLURK_MuteAsyncTask OK!";
	}
	
	@Override
	protected void onPostExecute(String result) {
		LogUtils.d(TAG, "onPostExecute");
		
		if(!isConnected)
			BuddyBuzzService.showNetworkDisconnectionWaring(c);
	}
}
