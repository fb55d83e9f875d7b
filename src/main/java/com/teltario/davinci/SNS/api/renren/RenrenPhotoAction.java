/*
 * Renren photo actions: looking up tags, opening the comment screen, and adding the photo to
 * favorites through the service helper. Liking is not offered: isLike returns false, and the like
 * and dialog hooks are empty. The photo passed in is kept for the object's lifetime and read for
 * its id and owner id on each action.
 */
package com.teltario.davinci.SNS.api.renren;

import android.content.Context;
import android.content.Intent;

import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.storage.SNSPhoto;
import com.teltario.davinci.SNS.storage.SNSPhotoAction;
import com.teltario.davinci.SNS.storage.SNSPhotoTag;
import com.teltario.davinci.SNS.ui.RenrenComments;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.util.List;

public class RenrenPhotoAction implements SNSPhotoAction {

    SNSPhoto photo;
    BuddyBuzzServiceHelper mService;
    Context mContext;
    
    public RenrenPhotoAction(Context context, SNSPhoto p) {
        mService = BuddyBuzzServiceHelper.getInstance(context);
        mContext = context;
        photo = p;
    }
    
    @Override
    public boolean isLike() {
        return false;
    }

    @Override
    public List<SNSPhotoTag> getTags() {
        // Looks up tags by this photo's id through DatabaseUtils.
        List<SNSPhotoTag> pts = DatabaseUtils.queryRenrenPhotoTags(mContext, photo.getPhotoId());
        return pts;
    }
    
    @Override
    public void openAlertDialog() {
    }
    
    @Override
    public void startLikeAsyncTask() {
    }

    @Override
    public void startComment() {

        // The comment screen gets a minimal RenrenPost built for this photo. It holds the photo id
        // as post id, feed type 701 and the owner id, plus one RenrenPhoto carrying only the id.
        RenrenPost rp = new RenrenPost();
        rp.setPostId(photo.getPhotoId());
        rp.setRenrenPostType(RenrenContentUtils.FEED_TYPE_PUBLISH_PHOTO_ONE);
        rp.getPostFrom().SNS_setUserId(photo.getPhotoFrom().SNS_getUserId());
        RenrenPhoto rph = new RenrenPhoto();
        rph.setPhotoId(photo.getPhotoId());
        rp.getPhotos().add(rph);
        
        Intent i = new Intent(mContext, RenrenComments.class);
        i.putExtra("com.teltario.davinci.SNS.data.POST", rp);
        mContext.startActivity(i);
    
    }
    
    @Override
    public void startFavoriteAsyncTask() {
        
        String pid = photo.getPhotoId();
        String uid = photo.getPhotoFrom().SNS_getUserId();
        // The owner is looked up to choose the feed code passed to the service: 2013 for relation
        // 5, otherwise 701.
        RenrenUser ru = DatabaseUtils.queryRenrenUser(mContext, uid);
        int renrenType ;
        // relation 5: the photo owner is a page
        if(ru.SNS_getMyRelation() == 5) {
            renrenType = RenrenContentUtils.FEED_TYPE_PUBLISH_PAGE_PHOTO;
        } else {
            renrenType = RenrenContentUtils.FEED_TYPE_PUBLISH_PHOTO_ONE;
        }
        mService.addFavoriteRenrenPost(pid, uid, renrenType, "com.teltario.davinci.SNS.data.FROM_PHOTO");
    }


}
