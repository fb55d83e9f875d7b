/*
 * Map view that keeps the zoom at or above a resource-configured minimum, reports zoom changes to
 * a listener, and records in shared preferences whether the user ever touched the map.
 * dispatchDraw clamps the zoom and detects changes, while onTouchEvent swallows pinches that would
 * zoom out at the minimum. A single tap closes the item info that subclasses implement. A listener
 * must be set before the first draw, since that draw always reports a change.
 */
package com.teltario.davinci.SNS.ui.widget.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.image.ImageLoader;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

public abstract class BuddyBuzzMapView extends MapView {
    private static final String TAG = BuddyBuzzMapView.class.getSimpleName();
    protected static String PREFERENCE_NAME = "buddybuzzmap_preference";
    protected static String KEY_INTERACTIONED = "buddybuzzmap_interactioned";

    public interface OnZoomChangeListener{
        public void onZoomLevelChange(int oldLevel,int newLevel);
    }
    private GestureDetector mGestureDetector;

    private float currentDistance;
    private float originalDistance;
    private boolean isOtherFingerPressed = false;
    /**
     * -1 is never a real zoom level, so the first draw reports a change from -1.
     */
    private int mOldZoomLevel = -1;
    private int mMinZoomLevel = 4;

    private OnZoomChangeListener mZoomChangeListener;
    protected ImageLoader mImageLoader;
    protected Context mContext;
    private boolean mInteractioned = false;

    private GestureDetector.SimpleOnGestureListener mOnGestureListener =
            new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    closeItemInfo();
                    return super.onSingleTapUp(e);
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return super.onDoubleTap(e);
                }
            };


    public BuddyBuzzMapView(Context context, AttributeSet attr){
        super(context, attr);
        mContext = context;
        mGestureDetector = new GestureDetector(mContext, mOnGestureListener);
        mMinZoomLevel = context.getResources().getInteger(R.integer.min_zoom_level);

        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        mInteractioned = prefs.getBoolean(KEY_INTERACTIONED,false);
    }

    public int getMinZoomLevel(){
        return mMinZoomLevel;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        LogUtils.d(TAG, "dispatchDraw");

        // currentLevel is read before clamping, and the listener receives a fresh getZoomLevel()
        // as the new level. Example: with minimum 4 and level 3, setZoom(4) runs, and 3 is
        // compared against the old level.
        int currentLevel = getZoomLevel();
        if (currentLevel < mMinZoomLevel) {
            getController().setZoom(mMinZoomLevel);
        }

        super.dispatchDraw(canvas);

        if (currentLevel != mOldZoomLevel) {
            dispatchZoomLevelChanged(mOldZoomLevel, getZoomLevel());
            mOldZoomLevel = getZoomLevel();
        }
    }

    private void dispatchZoomLevelChanged(final int oldZoomLevel, final int newZoomLevel) {
        LogUtils.d(TAG,"dispatchZoomLevelChanged old = "+oldZoomLevel+", new = "+newZoomLevel);
        mZoomChangeListener.onZoomLevelChange(oldZoomLevel,newZoomLevel);
    }

    public void setZoomLevelChangeListener(OnZoomChangeListener zoomChangeListener){
            mZoomChangeListener = zoomChangeListener;
    }

    public abstract void showItemInfo(OverlayItem item);
    public abstract void closeItemInfo();
    public abstract void updateItemInfo(Object singleObj);

    @Override
	public boolean onTouchEvent(MotionEvent ev) {
        LogUtils.d(TAG,"onTouchEvent");

        // Written once on the first touch; the constructor reads the flag back, so later views
        // start with it set.
        if(!mInteractioned){
            mInteractioned = true;
            SharedPreferences prefs = getContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            prefs.edit().putBoolean(KEY_INTERACTIONED,mInteractioned).apply();
        }

        mGestureDetector.onTouchEvent(ev);
        // Pinch inspection applies only at or below the minimum; above it every event goes
        // straight to MapView.
        if (getZoomLevel() <= mMinZoomLevel) {
            if(ev.getActionMasked() == MotionEvent.ACTION_DOWN || ev.getActionMasked() == MotionEvent.ACTION_UP){
                /*do nothing*/
            }else if(ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                isOtherFingerPressed = true;
                // Distance between the first two pointers when the second finger lands is the
                // baseline for this pinch.
                originalDistance = computeDistance(ev.getX(0),ev.getY(0),ev.getX(1),ev.getY(1));
            } else if(ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP && ev.getPointerCount() <= 1){
                isOtherFingerPressed = false;
            }

            if (!isOtherFingerPressed || ev.getAction() != MotionEvent.ACTION_MOVE || ev.getPointerCount() < 2) {
                /*do nothing*/
            }else{
                // Fingers closer than the baseline mean a zoom-out, so returning true keeps the
                // event from MapView, while spreading apart passes through.
                currentDistance = computeDistance(ev.getX(0), ev.getY(0), ev.getX(1), ev.getY(1));
                // block pinch-to-zoom-out at the minimum zoom level
                if(currentDistance < originalDistance){
                    return true;
                }
            }
         }

        return super.onTouchEvent(ev);
	}

    /**
     * Straight-line pixel distance between the two touch points.
     */
    private float computeDistance(float x1, float y1, float x2, float y2){
        return FloatMath.sqrt(((x2-x1)*(x2-x1)) + ((y2-y1)*(y2-y1)));
    }
}
