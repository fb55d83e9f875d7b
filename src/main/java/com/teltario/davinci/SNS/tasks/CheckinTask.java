/*
 * Posts a place check-in to Facebook or Weibo in the background, choosing the network by the
 * source code given to the constructor, and stores the created post locally. doInBackground sets
 * ret and isConnected. onPostExecute broadcasts a finished action carrying ret, requests a
 * timeline refresh on success, warns when offline and then releases its references. Exceptions are
 * only logged, so any failure reaches listeners as ret false.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.weibo.WbApi;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.storage.SNSPlace;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.List;

import org.json.JSONException;

public class CheckinTask extends AsyncTask<String, Integer, String>{

    /**
     * ret becomes true only when a post id comes back. It stays false when the chosen service is
     * not logged in, when an exception occurs, or when the source code is not handled.
     */
    boolean ret = false;
    boolean isConnected = true;
    List<User> tags;
    
    FacebookApi fapi;
    WbApi wapi;
    
    Context c;
    BuddyBuzzServiceHelper mServiceHelper;
    
    SNSPlace p;
    String msg;

    /**
     * Only the codes 0 and 3 are handled in doInBackground. Any other value does nothing and
     * leaves ret false.
     */
    int source=0;
    
    public CheckinTask(Context cctx, int s, FacebookApi _fapi, WbApi _wapi, String message, SNSPlace place, List<User> tagfriends) {
        c = cctx;
        mServiceHelper = BuddyBuzzServiceHelper.getInstance(c);

        fapi = _fapi;
        wapi  = _wapi;

        msg = message;
        p = place;
        tags = tagfriends;
        source = s;
    }
    
    @Override
    protected String doInBackground(String... params) {
        try {
        	// When offline, the method returns null early. Every other path, including caught
        	// exceptions, returns the fixed string, which onPostExecute does not read.
        	if (!BuddyBuzzService.IsNetworkConnected(c)) {
        		isConnected = false;
        		return null;
        	}
        	else {
	        	// source 0 is Facebook, 3 is Weibo
	        	switch (source) {
	        	case 0:
                        // Login is checked through AppUtils with the source code, not through the
                        // API object. The tagged friends are passed along only to Facebook.
                        if (AppUtils.isServiceLogin(c, 0)) {
                            String pid = fapi.postCheckin(p, msg, tags);
                            if (!TextUtils.isEmpty(pid)) {
                                ret = true;
                                // The post is re-fetched by its id so that the full post can be
                                // stored locally. A null result skips the store but keeps ret
                                // true.
                                Post post = fapi.getPostById(pid);
                                if (post != null)
                                    DatabaseUtils.insertFacebookPost(c, post);
                            } else
                                ret = false;
                        }
                    break;
	        	case 3:
	                    if (AppUtils.isServiceLogin(c, 3)) {
                            // The Weibo check-in needs only the place id and the message. The
                            // returned post is stored directly, with no second fetch.
                            WbPost wp = wapi.checkin(p.getPlaceId(), msg);
	                        String pid = wp != null ? wp.getPostId() : null;
	                        if (pid != null && !pid.isEmpty()) {
	                            ret = true;
                                DatabaseUtils.insertWeiboPost(c, wp);
	                        }
	                        else
	                            ret = false;
	                    }
	                break;
	        	}
        	}        	
        	
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (ConnectException e1) {
            e1.printStackTrace();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "AskServiceToUpdate OK!";
    }
    
    private void cleanData()
    {
        fapi = null;
        wapi = null;
        c = null;
        mServiceHelper = null;
        p = null;
        tags = null;
   }
    
    @Override
    protected void onCancelled() {
        cleanData();
        super.onCancelled();
    }
    
   @Override
   protected void onPostExecute(String result) { 
      // Both references are cleared by cleanData, so this block runs at most once per task.
      if(c!=null && mServiceHelper!=null){

	      // Notify that the check-in has finished, with its result
	      Intent i = new Intent("com.teltario.davinci.SNS.action.CHECKIN_FINISGED");
	      i.putExtra("com.teltario.davinci.SNS.data.RESULT", ret);
	      c.sendBroadcast(i);
          

          // The timeline refresh is requested only after a successful check-in.
          if (ret)
              mServiceHelper.performTimeline(0, 0L);

          if (!isConnected) 
        	  BuddyBuzzService.showNetworkDisconnectionWaring(c);

         cleanData();
      }
  }
}
