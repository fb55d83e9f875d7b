/*
 * Fetches recent Facebook photos on a background thread and stores them in the database.
 * onPostExecute then broadcasts GET_RECENT_PHOTOS_FINISH on the UI thread. When the network check
 * fails, the fetch is skipped, but the broadcast is still sent and the disconnection warning
 * follows it.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.facebook.Photo;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.util.List;

public class GetRecentPhotosTask extends AsyncTask<String, Integer, String> {
    private static final String TAG = GetRecentPhotosTask.class.getSimpleName();
    FacebookApi fapi;
    Context c;
    boolean isConnected = true;
    public GetRecentPhotosTask(Context c, FacebookApi fapi) {
        super();
        this.c = c;
        this.fapi = fapi;
    }
    @Override
    protected String doInBackground(String... params) {
        if (!BuddyBuzzService.IsNetworkConnected(c)) {
            isConnected = false;
            return null;
        }
        List<Photo> ret = fapi.getRecentPhotos();
        // A null result from the API stores nothing, but the finish broadcast is still sent.
        if(ret != null) {
            DatabaseUtils.insertFacebookPhotos(c, ret);
        }
        return null;
    }
    
    @Override
    protected void onPreExecute() {
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
    
    @Override
    protected void onPostExecute(String result) {
        Intent i = new Intent("com.teltario.davinci.SNS.action.GET_RECENT_PHOTOS_FINISH");
        c.sendBroadcast(i);
        if (!isConnected) {
            BuddyBuzzService.showNetworkDisconnectionWaring(c);
        }
    }
}
