/*
 * Posts one message, with an optional image, to each selected and logged-in social network in the
 * background, then reports failures per network as toasts on the UI thread. The constructor
 * captures the API objects, the network flags and the message. doInBackground records each
 * network's outcome in its result field. onPostExecute reads those fields, broadcasts a finished
 * action, asks the service helper for a timeline refresh and then releases its references. Every
 * result field starts as success, so a network that is not selected or not logged in never raises
 * a failure toast.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.plurk.PlurkApi;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.api.twitter.TwitterApi;
import com.teltario.davinci.SNS.api.weibo.WbApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;

import org.json.JSONException;

public class BroadcastTask extends AsyncTask<String, Integer, String>{

    /**
     * The Plurk status code is kept as returned. onPostExecute shows a failure toast for -1 and an
     * anti-flood toast for 1, and stays silent for any other value, including the initial 0.
     */
    int plurk_ret = 0;
    /**
     * These flags start true, so a network that is skipped counts as a success when onPostExecute
     * decides which toasts to show.
     */
    boolean fb_ret = true;
    boolean twitter_ret = true;
    boolean weibo_ret = true;
    boolean renren_ret = true;


    /**
     * This is the Facebook target. It becomes "me" when the caller passes no user id.
     */
    String id;
    String message;
    String selectedImagePath;

    boolean fb = false;
    boolean plurk = false;
    boolean twitter = false;
    boolean weibo = false;
    boolean renren = false;
    /**
     * This is cleared only by the network check at the start of doInBackground. It makes
     * onPostExecute show the disconnection warning instead of the per-network toasts, and it
     * suppresses the timeline refresh.
     */
    boolean isConnected = true;



    FacebookApi fbapi;
    PlurkApi plurkapi;
    TwitterApi twitterapi;
    WbApi weiboapi;
    RenrenApi renrenapi;

    Context c;
    BuddyBuzzServiceHelper mServiceHelper;

    /**
     * The boolean parameters arrive in the order Facebook, Twitter, Plurk, Weibo, Renren, which
     * differs from the order of the field assignments below. msg must not be null because
     * replaceAll is called on it.
     */
    public BroadcastTask(Context cctx, FacebookApi fapi, PlurkApi papi, TwitterApi tapi, WbApi wapi, RenrenApi rapi, String uid, String msg, String img, boolean f, boolean t, boolean p, boolean w, boolean r) {
        fbapi = fapi;
        plurkapi = papi;
        twitterapi = tapi;
        weiboapi = wapi;
        renrenapi = rapi;
        c = cctx;
        mServiceHelper = BuddyBuzzServiceHelper.getInstance(c);
        // Line breaks are replaced by spaces
        message = msg.replaceAll("[\r\n]", " ");
        selectedImagePath = img;
        if (uid == null)
            id = "me";
        else
            id= uid;

        fb = f;
        plurk = p;
        twitter = t;
        weibo = w;
        renren = r;

    }

   /**
    * Drops the context, the helper and most of the API references, and deletes the broadcast image
    * directory. It runs on cancellation and at the end of onPostExecute.
    */
   private void cleanData()
   {
        fbapi = null;
        plurkapi = null;
        twitterapi = null;
        renrenapi = null;
        c = null;
        mServiceHelper = null;
        ImageDownloadManager.DeleteBroadcastImageDir();
   }
   
   @Override
   protected void onCancelled() {
       cleanData();
       super.onCancelled();
   }

    @Override
    protected String doInBackground(String... params) {
        // The do/while(false) block lets the offline check break out before any network is tried.
        // doInBackground returns null on every path.
        do {
        	if (!BuddyBuzzService.IsNetworkConnected(c)) {
        		isConnected = false;
        		break;
        	}

        	// Facebook gets exactly one kind of post. A URL found in the message makes a link
        	// post, else a set image path makes a picture post, else a plain wall post is made. A
        	// link therefore wins over an attached image.
        	if (fb && fbapi!= null && fbapi.isLogin())
            {


                String link = getURLString(message); 
                String pid;
                if (link != null) {
                    pid = fbapi.wallPostWithLinks(link, message, id);
                } else if (selectedImagePath != null && !selectedImagePath.isEmpty()) {
                    pid = fbapi.postPicture(message, selectedImagePath, id);
                } else
                    pid = fbapi.wallPost(message, id);

                // A non-empty post id counts as success. The new post is then fetched and stored
                // locally. Exceptions from that fetch or store are only logged, and fb_ret stays
                // true.
                try {
                    if (pid != null && !pid.isEmpty()) {
                        fb_ret = true;
                        Post post = fbapi.getPostById(pid);
                        if(post!=null)
                            DatabaseUtils.insertFacebookPost(c, post);
                    }
                    else
                        fb_ret = false;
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

        	// Without an image a plain tweet is sent. Any exception from the picture upload is
        	// treated as a failure.
        	if (twitter&&twitterapi!=null&&twitterapi.isLogin())
            {

                if (selectedImagePath == null || selectedImagePath.isEmpty()) {
                    twitter_ret = twitterapi.Tweet(message);
                } else {
                    try {
                        twitter_ret = twitterapi.UploadPicture(selectedImagePath, message); 
                    } catch (Exception e) {
                        twitter_ret = false;
                        e.printStackTrace();
                    }
                }
            }
        	
        	if (plurk&&plurkapi!=null&&plurkapi.isLogin())
            {

                // If an image is set, Plurk uploads the picture with the message; otherwise it
                // adds a plain plurk.
                if (selectedImagePath != null && !selectedImagePath.isEmpty())
    			plurk_ret = plurkapi.UploadPicture(message, selectedImagePath);
    			else 
    				plurk_ret = plurkapi.PlurkAdd(message);
            }
        	
        	if (weibo && weiboapi!=null && weiboapi.isLogin()) {

                if (selectedImagePath != null && !selectedImagePath.isEmpty()) {
                // Weibo success is judged only by whether the post call returns a non-null value.
                if (weiboapi.wallPostWithPhoto(message,
                    selectedImagePath) == null)
                    weibo_ret = false;
                else
                    weibo_ret = true;
                }
                else {
                    if (weiboapi.wallPost(message) == null)
                        weibo_ret = false;
                    else
                        weibo_ret = true;
                }
            }
        	
            if (renren && renrenapi != null && renrenapi.isLogin()) {
                if (selectedImagePath != null && !selectedImagePath.isEmpty()) {
                    // Renren returns its success flag directly, for both the picture post and the
                    // plain post.
                    renren_ret = renrenapi.postPicture(message, selectedImagePath);    
                }
                else {
                    renren_ret = renrenapi.wallPost(message);    
                }
            }
        } while(false);
        return null;
    }

   @Override
   protected void onPostExecute(String result) {
      
      // The guard skips all UI work when the context has already been released by cleanData.
      if(c!=null)
      {
    	  if (isConnected) {
    		  	if (!fb_ret)
    		  		Toast.makeText(c, c.getResources().getString(R.string.fb_broadcast_fail), Toast.LENGTH_SHORT).show();
	            if (!twitter_ret)
	                Toast.makeText(c,c.getResources().getString(R.string.twitter_broadcast_fail), Toast.LENGTH_SHORT).show();
	            // The two Plurk checks are exclusive because they test different codes: -1 is a
	            // failure and 1 is an anti-flood rejection.
	            if (plurk_ret == -1) 
	                Toast.makeText(c,c.getResources().getString(R.string.plurk_broadcast_fail), Toast.LENGTH_SHORT).show();
	            if (plurk_ret == 1)
	                Toast.makeText(c,c.getResources().getString(R.string.plurk_broadcast_anti_flood), Toast.LENGTH_SHORT).show();
	            if (!weibo_ret)
	                Toast.makeText(c,c.getResources().getString(R.string.weibo_broadcast_fail), Toast.LENGTH_SHORT).show();
	            if (!renren_ret)
	                Toast.makeText(c,c.getResources().getString(R.string.renren_broadcast_fail), Toast.LENGTH_SHORT).show();
    	  }
    	  else {
    			  BuddyBuzzService.showNetworkDisconnectionWaring(c);
    	  }
          
		// Notify that posting has finished
		Intent i = new Intent("com.teltario.davinci.SNS.action.POST_FINISGED");
		c.sendBroadcast(i);

         // cleanData runs only inside this helper check, and the timeline refresh is requested
         // only when the device was connected.
         if(mServiceHelper!=null){
        	if (isConnected) {
        		mServiceHelper.performTimeline(0, 5000L);
        	}
			cleanData();
		}
      }
  }

	public static String getURLString(String postMsg) {
		String temp = postMsg.toLowerCase();
		if (temp.contains("http")) {
			String[] Strs = postMsg.split(" ");
			if (Strs.length > 0) {
				for (int i = 0; i < Strs.length; i++) {
					if (Strs[i].startsWith("http")) {
						return Strs[i];
					}
				}
			}
		}
		else if (temp.contains("https")) {
			String[] Strs = postMsg.split(" ");
			if (Strs.length > 0) {
				for (int i = 0; i < Strs.length; i++) {
					if (Strs[i].startsWith("https")) {
						return Strs[i];
					}
				}
			}
		}
		return null;
	}
}
