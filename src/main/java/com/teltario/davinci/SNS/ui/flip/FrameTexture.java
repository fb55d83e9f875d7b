/*
 * Holds one bitmap-backed texture and splits its drawing between two PageTexture halves, left and
 * right, which share that texture. The halves are rotated either by the same angle or separately.
 * setTexture must run before drawing so the halves know their geometry.
 */
package com.teltario.davinci.SNS.ui.flip;

import android.graphics.Bitmap;

import com.teltario.davinci.SNS.ui.flip.utils.LogUtils;

import javax.microedition.khronos.opengles.GL10;

public class FrameTexture {
    private static final String TAG = FrameTexture.class.getSimpleName();
    
    public static final boolean LEFT = false;
    public static final boolean RIGHT = true;
    private static final boolean DEBUG = false;
    
    public PageTexture LEFT_PAGE = new PageTexture(LEFT);
    public PageTexture RIGHT_PAGE = new PageTexture(RIGHT);
    
    private Texture mTexture;
    private int mWidth;
    private int mHeight;
    
    /**
     * Releases GL resources, so it must run on the GL thread with the live context; the
     * no-argument overload only drops references.
     */
    public void toDestroy(final GL10 gl) {
        if (mTexture != null) {
            mTexture.destroy(gl);
        }
        LEFT_PAGE.toDestroy(gl);
        RIGHT_PAGE.toDestroy(gl);
    }
    
    public void toDestroy() {
        mTexture = null;
        LEFT_PAGE.toDestroy();
        RIGHT_PAGE.toDestroy();
    }

    public Texture getTexture() {
        return mTexture;
    }
    
    public void setTexture(final Texture texture, final Bitmap bmp) {
        // A null bitmap leaves the previous texture and size untouched.
        if (bmp == null) {
            LogUtils.d(TAG, "setTexture bmp is null.");
            return;
        }
        mTexture = texture;
        mWidth = bmp.getWidth();
        mHeight = bmp.getHeight();
        LEFT_PAGE.setTexture(mTexture, bmp);
        RIGHT_PAGE.setTexture(mTexture, bmp);
    }
    
    /**
     * The left half is drawn before the right; each half skips itself when the angle is negative.
     */
    public void drawFrame(final GL10 gl, final float angle) {
        LEFT_PAGE.setAngle(angle);
        LEFT_PAGE.draw(gl);
        
        RIGHT_PAGE.setAngle(angle);
        RIGHT_PAGE.draw(gl);
    }
    
    /**
     * position takes the LEFT and RIGHT constants: false selects the left half.
     */
    public void drawPage(final GL10 gl, final float angle, boolean position) {
        if (position == LEFT) {
            LEFT_PAGE.setAngle(angle);
            LEFT_PAGE.draw(gl);
        } else {
            RIGHT_PAGE.setAngle(angle);
            RIGHT_PAGE.draw(gl);
        }
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
