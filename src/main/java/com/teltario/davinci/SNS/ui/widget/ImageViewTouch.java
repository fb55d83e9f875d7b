/*
 * A zoomable image view that adds pan, double-tap and pinch zoom on top of ImageViewTouchBase.
 * onTouchEvent hands every event to the base class. Once a bitmap has been set through
 * setImageRotateBitmapResetBase, it also passes each event to a gesture detector and a scale
 * detector, both driven by MyGestureListener. A pinch keeps the scale between 0.5 and 5.0, and a
 * pinch that ends below 1.0 starts a handler loop that zooms back up to 1.0. Scale changes and
 * taps are reported to the ImageViewTouchListener, and confirmed single taps go to the
 * SingleTapDitector.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class ImageViewTouch extends ImageViewTouchBase {
    private static final String TAG = ImageViewTouch.class.getSimpleName();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Holds the last scale set by a pinch or by a spring-back step; onScaleEnd and the handler
     * compare it with 1.0 to decide whether another step is due.
     */
    private float mScaleBackFrom = 1.0f;
    public static final int MSG_SCALE_BACK = 1;
    /**
     * Only set to false, when the spring-back finishes; onScale zooms only while this is false.
     */
    private boolean mScaling = false;
    /**
     * Stays false until a bitmap is set, so touches before that reach only the base class and not
     * the detectors.
     */
    private boolean mEnableScaling = false;
    private ImageViewTouchListener mListener;
    
    public interface ImageViewTouchListener{
    	void onScaled(float scale);
    	void onTouched();
    }
    
    public interface SingleTapDitector{
    	void Up();
    }
    
    public ImageViewTouch(Context context) {
        super(context);
        
        // Each detector gets its own listener instance; the listener keeps no state, so both act
        // on the outer view's fields.
        mGestureDetector = new GestureDetector(context, new MyGestureListener());
        mScaleDetector =  new ScaleGestureDetector(context, new MyGestureListener());
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        mGestureDetector = new GestureDetector(context, new MyGestureListener());
        mScaleDetector =  new ScaleGestureDetector(context, new MyGestureListener());
    }
    
    public void setListener(ImageViewTouchListener listener){
    	mListener = listener;
    }
    
    @Override
    public void setImageRotateBitmapResetBase(final RotateBitmap bitmap, final boolean resetSupp) {
        mEnableScaling = true;
        super.setImageRotateBitmapResetBase(bitmap, resetSupp);
    }
    
    SingleTapDitector mst;
    @Override
    public boolean onTouchEvent(MotionEvent event) { 
    	// An IllegalArgumentException from base touch handling is logged and dropped, so the
    	// detectors below still see the event.
    	try {
            super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "onTouchEvent : IllegalArgumentException");
        }
    	
        if(mEnableScaling) { 
            mGestureDetector.onTouchEvent(event);
            mScaleDetector.onTouchEvent(event);
        }
        // Always consuming the event keeps the following MOVE and UP events coming to this view,
        // which the detectors need to finish a gesture.
        return true;
    }
    
    // Steps the zoom back up towards 1.0 after the image was pinched below its base scale
    private final Handler mScaleHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            case MSG_SCALE_BACK:
                if(mScaleBackFrom<1.0f){
                    // Each message applies one zoomIn step, records the new scale and posts itself
                    // again, so the zoom grows over several handler turns rather than in one jump.
                    zoomIn(1.1f);
                    mScaleBackFrom = getScale();
                    mScaleHandler.sendEmptyMessage(MSG_SCALE_BACK);
                }
                else
                {
                	mScaling = false;
                	// Snaps to exactly 1.0, because the last zoomIn step can overshoot it.
                	zoomTo(1.0f);
                	mListener.onScaled(1.0f);
                }
                break;
            }
        }
    }; 
    
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        	// Panning works only when zoomed in past 1.0; at or below it, scroll gestures are
        	// consumed and ignored.
        	if(getScale()>1.0f){
                // The scroll distances are previous position minus current position, so they are
                // negated to move the image with the finger.
                postTranslateCenter(-distanceX, -distanceY);
        	}
            return true;
        }
        
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
        	if(mListener != null)
        		mListener.onTouched();
        	
        	return true;
        }
        
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // GestureDetector calls this only when no second tap follows, while onSingleTapUp
            // above also fires on the first tap of a double tap.
            if(mst != null)
            	mst.Up();
            
            return true;
        }
        
        @Override
        public boolean onDoubleTap(MotionEvent e) {
        	// Works as a toggle: any scale other than 1.0 resets to 1.0, and a scale of exactly
        	// 1.0 zooms to 3.0 around the tapped point.
        	if(getScale() != 1.0f){
        		zoomTo(1.0f);
        		mListener.onScaled(1.0f);
        	}else{
        		zoomToPoint(3.0f, e.getX(), e.getY());
        		mListener.onScaled(3.0f);
        	}
        	return true;
        }

    	@Override
        public boolean onScale(final ScaleGestureDetector detector) {
        	if(!mScaling){
	            // Clamps the product to the range 0.5 to 5.0: at scale 4.0 with factor 1.5, 6.0
	            // becomes 5.0; at scale 0.6 with factor 0.7, 0.42 becomes 0.5.
	            float targetScale = Math.max(0.5f, Math.min(getScale()*detector.getScaleFactor(), 5.0f));
	            zoomTo(targetScale, detector.getFocusX(), detector.getFocusY());
	            
	            // Records the latest scale, so onScaleEnd starts the spring-back only when the
	            // pinch ends below 1.0.
	            mScaleBackFrom = targetScale;
	            mListener.onScaled(targetScale);
        	}
            return true;
        }

        @Override
        public boolean onScaleBegin(final ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(final ScaleGestureDetector detector) {
        	if(mScaleBackFrom<1.0f){
                // Starts the spring-back loop only when the pinch finished below 1.0; from there
                // the handler re-posts itself until the scale reaches 1.0.
                mScaleHandler.sendEmptyMessage(MSG_SCALE_BACK);
            }
        }
    }
    
    protected void postTranslateCenter(final float dx, final float dy) {
        super.postTranslate(dx, dy);
        center(true, true);
    }
    
    public void setSingleTapDitector(SingleTapDitector st){
    	mst = st;
    }
}
