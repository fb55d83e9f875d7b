/*
 * Records where a view sat on screen before a configuration change and, once updateNewViewInfo is
 * called, where its counterpart sits afterwards, each as an integer center. updateCenterCoordinate
 * then rewrites both centers in place into the frame that RotateController moves textures between.
 * Centers are mutable objects returned by reference, so edits through getCenter() persist.
 * Equality and hashing use only the id built from the two indices.
 */
package com.teltario.davinci.SNS.ui.flip;

import android.view.View;

import com.teltario.davinci.SNS.ui.flip.utils.LogUtils;

public class RotatePair {

    private static final boolean DEBUG = true;
    private static final String TAG = RotatePair.class.getSimpleName();
    
    private static final int AXIS_X = 0;
    private static final int AXIS_Y = 1;
    
    private String mPairId;
    
    private ViewInfo mOldViewInfo;
    private ViewInfo mNewViewInfo;
    
	/**
	 * The old view's on-screen position is read right here, so it reflects the layout at
	 * construction time.
	 */
	public RotatePair(View oldV, int meIndex, int thatIndex) {
        // The two indices are joined as text with a separator, so each pair of indices gets its
        // own id.
        mPairId = String.valueOf(meIndex) + "_" + String.valueOf(thatIndex);
        mOldViewInfo = new ViewInfo(oldV);
        
        LogUtils.d(TAG, "Before configuration change view location: center(%d,%d)", 
                mOldViewInfo.getCenter().X,
                mOldViewInfo.getCenter().Y);
    }
	
	/**
	 * Must be called before updateCenterCoordinate, which reads the new center without a null
	 * check.
	 */
	public void updateNewViewInfo(View newV) {
	    mNewViewInfo = new ViewInfo(newV);
    }
	
	public ViewInfo getOldViewInfo() {
	    return mOldViewInfo;
	}
	
	public ViewInfo getNewViewInfo() {
	    return mNewViewInfo;
	}
	
	
	/**
	 * Changes both centers in place, so each further call transforms the already converted values
	 * again.
	 */
	public void updateCenterCoordinate(boolean clockwise,
			int screenWidth, int screenHeight, int contentTopHeight) {

	    LogUtils.d(TAG,
	    		"=================================[Change Coodinate]==================================\n" +
				"Current screen size width:%d, height:%d, Content Top Height height:%d\n"+
	    		"Before update Coordinate Old view center (%d, %d), new view center(%d, %d)",
	    		screenWidth, 
	    		screenHeight,
	    		contentTopHeight,
	    		mOldViewInfo.getCenter().X,
	    		mOldViewInfo.getCenter().Y,
	    		mNewViewInfo.getCenter().X,
	    		mNewViewInfo.getCenter().Y);
	    
	    // X is saved because it is overwritten before Y is computed; e.g. width 1080, height 1920,
	    // top 0, old center (200, 500) becomes (580, 1720) clockwise and (500, 200) otherwise.
	    int tempX = mOldViewInfo.getCenter().X;
		if (clockwise) {
			mOldViewInfo.getCenter().X = screenWidth
	                    - mOldViewInfo.getCenter().Y - contentTopHeight;
	        mOldViewInfo.getCenter().Y = screenHeight - tempX + contentTopHeight;
		} else {
			mOldViewInfo.getCenter().X = mOldViewInfo.getCenter().Y + contentTopHeight;
	        mOldViewInfo.getCenter().Y = tempX;
		}
   
        mNewViewInfo.getCenter().X = mNewViewInfo.getCenter().X;
        // X stays as is and Y is mirrored against the screen height; e.g. height 1920, Y 300, top
        // 50 gives 1670.
        mNewViewInfo.getCenter().Y = screenHeight - mNewViewInfo.getCenter().Y + contentTopHeight;
        
        LogUtils.d(TAG,
        		"-------------------------------------------------------------------------------------\n" +
        		"After update Coordinate Old view center (%d, %d), new view center(%d, %d)\n" +
        		"=====================================================================================",
        		mOldViewInfo.getCenter().X,
        		mOldViewInfo.getCenter().Y,
        		mNewViewInfo.getCenter().X,
        		mNewViewInfo.getCenter().Y);
	}
	
	public String getId() {
	    return mPairId;
	}
	
	@Override
	public boolean equals(Object o) {
	    
	    // A null or foreign argument fails the instanceof test and yields false.
	    if (o instanceof RotatePair) {
	        
	        RotatePair target = (RotatePair)o;
	        
	        return mPairId.equals(target.getId());
            
        } else {
        	
        	return false;
        	
        }
	}
	
	@Override
	public int hashCode() {
	    
	    int r = 0;
	    
	    // It agrees with equals, since both use the id.
	    r = mPairId.hashCode();
	    
	    return r;
	}
	
	/**
	 * Inner class, so it needs an enclosing RotatePair; the center is computed once in the
	 * constructor and never refreshed.
	 */
	public class ViewInfo {
		 
	    private int[] mScreenLocation = new int[2];
        private int mId;
        private View mView;
	    
		private ViewCenter mCenter = new ViewCenter();
		private ViewSize mSize = new ViewSize();

        public ViewInfo(View v) {
            mId = v.getId();
            mView = v;
            setViewInfo();
        }
        
        private void setViewInfo() {
        	// Fills the array with the view's left and top on screen.
        	mView.getLocationOnScreen(mScreenLocation);
        	
            // Integer division floors half the size; e.g. left 100 and width 201 give X 200.
            mCenter.X = mScreenLocation[AXIS_X] + mView.getWidth() / 2;
            mCenter.Y = mScreenLocation[AXIS_Y] + mView.getHeight() / 2;
            
            LogUtils.d(TAG, " center(%d,%d)", 
                    mCenter.X,
                    mCenter.Y);
        }
        
        public ViewCenter getCenter() {
        	return mCenter;
        }
        
        public ViewSize getSize() {
        	return mSize;
        }
        
        public int getViewId() {
        	return mId;
        }

        public View getView() {
            return mView;
        }
	}
	
	/**
	 * Window coordinate center
	 * 
	 */
	public class ViewCenter {
		public int X;
		public int Y;
	}
	
	public class ViewSize {
		public int W;
		public int H;
	}
}
