/*
 * Animates snapshots of views rotating from an old screen orientation to a new one.
 * initRotatController first sets the starting angle and direction from the orientation change. It
 * then captures a bitmap of each pair's new view and stores it with its pair as a brick. Each draw
 * call clears the buffers, places every brick's center between its old and new centers according
 * to the current angle, and draws it. It then steps the angle by 6 degrees and asks the listener
 * for another frame; once the angle reaches a multiple of 360 it reports the finish and frees the
 * textures.
 */
package com.teltario.davinci.SNS.ui.flip;

import android.graphics.Bitmap;
import android.view.Surface;
import android.view.View;

import com.teltario.davinci.SNS.ui.flip.utils.GrabIt;
import com.teltario.davinci.SNS.ui.flip.utils.LogUtils;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
* RotateController
* 
* Drives the rotate animation of the captured view snapshots
* 
*/
public class RotateController {

    private static final boolean DEBUG = false;
    private static final String TAG = RotateController.class.getSimpleName();
    /**
     * Degrees added or subtracted per frame; every starting angle (90, 180, 270) is a multiple of
     * 6, so the angle lands exactly on 0 or 360, after 15, 30 or 45 frames.
     */
    private static final int ROTATE_ANGLE_BASE = 6;

    private RotateListener mRotateListener;
    private boolean mRotateClockwise = true;
	/**
	 * Starts at 0; if setOrientationInfo matches no case it keeps its previous value, so from a
	 * fresh controller the first draw finishes at once.
	 */
	private int mRotateAutoAngle = 0;
	/**
	 * Interpolation factor for the centers: 0 means the old center and 90 means the new one.
	 */
	private int mRotateOffset = 0;
    private ArrayList<RotatePair> mRotatePairs;

    /**
     * Filled by setComponets and emptied by draw after the last frame, both under the mTexetureList
     * lock.
     */
    private ArrayList<RotateBrick> mTexetureList = new ArrayList<RotateBrick>();
    
    public void setRotateListener(RotateListener l) {
        mRotateListener = l;
    }
    
    /**
     * Draws one frame of the rotation. Keeps requesting renders until
     * mRotateAutoAngle reaches a multiple of 360.
     * 
     * @param gl GL10
     */
    public void draw(GL10 gl) {
        
        // No clear and no render request here, so nothing more is drawn until pairs are set and
        // something else triggers a frame.
        if (mRotatePairs == null) {
        	LogUtils.w(TAG,
        		" Rotate pair is null and render again until pair exist!!");
        	return;
        }
        
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		// Clockwise from 270 the offset runs from 0 to 90 as the angle climbs to 360;
		// counterclockwise from 90 it runs 0 to 90 as the angle falls to 0; clockwise from 180 it
		// starts at -90.
		mRotateOffset = mRotateClockwise ? 
				(mRotateAutoAngle - 270) : (90 - mRotateAutoAngle);

		synchronized (mTexetureList) {
			
			for (RotateBrick t : mTexetureList) {
				RotatePair.ViewCenter center = t.Pair.new ViewCenter();
	        	RotatePair.ViewCenter oldGLCenter = t.Pair.getOldViewInfo().getCenter();
	        	RotatePair.ViewCenter newGLCenter = t.Pair.getNewViewInfo().getCenter();
	
	            // Multiplying before the integer division keeps precision; e.g. old X 100, new X
	            // 300, offset 45 gives 100 + 45*200/90 = 200.
	            center.X = oldGLCenter.X
	                    + (mRotateOffset * (newGLCenter.X - oldGLCenter.X)) / 90;
	
	            center.Y = oldGLCenter.Y
	                    + (mRotateOffset * (newGLCenter.Y - oldGLCenter.Y)) / 90;
	
	            t.Texeture.setAngle(mRotateAutoAngle);
	            t.Texeture.setCenterCoordinate(center);
	            t.Texeture.draw(gl);        
	        }
		}
        
		// The test runs after drawing, so the frame at the final angle is drawn before
		// rotateFinish is called.
		if (mRotateAutoAngle % 360 != 0) {
			mRotateAutoAngle += mRotateClockwise ? ROTATE_ANGLE_BASE
					: -ROTATE_ANGLE_BASE;
			
            // The listener must be set before the first draw, since it is called on every frame
            // without a null check.
            mRotateListener.onDrawRender();
		} else {
			
			// Reset so the next animation starts from a known value; a clockwise run ends at 360
			// rather than 0.
			mRotateAutoAngle = 0;
			mRotateListener.rotateFinish();

			synchronized (mTexetureList) {
				// Release list texture
				releaseListTexture(gl);
				mTexetureList.clear();
			}
			
		}
        
    }

    /**
     * Called by draw with the mTexetureList lock already held.
     */
    private void releaseListTexture(GL10 gl) {
    	for (RotateBrick t : mTexetureList) {
			t.Texeture.toDestroy(gl);
		}
    }
    
