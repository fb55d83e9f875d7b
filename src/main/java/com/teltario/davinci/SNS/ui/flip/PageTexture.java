/*
 * Draws one half of a bitmap as a textured quad that can swing about the vertical centre line of
 * the full bitmap. setTexture or updateTexture builds vertex and texture-coordinate arrays for the
 * left or right half and marks them dirty. draw then turns them into native buffers, applies the
 * rotation for the current angle and issues the triangles. Geometry is in bitmap pixels with y up,
 * matching FrameRenderer's pixel-aligned camera, while texture coordinates are scaled by the
 * texture size.
 */
package com.teltario.davinci.SNS.ui.flip;

import android.graphics.Bitmap;
import android.util.FloatMath;

import com.teltario.davinci.SNS.ui.flip.utils.GLUtils;
import com.teltario.davinci.SNS.ui.flip.utils.LogUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

public class PageTexture {
    private static final String TAG = PageTexture.class.getSimpleName();
    private static final boolean DEBUG = false;
    
    /**
     * mAxis is the inverse of mPosition: true for the left half, whose hinge is its right edge,
     * and false for the right half, hinged on its left edge.
     */
    private final boolean mAxis;
    private final boolean mPosition;
    
    private FloatBuffer mVertexBuffer;
    private ShortBuffer mIndexBuffer;
    private FloatBuffer mTextureBuffer;
    
    /**
     * Four x,y,z corners in the order top-left, bottom-left, bottom-right, top-right.
     */
    private float[] mVertices;
    private float[] mTextureCoordinates;
    
    /**
     * Two triangles, 0-1-2 and 0-2-3, cover the quad counterclockwise as seen from the camera.
     */
    private short[] mIndices = new short[] {
            0, 1, 2, 0, 2, 3
    };

    private float mAngle = 0.0f;
    private Texture mTexture;
    /**
     * Set whenever the arrays change; draw rebuilds the native buffers once and clears it.
     */
    private boolean mDirty = false;
    /**
     * Bitmap size remembered by setTexture so updateTexture can rebuild the geometry without the
     * bitmap.
     */
    private int mContextHight;
    private int mContextWidth;
    
    public PageTexture(final boolean position) {
        mAxis = !position;
        mPosition = position;
    }
    
    public void setTexture(final Texture texture, final Bitmap bmp) {
        mTexture = texture;
        // setDrawInfo reads the mTexture dimensions, so the texture is assigned first; the size
        // fields can follow because the bitmap overload does not need them.
        setDrawInfo(bmp);
        mContextHight = bmp.getHeight();
        mContextWidth = bmp.getWidth();
        mDirty = true;
    }
    
    /**
     * Relies on sizes from an earlier setTexture; without one both are zero and the quad collapses
     * to a point.
     */
    public void updateTexture(final Texture texture) {
        mTexture = texture;
        setDrawInfo();
        mDirty = true;
    }
    
    public void setAngle(final float angle) {
        mAngle = angle;
    }
    
    public Texture getTexture() {
        return mTexture;
    }
    
    public void toDestroy(final GL10 gl) {
        if (mTexture != null) {
            mTexture.destroy(gl);
        }
    }

    public void toDestroy() {
        mTexture = null;
        if (mIndexBuffer != null
                || mIndexBuffer != null
                || mTextureBuffer != null) {
            // clear() only resets position and limit; the buffers are replaced on the next dirty
            // draw.
            mIndexBuffer.clear();
            mVertexBuffer.clear();
            mTextureBuffer.clear();
        }
    }
    
