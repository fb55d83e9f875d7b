/*
 * Drives an OpenGL ES 1.x GLSurfaceView that draws either a page-flip scene through FlipController
 * or a rotation scene through RotateController, choosing one per frame from flags set through its
 * public methods. The surface callbacks set up a pixel-aligned perspective camera and a
 * directional light. They then mark the renderer created and call startSurface on the
 * FrameDispatcher. View snapshots reach the flip controller only through the update methods, which
 * skip the texture work until onSurfaceCreated has run. The state queries read the flip and rotate
 * controllers' angle and state directly.
 */
package com.teltario.davinci.SNS.ui.flip;

import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.view.View;

import com.teltario.davinci.SNS.ui.flip.utils.GLUtils;
import com.teltario.davinci.SNS.ui.flip.utils.LogUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FrameRenderer implements GLSurfaceView.Renderer { 
    private static final String TAG = FrameRenderer.class.getSimpleName();
    private static final boolean DEBUG = true;
    
    private static final int OLD_ANGLE_INDEX = 0;
    private static final int NEW_ANGLE_INDEX = 1;
    
    /**
     * Shared statically and replaced by a new array in onSurfaceChanged whose z equals the camera
     * distance, so an array fetched earlier is not updated.
     */
    public static float[] mLight0Position = { 0.0f, 0.0f, 100.0f, 0.0f };
    
    private FrameDispatcher mFrameDispatcher;
    private BrickViewsController mBrickController;
    private FlipController mFlipController;
    private RotateController mRotateController;
    
    /**
     * Makes onDrawFrame draw the rotate scene instead of the flip scene; set by onRotateAnimation
     * and cleared by offRotateAnimation.
     */
    private boolean mRotateAnimation = false;
    /**
     * While true, onDrawFrame clears the buffers and draws nothing, taking priority over both
     * animations.
     */
    private boolean mIsHandleRotateInfo = false;
    /**
     * Raised once the GL surface exists; the update methods skip texture work until then.
     */
    private boolean mCreated = false;
    private boolean mVisiable = false;    

    public FrameRenderer(final FrameDispatcher flipViewGroup, final BrickViewsController componentController, final int touchSlop) {
        mFrameDispatcher = flipViewGroup;
        mFlipController = new FlipController(touchSlop);
        mRotateController = new RotateController();
        mBrickController = componentController;
    }
    
    public FlipController getFlipController() {
        return mFlipController;
    }
    
    public RotateController getRotateController() {
        return mRotateController;
    }
    
    public void setFilpedListener(final FlipController.FlipListener listener) {
        mFlipController.setFilpedListener(listener);
    }
    
    public void setRotateListener(final RotateController.RotateListener listener) {
        mRotateController.setRotateListener(listener);
    }
    
    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        LogUtils.d(TAG, "onSurfaceCreated(GL10 gl, EGLConfig config)");
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearDepthf(1.0f);
        // With LEQUAL, fragments at equal depth still pass, so flat pages lying on the same z 0
        // plane are all drawn.
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
                
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        // The flag is raised before the controller and dispatcher are told, so update calls made
        // from then on reach the flip controller.
        mCreated = true;
        
        mFlipController.invalidateTexture(gl);
        mFrameDispatcher.startSurface();
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        LogUtils.d(TAG, "onSurfaceChanged(GL10 gl,width:%d, height:%d)" , width, height);
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
                
        // The narrower field of view in landscape keeps the camera farther from the page plane
        // than a wide angle would.
        final float fov = width > height ? 25.0f : 45.0f;
        // The camera is placed so the visible height at z 0 spans exactly height units, one unit
        // per pixel; for 1080x1920 portrait, fov 45 gives tan 22.5° ≈ 0.414 and eyeZ ≈ 960 / 0.414
        // ≈ 2318.
        final float eyeZ = (height / 2.0f) / (float) Math.tan(GLUtils.d2r(fov / 2.0f));
        // The far plane is at least eyeZ, so the page plane at z 0 is never clipped.
        GLU.gluPerspective(gl, fov, (float) width / (float) height, 0.5f, Math.max(2500.0f, eyeZ));
        
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // The camera sits over the view centre looking straight down the z axis with y up, so
        // world x and y match view pixels.
        GLU.gluLookAt(gl, width / 2.0f, height / 2.0f, eyeZ, width / 2.0f, height / 2.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        
        gl.glEnable(GL10.GL_LIGHTING);
        gl.glEnable(GL10.GL_LIGHT0);

        final float[] lightAmbient = { 3.5f, 3.5f, 3.5f, 1.0f };
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, lightAmbient, 0);
        
        mLight0Position = new float[] { 0.0f, 0.0f,  eyeZ, 0.0f }; //w is 0.0f for directional lighting.
        gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, mLight0Position, 0);
    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        // A hidden renderer still clears and hands control to applyTexture instead of drawing a
        // scene.
        if (!mVisiable) {
            LogUtils.d(TAG, "====== clear GL surface & buffer =======");
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            mFlipController.applyTexture(gl);
        } else {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            
            if (mIsHandleRotateInfo) {
                LogUtils.d(TAG, "====== prepare rotate information ======");
            } else if (mRotateAnimation) {
                mRotateController.draw(gl);
            } else {
                mFlipController.draw(gl);
            }
        }
    }
    
    public void setVisiable(final boolean visiable) {
        mVisiable = visiable;
    }
    
    public boolean getVisiable() {
        return mVisiable;
    }

    public void isHandleRotateInfo(final boolean trigger) {
        mIsHandleRotateInfo = trigger;
    }

    public void onRotateAnimation() {
        mRotateAnimation = true;
        // Index 0 holds the old orientation angle and index 1 the new one; both go with the rotate
        // pair to set up the rotation.
        final int[] angle = mBrickController.getOrientationAngle();
        final long time = System.currentTimeMillis();
        mRotateController.initRotatController(
                angle[OLD_ANGLE_INDEX], angle[NEW_ANGLE_INDEX], mBrickController.getRotatePair());
        LogUtils.d(TAG, "init rotate controller cast time: %d", 
                (System.currentTimeMillis() - time));
    }
    
    public void updateViewBitmap(final View nextFrame, final View currentFrame, final View lastFrame) {
        // Before surface creation the snapshot is discarded, but a render is still requested.
        if (mCreated) {
            mFlipController.updateViewBitmap(nextFrame, currentFrame, lastFrame);
        }
        mFrameDispatcher.getSurfaceView().requestRender();
    }
    
    /**
     * Unlike the three-view overload, this one does not request a render; action codes 1 and 2 are
     * logged as current and next frame, any other code as last frame.
     */
    public void updateViewBitmap(final View newView, final int action) {
        if (mCreated) {
            final long time = System.currentTimeMillis();
            mFlipController.updateViewBitmap(newView, action);
            LogUtils.d(TAG, "[Frame] update bitmap by action:[%s], time:%d", 
                    action == 1 ? "UPDATE_CURT_FRAME":
                    action == 2 ? "UPDATE_NEXT_FRAME": "UPDATE_LAST_FRAME",
                    (System.currentTimeMillis() - time));
        }
    }

    public void updateViewBuffer(final View newView) {
        if (mCreated) {
            final long time = System.currentTimeMillis();
            mFlipController.updateViewBuffer(newView);
            LogUtils.d(TAG, "[Buffer] update bitmap, time:%d", 
                    (System.currentTimeMillis() - time));
        }
    }

    public void updateFrameBorder(final int frameType) {
        mFlipController.setBorderFrame(frameType);
    }
    
    /**
     * Reads one pending GL error and turns it into an unchecked exception carrying the GLU
     * message, so a failing draw call stops the current frame.
     */
    public static void checkError(final GL10 gl) {
        final int error = gl.glGetError();
        if (error != GL10.GL_NO_ERROR) {
            LogUtils.d(TAG, "checkError(GL10 gl) error:%d",error);
            throw new RuntimeException(GLU.gluErrorString(error));
        }
    }

    public void offRotateAnimation() {
        mRotateAnimation = false;
    }
    
    public void stopRenderer() {
        mFlipController.stop();
        mRotateController.stop();
    }
    
    /**
     * True only when the rotate angle is non-zero and the flip angle lies strictly between -180
     * and 180; the exact ±180 ends are what isAngleBorder reports.
     */
    public boolean isAnimation() {
        LogUtils.d(TAG, "flip:%f, rotate:%d", 
                mFlipController.getAngle(), mRotateController.getAngle());
        return (mRotateController.getAngle() != 0)
                && (mFlipController.getAngle() < 180.0f && mFlipController.getAngle() > -180f);
    }
    
    /**
     * Compares floats exactly, so the flip angle must land precisely on ±180 to count.
     */
    public boolean isAngleBorder() {
        return (mFlipController.getAngle() == 180.0f 
                || mFlipController.getAngle() == -180.0f);
    }

    public int getState() {
        return mFlipController.getState();
    }
    
    /**
     * Both this and isAutoRotate compare FlipController's raw state code, 0 here and 2 below.
     */
    public boolean isFinish() {
        return mFlipController.getState() == 0;
    }
    
    public boolean isAutoRotate() {
        return mFlipController.getState() == 2;
    }
    
    public boolean isWaitShiftTexture(){
        return mFlipController.isWaitShiftTexture();
    }
    
    public boolean isWaitTextureUpdate(){
        return mFlipController.isWaitTextureUpdate();
    }
    
    public void pauseFlip(){
        mFlipController.pause();
    }
    
}
