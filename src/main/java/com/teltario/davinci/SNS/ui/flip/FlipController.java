/*
 * Drives a page-flip animation over three captured view images, held as frames in [last, current,
 * next] order. Touch moves turn a signed angle in degrees: positive flips toward the next frame
 * and negative toward the last. On release, an accelerating auto-rotation carries the angle to
 * ±180 or back to 0. Each GL draw uploads dirty bitmaps to textures, renders pages for the current
 * angle, advances the state machine and, once ±180 is reached, posts a message that waits for a
 * fresh view capture and then rotates the frame list. The listener must be set before touches or
 * draws, because it is called without null checks.
 */
package com.teltario.davinci.SNS.ui.flip;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.davinci.SNS.ui.flip.utils.GrabIt;
import com.teltario.davinci.SNS.ui.flip.utils.LogUtils;

import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

public class FlipController {

	@SuppressWarnings("hiding")
	private static final String TAG = FlipController.class.getSimpleName();
	private static final boolean DEBUG = true;

	private static final int DEFAULT_WIDTH = 500;
	/**
	 * A drag's direction is recorded only while |mAngle| is below this, so moves made past 170
	 * degrees leave the earlier direction in place.
	 */
	private static final int ACTION_MOVE_SLOP = 170;
	/**
	 * Moves shorter than this many pixels leave the recorded direction unchanged, so small jitter
	 * does not decide the flip.
	 */
	private static final int SCROLL_SLOP = 3;
	private static final int MSG_SHIFT_NEXT_TEXTURE = 1;
	private static final int MSG_SHIFT_LAST_TEXTURE = 2;
	/**
	 * Positions in mFrames; shiftTexture rotates the list so that after a flip these indices
	 * address the new last, current and next frames.
	 */
	private static final int INDEX_LAST = 0;
	private static final int INDEX_CURRENT = 1;
	private static final int INDEX_NEXT = 2;

	public interface FlipListener {
		void onNoneFliped();

		void onBackwardPreUpdate();

		void onBackwardFliped();
		
		void onShiftedTexture();

		void onForwardPreUpdate();

		void onForwardFliped();

		void onDrawRender();
	}

	private LinkedList<Frame> mFrames = new LinkedList<FlipController.Frame>();
	private float mAngle = 0;
	private FlipListener mFilpListener;
	private Bitmap mUpdateViewBuffer;
	private boolean mLastFilp;
	/**
	 * Starts as BOUNDARY_START (0), so until setBorderFrame is called rotateBy clamps backward
	 * drags at -60.
	 */
	private int mFrameBoundary = 0;
	public static final int BOUNDARY_START = 0x0;
	public static final int BOUNDARY_END = 0x1;
	public static final int BOUNDARY_NORMAL = 0x2;
	public static final int BOUNDARY_BOTH = 0x3;
	protected static final int STATE_FINSIH = 0;
	protected static final int STATE_TOUCH = 1;
	protected static final int STATE_AUTO_ROTATE = 2;
	private static final boolean LAST_FORWARD = true;
	private static final boolean LAST_BACKRWARD = false;
	private static final float MOVEMENT_RATE = 1.5f;
	/**
	 * The auto-rotation step grows by this much each frame: 0.618, 1.236, 1.854 degrees and so on,
	 * so n frames cover 0.618 * n(n+1)/2 degrees.
	 */
	private static final float ACCELERATION = 0.618f;
	private static final int AUTO_NONE = 0;
	private static final int AUTO_FORWARD_CONTINUE = 1;
	private static final int AUTO_FORWARD_ABANDON = 2;
	private static final int AUTO_BACKWARD_CONTINUE = 3;
	private static final int AUTO_BACKWARD_ABANDON = 4;
	
	private static final int AXIS_X = 0;
	@SuppressWarnings("unused")
	private static final int AXIS_Y = 1;

	private int mAutoRotate;
	private int mState = STATE_FINSIH;
	@SuppressWarnings("unused")
	private int mAnimatedFrame = 0;
	/**
	 * True from the moment a completed flip needs a shift until shiftTexture has run.
	 */
	private boolean mWaitShiftTexture = false;
	/**
	 * Set when a shift is posted and cleared once a dirty frame has been uploaded; while it is
	 * set, draw shows the incoming frame flat.
	 */
	private boolean mWaitTextureUpdate = false;
	/**
	 * Set while the incoming view capture is pending; the shift handler re-posts itself every 50
	 * ms until updateViewBuffer clears it.
	 */
	private boolean mWaitViewBuffer = false;

