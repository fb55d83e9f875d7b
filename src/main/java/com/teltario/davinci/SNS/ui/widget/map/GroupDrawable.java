package com.teltario.davinci.SNS.ui.widget.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.teltario.davinci.SNS.R;

/**
 * Drawable for a group item on the map.
 * <p>
 * When the group holds more than one item, the group icon is drawn with the
 * number of items in it.
 */
public class GroupDrawable extends BuddyBuzzDrawable{

    
    protected float mGroupCountStringTopPadding;
    protected float mGroupCountStringLeftPadding;

    
    public GroupDrawable(Context context, int count){
        super();
        // Set group's count number
        mGroupCountString = count > 99 ? "99+" : String.valueOf(count);     
        mPaint = null;

        // With a count of 0 or 1, mPaint stays null, so draw only draws the base drawable.
        if(count > 1){
            // Set up paint to draw group icons with a number that represents the number of checkins.
            // If there is only one item in a location, don't draw extra icons.
            mPaint = new TextPaint();                   
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(context.getResources().getDimension(R.dimen.checkin_group_count_size));
            mPaint.setAntiAlias(true);
            mPaint.setFakeBoldText(true);
            mPaint.setTypeface(Typeface.MONOSPACE);
        
            // Set up group drawable and its offsets to align the center of the one which has group icon.        
            mDrawable = context.getResources().getDrawable(R.drawable.location_group);        
            mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
            // Centers the icon on the point. For example, a 40x40 icon gives offsets of -20, -20.
            mDrawableLeftPadding = -(mDrawable.getIntrinsicWidth()/2);         
            mDrawableTopPadding = -(mDrawable.getIntrinsicHeight()/2);
        
            // Calculate where to draw group icons with a number
            Rect strPadding = new Rect();
            mPaint.getTextBounds(mGroupCountString, 0, mGroupCountString.length(), strPadding);
        
            // Centers the text horizontally. With a 40-wide icon and 12-wide text, this gives -20
            // + 14 = -6.
            mGroupCountStringLeftPadding = mDrawableLeftPadding + 
                (mDrawable.getIntrinsicWidth() - strPadding.width()) / 2;
                       
            // drawText places y on the baseline, so the text height is added. With a 40-high icon
            // and 10-high text, this gives -20 + 15 + 10 = 5.
            mGroupCountStringTopPadding = mDrawableTopPadding + 
                (mDrawable.getIntrinsicHeight() - strPadding.height()) / 2 + strPadding.height();
        }
    }
    
    protected TextPaint mPaint;
    
    
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if(mPaint != null){
            // The translate stays inside save/restore so the base drawable's later draws are not
            // shifted.
            canvas.save(); 
            canvas.translate(mGroupCountStringLeftPadding, mGroupCountStringTopPadding);         
                    
            canvas.drawText(mGroupCountString, 0, 0, mPaint);  
            canvas.restore();    
        }
    }

}
