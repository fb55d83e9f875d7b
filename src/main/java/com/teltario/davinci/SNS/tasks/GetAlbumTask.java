/*
 * Refreshes the stored photo list of one album in the background, for Facebook (type 0) or Renren
 * (type 4), and announces completion with a broadcast. doInBackground reads the album record and
 * the stored photo cursor, and compares the stored photo count with the album's photo count to
 * decide whether to fetch again. It then fetches the photos and writes the album record back.
 * onPostExecute broadcasts GET_ALBUM_FINISHED and drops the held references, and onCancelled drops
 * them as well.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.facebook.Album;
import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.renren.RenrenAlbum;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.api.renren.RenrenPhoto;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.service.ImageDownloadManager;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.meltavex.mobile.rmsdk.photos.GetAlbumResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GetAlbumTask extends AsyncTask<String, Integer, String> {
	
	String ret = "";
	FacebookApi api;
	RenrenApi rapi;
	String aid;
	Context c;
	int serviceType;
	Album album;
	// Renren
	RenrenAlbum ra;
	
	boolean isConnected = true;
	
	/**
	 * Page size for Facebook photo fetches, and also the point where the completeness rule below
	 * switches from an exact match to a 1% tolerance.
	 */
	final int batch_size = 500;
	
	public GetAlbumTask(Context ctx, FacebookApi fapi, RenrenApi renrenapi, String _aid, int type) {
		c = ctx;
		aid = _aid;
		api = fapi;
		rapi = renrenapi;
		serviceType = type;
	}
	
	public String getAid(){
		return aid;
	}
	
	@Override
	protected String doInBackground(String... params) {
		// When offline, the task returns null without touching the database, and the flag makes
		// onPostExecute show the disconnection warning.
		if(!BuddyBuzzService.IsNetworkConnected(c)){
			isConnected = false;
			return null;
		}
		// Facebook
		if(serviceType == 0){
			album = DatabaseUtils.queryFacebookAlbum(c, aid);
			if( (api != null) ){
				Cursor cursor = null;
				if( (cursor = DatabaseUtils.getPhotoCursor(c, aid, 0)) == null)return "FAIL";
				boolean ret = false;
				boolean query = false;
				int albumsize = album.getAlbumPhotoCount();
				if(cursor != null){
					// Fetch again when the stored set looks incomplete. Up to 500 stored photos
					// must match the album count exactly, while above 500 a shortfall under 1% is
					// accepted. Example: for an album of 1000 with 995 stored, 995 < 990 is false,
					// so no query is made; with 980 stored it queries.
					if((cursor.getCount() <= batch_size && cursor.getCount() < albumsize) || 
							(cursor.getCount() > batch_size && cursor.getCount()< albumsize * 0.99))query = true;
				}else query = true;
				cursor.close();
				
				if(album.isNeedUpdate() || query){
					LogUtils.d("GetAlbumTask", "Update Photos");
					int asize = album.getAlbumPhotoCount();
					int index = 0;
					// Pages start at offsets 0, 500, 1000 and so on, up to asize/500 inclusive, so
					// 1200 photos give index 0, 1 and 2. Only the last page's result remains in
					// ret, and it alone sets the need-update flag below.
					while(index <= asize / batch_size){
						ret = api.getPhotosFromAid(aid, index*batch_size);
						index++;
					}
					
				}
				else{
					ret = true;
				}
				// A failed fetch leaves the album marked for update, so the next run fetches again
				// even if the counts look complete.
				album.setNeedUpdate((!ret));
				DatabaseUtils.insertFacebookAlbum(c, album);
			}
			else
				return "FAIL";

		}
		// Renren
		else if(serviceType == 4){
			ra = DatabaseUtils.queryRenrenAlbum(c, aid);
			if( (rapi != null) && (ra != null)){
				
				Cursor cursor = null;
				if( (cursor = DatabaseUtils.getPhotoCursor(c, aid, 4)) == null)return "FAIL";
				
				boolean query = false;
				int albumsize = ra.getAlbumPhotoCount();
				if(cursor != null){
					// Same completeness rule as the Facebook branch, but Renren has no need-update
					// flag, so only the counts decide.
					if((cursor.getCount() <= batch_size && cursor.getCount() < albumsize) || 
							(cursor.getCount() > batch_size && cursor.getCount()< albumsize * 0.99))query = true;
				}else query = true;
				cursor.close();
				
				if(query){
					LogUtils.d("GetAlbumTask", "Update Photos");
					List<RenrenPhoto> list = new ArrayList<RenrenPhoto>();
					List<RenrenPhoto> photos = new ArrayList<RenrenPhoto>();
					// One request returns the album's photo list, and no paging is done for
					// Renren.
					GetAlbumResponse response = rapi.getAlbum(ra.getAlbumId(), ra.getAlbumFrom().SNS_getUserId(), null);
					if(response == null)return "FAIL";
					
					List<GetAlbumResponse.Photo> p = response.getPhotoList();
					for(int j = 0; j<p.size(); j++){
						RenrenPhoto rp = new RenrenPhoto(p.get(j));
						photos.add(rp);
					}
					if(p.size()>0){
						DatabaseUtils.insertRenrenPhotos(c, photos);
						// The last photo in the response becomes the album cover. Its thumbnail is
						// cached as <photoId>.jpg under AlbumImageDir and downloaded only when
						// that file is absent.
						String albumCoverPhotoId = photos.get(p.size()-1).getPhotoId();
						String PhotoUrl = photos.get(p.size()-1).getThumbnailUrl();
						String img = ImageDownloadManager.AlbumImageDir + "/" + albumCoverPhotoId + ".jpg";
						
						// Download the image from last image in list
						if(!new File(img).exists()){
							ImageDownloadManager.ImageDownload(PhotoUrl, img);
						}
						
						// set album cover photo id
						ra.setAlbumCoverId(albumCoverPhotoId);
					}
				}
				// The album record is rewritten whether or not photos were fetched, so any new
				// cover id is saved.
				DatabaseUtils.insertRenrenAlbum(c, ra);
			}
			else
				return "FAIL";
		}
		// Also returned for service types other than 0 and 4, which do no work.
		return "OK";
	}

	@Override
	protected void onPostExecute(String result) {

		// The broadcast is sent after failures and offline runs too, so receivers must read the
		// database again to learn the outcome.
		if( c != null){
			if(!isConnected){
				BuddyBuzzService.showNetworkDisconnectionWaring(c);
			}
			Intent i = new Intent("com.teltario.davinci.SNS.action.GET_ALBUM_FINISHED");
			c.sendBroadcast(i);
			cleanData();
		}
		
	}
	
	/**
	 * Releases the context and API objects once the task has finished or been cancelled.
	 */
	private void cleanData(){
		
		api = null;
		rapi = null;
		c = null;
		album = null;
	}
	
	@Override
	protected void onCancelled() {
		// After cancel(), AsyncTask calls this instead of onPostExecute, so a cancelled task sends
		// no finish broadcast.
		cleanData();
		super.onCancelled();
	}
	
	

}