	/**
	 * Created without an explicit Looper, so its messages, and therefore shiftTexture, run on the
	 * thread that constructed the controller rather than the GL thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {

			boolean handled = true;

			switch (msg.what) {

			case MSG_SHIFT_NEXT_TEXTURE:
				if (mWaitViewBuffer) {
					LogUtils.d(TAG, "wait to shift next texture....");
					mHandler.sendMessageDelayed(
							Message.obtain(mHandler, MSG_SHIFT_NEXT_TEXTURE),
							50);
				} else {
					shiftTexture(INDEX_NEXT);
				}
				break;

			case MSG_SHIFT_LAST_TEXTURE:
				if (mWaitViewBuffer) {
					LogUtils.d(TAG, "wait to shift last texture....");
					mHandler.sendMessageDelayed(
							Message.obtain(mHandler, MSG_SHIFT_LAST_TEXTURE),
							50);
				} else {
					shiftTexture(INDEX_LAST);
				}
				break;
			default:
				handled = false;
			}

			return handled;
		}
	});

	/**
	 * The list holds exactly three frames, each with a null bitmap at first. touchSlop is the
	 * pixel distance under which a release counts as a click.
	 */
	public FlipController(int touchSlop) {
		mFrames.add(new Frame());
		mFrames.add(new Frame());
		mFrames.add(new Frame());
		mTouchSlop = touchSlop;

	}

