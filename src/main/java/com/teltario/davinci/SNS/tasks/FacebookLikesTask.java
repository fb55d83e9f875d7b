/*
 * Fetches the users who liked one Facebook post or one photo, saves them, and opens ShowDialog
 * with the list. A post id alone is sent to getLikeList, and an object id alone is looked up as a
 * stored photo and sent to getPhotoLikeUser. doInBackground fills the shared likelist field. A
 * separate thread then walks that list to download user images, while onPostExecute hands the same
 * list to the dialog.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.facebook.Photo;
import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.ui.ShowDialog;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;
import org.json.JSONException;

public class FacebookLikesTask  extends AsyncTask<String, Integer, String>
{
	/**
	 * Starts empty, so when both ids or neither are set, the empty list is what gets stored,
	 * passed to getUser and shown.
	 */
	List<User> likelist = new ArrayList<User>();
	Context c;
	FacebookApi api;
	String PostId;
	String ObjId;
	String str_people_who_like_this;
	boolean isConnected = true;
	
	public FacebookLikesTask(Context ctx,FacebookApi fapi,String pid,String oid){
		this.c = ctx;
		this.api = fapi;
		this.PostId=pid;
		this.ObjId=oid;
		this.str_people_who_like_this = c.getString(R.string.people_who_like_this);
	}
	
	protected void onPreExecute() {}

	protected String doInBackground(String... params) {

		// Set to the fixed OK string whenever the network check passes, even if a caught exception
		// cut the fetch short; it is null only when offline.
		String result = null;

		if (!BuddyBuzzService.IsNetworkConnected(c)) {
			isConnected = false;
		} else {
			try 
			{	
				if(this.ObjId == null && this.PostId != null){
					likelist=api.getLikeList(this.PostId, 0);
				}
				if(this.ObjId != null && this.PostId == null){
					Photo p = DatabaseUtils.queryFacebookPhoto(c, ObjId);
					List<Photo> temp = new ArrayList<Photo>();
					temp.add(p);
					likelist=api.getPhotoLikeUser(temp);
				}
				DatabaseUtils.insertFacebookUsers(c, likelist);
				// The raw like list is saved first and then replaced by getUser's result, so the
				// download thread and the dialog both use the users getUser returns.
				likelist=api.getUser(likelist);
				// Download the user images in the background, notifying every five users and at the end
				Thread t = new Thread(new Runnable() {
					
					public void run() {
						for(int i=0;i < likelist.size();i++)
						{
							User u=likelist.get(i);					
							String Filename=u.SNS_getUserLocalImageUrl();
							ImageDownloadManager.ImageDownload(u.SNS_getUserImageUrl(), Filename);
							// Broadcasts at index 0, at every fifth index and at the last one;
							// with 7 users that is i = 0, 5 and 6.
							if(i%5==0 || i == likelist.size() - 1){
								notifyDownloadFinished();
							}
						}
						
						
					}
				});
				// The thread is not joined, so onPostExecute can open the dialog while images are
				// still downloading.
				t.start();
				
			} 
			catch (MalformedURLException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			} 
			catch (org.apache.http.ParseException e) 
			{
				e.printStackTrace();
			} 
			catch (java.text.ParseException e) 
			{
				e.printStackTrace();
			}
		

			result  = "GetStreamAsyncTask OK!";
		}
		return result;
	}
	
	private void notifyDownloadFinished() {
		Intent i = new Intent("com.teltario.davinci.SNS.action.DOWNLOAD_FINISGED");
		c.sendBroadcast(i);
	}

	protected void onProgressUpdate(Integer... progress) {
	}

	protected void onCancelled() {
		super.onCancelled();
	}

	protected void onPostExecute(String result) {
		Intent i = new Intent(c,ShowDialog.class);
		i.putParcelableArrayListExtra("com.teltario.davinci.SNS.data.POST_LIKES", (ArrayList<? extends Parcelable>) likelist);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("PostId", this.PostId);
		c.startActivity(i);
		
		if (!isConnected) {
			BuddyBuzzService.showNetworkDisconnectionWaring(c);
		}
	}
	

}
