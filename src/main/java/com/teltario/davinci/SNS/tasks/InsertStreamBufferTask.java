/*
 * Moves the posts buffered by BuddyBuzzTaskManager into the database in the background, starting
 * an image download for each post first. It then tells the service the task is done and broadcasts
 * completion. The Context must be a BuddyBuzzService, because both callbacks cast it.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.BuddyBuzzTaskManager;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.util.List;

public class InsertStreamBufferTask extends AsyncTask<String, Integer, String> {

    public final static String TAG = InsertStreamBufferTask.class.getSimpleName();
    private Context mContext;
    private FacebookApi api;
    
	public InsertStreamBufferTask(Context context, FacebookApi fbapi) {
		mContext = context;
		api = fbapi;
    }

	@Override
    protected void onPreExecute() {
		((BuddyBuzzService)mContext).onTaskExcuted(TAG);
    }
	
    @Override
    protected String doInBackground(String... params) {
    	BuddyBuzzTaskManager freqUpdateManager = BuddyBuzzTaskManager.getInstance(mContext);
		List<SNSPost> posts = freqUpdateManager.getBufferStream();
		for(int i=0;i<posts.size();i++){
			SNSPost post = posts.get(i);
			// Source codes 0, 1 and 2 pick the Facebook, Twitter and Plurk downloaders; posts with
			// any other source get no download but are still inserted.
			switch(post.SNS_getSource()){
				case 0 : 
					ImageDownloadManager.openFacebookImageDownloadThread(post, null);
					break;
				case 1 : 
					ImageDownloadManager.openTwitterImageDownloadThread(post, null);
					break;
				case 2 : 
					ImageDownloadManager.openPlurkImageDownloadThread(post, null);
					break;
			}
		}
		// Inserts every buffered post in one call, passing the "normal" type string.
		DatabaseUtils.insertPosts(mContext, posts, "normal");
		// Clears the list obtained from the manager once the insert has returned.
		posts.clear();
  		return "InsertStreamBufferTask OK";
    }

    @Override
    protected void onPostExecute(String result) {
    	((BuddyBuzzService)mContext).onTaskDone(TAG);
		Intent i = new Intent("com.teltario.davinci.SNS.action.BUFFERSTREAM_FINISHED");
		mContext.sendBroadcast(i);
    }
}