	/**
	 * Captures all three views and marks every frame dirty before recycling the previous bitmaps.
	 * All of this happens under the mFrames lock, so applyTexture cannot see a half-replaced set.
	 */
	public void updateViewBitmap(View next, View current, View last) {
		LogUtils.d(TAG, "update all bitmap of view");
		Bitmap bmpTemp[] = new Bitmap[3], bmp = null;
		synchronized (mFrames) {
		for (int i = 0; i < 3; i++) {
			bmpTemp[i] = mFrames.get(i).bitmap;
		}
		mFrames.get(INDEX_NEXT).bitmap = GrabIt.takeViewShotARGB8888(next);
		mFrames.get(INDEX_CURRENT).bitmap = GrabIt.takeViewShotARGB8888(current);
		mFrames.get(INDEX_LAST).bitmap = GrabIt.takeViewShotARGB8888(last);
		for (Frame f : mFrames) {
			f.isDirty = true;
		}
		for (int i = 0; i < 3; i++) {
			bmp = bmpTemp[i];
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
		}
	}

	/**
	 * Replaces one frame's capture; which is an INDEX_ position: 0 for last, 1 for current, 2 for
	 * next.
	 */
	public void updateViewBitmap(View view, int which) {
		synchronized (mFrames) {
		Bitmap old = mFrames.get(which).bitmap;
		mFrames.get(which).bitmap = GrabIt.takeViewShotARGB8888(view);
		mFrames.get(which).isDirty = true;
		if (old != null && !old.isRecycled()) {
			old.recycle();
		}
		}
	}

	public void setBorderFrame(int frameType) {
		mFrameBoundary = frameType;
	}

	public void setFilpedListener(FlipListener listener) {
		mFilpListener = listener;
	}

	@SuppressWarnings("unused")
	private void setState(int state) {
		if (mState != state) {
			mState = state;
			mAnimatedFrame = 0;
			if (DEBUG) {

				LogUtils.d(
						TAG,
						"::::::::: [StateChange] new state: %s :::::::::",
						mState == STATE_FINSIH ? "<Finish>"
								: mState == STATE_TOUCH ? "<Touch>"
										: "<AutoRotate>");
			}
		}
	}

	public boolean isWaitShiftTexture() {
		return mWaitShiftTexture;
	}

	public boolean isWaitTextureUpdate() {
		return mWaitTextureUpdate;
	}

	public int getState() {
		return mState;
	}

	public float getAngle() {
		return mAngle;
	}

	/**
	 * Does what pause does, and also recycles every frame bitmap, destroys existing textures and
	 * recycles the pending view buffer. Afterwards the frames hold no bitmap until
	 * updateViewBitmap is called.
	 */
	public void stop() {
		mHandler.removeMessages(MSG_SHIFT_NEXT_TEXTURE);
		mHandler.removeMessages(MSG_SHIFT_LAST_TEXTURE);
		mAngle = 0;
		mWaitShiftTexture = false;
		mWaitViewBuffer = false;
		setState(STATE_FINSIH);

		for (Frame f : mFrames) {
			if (f.bitmap != null && !f.bitmap.isRecycled()) {
				f.bitmap.recycle();
				f.bitmap = null;
			}
			if (f.texture.getTexture() != null)
				f.texture.toDestroy();
		}

		if (mUpdateViewBuffer != null && !mUpdateViewBuffer.isRecycled()) {
			mUpdateViewBuffer.recycle();
		}
	}

	/**
	 * Cancels any pending shift and returns to rest at angle 0, keeping bitmaps and textures.
	 */
	public void pause() {
		mHandler.removeMessages(MSG_SHIFT_NEXT_TEXTURE);
		mHandler.removeMessages(MSG_SHIFT_LAST_TEXTURE);
		mAngle = 0;
		mWaitShiftTexture = false;
		mWaitViewBuffer = false;
		setState(STATE_FINSIH);
	}

	/**
	 * Supplies the incoming frame's image for the next shiftTexture. The pre-update paths set
	 * mWaitViewBuffer, so a completed flip stalls in the handler until this is called.
	 */
	public void updateViewBuffer(View next) {
		mUpdateViewBuffer = GrabIt.takeViewShotARGB8888(next);
		mWaitViewBuffer = false;
	}

	/**
	 * Forward turns [A,B,C] into [B,C,A'], reusing A's frame object with the buffered bitmap;
	 * backward turns [A,B,C] into [C',A,B]. The replaced bitmap is recycled, the frame is marked
	 * dirty, and the angle is reset to 0 so the new current frame draws flat.
	 */
	public void shiftTexture(int which) {
		LogUtils.d(
				TAG,
				"******* [Shift Texture] action: %s ******",
				which == INDEX_NEXT ? "A-B-C => B-C-X" : which == INDEX_LAST ? "A-B-C => X-B-C"
						: "unknow");
		Frame f = null;
		synchronized (mFrames) {
			if (which == INDEX_NEXT) {
				f = mFrames.get(0);
				mFrames.removeFirst();
				mFrames.addLast(f);
				if (mFrames.get(INDEX_NEXT).bitmap != null
						&& !mFrames.get(INDEX_NEXT).bitmap.isRecycled()) {
					mFrames.get(INDEX_NEXT).bitmap.recycle();
				}
				mFrames.get(INDEX_NEXT).bitmap = mUpdateViewBuffer;
				mFrames.get(INDEX_NEXT).isDirty = true;
			} else if (which == INDEX_LAST) {
				f = mFrames.get(INDEX_NEXT);
				mFrames.removeLast();
				mFrames.addFirst(f);
				if (mFrames.get(INDEX_LAST).bitmap != null
						&& !mFrames.get(INDEX_LAST).bitmap.isRecycled()) {
					mFrames.get(INDEX_LAST).bitmap.recycle();
				}
				mFrames.get(INDEX_LAST).bitmap = mUpdateViewBuffer;
				mFrames.get(INDEX_LAST).isDirty = true;
			}
		}

		mWaitShiftTexture = false;
		mAngle = 0;
		mFilpListener.onShiftedTexture();
	}

	/**
	 * Releases every frame's texture through the given GL context; the bitmaps are kept.
	 */
	public void invalidateTexture(GL10 gl) {

		for (Frame f : mFrames) {
			f.texture.toDestroy(gl);
		}
	}

	/**
	 * Called from draw on the GL thread; uploads each dirty frame's bitmap and destroys any
	 * texture it replaces.
	 */
	public void applyTexture(GL10 gl) {
		synchronized (mFrames) {
			for (Frame f : mFrames) {
				if (f.isDirty) {
					// A recycled bitmap cannot be uploaded, so the frame stays dirty and is
					// retried on the next draw.
					if (f.bitmap != null && f.bitmap.isRecycled()) {
						LogUtils.callStackToString("com.teltario.davinci.SNS");
						continue;
					}
					if (f.texture.getTexture() != null) {
						f.texture.toDestroy(gl);
					}
					f.texture.setTexture(
							Texture.createTexture(f.bitmap, gl), f.bitmap);
					f.isDirty = false;
					FrameRenderer.checkError(gl);
					// Any one successful upload ends the wait that began when a shift was posted.
					mWaitTextureUpdate = false;
				}
			}
		}
	}

	/**
	 * Needs a current GL context. It uploads textures, draws, steps the state machine and then
	 * detects a completed flip, in that order.
	 */
	public void draw(GL10 gl) {

		applyTexture(gl);

		if (mWaitTextureUpdate) {
			// Draw a static frame while the texture is being created
			LogUtils.d(
					TAG,
					"================================= [mWaitTextureUpdate] mAngle:%f =================================",
					mAngle);

			// The angle stays at ±180 until the shift message runs, so the incoming frame is shown
			// flat and the flip looks finished.
			if(mAngle == 180){
			mFrames.get(INDEX_NEXT).drawFrame(gl, 0f);
			}else if (mAngle == -180){
				mFrames.get(INDEX_LAST).drawFrame(gl, 0f);
			}

		} else {
			LogUtils.d(TAG,
					"================================= mAngle:%f =================================",
					mAngle);
			if (mAngle == 0) {
				mFrames.get(INDEX_CURRENT).texture.drawFrame(gl, 0f);

			} else if (mAngle > 0) {

				// Forward under 90 degrees: the next frame's page and the current frame's other
				// page are drawn flat, then the current page is drawn last, turned by mAngle (for
				// example 45).
				if (mAngle < 90) {

					mFrames.get(INDEX_NEXT).drawPage(gl, 0f, LAST_FORWARD);
					mFrames.get(INDEX_CURRENT).drawPage(gl, 0f,
							LAST_BACKRWARD);

					mFrames.get(INDEX_CURRENT).drawPage(gl,
							mAngle, LAST_FORWARD);

				} else {

					mFrames.get(INDEX_CURRENT).drawPage(gl, 0f,
							LAST_BACKRWARD);
					mFrames.get(INDEX_NEXT).drawPage(gl, 0f, LAST_FORWARD);

					// Past 90 degrees the turning page belongs to the next frame, at 180 - mAngle:
					// at 120 it sits 60 degrees from flat.
					mFrames.get(INDEX_NEXT).drawPage(gl,
							180 - mAngle, LAST_BACKRWARD);
				}

			} else {

				// The cast truncates toward zero, so an angle of -45.7 becomes 45.
				int angle = (int) Math.abs(mAngle);
				if (angle < 90) {

					mFrames.get(INDEX_CURRENT).drawPage(gl, 0f, LAST_FORWARD);
					mFrames.get(INDEX_LAST).drawPage(gl, 0f,
							LAST_BACKRWARD);

					mFrames.get(INDEX_CURRENT).drawPage(gl, angle,
							LAST_BACKRWARD);

				} else {

					mFrames.get(INDEX_CURRENT).drawPage(gl, 0f, LAST_FORWARD);
					mFrames.get(INDEX_LAST).drawPage(gl, 0f,
							LAST_BACKRWARD);

					mFrames.get(INDEX_LAST).drawPage(gl, 180 - angle,
							LAST_FORWARD);
				}

			}
		}

		// Runs after drawing, so the picture shows the angle from before this frame's step.
		handleState();

		// Auto-rotation asks the listener for another render each frame. When it reaches ±180,
		// handleState has already set FINISH, so the completion branch below fires in this same
		// draw.
		if (mState == STATE_AUTO_ROTATE) {
			mFilpListener.onDrawRender();
		} else if (!mWaitTextureUpdate) {

			// A drag that reaches 180 directly is still in TOUCH, so the pre-update handshake
			// starts here; after an auto-rotation it already started on release.
			if (mAngle >= 180f) {

				if (mState == STATE_TOUCH) {

					mWaitViewBuffer = true;
					mWaitShiftTexture = true;
					mFilpListener.onForwardPreUpdate();
					setState(STATE_FINSIH);
				}

				// Set before posting, so later draws at 180 do not post the shift again.
				mWaitTextureUpdate = true;
				mHandler.sendMessage(Message.obtain(mHandler,
						MSG_SHIFT_NEXT_TEXTURE));
				mFilpListener.onForwardFliped();

			} else if (mAngle <= -180f) {

				if (mState == STATE_TOUCH) {

					mWaitViewBuffer = true;

					mWaitShiftTexture = true;

					mFilpListener.onBackwardPreUpdate();
					setState(STATE_FINSIH);
				}

				mWaitTextureUpdate = true;
				mHandler.sendMessage(Message.obtain(mHandler,
						MSG_SHIFT_LAST_TEXTURE));
				mFilpListener.onBackwardFliped();
			}
		}
	}

	private void handleState() {

		switch (mState) {

		// No action
		case STATE_FINSIH:
			mAutoRotate = AUTO_NONE;
			break;

		// User control roatation
		case STATE_TOUCH:
			break;

		// Auto roatation
		case STATE_AUTO_ROTATE:
			// Reaching ±180 ends the animation; draw then triggers the shift.
			if (mAngle == 180 || mAngle == -180) {
				setState(STATE_FINSIH);

			} else if (mAngle == 0.0f
					&& (mAutoRotate == AUTO_FORWARD_ABANDON || mAutoRotate == AUTO_BACKWARD_ABANDON)) {
				mFilpListener.onNoneFliped();
				setState(STATE_FINSIH);
			}

			// setState reset the counter to 0 and it is incremented before autoRotate, so the
			// first step in AUTO_ROTATE is 0.618 degrees.
			mAnimatedFrame++;
			autoRotate();
			break;

		default:
			LogUtils.e(TAG, "Invalid state: " + mState);
		}
	}

	private int mTouchSlop;
	private float mLastX = 0f;
	private float[] mDownXY = new float[]{0f,0f};

	/**
	 * Returns true after a non-click release, and for moves once the angle is pinned at ±180.
	 */
	public boolean handleTouchEvent(MotionEvent event) {

		boolean interept = false;
		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			// Raw screen coordinates are kept for the click test, while mLastX uses view-local x
			// for incremental dragging.
			mDownXY[AXIS_X] = event.getRawX();
			mDownXY[AXIS_Y] = event.getRawY();
			setState(STATE_TOUCH);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			
			// A tap within the touch slop and under 3 degrees cancels without animating and
			// returns false.
			if(isClick(event.getRawX(), event.getRawY())) {
				LogUtils.d(TAG, "isClick return false");
				setState(STATE_FINSIH);
				mFilpListener.onNoneFliped();
				break;
			}
			
			if (mAngle != 180 && mAngle != -180 &&
					mState != STATE_FINSIH) {

				// Chooses continue or abandon from the angle's sign, the boundary and the last
				// drag direction.
				setAutoRotateState();

				if (mAngle == 0f) {
					setState(STATE_FINSIH);
				} else {
					setState(STATE_AUTO_ROTATE);
					
					// A continuing flip needs the incoming view, so the flags are set now and the
					// shift posted at ±180 waits for updateViewBuffer.
					if(mAutoRotate == AUTO_FORWARD_CONTINUE){
						
						mWaitViewBuffer = true;
						LogUtils.d(TAG, "mWaitViewBuffer = true || if(mAutoRotate == AUTO_FORWARD_CONTINUE)");
						mWaitShiftTexture = true;
						mFilpListener.onForwardPreUpdate();
					}else if (mAutoRotate == AUTO_BACKWARD_CONTINUE){

						mWaitViewBuffer = true;
						LogUtils.d(TAG, "mWaitViewBuffer = true || if (mAutoRotate == AUTO_BACKWARD_CONTINUE)");

						mWaitShiftTexture = true;
						mFilpListener.onBackwardPreUpdate();
						
					}

				}
			}
			interept = true;
			break;

		case MotionEvent.ACTION_MOVE:
			setState(STATE_TOUCH);
			if(mAngle != 180 && mAngle != -180){
			
			float delta = mLastX - event.getX();
			int current_width = mFrames.get(INDEX_CURRENT).texture
					.getWidth();
			int textureWidth = current_width == 0 ? DEFAULT_WIDTH
					: current_width;
			// Example: with a texture width of 500, a finger moving 100 px left gives delta 100
			// and 1.5 * 180 * 100 / 500 = 54 degrees forward. A width of 0 falls back to 500.
			float angle = (MOVEMENT_RATE * (180 * delta / textureWidth));
			rotateBy(angle);
			mLastX = event.getX();
			
			if (delta != 0 && (Math.abs(delta) >= SCROLL_SLOP)
					&& Math.abs(mAngle) < ACTION_MOVE_SLOP) {
				// Leftward movement (positive delta) records forward intent.
				mLastFilp = delta > 0;
			}
			}else{
				interept = true;
			}
			break;
		}
		return interept;
	}

