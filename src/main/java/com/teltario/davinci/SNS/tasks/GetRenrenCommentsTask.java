/*
 * Loads one page of comments for a Renren post on its own thread, stores them keyed by the id used
 * in the request, then broadcasts COMMENT_FINISHED. Album and page-photo posts are queried by the
 * album id of their first photo with type 709; photo posts are queried by their first photo id;
 * all other posts use the post's own id and type. The broadcast is sent in every case, including
 * offline runs and posts with no photos.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;

import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.api.renren.RenrenComment;
import com.teltario.davinci.SNS.api.renren.RenrenContentUtils;
import com.teltario.davinci.SNS.api.renren.RenrenPhoto;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;

import java.util.List;

//  async get renren post's comments.
//  can avoid blocked UI when mulit request is executing.
public class GetRenrenCommentsTask extends Thread {
    private static final String TAG = GetRenrenCommentsTask.class.getSimpleName();
    private RenrenApi mRenrenApi;
    private RenrenPost mTargetPost;
    boolean isConnected = true;
    private Context mContext;
    private int mOffset;
    
    public GetRenrenCommentsTask(Context context, RenrenApi rapi, RenrenPost post, int offset) {
        mContext = context;
        mRenrenApi = rapi;
        mTargetPost = post;
        mOffset = offset;
        // Connectivity is checked once, on the constructing thread, so the state at construction
        // decides whether run fetches anything. The warning is shown from that thread as well.
        isConnected = BuddyBuzzService.IsNetworkConnected(mContext);
        if (!isConnected) {
            BuddyBuzzService.showNetworkDisconnectionWaring(mContext);
        }
    }
    
    @Override
    public void run() {
        LogUtils.d(TAG, "run");
        int targetPostType = 0;
        String targetPostId = "";
        String targetPostOwnerId = "";
        fetch: if (isConnected) {
            targetPostId = mTargetPost.SNS_getPostContent().getId();
            targetPostType = mTargetPost.getRenrenPostType();
            if (RenrenContentUtils.isAlbumType(mTargetPost.getRenrenPostType())
                || RenrenContentUtils.isPagePhotoType(mTargetPost.getRenrenPostType())) {
                List<RenrenPhoto> photos = mTargetPost.getPhotos();
                // An empty photo list skips the fetch but still sends the COMMENT_FINISHED
                // broadcast.
                if (photos.size() == 0)
                    break fetch;
                // The album id comes from the database row of the first photo, so that photo must
                // already be stored.
                RenrenPhoto tempp = DatabaseUtils.queryRenrenPhotoByPhotoId(mContext, photos.get(0).getPhotoId());
                targetPostId = tempp.getAlbumId();// use album id for special album api
                targetPostType = 709;
            } else if (RenrenContentUtils.isPhotoType(mTargetPost.getRenrenPostType())) {
                if (mTargetPost.getPhotos().size() == 0)
                    break fetch;
                targetPostId = mTargetPost.getPhotos().get(0).getPhotoId();// use photo id for photo api
            }
            targetPostOwnerId = mTargetPost.getPostFrom().SNS_getUserId();
            // mOffset is passed through unchanged to select which page of comments is fetched.
            List<RenrenComment> rc = mRenrenApi.getCommentsFromPostId(targetPostId, targetPostType, targetPostOwnerId, mOffset);
            // The key is targetPostId, which for album posts is the album id rather than the
            // post's own id.
            DatabaseUtils.insertRenrenComments(mContext, targetPostId, rc);
        }
        Intent intent = new Intent("com.teltario.davinci.SNS.action.COMMENT_FINISHED");
        mContext.sendBroadcast(intent);
    }

}
