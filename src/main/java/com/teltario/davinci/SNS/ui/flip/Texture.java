/*
 * Uploads a bitmap as a GL texture whose dimensions are rounded up to powers of two, while also
 * keeping the bitmap's own size as the content size. createTexture allocates the padded texture
 * empty and then copies the bitmap into its top-left corner. destroy deletes the GL texture and
 * marks the object, after which its id reads 0.
 */
package com.teltario.davinci.SNS.ui.flip;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * Texture for GL render 2D image
 * 
 * Usage Texture.createTexture(bmp,gl)
 * 
 * 
 */
public class Texture {

    private static final boolean DEBUG = false;
    private static final String TAG = Texture.class.getSimpleName();

    private int[] mId = new int[1];
    private int mWidth;
    private int mHeight;
    
    private int mContentHeight;
    private int mContentWidth;
    
    private boolean mDestroyed = false;

    private Texture() {
    }

    public static Texture createTexture(Bitmap bmp, GL10 gl) {
        Texture t = new Texture();
        // A null or recycled bitmap still returns a Texture, with id 0 and all sizes 0.
        if (bmp != null && !bmp.isRecycled()) {
            synchronized (bmp) {
                // Rounds up to a power of two: 300 gives highestOneBit(299) = 256, shifted to 512,
                // while 256 gives 128 shifted back to 256.
                final int width = Integer.highestOneBit(bmp.getWidth() - 1) << 1;
                final int height = Integer.highestOneBit(bmp.getHeight() - 1) << 1;
                t.mContentWidth = bmp.getWidth();
                t.mContentHeight = bmp.getHeight();
                t.mWidth = width;
                t.mHeight = height;
                
                gl.glGenTextures(1, t.mId, 0);
                gl.glBindTexture(GL10.GL_TEXTURE_2D, t.mId[0]);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                        GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                        GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

                // Null data only allocates the padded storage; the bitmap is copied into the
                // region starting at (0, 0), and the rest keeps undefined contents.
                gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, width,
                        height, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
                GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bmp);
            }
        }
        return t;
    }

    public void destroy(GL10 gl) {
        // A second call finds id 0 and deletes nothing, but still sets the flag.
        if (mId[0] != 0) {
            gl.glDeleteTextures(1, mId, 0);
        }
        mId[0] = 0;
        mDestroyed = true;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    /**
     * Returns the internal array, so holders see the id drop to 0 after destroy.
     */
    public int[] getId() {
        return mId;
    }

    /**
     * Get texture width
     * @return Texture width
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * Get texture height
     * @return Texture height
     */
    public int getHeight() {
        return mHeight;
    }
    
    /**
     * Get image width
     * @return Image width
     */
    public int getContentWidth() {
        return mContentWidth;
    }

    /**
     * Get image height
     * @return Image height
     */
    public int getContentHeight() {
        return mContentHeight;
    }
}