	/**
	 * Uses Manhattan distance from the down point. With a slop of 16, moves of 5 and 7 px sum to
	 * 12, which counts as a click if the angle is also under 3 degrees.
	 */
	private boolean isClick(float xx,float yy){
		
		float moveDistance = Math.abs(mDownXY[AXIS_X] - xx) + Math.abs(mDownXY[AXIS_Y] - yy);
		return moveDistance < mTouchSlop && Math.abs(mAngle) < 3f;
	}
	
	// User touch rotate
	public void rotateBy(float angle) {
		

		// Adds the drag angle, then clamps. Toward a boundary side only 60 degrees are allowed,
		// and setAutoRotateState then abandons the flip; otherwise the limit is ±180. A NaN angle
		// resets to 0.
		mAngle += angle;
		if (mFrameBoundary == BOUNDARY_START) {
			if (mAngle < -60) {
				mAngle = -60;
			}
		} else if (mFrameBoundary == BOUNDARY_END) {
			if (mAngle > 60) {
				mAngle = 60;
			}
		} else if (mFrameBoundary == BOUNDARY_BOTH) {
			if (mAngle < -60) {
				mAngle = -60;
			}
			if (mAngle > 60) {
				mAngle = 60;
			}
		}
		if (mAngle > 180) {
			mAngle = 180;
		} else if (mAngle < -180) {
			mAngle = -180;
		}

		if (Float.isNaN(mAngle)) {
			mAngle = 0;
		}

	}

