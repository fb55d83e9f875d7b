/*
 * Renren photo album built from one of three sources: a database Cursor, a single-album photo
 * response, or an album-list entry. The two SDK constructors map response fields onto SNSAlbum
 * setters and convert millisecond times to strings in seconds. The class adds a visibility value
 * and a three-state password flag.
 */
package com.teltario.davinci.SNS.api.renren;

import android.database.Cursor;

import com.teltario.davinci.SNS.storage.SNSAlbum;
import com.teltario.davinci.SNS.storage.SNSUser;
import com.meltavex.mobile.rmsdk.photos.GetAlbumResponse;
import com.meltavex.mobile.rmsdk.photos.GetAlbumsResponse;

import java.util.List;

public class RenrenAlbum extends SNSAlbum {
    /**
     * Three-state flag: getHasPassword reports true only for HASPW_POSITIVE, so unknown and
     * negative both read as false.
     */
    public static final int HASPW_UNKNOWN = -1;
    public static final int HASPW_NEGATIVE = 0;
    public static final int HASPW_POSITIVE = 1;

    private int mVisibility;
    private int mHasPassword = HASPW_UNKNOWN;
    public RenrenAlbum(Cursor c) {
        super(c);
        // Column 12 holds the password flag as stored.
        mHasPassword = c.getInt(12);
        setmHasPassword(mHasPassword);
    }
    
    public RenrenAlbum(GetAlbumResponse a) {
        // Needs a non-empty photo list. The first photo supplies the album id, the owner id and
        // the updated time; the last supplies the cover and the created time. Times are divided by
        // 1000, so 1500000000123 ms becomes "1500000000".
        List<GetAlbumResponse.Photo> pl = a.getPhotoList();
        
        setAlbumId(String.valueOf(pl.get(0).getAlbumId()));
        mPostFrom = new SNSUser();
        mPostFrom.SNS_setUserId(String.valueOf(pl.get(0).getUserId()));
        setAlbumCoverUrl(pl.get(pl.size() - 1).getImgHead());
        setAlbumName(a.getAlbumName());
        setAlbumCreatedTime(Long.toString(pl.get(pl.size() - 1).getTime() / 1000));
        setAlbumUpdatedTime(Long.toString(pl.get(0).getTime() / 1000));
        setAlbumPhotoCount(a.getCount());
    }

    public RenrenAlbum(GetAlbumsResponse.Album a) {
        setAlbumId(String.valueOf(a.getId()));
        mPostFrom = new SNSUser();
        mPostFrom.SNS_setUserId(String.valueOf(a.getUserId()));
        setAlbumCoverUrl(a.getImg());
        setAlbumName(a.getTitle());
        setAlbumDescription(a.getDescription());
        setAlbumLocation(a.getLocation());
        setAlbumVisibility(a.getVisible());
        setAlbumCreatedTime(Long.toString(a.getCreateTime() / 1000));
        setAlbumUpdatedTime(Long.toString(a.getUploadTime() / 1000));
        setAlbumPhotoCount(a.getSize());
        setHasPassword(a.getHasPassword());
        
    }

    public int getVisibility() {
        return mVisibility;
    }
    
    public void setAlbumVisibility(int visibility) {
        mVisibility = visibility;
    }

    public boolean getHasPassword() {
        return (mHasPassword == HASPW_POSITIVE);
    }

    public void setHasPassword(int hasPassword) {
        mHasPassword = hasPassword;
    }
}
