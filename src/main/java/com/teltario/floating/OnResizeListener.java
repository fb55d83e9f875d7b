/*
 * Resizes a floating window as the user drags. Each touch event sets the window's height and width
 * to the distance from its position (params.x, params.y) to the raw touch point, clamped between
 * the given minimums and the space left on screen, then pushes the new layout to the window
 * manager. mHeight and mWidth start from the caller's values, the FloatingService's initial size,
 * a dimension resource or a density-scaled fallback, and afterwards track the last applied size.
 */
package com.teltario.floating;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;


public class OnResizeListener implements View.OnTouchListener{

	/**
	 * -100 marks the size as unset; the first constructor replaces any value at or below it.
	 */
	public int mHeight = -100;
	
    public int mWidth = -100;
    
    private int mMinHeight, mMinWidth;
    
    private WindowManager mWindowManager;

    public OnResizeListener(Context context, int minHeight, int minWidth) {
        super();
        mMinHeight = minHeight;
        mMinWidth = minWidth;
        if(context instanceof FloatingService)
        {
	        mHeight = ((FloatingService)context).getInitialWindowHeight();
	        mWidth = ((FloatingService)context).getInitialWindowWidth();
        }
        // Reached when the context is not a FloatingService or that service reported an unset
        // size.
        if(mHeight <= -100 || mWidth <= -100)
        {
	        Resources resources = FloatingService.getFloatingResources(context.getResources());
	        if(resources != null)
	        {
	            mWidth = resources.getDimensionPixelOffset(com.teltario.floating.ui.R.dimen.floating_window_width);
	            mHeight = resources.getDimensionPixelOffset(com.teltario.floating.ui.R.dimen.floating_window_height);
	        }
	        else
	        {
		        // Falls back to 370 by 476 density-independent pixels, e.g. 740 by 952 pixels at
		        // density 2.0.
		        mWidth = (int)(370 * context.getResources().getDisplayMetrics().density);
		        mHeight = (int)(476 * context.getResources().getDisplayMetrics().density);
	        }
	        
        }
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }
	
    public OnResizeListener(Context context, int initiaHeight, int initialWidth, int minHeight, int minWidth) {
        super();
        mHeight = initiaHeight;
        mMinHeight = minHeight;
        mWidth = initialWidth;
        mMinWidth = minWidth;
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	if(WindowManager.LayoutParams.class.isInstance(v.getRootView().getLayoutParams()))
    	{
	        final WindowManager.LayoutParams params = (WindowManager.LayoutParams)v.getRootView().getLayoutParams();
	        final Rect displayFrame = new Rect();
	        v.getRootView().getWindowVisibleDisplayFrame(displayFrame);
	        // The desired size is the touch point relative to the window origin, e.g. raw Y 900
	        // with params.y 300 gives a height of 600.
	        final float yPos = event.getRawY() - params.y;
	        final float xPos = event.getRawX() - params.x;
	        // Fall back to the display size when the visible frame lies outside the screen
	        if(displayFrame.bottom > mWindowManager.getDefaultDisplay().getHeight()  || displayFrame.bottom < 0)
	        {
	            final Display defaultDisplay = mWindowManager.getDefaultDisplay();
	            
	        	// Height is clamped between mMinHeight and the display height minus params.y, e.g.
	        	// display 1280, y 300 and yPos 1100 give 980, while yPos 100 with a minimum of 200
	        	// gives 200.
	        	params.height = (int) Math.max(mMinHeight, Math.min(
	                    defaultDisplay.getHeight() - params.y, yPos));
	            params.width = (int) Math.max(mMinWidth,
	                    Math.min(defaultDisplay.getWidth(), Math.min(
	                            defaultDisplay.getWidth() - params.x, xPos)));
	        }
	        else
	        {
	        	params.height = (int) Math.max(mMinHeight, Math.min(
	        			displayFrame.height() - params.y, yPos));
	            params.width = (int) Math.max(mMinWidth,
	                    Math.min(displayFrame.width(), Math.min(
	                            displayFrame.width() - params.x, xPos)));
	        }
        	
            // Stored so the current size can be read from the public fields.
            mHeight = params.height;
            mWidth = params.width;
        	mWindowManager.updateViewLayout(v.getRootView(), params);
        }
        // Returning true even when nothing is resized keeps this listener receiving the move
        // events that follow a down event.
        return true;
    }
}