	// User release finger after roatation
	private void setAutoRotateState() {

		// Positive angle: at an end boundary the flip is abandoned; otherwise it continues only if
		// the last recorded drag was forward, so dragging to 100 and then back right abandons it.
		if (0 < mAngle && mAngle < 180) {
			if (mFrameBoundary == BOUNDARY_END
					|| mFrameBoundary == BOUNDARY_BOTH) {
				mAutoRotate = AUTO_FORWARD_ABANDON;
			} else {
				mAutoRotate = mLastFilp == LAST_FORWARD ? AUTO_FORWARD_CONTINUE
						: AUTO_FORWARD_ABANDON;
			}
		} else if (-180 < mAngle && mAngle < 0) {
			// A negative angle mirrors this: a last forward drag abandons the flip and a backward
			// one continues it.
			if (mFrameBoundary == BOUNDARY_START
					|| mFrameBoundary == BOUNDARY_BOTH) {
				mAutoRotate = AUTO_BACKWARD_ABANDON;
			} else {
				mAutoRotate = mLastFilp == LAST_FORWARD ? AUTO_BACKWARD_ABANDON
						: AUTO_BACKWARD_CONTINUE;
			}

		} else if (mAngle == 180) {

			mAutoRotate = AUTO_FORWARD_CONTINUE;

		} else if (mAngle == -180) {

			mAutoRotate = AUTO_BACKWARD_CONTINUE;
		} else {
			LogUtils.e(TAG, "mAngle:%f mAutoRotate:%d", mAngle, mAutoRotate);
		}
	}