    /**
     * Orientation must be set first, because setComponets passes mRotateClockwise into each pair's
     * coordinate update; the listener must also already be set, since its sizes are read there.
     */
    public void initRotatController(int oldOrientation, int newOrientation,
    		ArrayList<RotatePair>  rotateParis) {
    	setOrientationInfo(oldOrientation, newOrientation);
    	setComponets(rotateParis);
    }
    
    private void setComponets(ArrayList<RotatePair> rotateParis) {
        mRotatePairs = rotateParis;
        
        synchronized (mTexetureList) {
            
        	for (RotatePair rp : mRotatePairs) {
                
        		// Stops at the first pair with no new view; later pairs are not turned into bricks
        		// even if they have one.
        		if (rp.getNewViewInfo() == null) {
                    break;
                }
                
                View v = rp.getNewViewInfo().getView();
                
                // Rewrites the pair's centers in place before the snapshot is taken; draw later
                // reads these converted centers.
                rp.updateCenterCoordinate(mRotateClockwise,
                		    mRotateListener.getSufaceWidth(),
                            mRotateListener.getSufaceHeight(),
                            mRotateListener.getContentTopHeight());
                
                // The texture shows the view in its new layout, not the old one.
                Bitmap b = GrabIt.takeViewShotARGB8888(v);
                
                mTexetureList.add(new RotateBrick(rp, new BrickTexture(b)));
            }
		}
    }
    
    private void setOrientationInfo(int oldOrientation, int newOrientation) {
    	// Quarter turns one way (0→90, 90→180, 180→270, 270→0) start at 90 and run
    	// counterclockwise; every other change starts at 180 or 270 and runs clockwise. Equal or
    	// unknown orientations leave both fields unchanged.
    	switch (oldOrientation) {
            case Surface.ROTATION_0:
                switch (newOrientation) {
                    case Surface.ROTATION_90:
                        mRotateAutoAngle = 90;
                        mRotateClockwise = false;
                        break;
                    case Surface.ROTATION_180:
                        mRotateAutoAngle = 180;
                        mRotateClockwise = true;
                        break;
                    case Surface.ROTATION_270:
                        mRotateAutoAngle = 270;
                        mRotateClockwise = true;
                        break;
                    default:
                        break;
                }
                break;
            case Surface.ROTATION_90:
                switch (newOrientation) {
                    case Surface.ROTATION_0:
                        mRotateAutoAngle = 270;
                        mRotateClockwise = true;
                        break;
                    case Surface.ROTATION_180:
                        mRotateAutoAngle = 90;
                        mRotateClockwise = false;
                        break;
                    case Surface.ROTATION_270:
                        mRotateAutoAngle = 180;
                        mRotateClockwise = true;
                        break;
                    default:
                        break;
                }
                break;
            case Surface.ROTATION_180:
                switch (newOrientation) {
                    case Surface.ROTATION_0:
                        mRotateAutoAngle = 180;
                        mRotateClockwise = true;
                        break;
                    case Surface.ROTATION_90:
                        mRotateAutoAngle = 270;
                        mRotateClockwise = true;
                        break;
                    case Surface.ROTATION_270:
                        mRotateAutoAngle = 90;
                        mRotateClockwise = false;
                        break;
                    default:
                        break;
                }
                break;
            case Surface.ROTATION_270:
                switch (newOrientation) {
                    case Surface.ROTATION_0:
                        mRotateAutoAngle = 90;
                        mRotateClockwise = false;
                        break;
                    case Surface.ROTATION_90:
                        mRotateAutoAngle = 180;
                        mRotateClockwise = true;
                        break;
                    case Surface.ROTATION_180:
                        mRotateAutoAngle = 270;
                        mRotateClockwise = true;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Supplies the surface and content sizes used to convert pair centers, and receives the
     * per-frame and end-of-animation callbacks from draw.
     */
    public static interface RotateListener {
    	public int getSufaceHeight();
    	public int getStatusBarHeight();
    	public int getContentTopHeight();
    	public int getSufaceWidth();
    	public void onDrawRender();
    	public void rotateFinish();
    }
    
    /**
     * Joins a pair, which gives the centers to move between, with the texture drawn for it.
     */
    class RotateBrick {
    	public RotatePair Pair;
    	public BrickTexture Texeture;
    	
    	public RotateBrick(RotatePair rp, BrickTexture ct) {
			this.Pair = rp;
			this.Texeture = ct;
		}
    }
    
	/**
	 * Current animation angle; 0 after a run has finished.
	 */
	public int getAngle() {
		return mRotateAutoAngle;
	}
	
    /**
     * Destroys each texture through the no-argument toDestroy; the list itself is left filled.
     */
    public void stop() {
        for (RotateBrick t : mTexetureList) {
            t.Texeture.toDestroy();
        }
    }
}
