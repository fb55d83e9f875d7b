/*
 * Renren photo tag on SNSPhotoTag, holding the tagged user's name and id and a single point at the
 * centre of the tag frame.
 */
package com.teltario.davinci.SNS.api.renren;

import android.database.Cursor;

import com.teltario.davinci.SNS.api.renren.sdk.GetPhotoTagsResponse;
import com.teltario.davinci.SNS.storage.SNSPhotoTag;

public class RenrenPhotoTag extends SNSPhotoTag {

    public RenrenPhotoTag(Cursor c) {
        super(c);
    }
    
    public RenrenPhotoTag() { }
    
    public RenrenPhotoTag(GetPhotoTagsResponse.Tag g) {

        mUserName = g.getTargetName();
        mUserId = String.valueOf(g.getTargetId());
        // Height is passed before width to match setXYcoord's parameter order.
        setXYcoord(g.getLeftToPhoto(), g.getTopToPhoto() , g.getFrameHeight(), g.getFrameWidth());

    }
   
    
    // stores the center of the tag frame
    public void setXYcoord(long left , long top,long height ,long width ){
         // Long division truncates: left 100 and width 51 give x 125; top 40 and height 30 give y
         // 55.
         mCoordinate.setX(left + (width / 2));
         mCoordinate.setY(top + (height /2));
         
    }
    
}