	// Automatic roatation
	private void autoRotate() {

		// The step size grows linearly with mAnimatedFrame, so the turn accelerates. From 54 to
		// 180, 20 frames cover 0.618 * 210 = 129.8 of the 126 degrees needed, and the clamp stops
		// exactly at 180, which handleState compares with ==.
		float delta = ACCELERATION * mAnimatedFrame;

		switch (mAutoRotate) {

		case AUTO_FORWARD_CONTINUE:
			mAngle += delta;
			if (mAngle >= 180)
				mAngle = 180;
			break;

		case AUTO_FORWARD_ABANDON:
			mAngle -= delta;
			if (mAngle <= 0)
				mAngle = 0;
			break;

		case AUTO_BACKWARD_CONTINUE:
			mAngle -= delta;
			if (mAngle <= -180)
				mAngle = -180;
			break;

		case AUTO_BACKWARD_ABANDON:
			mAngle += delta;
			if (mAngle >= 0)
				mAngle = 0;
			break;

		case AUTO_NONE:
		default:
			break;
		}

	}

	/**
	 * Pairs a captured bitmap with its GL texture; isDirty starts true so a new frame is uploaded
	 * by the first applyTexture.
	 */
	class Frame {
		Bitmap bitmap;
		FrameTexture texture = new FrameTexture();
		boolean isDirty = true;

		void drawPage(GL10 gl, float degree, boolean drawFront) {
			if (texture != null) {
				texture.drawPage(gl, degree, drawFront);
			}
		}

		void drawFrame(GL10 gl, float angle) {
			if (texture != null) {
				texture.drawFrame(gl, angle);
			}
		}
	}

}
