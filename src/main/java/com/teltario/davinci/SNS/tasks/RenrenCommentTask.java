/*
 * Adds a comment, or a reply to an existing comment, on a Renren post, then refreshes the stored
 * post, photo and comment list. doInBackground first picks the id and type to comment on: album
 * and page-photo posts use the album id of their first photo with type 709, photo posts use the
 * first photo's id, and other posts keep their own id. After a successful addComments, it
 * refreshes the comment count by a path chosen from that case, writes the post, then reloads and
 * stores the comments. onPostExecute broadcasts POST_FINISGED, and cleanData drops the context and
 * API references after completion or cancellation.
 */
package com.teltario.davinci.SNS.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.renren.RenrenApi;
import com.teltario.davinci.SNS.api.renren.RenrenComment;
import com.teltario.davinci.SNS.api.renren.RenrenContentUtils;
import com.teltario.davinci.SNS.api.renren.RenrenPhoto;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.api.renren.sdk.GetShareResponse;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.util.List;

public class RenrenCommentTask extends AsyncTask<String, Integer, String> {
    private Context mContext;
    private RenrenApi mRenrenApi;
    private RenrenPost mTargetPost;
    private RenrenComment mTargetComment;
    private String mCommentMessage;

    boolean isConnected = true;

    public RenrenCommentTask(Context ctx, RenrenApi rapi, String message, RenrenPost post, RenrenComment comment) {
        mContext = ctx;
        mRenrenApi = rapi;
        mCommentMessage = message;
        mTargetPost = post;
        mTargetComment = comment;
    }

    @Override
    protected String doInBackground(String... params) {

        if (!BuddyBuzzService.IsNetworkConnected(mContext)){
            isConnected = false;
            return null;
        }

        String targetPostId = mTargetPost.SNS_getPostContent().getId();
        int targetPostType = mTargetPost.getRenrenPostType();
        String targetPostOwnerId = mTargetPost.getPostFrom().SNS_getUserId();
        // 0 for a plain post, 1 when the comment goes to an album, 2 for a single photo; the
        // refresh step below branches on it.
        int caseType = 0;
        List<RenrenPhoto> photos = mTargetPost.getPhotos();
        // case for album and page photos
        if(RenrenContentUtils.isAlbumType(targetPostType)
                || RenrenContentUtils.isPagePhotoType(targetPostType)) {
            // A post with no photos ends the task without commenting, because the album id comes
            // from the first photo.
            if (photos.size() == 0)
                return null;
            RenrenPhoto tempp = DatabaseUtils.queryRenrenPhotoByPhotoId(mContext,
                    photos.get(0).getPhotoId());
            // The album id is read from the stored photo row, so a photo missing from the database
            // also ends the task.
            if (tempp == null)
                return null;
            targetPostId = tempp.getAlbumId();
            targetPostType = 709;
            caseType =1;
        }
        // case for photo
        else if (RenrenContentUtils.isPhotoType(targetPostType)) {
            if (photos.size() == 0 )
                return null;
            targetPostId = photos.get(0).getPhotoId();
            caseType = 2;
        }

        //id of the commenter being replied to, empty for a plain comment
        String targetCommenterId = "";

        String tempMessage = mCommentMessage;

        //action_reply (reply to a specific user for a comment)
        if (mTargetComment != null) {
            targetCommenterId = mTargetComment.getCommentFrom().SNS_getUserId();
            String targetCommenterName = mTargetComment.getCommentFrom().SNS_getUserName();
            // The message becomes "<reply label> <commenter name>:<message>", with no space after
            // the colon.
            tempMessage = mContext.getResources().getString(R.string.action_reply)+" "+targetCommenterName+":"+mCommentMessage;
        }

        // The login check comes after the target is resolved; if AppUtils reports service 4 as not
        // logged in, "FAIL" is returned without calling the API.
        if(!AppUtils.isServiceLogin(mContext, 4))
            return "FAIL";

        if (targetPostId != null) {
            boolean isSuccessful = mRenrenApi.addComments(targetPostId, targetPostType, targetPostOwnerId,
                    tempMessage, targetCommenterId);

            if (isSuccessful){
                RenrenPhoto rp=null;
                // Taken only when the type counts as a photo and the target is still the post's
                // own id; then the photo row is refreshed after the comments load, and the post
                // itself is not rewritten.
                if(RenrenContentUtils.isPhotoType(targetPostType) 
                		&& mTargetPost.SNS_getPostContent().getId().equals(targetPostId))
                    rp = DatabaseUtils.queryRenrenPhotoByPhotoId(mContext, targetPostId);
                else {
                    //update post
                    RenrenPost post = new RenrenPost();
                    if(caseType == 1) {//reply to album photo
                        int ccount = mRenrenApi.GetAlbumCommentsCount(targetPostId, targetPostOwnerId);
                        // A negative count is ignored, so the post keeps its earlier comment
                        // count.
                        if(ccount>=0)
                            mTargetPost.setCommentCount(ccount);
                        post = mTargetPost;
                    }
                    else if(caseType == 2) {//reply to a photo
                        int ccount = mRenrenApi.GetPhotoCommentsCount(targetPostId, targetPostOwnerId);
                        if(ccount>=0)
                            mTargetPost.setCommentCount(ccount);
                        post = mTargetPost;
                    }
                    else if(mTargetPost.getIsMyFavorite()){//favorite post
                        // Long.valueOf throws NumberFormatException if either id is not numeric,
                        // which ends the background work with an exception.
                        GetShareResponse sr = mRenrenApi.getFavoriteOrShare(
                                Long.valueOf(targetPostId),
                                Long.valueOf(targetPostOwnerId),
                                1);
                        post = mTargetPost;
                        if(sr!=null)
                            post.setCommentCount(sr.getCommentCount());
                    }
                    else
                        post = mRenrenApi.getPost(targetPostId, targetPostType, targetPostOwnerId);

                    // post is null only when getPost returned null; in that case nothing is
                    // written for the post.
                    if (post != null ) {
                        // Favorite posts are stored under "renren_special", while other posts pass
                        // null as the third argument.
                        if(mTargetPost.getIsMyFavorite())
                            DatabaseUtils.insertRenrenPost(mContext, post, "renren_special");
                        else
                            DatabaseUtils.insertRenrenPost(mContext, post, null);
                    }
                }
                //update comment
                List<RenrenComment> comments = mRenrenApi.getCommentsFromPostId(targetPostId, targetPostType,
                        targetPostOwnerId);
                DatabaseUtils.insertRenrenComments(mContext, targetPostId, comments);

                if(rp!=null) {
                    // The photo's count is set to the size of the list just fetched, so 5 returned
                    // comments give a count of 5.
                    rp.setPhotoCommentsCount(comments.size());
                    DatabaseUtils.insertRenrenPhoto(mContext, rp);
                }
            }
        }
        return null;
    }
    
    /**
     * Nulls both references; onPostExecute checks mContext for null before using it.
     */
    private void cleanData(){
    	mRenrenApi = null;
    	mContext = null;
    }
    
	@Override
	protected void onCancelled() {
		cleanData();
		super.onCancelled();
	}
    
    @Override
    protected void onPostExecute(String result) {
    	// mContext is null only if cleanData has already run.
    	if(mContext!=null){
    		if(!isConnected)
    			BuddyBuzzService.showNetworkDisconnectionWaring(mContext);
    		
            Intent i = new Intent("com.teltario.davinci.SNS.action.POST_FINISGED");
            mContext.sendBroadcast(i);
            
            cleanData();
    	}
    }

}
