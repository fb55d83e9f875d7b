/*
 * Loads the Facebook albums of one user, including a tagged-photos album, stores the non-empty
 * ones in the database and downloads any missing cover thumbnails into the album image folder. The
 * constructor picks the user id, doInBackground fetches and stores, and onPostExecute broadcasts
 * the finish with that user id before clearing the fields. The context must be a BuddyBuzzService,
 * since both execute hooks cast it.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.Album;
import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.storage.SNSPhoto;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GetFbUserAlbumsTask extends AsyncTask<String, Integer, String> {
	
	public static final String TAG = GetFbUserAlbumsTask.class.getSimpleName();

	FacebookApi fbApi;
	String uid;
	List<Album> albums = new ArrayList<Album>();
	Context c;
	
	boolean isConnected = true;
	
	/**
	 * A null userid means the signed-in user's own id from the Facebook API.
	 */
	public GetFbUserAlbumsTask(FacebookApi s, Context ctx,String userid) {
		fbApi = s;
		c = ctx;
		if (userid == null) uid = fbApi.getUserId();
		else uid = userid;
	}

	public String getUserId(){
		return uid;
	}

	/**
	 * Drops the API reference and album list so a finished or cancelled task holds no data.
	 */
	private void cleanData(){
		fbApi = null;
		uid = null;
		albums = new ArrayList<Album>();
	}
	
	@Override
	protected void onCancelled() {
		LogUtils.d(TAG, "onCancelled");
		
	    cleanData();
	    super.onCancelled();
	}
	
	@Override
	protected String doInBackground(String... params) {
		LogUtils.d(TAG, "doInBackground");
		
		// Returned unchanged after a normal fetch; offline gives null and a missing API gives
		// "FAIL".
		String result = "Get_Facebook_UserStreamAsyncTask error";

    	if(BuddyBuzzService.IsNetworkConnected(c) == false){
    		isConnected = false;
    		result = null;
    	}else{
	    	if(fbApi == null){
	    		return "FAIL";
	    	}
	    	
	    	try {
				// The localized tag_me string is passed along with the user id to the
				// tagged-photos lookup.
				albums = fbApi.getUserAlbumsAndTagged(uid, c.getResources().getString(R.string.tag_me));
				List<Album> removeAlbum = new ArrayList<Album>();
				// Empty albums are collected first and removed afterwards, so the indexed loop
				// never shifts under removal; for counts 3, 0, 5 only the second album is dropped.
				for(int i = 0;i < albums.size();i++){
					if(albums.get(i).getAlbumPhotoCount() <= 0)
						removeAlbum.add(albums.get(i));
				}
				albums.removeAll(removeAlbum);
	
				DatabaseUtils.insertFacebookAlbums(c,albums);
				
				LogUtils.d(TAG, "insert facebook user albums done");
				
				// Download each album's cover thumbnail if it is not cached yet
				for (Album album : albums){
					// Cover photos are looked up among photos already stored for the album; an
					// album with no stored photos is skipped.
					List<SNSPhoto> photos = DatabaseUtils.queryPhotosByAlbumId(c, album.getAlbumId(), 0);
					if (photos != null){
						for (SNSPhoto photo : photos){
							String pid = photo.getPhotoId();
							// A photo is treated as the cover when its id ends with the album's
							// cover id.
							if(pid.endsWith(album.getAlbumCoverId())){
								String PhotoId = photo.getPhotoId();
								String PhotoUrl = photo.getThumbnailUrl();			
								// A missing or empty thumbnail URL ends the whole task here, so
								// covers of later albums are not checked.
								if(PhotoUrl == null)
									return "fail";
								
								if(PhotoUrl.length() == 0)
									return "fail";
								
								String img = ImageDownloadManager.AlbumImageDir+"/"+PhotoId+".jpg";
								File tempf = new File(img);
								// The file name is the photo id plus .jpg, so a cover already on
								// disk is not downloaded again.
								if(tempf.exists() == false){
									ImageDownloadManager.ImageDownload(PhotoUrl,img);
								}
							}
						}	
					}
				}	
	    	} catch (ParseException e) {
				e.printStackTrace();
			} 
    	}
    	return result;
	}

	@Override
	protected void onPostExecute(String result) {
		LogUtils.d(TAG, "onPostExecute");
		
		((BuddyBuzzService)c).onTaskDone(TAG);
		// The extra carries the id this task loaded, read before cleanData clears uid.
		Intent i = new Intent("com.teltario.davinci.SNS.action.GET_USER_ALL_ALBUMS_FINISHED");
		i.putExtra("com.teltario.davinci.SNS.action.USER_ID", uid);
		if(c != null) c.sendBroadcast(i);
		
		if(isConnected == false)
			BuddyBuzzService.showNetworkDisconnectionWaring(c);
		cleanData();
	}
	
	@Override
	protected void onPreExecute() {
		LogUtils.d(TAG, "onPreExecute");
		
		((BuddyBuzzService)c).onTaskExcuted(TAG);
	}
}
