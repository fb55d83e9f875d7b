/*
 * Searches for places through Facebook, Weibo or Renren and broadcasts the results as a parcelable
 * list. source picks the network (0, 3 or 4, matching the login indexes); searchBy chooses "ByGPS"
 * or, for Facebook only, "BySearch" with a non-empty key. Any other combination leaves places as
 * the initial empty list.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;

import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.api.weibo.WbApi;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.storage.SNSPlace;
import com.teltario.davinci.SNS.utils.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GetLocationsTask extends AsyncTask<String, Integer, String>{

	public static final String TAG = GetLocationsTask.class.getSimpleName();
	Context c;
	List<SNSPlace> places = new ArrayList<SNSPlace>();
	boolean isConnected = true;
	FacebookApi fapi;
	WbApi wapi;
	RenrenApi rapi;
	String searchBy;
	String searchKey;
	double lat;
	double lon;
	int source = 0;
	
	
	public GetLocationsTask(Context ctx, int s, FacebookApi _fapi, WbApi _wapi, RenrenApi _rapi, String searchby, String searchkey, double Latitude, double Longitude) {
		c=ctx;
		this.fapi = _fapi;
		this.wapi = _wapi;
		this.rapi = _rapi;
		source = s;
		lat = Latitude;
		lon = Longitude;
		searchBy = searchby;
		searchKey = searchkey;
	}

	@Override
	protected String doInBackground(String... params) {
		
		try{			
			if(!BuddyBuzzService.IsNetworkConnected(c)){
				isConnected = false;
			}
			else if (source == 0){
				if(AppUtils.isServiceLogin(c, 0)){
					if(searchBy.equals("ByGPS")){
						places = fapi.searchPlace(null, lat, lon);
					}
					else if(searchBy.equals("BySearch") && searchKey.length() > 0){
						places = fapi.searchPlace(searchKey.toString(), lat, lon);
					}
				}
			}
			else if (source == 3){
				if(AppUtils.isServiceLogin(c, 3)){
					if(searchBy.equals("ByGPS")){
						places = wapi.nearPlaceList(String.valueOf(lat), String.valueOf(lon));
					} 
				}
			}
			else if (source == 4){
				if(AppUtils.isServiceLogin(c, 4)){
					if(searchBy.equals("ByGPS")){
						places = rapi.nearPlaceList(lat, lon);
					} 
				}
			}
		} catch (IOException e) {
			// On an I/O failure the service shows error code 404 and places keeps its earlier
			// value.
			BuddyBuzzService.showErrMessage(404);
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		
		return null;
	}

	
	@Override
	protected void onPreExecute() {
		((BuddyBuzzService)c).onTaskExcuted(TAG);
	}
	
	@Override
	protected void onPostExecute(String result) {
		((BuddyBuzzService)c).onTaskDone(TAG);
		// A null result from the API skips the broadcast, the disconnection warning and cleanData.
		// Without network, places is still the empty list, so an empty result is broadcast before
		// the warning.
		if (c != null && places != null) {

			Intent i = new Intent("com.teltario.davinci.SNS.action.LOCATION_SEARCH_FINISHED");
			// The cast needs places to be an ArrayList, as the initial list is.
			i.putParcelableArrayListExtra("com.teltario.davinci.SNS.data.LOCATIONS", (ArrayList<? extends Parcelable>) places);
			c.sendBroadcast(i);
			
			if(!isConnected){
				BuddyBuzzService.showNetworkDisconnectionWaring(c);
			}
			
			cleanData();
		}
	}
	
	/**
	 * Drops the context, the Facebook and Weibo API references and the results, so the task holds
	 * none of them after finishing or cancelling.
	 */
	private void cleanData() {
		fapi = null;
		wapi = null;
		places = null;
		c = null;
	}
	
	@Override
	protected void onCancelled() {
		cleanData();
		super.onCancelled();
	}
	
	
}
