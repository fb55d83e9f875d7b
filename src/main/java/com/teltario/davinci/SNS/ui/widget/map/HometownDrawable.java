/*
 * Draws a user's hometown marker, a profile picture with a frame drawn behind it. Both are
 * centered on the marker point. The picture comes from the user's local image file when it exists
 * and can be decoded, or else from a default picture. The reported size is the frame's size, not
 * the picture's.
 */
package com.teltario.davinci.SNS.ui.widget.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.storage.SNSUser;
import com.teltario.davinci.SNS.utils.ImageEditor;

import java.io.File;

/**
 * Drawable for a hometown item on the map.
 * <p>
 * Shows the user's picture inside a frame, or a default picture when none is available.
 */
public class HometownDrawable extends BuddyBuzzDrawable{

    
    private Drawable mBackground;
    private float mBackgroundPadding;
    

    public HometownDrawable(Context context, SNSUser user){
        super();      
        Drawable defDrawable = context.getResources().getDrawable(R.drawable.hometown_contact_picture_s);
        String url = user.SNS_getUserLocalImageUrl();
        // A missing file or a failed decode both fall back to the default picture.
        if(new File(url).exists()){
            mDrawable = ImageEditor.getImageDrawable(url);
            
            if(mDrawable == null)
                mDrawable = defDrawable;
        } else {
            mDrawable = defDrawable;
        }
        // The picture is always sized like the default picture
        mDrawable.setBounds(0, 0, defDrawable.getIntrinsicWidth(), defDrawable.getIntrinsicHeight());

        // Offsets of half the default size put the picture's center on the marker point.
        mDrawableLeftPadding = -(defDrawable.getIntrinsicWidth()/2);
        mDrawableTopPadding = -(defDrawable.getIntrinsicHeight()/2);
        
        mBackground = context.getResources().getDrawable(R.drawable.hometown_frame);
        mBackground.setBounds(0, 0, mBackground.getIntrinsicWidth(), mBackground.getIntrinsicHeight());
        // Half the difference between the frame and picture widths. The same value is used for
        // both axes in draw. For example, a 60-pixel frame around a 50-pixel picture gives 5.
        mBackgroundPadding = (mBackground.getIntrinsicWidth() - defDrawable.getIntrinsicWidth()) / 2;
                
    }
    
    
    @Override
    public void draw(Canvas canvas) {
        canvas.save(); 
        // Shifts the frame up and left by the padding beyond the picture offset. With the numbers
        // above, (-25-5, -25-5) gives (-30, -30), so the frame is centered too.
        canvas.translate(mDrawableLeftPadding - mBackgroundPadding, mDrawableTopPadding - mBackgroundPadding);        
        mBackground.draw(canvas);
        canvas.restore(); 
        // The superclass draws the picture after the frame, so the picture sits on top of it.
        super.draw(canvas);
    }

    
    @Override
    public int getDrawableHeight(){
        // Reports the frame size, the larger of the two images, as the marker's size.
        return mBackground.getIntrinsicHeight();
    }
    
    @Override
    public int getDrawableWidth(){
        return mBackground.getIntrinsicWidth();
    } 
    
}
