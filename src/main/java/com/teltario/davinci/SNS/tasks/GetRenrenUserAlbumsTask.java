/*
 * Loads a Renren user's albums in the background, saves each album's photos and a cover thumbnail,
 * then stores the albums and broadcasts that it is finished. The constructor fixes the user id.
 * doInBackground walks the album list and calls the API once more for each album whose photos it
 * reads. onPostExecute reports to the service and clears the task's state. The Context must be a
 * BuddyBuzzService, because the start and finish callbacks cast it to tell the service about the
 * task.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.teltario.davinci.SNS.api.renren.RenrenAlbum;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.api.renren.RenrenPhoto;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.meltavex.mobile.rmsdk.photos.GetAlbumResponse;
import com.meltavex.mobile.rmsdk.photos.GetAlbumsResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GetRenrenUserAlbumsTask extends AsyncTask<String, Integer, String> {

	public final static String TAG = GetRenrenUserAlbumsTask.class.getSimpleName();
	RenrenApi renrenApi;
	Context c;
	String uid;
	/**
	 * Holds every album the API returns, including albums whose photos are skipped; all of them
	 * are written to the database in one call after the loop.
	 */
	List<RenrenAlbum> albums = new ArrayList<RenrenAlbum>(); 
	boolean isConnected = true;
	
	public GetRenrenUserAlbumsTask(RenrenApi api,Context ctx ,String userid) {
		this.renrenApi = api;
		this.c = ctx;
		// A null or empty id falls back to the logged-in account stored for service type 4, so the
		// task then lists the user's own albums.
		if(TextUtils.isEmpty(userid)) {
			this.uid = AppUtils.getUserId(c, 4);
		} else {
			this.uid = userid;
		}
	}
	
	public String getUserId(){
		return this.uid;
	}
	
	/**
	 * Drops the API and the id and replaces the album list; runs after the task completes and when
	 * it is cancelled.
	 */
	private void cleanData(){
		renrenApi = null;
		uid = null;
		albums = new ArrayList<RenrenAlbum>(); 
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
		// The result is null only when offline and FAIL only when there is no API; otherwise this
		// string is returned whether or not the fetch succeeded.
		String result = "Get_Facebook_UserStreamAsyncTask error";
		if (!BuddyBuzzService.IsNetworkConnected(c)) {
			// Network is not connected
			isConnected = false;
			result = null;
		}else{
			
			if(renrenApi == null){
				// No API instance: stop here
				result = "FAIL";
			}else{			
				try {
					List<GetAlbumsResponse.Album> temp = renrenApi.getAlbums(uid);
					List<RenrenPhoto> rp_temp = new ArrayList<RenrenPhoto>();
					for(int i=0;i<temp.size();i++){
						RenrenAlbum rA =  new RenrenAlbum(temp.get(i));
						// The album is added before the filter below, so albums whose photos are
						// skipped are still saved.
						albums.add(rA);
						// Photos are fetched only for albums with at least one photo that either
						// have no password or belong to the logged-in user.
						if((rA.getHasPassword() && !rA.getAlbumFrom().SNS_getUserId().equals(AppUtils.getUserId(c, 4))) || rA.getAlbumPhotoCount() <= 0){
							continue;
						} else {
							List<RenrenPhoto> albumPhotos = new ArrayList<RenrenPhoto>();
							GetAlbumResponse response = renrenApi.getAlbum(rA.getAlbumId(), rA.getAlbumFrom().SNS_getUserId(), null);
							if(response == null){
								continue;
							} else {
								List<GetAlbumResponse.Photo> photos = response.getPhotoList();
								
								for(int j=0;j<photos.size();j++){
									RenrenPhoto p = new RenrenPhoto(photos.get(j));
									albumPhotos.add(p);
								}
								
								DatabaseUtils.insertRenrenPhotos(c, albumPhotos);
								if(photos.size()>0){
									// The last photo in the returned list becomes the cover; with
									// 5 photos that is index 4.
									String albumCoverPhotoId = albumPhotos.get(photos.size()-1).getPhotoId();
									String PhotoUrl = albumPhotos.get(photos.size()-1).getThumbnailUrl();
									String img = ImageDownloadManager.AlbumImageDir+"/"+ albumCoverPhotoId +".jpg";
									File tempf = new File(img);
									// The thumbnail is saved as AlbumImageDir/<photoId>.jpg and
									// downloaded only if that file is missing, so later runs reuse
									// covers already on disk.
									if(!tempf.exists()){
										ImageDownloadManager.ImageDownload(PhotoUrl, img);
									}
									
									rA.setAlbumCoverId(albumCoverPhotoId);
								}
								
								continue;
								}
							
							}
					}
					// Reached only if the loop finishes without a ParseException; a throw mid-loop
					// skips saving the albums.
					DatabaseUtils.insertRenrenAlbums(c, albums);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// If cancel the task, this function won't be excuted !
		LogUtils.d(TAG, "onPostExecute");
		((BuddyBuzzService)c).onTaskDone(TAG);
		// Tells listeners that the stored album list has been refreshed.
		Intent i = new Intent("com.teltario.davinci.SNS.action.GET_RENREN_USER_ALL_ALBUMS_FINISHED");
		if (c!= null)
			c.sendBroadcast(i);
		
		if(!isConnected){
			BuddyBuzzService.showNetworkDisconnectionWaring(c);
		}
		cleanData();
	}

	@Override
	protected void onPreExecute() {
		LogUtils.d(TAG, "onPreExecute");
		((BuddyBuzzService)c).onTaskExcuted(TAG);
	}
}
