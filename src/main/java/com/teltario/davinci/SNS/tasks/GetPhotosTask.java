/*
 * Refreshes the locally stored photos of one album from Facebook, Renren or both, chosen by
 * serviceType: 0 for Facebook, 4 for Renren, -1 for both. For each service, the cached album's
 * photo count is compared with the photos already stored for aid, and photos are fetched when
 * fewer than 99% of them are present. Facebook also refetches when the album is flagged as needing
 * an update. doInBackground broadcasts GET_ALBUM_FINISHED after a full run, and onPostExecute
 * always broadcasts GET_ALBUM_PHOTOS_FINISHED.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.api.facebook.Album;
import com.teltario.davinci.SNS.api.facebook.FacebookApi;
import com.teltario.davinci.SNS.api.renren.RenrenAlbum;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.api.renren.RenrenPhoto;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.storage.SNSPhoto;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.meltavex.mobile.rmsdk.photos.GetAlbumResponse;

import java.util.ArrayList;
import java.util.List;

public class GetPhotosTask extends AsyncTask<String, Integer, String> {
    private static final String TAG = GetPhotosTask.class.getSimpleName();
    FacebookApi fapi;
    RenrenApi rapi;
    Context c;
    String aid;
    String password;
    boolean isConnected = true;
    int serviceType;
    /**
     * Step between the start offsets of successive Facebook photo requests.
     */
    final int batch_size = 500;
    public GetPhotosTask(Context c, FacebookApi fapi,RenrenApi rapi,String aid,int serviceTyp,String passwd) {
        super();
        this.c = c;
        this.fapi = fapi;
        this.rapi = rapi;
        this.aid = aid;
        this.serviceType = serviceTyp;
        this.password = passwd;
    }
    
    public String getAid() {
        return aid;
    }

    @Override
    protected String doInBackground(String... params) {
        LogUtils.d(TAG, "doInBackground");
        if (!BuddyBuzzService.IsNetworkConnected(c)) {
            isConnected = false;
            return null;
        }
        boolean isEmpty = false;
        List<SNSPhoto> photos = DatabaseUtils.queryPhotosByAlbumId(c, aid, serviceType);
        if(serviceType == 0 || serviceType == -1) {
            Album album = DatabaseUtils.queryFacebookAlbum(c, aid);
            // The 99% threshold tolerates a few missing photos. For example, an album count of 200
            // gives a threshold of 198: 197 stored photos trigger a refetch, 198 do not.
            if (photos == null || (photos.size() < album.getAlbumPhotoCount() * 0.99)) {
                isEmpty = true;
            }
            boolean ret = false;
            if(album.isNeedUpdate() || isEmpty) {
                LogUtils.d("GetPhotosTask", "Update Photos");
                int asize= album.getAlbumPhotoCount();
                // Runs asize/500 + 1 times. For example, 1200 photos give start offsets 0, 500 and
                // 1000. ret keeps only the result of the last batch.
                for( int index = 0; index <= asize/batch_size; index++) {
                    int start = index * batch_size;
                    ret = fapi.getPhotosFromAid(aid,start);
                    
                }
            } else {
                ret = true;
            }
            // If the last batch failed, the album is saved with needUpdate set, so the next run
            // fetches again even when enough photos are stored.
            album.setNeedUpdate(!ret);
            DatabaseUtils.insertFacebookAlbum(c,album);
        }
        if(serviceType == 4 || serviceType == -1) {
            RenrenAlbum renrenAlbum = DatabaseUtils.queryRenrenAlbum(c, aid);
            // With serviceType -1, isEmpty may already be true from the Facebook check, and that
            // alone forces the Renren fetch.
            if (photos == null ||(photos.size() < renrenAlbum.getAlbumPhotoCount() * 0.99)) {
                isEmpty = true;
            }
            if(isEmpty) {
                LogUtils.d("GetPhotosTask", "Update Photos");
                List<RenrenPhoto> pl = new ArrayList<RenrenPhoto>();
                // The whole Renren album is requested in one call, passing the album owner's id
                // and the password given to the constructor.
                GetAlbumResponse gar =rapi.getAlbum(renrenAlbum.getAlbumId(), renrenAlbum.getAlbumFrom().SNS_getUserId(), password, true);
                if(gar != null) {
                    List<GetAlbumResponse.Photo> p = gar.getPhotoList();
                    for(int j = 0; j < p.size(); j++) {
                        RenrenPhoto rp = new RenrenPhoto(p.get(j));
                        pl.add(rp);
                    }
                    DatabaseUtils.insertRenrenPhotos(c, pl);
                } else {
                    // A null response returns before the album is stored or GET_ALBUM_FINISHED is
                    // sent; onPostExecute still sends its own broadcast.
                    return "FAIL";
                }
            }
            DatabaseUtils.insertRenrenAlbum(c, renrenAlbum);
        }
        // Sent from the background thread, and only when neither early return was taken.
        Intent i = new Intent("com.teltario.davinci.SNS.action.GET_ALBUM_FINISHED");
        c.sendBroadcast(i);
        return null;
    }

    @Override
    protected void onCancelled() {
        LogUtils.d(TAG, "onCancelled");
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(String result) {
        LogUtils.d(TAG, "onPostExecute");
        Intent i = new Intent("com.teltario.davinci.SNS.action.GET_ALBUM_PHOTOS_FINISHED");
        c.sendBroadcast(i);
        if (!isConnected) {
            BuddyBuzzService.showNetworkDisconnectionWaring(c);
        }
    }

    @Override
    protected void onPreExecute() {
        LogUtils.d(TAG, "onPreExecute");
    }
}
