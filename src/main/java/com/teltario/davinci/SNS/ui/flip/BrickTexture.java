/*
 * Turns one bitmap into a GL texture and draws it as a quad centered on the origin, then moved to
 * a center point and rotated about the z axis. The texture is uploaded lazily on the first draw
 * call. That call also builds the vertex and texture-coordinate buffers and recycles the bitmap,
 * so draw must run with a current GL context. setCenterCoordinate and setAngle only store values
 * that the next draw applies, and toDestroy frees the bitmap and the texture.
 */
package com.teltario.davinci.SNS.ui.flip;

import android.graphics.Bitmap;
import android.opengl.GLU;

import com.teltario.davinci.SNS.ui.flip.utils.GLUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class BrickTexture {
	
	private static final String TAG = BrickTexture.class.getSimpleName();
	private static final boolean DEBUG = false;
	
	private boolean mDirty = false;
	private FloatBuffer mVertexBuffer, mTextureBuffer;
	private Texture mTexture;
	private float[] mTextureCoordinates, mComponentVertices;
	/**
	 * Two triangles over the vertices top-left, bottom-left, bottom-right and top-right. Both wind
	 * counter-clockwise, matching glFrontFace(GL_CCW), so back-face culling keeps them.
	 */
	private short[] mIndices = {
			0, 1, 2,
			0, 2, 3, 
	};
	private ShortBuffer mIndexBuffer;
	private Bitmap mBitmap = null;
	private float mAngle = 0;
	private int mCenterX = 0, mCenterY = 0;
	
	public BrickTexture(Bitmap bmp) {
		mBitmap = bmp;
		mDirty = true;
	}
	
	public void draw(GL10 gl) {
		if (mDirty && mBitmap == null)
			return;
		if (mTexture == null) {
			// setDrawInfo must come after createTexture because it divides by the texture's width
			// and height.
			mTexture = Texture.createTexture(mBitmap, gl);
			
			setDrawInfo(mBitmap);
			if (!mBitmap.isRecycled()) {
				mBitmap.recycle();
			}
			mDirty = false;
			mTextureBuffer = GLUtils.toFloatBuffer(mTextureCoordinates);
			mVertexBuffer = GLUtils.toFloatBuffer(mComponentVertices);
		}
		gl.glFrontFace(GL10.GL_CCW);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glCullFace(GL10.GL_BACK);	
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f); 
		
		if (GLUtils.isValidTexture(mTexture)) {
			gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureBuffer);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture.getId()[0]);
		}
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		checkError(gl);
		
		gl.glPushMatrix();
		// Translating before rotating turns the quad about its own center. The push/pop pair keeps
		// this transform from leaking into later drawing.
		gl.glTranslatef(mCenterX, mCenterY, 0);
		gl.glRotatef(mAngle, 0, 0, 1);

		mIndexBuffer = GLUtils.toShortBuffer(mIndices);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, mIndices.length, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
		checkError(gl);
		gl.glPopMatrix();
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_CULL_FACE);
	}
	
	/**
	 * Degrees, as glRotatef expects.
	 */
	public void setAngle(int angle) {
		mAngle = angle;
	}
	
	/**
	 * draw new center graph
	 * @param viewCenter -- new center of the texture
	 */
	public void setCenterCoordinate(RotatePair.ViewCenter viewCenter) {
		mCenterX = viewCenter.X;
		mCenterY = viewCenter.Y;
	}
	
	public void toDestroy(GL10 gl) {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (mTexture != null && !mTexture.isDestroyed()) {
			mTexture.destroy(gl);
			((Buffer) mIndexBuffer).clear();
			((Buffer) mVertexBuffer).clear();
			((Buffer) mTextureBuffer).clear();
			mTexture = null;
		}
	}

	public void toDestroy() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (mTexture != null && !mTexture.isDestroyed()) {
			// Fetches GL from the EGL context current on the calling thread, so this overload only
			// works on that thread.
			EGL10 egl10 = (EGL10)EGLContext.getEGL();
			GL10 gl10 = (GL10)egl10.eglGetCurrentContext().getGL();
			mTexture.destroy(gl10);
			((Buffer) mIndexBuffer).clear();
			((Buffer) mVertexBuffer).clear();
			((Buffer) mTextureBuffer).clear();
			mTexture = null;
		}
	}
	
	public static void checkError(GL10 gl) {
		int error = gl.glGetError();
		if (error != GL10.GL_NO_ERROR) {
			throw new RuntimeException(GLU.gluErrorString(error));
		}
	}
	
	private void setDrawInfo(Bitmap bmp) {
		
		// Half sizes use integer division, so a 301-pixel-wide bitmap spans -150 to 150.
		mComponentVertices = new float[] {
				-bmp.getWidth()/2, bmp.getHeight()/2, 0, 
				-bmp.getWidth()/2, -bmp.getHeight()/2, 0,
				bmp.getWidth()/2, -bmp.getHeight()/2, 0,
				bmp.getWidth()/2, bmp.getHeight()/2, 0,
		};
		
		// Coordinates are bitmap size over texture size, so only the bitmap's part of a larger
		// texture is sampled. For example, a 300x200 bitmap in a 512x256 texture reaches u 0.586
		// and v 0.781. The top-left vertex gets (0,0), the bitmap's first row, so the image stays
		// upright.
		mTextureCoordinates = new float[] {
				0.0f, 0.0f,
				0.0f, (float)bmp.getHeight()/mTexture.getHeight(),
				(float)bmp.getWidth()/mTexture.getWidth(), (float)bmp.getHeight()/mTexture.getHeight(),
				(float)bmp.getWidth()/mTexture.getWidth(), 0.0f,
		};
	}
	
}