    /**
     * Nothing is drawn until setTexture or updateTexture has supplied vertices, and a negative
     * angle hides the page; angle 0 draws it flat.
     */
    public void draw(final GL10 gl) {
        if (mDirty) {
            updateVertices();
        }
        
        if (mVertices == null) {
            LogUtils.e(TAG, "mVertices is null");
            return;
        }
        if (mAngle < 0.0f) {
            LogUtils.d(TAG, "mAngle < 0");
            return;
        }

        // Culling hides the page's back side once it turns past 90 degrees, and blending applies
        // the texture's alpha.
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        drawFrame(gl);

        // The states enabled above are switched off again so later drawing is not affected.
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_CULL_FACE);
    }
    
    // Currently unused.
    private void drawBackground(final GL10 gl) {
        // Texturing is switched off so the quad takes the plain white set by glColor4f; lighting
        // and the depth test are off while it is drawn and are re-enabled at the end.
        if (GLUtils.isValidTexture(mTexture)) {
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
        
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        
        final float[] backgroundVertices = Arrays.copyOf(mVertices, mVertices.length);

        FrameRenderer.checkError(gl);
        gl.glPushMatrix();
        if (!mAxis) {
            gl.glTranslatef(mVertices[0], 0.0f, 0.0f);
            gl.glRotatef(-mAngle, 0.0f, 1.0f, 0.0f);
            gl.glTranslatef(-mVertices[0], 0.0f, 0.0f);
        } else {
            gl.glTranslatef(mVertices[6], 0.0f, 0.0f);
            gl.glRotatef(mAngle, 0.0f, 1.0f, 0.0f);
            gl.glTranslatef(-mVertices[6], 0.0f, 0.0f);
        }
        
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, GLUtils.toFloatBuffer(backgroundVertices));
        gl.glDrawElements(GL10.GL_TRIANGLES, mIndices.length, GL10.GL_UNSIGNED_SHORT,
                mIndexBuffer);
        FrameRenderer.checkError(gl);
        gl.glPopMatrix();
        
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_LIGHTING);
    }
    
    /**
     * Expects the vertex array already enabled by draw; it binds the texture only when GLUtils
     * accepts it, otherwise the quad is drawn in the plain current colour.
     */
    private void drawFrame(final GL10 gl) {
        gl.glFrontFace(GL10.GL_CCW);
        gl.glCullFace(GL10.GL_BACK);
        
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        if (GLUtils.isValidTexture(mTexture)) {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D,
                    GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture.getId()[0]);
        }
        FrameRenderer.checkError(gl);
        
        gl.glPushMatrix();
        // The quad rotates about a vertical line through the hinge: translate the hinge to x 0,
        // rotate about y, then translate back. The right page uses its left edge mVertices[0] with
        // -angle, the left page its right edge mVertices[6] with +angle. Both hinges sit at half
        // the bitmap width, and both pages lift toward the camera.
        if (mAngle > 0.0f) {
            if (!mAxis) {
                gl.glTranslatef(mVertices[0], 0.0f, 0.0f);
                gl.glRotatef(-mAngle, 0.0f, 1.0f, 0.0f);
                gl.glTranslatef(-mVertices[0], 0.0f, 0.0f);
            } else {
                gl.glTranslatef(mVertices[6], 0.0f, 0.0f);
                gl.glRotatef(mAngle, 0.0f, 1.0f, 0.0f);
                gl.glTranslatef(-mVertices[6], 0.0f, 0.0f);
            }
        }
        
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
        gl.glDrawElements(GL10.GL_TRIANGLES, mIndices.length, GL10.GL_UNSIGNED_SHORT,
                mIndexBuffer);
        FrameRenderer.checkError(gl);
        gl.glPopMatrix();
    }
    
    // Currently unused.
    private void drawFrameShadow(final GL10 gl) {
        if (GLUtils.isValidTexture(mTexture)) {
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
        
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        
        final float[] shadowVertices;
        if (!mAxis) {
            // The quad joins the lifted outer edge to that edge's resting place on z 0; for a page
            // width of 360 at angle 60, w = 360·(1−0.5) = 180 and z = 360·0.866 ≈ 312.
            final float w = (mVertices[9] - mVertices[0]) * (1 - FloatMath.cos(GLUtils.d2r(mAngle)));
            final float h = mVertices[1] - mVertices[4];
            final float z = (mVertices[9] - mVertices[0])  * FloatMath.sin(GLUtils.d2r(mAngle));
            shadowVertices = new float[] {
                    mVertices[9] - w, mVertices[4] + h, z,
                    mVertices[9] - w, mVertices[4], z,
                    mVertices[9], mVertices[4], 0.0f,
                    mVertices[9], mVertices[4] + h, 0.0f
            };
        } else {
            final float w = (mVertices[9] - mVertices[0]) * (1 - FloatMath.cos(GLUtils.d2r(mAngle)));
            final float h = mVertices[1] - mVertices[4];
            final float z = (mVertices[9] - mVertices[0])  * FloatMath.sin(GLUtils.d2r(mAngle)) ;
            // The left page starts at x 0, so its lifted outer edge lands at x = w, and w serves
            // directly as a coordinate.
            shadowVertices = new float[] {
                    mVertices[0], mVertices[1], 0.0f,
                    mVertices[0], mVertices[1] - h, 0.0f,
                    w, mVertices[1] - h, z,
                    w, mVertices[1],  z
            };
        }
        // Opacity fades linearly from 1 at 0 degrees to 0 at 90; at 60 degrees it is about 0.33.
        final float alpha = 1.0f * (90 - mAngle) / 90;
        gl.glColor4f(0.0f, 0.0f ,0.0f, alpha);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, GLUtils.toFloatBuffer(shadowVertices));
        gl.glDrawElements(GL10.GL_TRIANGLES, mIndices.length, GL10.GL_UNSIGNED_SHORT,
                mIndexBuffer);
        
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_LIGHTING);
        FrameRenderer.checkError(gl);
    }
    
    /**
     * Copies the arrays into native buffers for the fixed-function pointers; the index buffer is
     * rebuilt as well, although the indices never change.
     */
    private void updateVertices() {
        mVertexBuffer = GLUtils.toFloatBuffer(mVertices);
        mIndexBuffer = GLUtils.toShortBuffer(mIndices);
        mTextureBuffer = GLUtils.toFloatBuffer(mTextureCoordinates);
        mDirty = false;
    }
    
    /**
     * The left half spans x 0 to width/2 and the right half width/2 to width, both from y 0 to
     * height. Texture coordinates divide by the texture size, which may exceed the bitmap: a
     * 720x1280 bitmap in a 1024x2048 texture gives the left half u up to 360/1024 ≈ 0.352 and v up
     * to 0.625. Top vertices get v 0 because bitmap rows start at the top.
     */
    private void setDrawInfo(final Bitmap bmp) {
        if (!mPosition) {
            mVertices = new float[] {
                    0.0f, bmp.getHeight(), 0.0f,
                    0.0f, 0.0f, 0.0f,
                    (bmp.getWidth() / 2.0f), 0.0f, 0.0f,
                    (bmp.getWidth() / 2.0f), bmp.getHeight(), 0.0f
            };
            mTextureCoordinates =  new float[] {
                    0.0f, 0.0f, 
                    0.0f, bmp.getHeight() / (float)mTexture.getHeight(), 
                    (bmp.getWidth() / 2.0f) / mTexture.getWidth(), bmp.getHeight() / (float)mTexture.getHeight(), 
                    (bmp.getWidth() / 2.0f) / mTexture.getWidth(),  0.0f

            };
        } else {
            mVertices = new float[] {
                    bmp.getWidth() / 2.0f, bmp.getHeight(), 0.0f,
                    bmp.getWidth() / 2.0f, 0.0f, 0.0f,
                    bmp.getWidth(), 0.0f, 0.0f,
                    bmp.getWidth(), bmp.getHeight(),  0.0f,
            };
            mTextureCoordinates =  new float[] {
                    (bmp.getWidth() / 2.0f) / mTexture.getWidth(), 0.0f, 
                    (bmp.getWidth() / 2.0f)  / mTexture.getWidth(), bmp.getHeight() / (float) mTexture.getHeight(),
                    bmp.getWidth()  / (float)mTexture.getWidth(), bmp.getHeight() / (float) mTexture.getHeight(),
                    bmp.getWidth() / (float)mTexture.getWidth(), 0.0f,
            };
        }
    }
    
    /**
     * Same layout as the bitmap overload, but built from the stored mContextWidth and
     * mContextHight.
     */
    private void setDrawInfo() {
        if (!mPosition) {
            mVertices = new float[] {
                    0.0f, mContextHight, 0.0f,
                    0.0f, 0.0f, 0.0f,
                    (mContextWidth / 2.0f), 0.0f, 0.0f,
                    (mContextWidth / 2.0f), mContextHight, 0.0f
            };
            mTextureCoordinates =  new float[] {
                    0.0f, 0.0f, 
                    0.0f, mContextHight / (float)mTexture.getHeight(), 
                    (mContextWidth / 2.0f) / mTexture.getWidth(), mContextHight / (float)mTexture.getHeight(), 
                    (mContextWidth / 2.0f) / mTexture.getWidth(),  0.0f

            };
        } else {
            mVertices = new float[] {
                    mContextWidth / 2.0f, mContextHight, 0.0f,
                    mContextWidth / 2.0f, 0.0f, 0.0f,
                    mContextWidth, 0.0f, 0.0f,
                    mContextWidth, mContextHight,  0.0f,
            };
            mTextureCoordinates =  new float[] {
                    (mContextWidth / 2.0f) / mTexture.getWidth(), 0.0f, 
                    (mContextWidth / 2.0f) / mTexture.getWidth(), mContextHight/ (float) mTexture.getHeight(),
                    mContextWidth / (float)mTexture.getWidth(), mContextHight / (float) mTexture.getHeight(),
                    mContextWidth / (float)mTexture.getWidth(), 0.0f,
            };
        }
    }
}
