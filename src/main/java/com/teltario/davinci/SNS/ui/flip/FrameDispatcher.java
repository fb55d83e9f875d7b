/*
 * Hosts a three-frame flip book: the previous, current and next frame layouts are inflated into
 * mFlipFrames beneath a translucent GLSurfaceView placed on top, whose FrameRenderer animates page
 * flips and rotations. Touches go to the renderer's flip controller, and its callbacks post
 * messages to mHandler, which slides the frame window by inflating a frame at one end and dropping
 * one at the other. Pending texture uploads are kept per slot in mUpdateFrameBitmap and carried
 * out in onLayout, shifted to follow the frames when a flip has moved them. While the GL layer
 * animates, the current frame's view stays INVISIBLE, and the GL layer is hidden once that view is
 * shown again.
 */
package com.teltario.davinci.SNS.ui.flip;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.teltario.davinci.SNS.ui.flip.utils.LogUtils;
import com.teltario.davinci.SNS.ui.flip.utils.UI;
import com.teltario.davinci.SNS.ui.flip.utils.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class FrameDispatcher extends FlipViewGroup {
	private static final String TAG = FrameDispatcher.class.getSimpleName();
	private static final boolean DEBUG = true;

	/**
	 * Direction flag passed to addFrame, removeFrame and BrickViewsController: true appends at the
	 * tail (forward), false at the head (backward).
	 */
	public static final boolean ACTION_FLIP_FORWARD = true;
	public static final boolean ACTION_FLIP_BACKWARD = false;
	public static final boolean ROTATE_ANIMATION_ENABLE = true;
	public static final boolean ROTATE_ANIMATION_DISABLE = false;
	/**
	 * Slot indices into mFlipFrames. FRAME_NEXT_OUT and FRAME_LAST_OUT mark a position after or
	 * before the loaded frames in updateFrameFlag, and FRAME_NONE means no loaded frame at all.
	 */
	public static final int FRAME_LAST = 0;
	public static final int FRAME_CURT = 1;
	public static final int FRAME_NEXT = 2;
	public static final int FRAME_NEXT_OUT = 3;
	public static final int FRAME_LAST_OUT = -2;
	public static final int FRAME_NONE = -1;
	
	/**
	 * Texture references given to the renderer; they share values with the slot indices, so
	 * updateFrame stores a slot's own index as its reference.
	 */
	public static final int UPDATE_LAST_FRAME = 0;
	public static final int UPDATE_CURT_FRAME = 1;
	public static final int UPDATE_NEXT_FRAME = 2;
	public static final int UPDATE_NONE = -1;

	private static final int MSG_FRAME_NONE_GHANGE = 4;
	private static final int MSG_FRAME_BACKWARD_FLIPED = 3;
	private static final int MSG_FRAME_FORWARD_FLIPED = 2;
	private static final int MSG_FRAME_UPDATE_BACKWARD = 9;
	private static final int MSG_FRAME_UPDATE_FORWARD = 8;
	private static final int MSG_FRAME_DISABLE_GL = 5;
	private static final int MSG_FRAME_SET_VIEW_VISIBLE = 10;
	private static final int MSG_ROTATE_FINISH = 7;
	private static final int MSG_SURFACE_CREATED = 1;

	private int mPortraitGroupId;
	private int mLandscapeGroupId;
	private int mOrientation;
	private boolean mDisableRotate;
	private int mTouchSlop;
	/**
	 * Last laid-out size; a value of 0 makes the next onLayout take the full-upload branch.
	 */
	private int width;
	private int height;
	private Context mContext;
	private FrameRenderer mFrameRenderer;
	private GLSurfaceView mSurfaceView;
	private BrickViewsController mBricksController;
	private LinkedList<Frame> mFlipFrames = new LinkedList<Frame>();
	/**
	 * Set once the rotate pairs have been built, so that finishRotate clears them only after that
	 * has happened.
	 */
	private AtomicBoolean mToClearPair = new AtomicBoolean(false);

	/**
	 * Which end of the window the last flip filled with a new frame; chooses the direction of
	 * shiftUpdateFlagRef and which view updateView2Texture sends to updateViewBuffer, and is reset
	 * by onShiftedTexture.
	 */
	private int mUpdateBmpByFlip = UPDATE_NONE;
	/**
	 * Per-slot pending upload: entry i holds the texture reference that the view in slot i must be
	 * drawn into on the next layout, or UPDATE_NONE. Writers lock on the array itself.
	 */
	private int[] mUpdateFrameBitmap = {UPDATE_NONE, UPDATE_NONE, UPDATE_NONE};
	private BrickAdapter mBrickAdapter;
	
	/**
	 * Set whenever a slot in mUpdateFrameBitmap is flagged; onLayout then runs the upload loop of
	 * updateView2Texture.
	 */
	private boolean mWaitViewByUpdate;
	private boolean mWaitViewByFlip = true;	//disable flip until the first layout has drawn the frames to texture
	/**
	 * Set by setSelectionFrame so the next unchanged layout uploads all three views instead of
	 * only the flagged ones.
	 */
	private boolean mIsNeedToUpdateAllTexture = false;
	private FrameAdapter mFrameAdapter;
	private Animation mFadeIn, mFadeOut;
	private boolean mPanelIsFadeIn = false, mIsBackgroundTransparent = true;

	private FlipNotification mNotifyListener;
	private ControllPanel mConrollPanel;
	
	/**
	 * mTriggerFlip gates all touch handling toward the flip controller; mSurfaceCreated stays
	 * false until the message from startSurface arrives, and touches are held back until then.
	 */
	private boolean mTriggerFlip = true, mSurfaceCreated = false;
	/**
	 * Created without a looper, so it runs on the thread that built this view; renderer callbacks
	 * reach the frame list and the views only through this queue, in posting order.
	 */
	private Handler  mHandler = new Handler(new Handler.Callback() { 

		@Override
		public boolean handleMessage(Message msg) {
			boolean isHandled = true;
			
			switch(msg.what) {
			
			case MSG_SURFACE_CREATED:
				LogUtils.d(TAG, ">> MSG_SURFACE_CREATED");
				// Zeroing the stored size makes the next onLayout take the size-change branch and
				// upload all three views now that a surface exists.
				height = width = 0;
				mSurfaceCreated = true;
				requestLayout();
				break;
			
			case MSG_FRAME_UPDATE_FORWARD:
				LogUtils.d(TAG, ">> MSG_FRAME_UPDATE_FORWARD");
				
				mUpdateBmpByFlip = UPDATE_NEXT_FRAME;
				mFrameAdapter.flipForward();
				
				// After flipForward the current index is one higher, so the frame to preload
				// follows the new current one; e.g. moving from 2 to 3 inflates frame 4 at the
				// tail and drops the head frame, keeping three slots.
				int frameForward = mFrameAdapter.getFrameLayoutId(mFrameAdapter.getCurrentIndex() + 1);
				addFrame(frameForward, ACTION_FLIP_FORWARD);
				removeFrame(ACTION_FLIP_FORWARD);
				
				// Blocks touches until the renderer reports onShiftedTexture.
				mWaitViewByFlip = true;
				// border type 1 when the next frame is the last one, otherwise 2
				int frameBorderForward = (mFrameAdapter.getCurrentIndex() + 2 < mFrameAdapter.getFrameCount()) ? 2 : 1;
				// E.g. with 5 frames and a new current index of 3, 3 + 2 = 5 is not below 5, so
				// border 1 is used.
				mFrameRenderer.updateFrameBorder(frameBorderForward);
				
				// Picks the orientation component for the new frame; it also sets every frame's
				// chosen view INVISIBLE, so the GL layer is what is seen until a flip-end message
				// shows the current view again.
				initFrames();
				break;
				
			case MSG_FRAME_UPDATE_BACKWARD:
				LogUtils.d(TAG, ">> MSG_FRAME_UPDATE_BACKWARD");
				
				mUpdateBmpByFlip = UPDATE_LAST_FRAME;
				mFrameAdapter.flipBackward();
				
				// Mirrors the forward case: moving from 3 to 2 inflates frame 1 at the head and
				// drops the tail frame.
				int frameBackward = mFrameAdapter.getFrameLayoutId(mFrameAdapter.getCurrentIndex() - 1);
				addFrame(frameBackward, ACTION_FLIP_BACKWARD);
				removeFrame(ACTION_FLIP_BACKWARD);
				
				mWaitViewByFlip = true;
				// border type 0 when the last frame is the first one, otherwise 2
				int frameBorderBackward = (mFrameAdapter.getCurrentIndex() - 2 < 0) ? 0 : 2;
				// E.g. a new current index of 1 gives 1 - 2 = -1, so border 0; an index of 3 gives
				// border 2.
				mFrameRenderer.updateFrameBorder(frameBorderBackward);
				
				initFrames();
				break;
			
			// Forward, backward and no-change flip ends all show the current frame's view; only
			// real flips notify the listener with the new index.
			case MSG_FRAME_FORWARD_FLIPED:
				LogUtils.d(TAG, ">> MSG_FRAME_FORWARD_FLIPED ");
				if(mNotifyListener != null)
					mNotifyListener.filpNotify(mFrameAdapter.getCurrentIndex());
				
				setCurrentFrameVisiable();
				break;
			case MSG_FRAME_BACKWARD_FLIPED:
				LogUtils.d(TAG, ">> MSG_FRAME_BACKWARD_FLIPED ");
				if(mNotifyListener != null)
					mNotifyListener.filpNotify(mFrameAdapter.getCurrentIndex());
				
				setCurrentFrameVisiable();
				break;
			case MSG_FRAME_NONE_GHANGE:
				LogUtils.d(TAG, ">> MSG_FRAME_NONE_GHANGE");
				setCurrentFrameVisiable();
				break;

			case MSG_FRAME_DISABLE_GL:
				LogUtils.d(TAG, ">> MSG_FRAME_DISABLE_GL");
				// Skipped during rotation so the rotate animation stays on screen; requestRender
				// draws one frame with the renderer hidden.
				if(mSurfaceCreated && !mConfigurationChanged && mFrameRenderer.getVisiable()) {
					mFrameRenderer.setVisiable(false);
					mSurfaceView.requestRender();
				}
				break;

			case MSG_ROTATE_FINISH:
				LogUtils.d(TAG, ">> MSG_ROTATE_FINISH");
				// Re-enables touches. A background colour set for the rotation is replaced with 0,
				// the transparent colour.
				mConfigurationChanged = false;
				
				if(!mIsBackgroundTransparent)
					mSurfaceView.setBackgroundColor(0);
				
				setCurrentFrameVisiable();
				break;
				
			case MSG_FRAME_SET_VIEW_VISIBLE:
				LogUtils.d(TAG, ">> MSG_FRAME_SET_VIEW_VISIBLE");
				// Consumed without any action.
				break;
 
			default:
				isHandled = false;
			}
			
			return isHandled;
		}
	});

	public FrameDispatcher(Context context , BrickAdapter bricks, FrameAdapter frames) {
		super(context);

		// Order matters: setFrameLayout inflates frames 0 to 2 and computes mInitBorder,
		// initFrames picks their orientation components, and only then does setupSurfaceView pass
		// mInitBorder to the new renderer.
		mContext = context;
		mBrickAdapter = bricks;
		mFrameAdapter = frames;
		mBrickAdapter.setUpdateListener(mUpdateFrameListener);
		mBrickAdapter.setHideListener(mHideGLContentListener);
		mBricksController = new BrickViewsController(mContext, mBrickAdapter);

		final ViewConfiguration configuration = ViewConfiguration.get(mContext);
        mTouchSlop = configuration.getScaledTouchSlop();
        mOrientation = context.getResources().getConfiguration().orientation;
        // Cleared here; onResume sets it when the orientation changed while paused.
        mDisableRotate = false;
        mLandscapeGroupId = mFrameAdapter.getLandscapeGroupId();
		mPortraitGroupId = mFrameAdapter.getPortraitGroupId();
        mBricksController.setLandscapeId(mLandscapeGroupId);
        mBricksController.setPortrait(mPortraitGroupId);
        
		setFrameLayout();
		initFrames();
		setupSurfaceView();
	}
	
	public void addNotifyListener(FlipNotification listener) {
		if(listener != null)
			mNotifyListener = listener;
	}
	
	public void addControlPanel(View pannel, ViewGroup.LayoutParams param, FlipNotification listener) {
		// One panel is reused and its content replaced on each call; it is added to this group
		// only once, and a non-null listener replaces any earlier one.
		if(mConrollPanel == null)
			mConrollPanel = new ControllPanel(mContext);
		else
			mConrollPanel.removeAllViews();
		
		if(listener != null)
			mNotifyListener = listener;
		
		mConrollPanel.addView(pannel, param);
		if(mConrollPanel.getParent() == null)
			addView(mConrollPanel);
		
		// Each showing runs a 500 ms fade-in, then a 1000 ms fade-out that starts 2000 ms later,
		// then hides the panel; setCurrentFrameVisiable starts this chain.
		mFadeIn = new AlphaAnimation(0.0f, 1.0f);
		mFadeIn.setDuration(500);
		mFadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation paramAnimation) {
			}
			@Override
			public void onAnimationRepeat(Animation paramAnimation) {
			}
			@Override
			public void onAnimationEnd(Animation paramAnimation) {
				// Cleared so the next setCurrentFrameVisiable restarts the fade-in even while the
				// panel is still visible during its fade-out.
				mPanelIsFadeIn = false;
				mConrollPanel.startAnimation(mFadeOut);
			}
		});
		
		mFadeOut = new AlphaAnimation(1.0f, 0.0f);
		mFadeOut.setDuration(1000);
		mFadeOut.setStartOffset(2000);
		mFadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation paramAnimation) {
			}
			@Override
			public void onAnimationRepeat(Animation paramAnimation) {
			}
			@Override
			public void onAnimationEnd(Animation paramAnimation) {
				mConrollPanel.setVisibility(GLSurfaceView.INVISIBLE);
			}
		});
	}
	
	private void setupSurfaceView() {
		// RGBA 8888 with a 16-bit depth buffer, a translucent surface on top, and
		// render-when-dirty mode: the renderer draws only when requestRender is called, as the
		// touch, flip and rotate paths do.
		mSurfaceView = new GLSurfaceView(getContext());
		mFrameRenderer = new FrameRenderer(this, mBricksController, mTouchSlop);
		
		mFrameRenderer.setFilpedListener(mFilpeListener);
		mFrameRenderer.setRotateListener(mRotateListener);
		mFrameRenderer.updateFrameBorder(mInitBorder);
		mSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		mSurfaceView.setZOrderOnTop(true);
		mSurfaceView.setRenderer(mFrameRenderer);
		mSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		mSurfaceView.setBackgroundColor(Color.TRANSPARENT);
		addView(mSurfaceView);
		mSurfaceView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Border type given to the renderer at setup: 3 when the book has exactly three frames,
	 * otherwise 0; setSelectionFrame applies the same rule for the first frame.
	 */
	private int mInitBorder = 0;
	private void setFrameLayout() {
		addFrame(mFrameAdapter.getFrameLayoutId(0), ACTION_FLIP_FORWARD);
		addFrame(mFrameAdapter.getFrameLayoutId(1), ACTION_FLIP_FORWARD);
		addFrame(mFrameAdapter.getFrameLayoutId(2), ACTION_FLIP_FORWARD);
		
		if(mFrameAdapter.getFrameCount() == 3)
			mInitBorder = 3;
		else
			mInitBorder = 0;
	}
	
	public void updateBrickSet(int brickIndex, int count) {
		// count is treated as the last brick index, inclusive: each brick from brickIndex to count
		// that sits in a loaded frame is reset, then the range is converted to slot positions and
		// those slots are flagged for upload.
		LogUtils.d(TAG, "startBrick:%d, endBrick:%d", brickIndex, count);
		for (int i = brickIndex; i <= count; i++) {
			int frameIndex = mBricksController.findFrame(i);
			if (frameIndex != FRAME_NONE)
				mBricksController.resetBrick(frameIndex, i);
		}

		int startFrame = mBricksController.findFrameForFunfact(brickIndex);
		int endFrame = mBricksController.findFrameForFunfact(count);
		updateFrameFlag(startFrame, endFrame);
	}
	
	public void updateBrick(int brickIndex) {
		// Only bricks inside the three loaded frames are flagged and reset.
		int frameIndex = mBricksController.findFrame(brickIndex);
		if (frameIndex != FRAME_NONE) {
			updateFrameFlag(frameIndex);
			mBricksController.resetBrick(frameIndex, brickIndex);
		}
	}
	
	public void updatFrameBrick(int frameIndex) {
		// Maps an absolute frame index to a slot relative to the adapter's current index; e.g.
		// with current index 4, frame 5 is FRAME_NEXT and frame 3 is FRAME_LAST. Any other index
		// gives FRAME_NONE, which updateFrame ignores.
		int realFrame = FRAME_NONE;
		
		if(frameIndex == mFrameAdapter.getCurrentIndex())
			realFrame = FRAME_CURT;
		else if((frameIndex - mFrameAdapter.getCurrentIndex()) == 1)
			realFrame = FRAME_NEXT;
		else if((frameIndex - mFrameAdapter.getCurrentIndex()) == -1)
			realFrame = FRAME_LAST;

		updateFrame(realFrame);
		mBricksController.resetFrameBrick(realFrame);
	}
	
	private void addFrame(int frameResId, boolean action) {
		// Inflates without a parent, wraps the layout in a Frame and adds it at the end named by
		// action; the brick controller gets the same layout and direction, so its frame order
		// matches mFlipFrames. The Frame's view stays null until initFrames runs.
		ViewGroup newLayout = (ViewGroup) View.inflate(mContext, frameResId, null);

		Frame f = new Frame();
		f.layout = newLayout;
		
		if(action)
			mFlipFrames.addLast(f);
		else
			mFlipFrames.addFirst(f);
		
		addView(newLayout);
		
		mBricksController.addFrame(newLayout, action);
	}
	
	private void removeFrame(boolean action) {
		// Drops the frame at the end opposite to addFrame's: forward removes the head and backward
		// the tail, so an add followed by a remove leaves three frames again.
		if(action) {
			ViewGroup layoutRemove = mFlipFrames.getFirst().layout;
			layoutRemove.removeAllViews();
			removeView(layoutRemove);
			mFlipFrames.removeFirst();
		}
		else {
			ViewGroup layoutRemove = mFlipFrames.getLast().layout;
			layoutRemove.removeAllViews();
			removeView(layoutRemove);
			mFlipFrames.removeLast();
		}
		
		mBricksController.removeFrame(action);
	}
	
	private void initFrames() {
		// Throws NullPointerException if a frame layout lacks either group id. Every frame's
		// chosen view ends up INVISIBLE and the other one GONE, so calling this hides the current
		// frame too.
		Configuration newConfig = getResources().getConfiguration();
		LogUtils.d(TAG, "initFrames(Configuration newConfig:%d)", newConfig.orientation);

		for(int i=0; i<mFlipFrames.size(); i++) {
			Frame f = mFlipFrames.get(i);
			
			//find P/L component
			View viewL = f.layout.findViewById(mLandscapeGroupId);
			View viewP = f.layout.findViewById(mPortraitGroupId);
			if(viewL == null || viewP == null) {
				String msg = LogUtils
						.getExceptionString("Find L/P component error, plz check your id of component is correct at xml.");
				throw new NullPointerException(msg);
			}
			
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				f.view = viewL;
				f.view.setVisibility(View.INVISIBLE);
				viewP.setVisibility(View.GONE);
			}
			else {
				f.view = viewP;
				f.view.setVisibility(View.INVISIBLE);
				viewL.setVisibility(View.GONE);
			}
		}
	}
	
	private void setCurrentFrameVisiable() {
		// When the current view is hidden, it is made visible and the GL layer is hidden only in
		// the pre-draw pass, so the view is ready to draw before the GL content goes away; the
		// listener removes itself so it runs once, and hides GL only when the renderer state is 0.
		final Frame f = mFlipFrames.get(FRAME_CURT);
		if (f.view.getVisibility() == View.INVISIBLE) {
			f.view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					f.isVisiable = true;
					f.view.getViewTreeObserver().removeOnPreDrawListener(this);
					
					if (mFrameRenderer.getState() == 0)
						mHandler.sendMessage(Message.obtain(mHandler, MSG_FRAME_DISABLE_GL));
					
					return true;
				}
			});
			
			f.view.setVisibility(View.VISIBLE);
		}
		//disable render when the current card view is already visible.
		else {
			// The view is already visible, so there is nothing to wait for and the GL layer is
			// hidden straight away.
			mHandler.sendMessage(Message.obtain(mHandler, MSG_FRAME_DISABLE_GL));
		}
		
		// Restarts the fade-in when none is running or the panel was hidden, and brings the panel
		// above the frames.
		if(mConrollPanel != null && (!mPanelIsFadeIn || mConrollPanel.getVisibility() != View.VISIBLE)) {
			mConrollPanel.setVisibility(View.VISIBLE);
			mConrollPanel.bringToFront();
			mConrollPanel.startAnimation(mFadeIn);
			mPanelIsFadeIn = true;
		}
	}
	
	
	/*********************************/
	/**** method for specail case ****/
	/*********************************/
	
	public void setSelectionFrame(int startFrame) {
		// Jumps to frame startFrame, which needs a frame on each side: startFrame must be at least
		// 1 and startFrame + 1 no more than the last index. With 5 frames totalCount is 4, so
		// startFrame may be 1 to 3, and 4 throws IndexOutOfBoundsException.
		mIsNeedToUpdateAllTexture = true;
		final int totalCount = mFrameAdapter.getFrameCount() - 1;
		int endFrame = startFrame + 1;

		LogUtils.d(TAG, "lastIndex:%d , nextFrame:%d", totalCount, endFrame);
		if (endFrame > totalCount || startFrame < 1) {
			String msg = LogUtils
					.getExceptionString(
							"Select index %d out of frame size:%d !!", startFrame,
							(mFrameAdapter.getFrameCount()));
			throw new IndexOutOfBoundsException(msg);
		}
		
		// The window is rebuilt from scratch: old layouts leave the view tree and frames
		// startFrame - 1 to startFrame + 1 are inflated in order; e.g. startFrame 3 loads frames
		// 2, 3 and 4.
		mFrameAdapter.setCurrentIndex(startFrame);
		for (Frame f : mFlipFrames)
			removeView(f.layout);
		
		mFlipFrames.clear();
		
		ArrayList<View> viewList = new ArrayList<View>();
		for (int i = startFrame - 1, size = startFrame + 2; i < size; i++) {
			LogUtils.d(TAG, " index :%d ", i);

			ViewGroup layout = (ViewGroup) View.inflate(mContext, mFrameAdapter.getFrameLayoutId(i), null);
			viewList.add(layout);

			Frame f = new Frame();
			f.layout = layout;
			mFlipFrames.addLast(f);

			addView(layout);
		}

		// The brick controller is reset with the new layouts and the index of the last brick
		// before the first loaded frame.
		mBricksController.resetFrameBrick(getPreTailBrickIndex(startFrame), viewList);
		// Border 2 is used in the middle; at startFrame 1 the first-frame rule of setFrameLayout
		// applies, and when the next frame is the last one, border 1.
		int nowBorder = 2;
		
		if(startFrame == 1)
			nowBorder = (mFrameAdapter.getFrameCount() == 3) ? 3 : 0;
		else if(endFrame == totalCount)
			nowBorder = 1;
		
		mFrameRenderer.updateFrameBorder(nowBorder);
		
		initFrames();
		
		// Shown directly, without the pre-draw hand-off; the textures are refreshed by the next
		// layout because mIsNeedToUpdateAllTexture is set.
		Frame f = mFlipFrames.get(FRAME_CURT);
		if (f.view.getVisibility() == View.INVISIBLE)
			f.view.setVisibility(View.VISIBLE);
		
		if(mConrollPanel != null)
			mConrollPanel.bringToFront();
	}

	public void switchFlip() {
		// While off, both touch handlers return false so touches reach the child views; turning it
		// back on re-captures the current view into the current-frame texture.
		mTriggerFlip = !mTriggerFlip;
		
		if(mTriggerFlip)
			mFrameRenderer.updateViewBitmap(mFlipFrames.get(FRAME_CURT).view, UPDATE_CURT_FRAME);
	}
	
	public boolean isFlip() {
		return mTriggerFlip;
	}
	
	private boolean mVerticalScroll = true;
	public void disableVerticalScroll() {
		mVerticalScroll = false;
	}
	
	public void enableVerticalScroll() {
		mVerticalScroll = true;
	}
	
	public boolean isVerticalScroll() {
		return mVerticalScroll;
	}
	
	private int getPreTailBrickIndex(int index) {
		// Sums the brick counts of frames 0 to index - 2, starting from -1, giving the absolute
		// index of the last brick before frame index - 1. E.g. index 3 with frames of 4 and 5
		// bricks gives -1 + 4 + 5 = 8; index 1 returns -1.
		int count = -1;
		int size = index - 1;
		for (int i = 0; i < size; i++)
			count += mFrameAdapter.getFrameBrickCount(i);
		
		return count;
	}
	
	protected GLSurfaceView getSurfaceView() {
		return mSurfaceView;
	}

	@Override
	public void destroyDrawingCache() {
		// Also acts as teardown: stops the renderer and releases the brick adapter.
		LogUtils.d(TAG, "destroyDrawingCache()");
		super.destroyDrawingCache();
		mFrameRenderer.stopRenderer();
		mBrickAdapter.release();
		System.gc();
	}
	
	private View findNewLayout(Configuration newConfig) {
		// Returns the current frame's group for the given orientation; onConfigurationChanged
		// waits for that group to be laid out.
		View rootView = mFlipFrames.get(FRAME_CURT).layout;
		View componetView;
		
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			componetView = rootView.findViewById(mLandscapeGroupId);
		else
			componetView = rootView.findViewById(mPortraitGroupId);
		
		return componetView;
	}
	
	private void finishRotate() {
		LogUtils.d(TAG, "----- clear pair and let glsurface invisible -----");
		// getAndSet makes the pairs be cleared once, and only after the global-layout listener in
		// onConfigurationChanged has built them.
		if (mToClearPair.getAndSet(false))
			mBricksController.clearRotatePair();
		
		mHandler.sendMessage(Message.obtain(mHandler, MSG_ROTATE_FINISH));
	}
	
	
	/*********************************/
	/******* life cycle method *******/
	/*********************************/

	public void onResume() {
		LogUtils.d(TAG, "onResume()");
		mConfigurationChanged = false;
		mSurfaceView.onResume();
		mBrickAdapter.onResume();
		
		// True when the orientation differs from the one saved in onPause, so the following
		// onConfigurationChanged takes the path without a rotate animation.
		mDisableRotate = (mOrientation != mContext.getResources().getConfiguration().orientation);
	}
	
	public void onPause() {
		LogUtils.d(TAG, "onPause()");
		//make the current frame visible before going to background.
		Frame f = mFlipFrames.get(FRAME_CURT);
		f.view.setVisibility(View.VISIBLE);
		// Allows touches again even if a flip was waiting, then pauses the renderer and surface;
		// the orientation is saved for onResume to compare.
		mWaitViewByFlip = false;
		mFrameRenderer.pauseFlip();
		mSurfaceView.onPause();
		mOrientation = mContext.getResources().getConfiguration().orientation;
	}
	
	/**
	 * Releases the brick adapter and blocks flipping until the frames are drawn again.
	 */
	public void resetFrame() {
		mBrickAdapter.release();
		mWaitViewByFlip = true;
		System.gc();
	}
	
	protected void startSurface() {
		// Posted so that the surface-created handling runs on the handler's thread.
		mHandler.sendMessage(Message.obtain(mHandler, MSG_SURFACE_CREATED));
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		
		LogUtils.TouchEvent(TAG + " [[onInterceptTouchEvent]]", ev.getAction());
		
		// While flipping is on, every event is taken from the children in the wait states (flip
		// texture pending, no surface, rotation running, or the renderer waiting to shift
		// textures); otherwise the flip controller sees each event and the default rule decides.
		// With flipping off nothing is intercepted.
		if(mTriggerFlip) {
			if (mWaitViewByFlip || !mSurfaceCreated || mConfigurationChanged) {
				LogUtils.d(TAG, "mWaitViewByFlip:%b, mSurfaceCreated%b, mConfigurationChanged:%b",
						mWaitViewByFlip, mSurfaceCreated, mConfigurationChanged);
				intercept = true;
			} 
			else {
				//check is wait for shift texture when update frame
				if(mFrameRenderer.isWaitShiftTexture()) {
					LogUtils.d(TAG, "is Wait Shift Texture()");
					intercept = true;
				}
				else {
					mFrameRenderer.getFlipController().handleTouchEvent(ev);
					intercept = super.onInterceptTouchEvent(ev);
				}
			}
		}
		
		return intercept;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean touch = false;
		
		LogUtils.TouchEvent(TAG + " [[onTouchEvent]]", event.getAction());
		
		// In the wait states the event is not consumed. Otherwise a pending GL hide is cancelled,
		// the event drives the flip controller, the GL layer is made visible and a frame rendered,
		// and the event is consumed.
		if(mTriggerFlip) {
			if (mWaitViewByFlip || !mSurfaceCreated || mConfigurationChanged) 
				LogUtils.d(TAG, "mWaitViewByFlip:%b, mSurfaceCreated:%b, mConfigurationChanged:%b",
					 		mWaitViewByFlip, mSurfaceCreated, mConfigurationChanged);
			else {
				if(mFrameRenderer.isWaitShiftTexture()) {
					LogUtils.d(TAG+"Touch", "is Wait Shift Texture()");
					return touch;
				}
				
				mHandler.removeMessages(MSG_FRAME_DISABLE_GL);
				mFrameRenderer.getFlipController().handleTouchEvent(event);
				
				if(!mFrameRenderer.getVisiable()) {
					LogUtils.d(TAG, " gl visible !");
					mFrameRenderer.setVisiable(true);
				}
				
				mSurfaceView.requestRender();
				touch = true;
			}
		}
		
		return touch;
	}

	/**
	 * True from a rotating configuration change until MSG_ROTATE_FINISH; while set, touches, GL
	 * hiding and showing the current frame in onLayout are all held back.
	 */
	private boolean mConfigurationChanged = false;
	AtomicBoolean toSetFrame = new AtomicBoolean(false);
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		LogUtils.d(TAG, "onConfigurationChanged(Configuration newConfig:%d) mDisableRotate:%b , is UI thread:%b",
						newConfig.orientation, mDisableRotate, UI.isMainThread());
		
		// The orientation changed while paused: the components are switched and the current view
		// shown at once, with no rotate animation, and the flag is used only once.
		if (mDisableRotate) {
			mBricksController.updateOrientation(newConfig);
			initFrames();
			
			Frame f = mFlipFrames.get(FRAME_CURT);
			f.view.setVisibility(View.VISIBLE);
			mDisableRotate = false;
		} 
		else {
			// Rotation path: flips are paused, the GL layer is shown with any adapter background
			// colour, and the renderer's rotate-info handling is switched on before the new layout
			// is made.
			mFrameRenderer.pauseFlip();
			mConfigurationChanged = true;
			initFrames();
			mBricksController.onConfigurationChanged(newConfig);
			
			mHandler.removeMessages(MSG_FRAME_DISABLE_GL);
			mFrameRenderer.setVisiable(true);
			
			if(mFrameAdapter.getBackgroundColor() != 0) {
				mIsBackgroundTransparent = false;
				mSurfaceView.setBackgroundColor(mFrameAdapter.getBackgroundColor());
			}
			
			mFrameRenderer.isHandleRotateInfo(true);
			mSurfaceView.requestRender();
			
			// toRotate lets the global-layout listener act once even if layout passes repeat
			// before it is removed. On that pass the controller adds the new bricks to its rotate
			// pairs, the rotate animation starts, and mToClearPair arms finishRotate to clear the
			// pairs when the animation ends.
			final AtomicBoolean toRotate = new AtomicBoolean(true);
			final View newComponet = findNewLayout(newConfig);
			newComponet.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if(toRotate.compareAndSet(true, false)) {
						long examTime = System.currentTimeMillis();
						mBricksController.onGlobalLayoutChanged();
						LogUtils.d(TAG, "@@ Add new brick to pair cast time: %d", (System.currentTimeMillis() - examTime));
						mFrameRenderer.onRotateAnimation();
						mFrameRenderer.isHandleRotateInfo(false);
						
				        mFrameRenderer.setVisiable(true);
						mSurfaceView.requestRender();
				        
				        mToClearPair.set(true);
				        newComponet.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				        
				        if(mConrollPanel != null)
				        	mConrollPanel.setVisibility(GLSurfaceView.INVISIBLE);
					}
				}
		    });
			
			super.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		long examTime = System.currentTimeMillis();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Each frame and the panel get the same specs as this group, so they fill it.
		for (Frame f : mFlipFrames)
			f.layout.measure(widthMeasureSpec, heightMeasureSpec);
		
		if(mConrollPanel != null)
			mConrollPanel.measure(widthMeasureSpec, heightMeasureSpec);
		
		LogUtils.i(TAG, "onMeasure: %d, %d, ; child %d , time:%d", widthMeasureSpec, heightMeasureSpec, mFlipFrames.size(),
						(System.currentTimeMillis() - examTime));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		LogUtils.i(TAG, "onLayout: %b, %d, %d, %d, %d; child %d", changed, l, t, r, b, mFlipFrames.size());
		
		// Every frame and the panel are laid out over the whole bounds of this group.
		for (Frame f : mFlipFrames)
			f.layout.layout(0, 0, r - l, b - t);
		
		if(mConrollPanel != null)
			mConrollPanel.layout(0, 0, r - l, b - t);
		
		// An unchanged layout with a known size only pushes pending changes to textures; a first
		// or changed layout re-places the surface and, if the size differs, uploads all three
		// views. After MSG_SURFACE_CREATED width is 0, so e.g. a 1080 by 1920 layout takes the
		// full-upload branch even when unchanged.
		if (!changed && 0 != width) {
			if (mIsNeedToUpdateAllTexture) {
				mFrameRenderer.updateViewBitmap(mFlipFrames.get(FRAME_NEXT).view, 
												mFlipFrames.get(FRAME_CURT).view, 
												mFlipFrames.get(FRAME_LAST).view);
				mIsNeedToUpdateAllTexture = false;
			} else {
				updateView2Texture();
			}
		}
		else {
			int nowW = r - l, nowH = b - t;
			mSurfaceView.layout(0, 0, nowW, nowH);

			if (width != nowW || height != nowH) {
				width = nowW;
				height = nowH;
				mFrameRenderer
						.updateViewBitmap(mFlipFrames.get(FRAME_NEXT).view,
								mFlipFrames.get(FRAME_CURT).view,
								mFlipFrames.get(FRAME_LAST).view);
				
				// The first full upload ends the wait that was set at construction, so touches can
				// start flipping.
				mWaitViewByFlip = false;
				if(!mConfigurationChanged)
					setCurrentFrameVisiable();
			}
		}
	}
	
	private void updateView2Texture() {
		// Flags are shifted before uploading when a flip is pending, because the views have moved
		// slots. E.g. a change in the next frame sets [NONE, NONE, 2]; after a forward flip that
		// view is in slot 1, the shift gives [NONE, 2, NONE], and slot 1's view is uploaded with
		// reference 2.
		LogUtils.d(TAG, "update view to texture by flag (mWaitViewByUpdate:%b ,mWaitViewByFlip:%b)",
		        				mWaitViewByUpdate, mWaitViewByFlip);
		
		if(mWaitViewByUpdate) {
			if(mWaitViewByFlip) {
				shiftUpdateFlagRef();
			}
			
			for(int i=0; i<mUpdateFrameBitmap.length; i++) {
				int viewRef = mUpdateFrameBitmap[i];
				if(viewRef != UPDATE_NONE) {
					LogUtils.d(TAG, "[Bitmap -> Frame.Bitmap] update frame %d to texture %d", i, viewRef);
					
					mFrameRenderer.updateViewBitmap( mFlipFrames.get(i).view, viewRef);
					mUpdateFrameBitmap[i] = UPDATE_NONE;
				}
			}
			
			mAlreadyShift = false;
			mWaitViewByUpdate = false;
		} 
		
		// While a flip is pending, the newly inflated view at the filled end is sent to
		// updateViewBuffer; mWaitViewByFlip stays set until the renderer calls onShiftedTexture.
		if(mWaitViewByFlip) {
			shiftUpdateFlagRef();
			LogUtils.d(TAG, "[Bitmap -> Buffer] mUpdateBmpByFlip:%s", 
					(mUpdateBmpByFlip == UPDATE_NEXT_FRAME) ? "UPDATE_NEXT_FRAME" : 
						(mUpdateBmpByFlip != UPDATE_LAST_FRAME) ? "UPDATE_NONE" : "UPDATE_LAST_FRAME");
			
			if(mUpdateBmpByFlip == UPDATE_NEXT_FRAME)
				mFrameRenderer.updateViewBuffer(mFlipFrames.get(FRAME_NEXT).view);
			else if(mUpdateBmpByFlip == UPDATE_LAST_FRAME)
				mFrameRenderer.updateViewBuffer(mFlipFrames.get(FRAME_LAST).view);
		}
	}
	/********** interface for update view bmp *************/
	public void updateFrameFlag(int frame) {
		
		// Stores the slot's own index as its texture reference; frame must be a slot from 0 to 2.
		LogUtils.d(TAG, "updateFrameFlag(%d)", frame);
		synchronized (mUpdateFrameBitmap) {
			LogUtils.d(TAG, "---- wait onLayout to update frame:%d", frame);
			mUpdateFrameBitmap[frame] = frame;
			mWaitViewByUpdate = true;
			mAlreadyShift = false;
		}
	}
	
	public void updateFrameFlag(int startFrame, int lastFrame) {
		// A range that starts after the window or ends before it flags nothing; one spanning the
		// whole window flags all three slots; one starting before it flags lastFrame down to 0;
		// otherwise startFrame to lastFrame, capped at FRAME_NEXT. E.g. start 1, end
		// FRAME_NEXT_OUT flags 1 and 2; start FRAME_LAST_OUT, end 1 flags 1 and 0.
		LogUtils.d(TAG, "startFrame:%d, endFrame:%d", startFrame, lastFrame);
		
		if (startFrame == FRAME_NEXT_OUT || lastFrame == FRAME_LAST_OUT) {

		} 
		else if (startFrame == FRAME_LAST_OUT) {
			if (lastFrame == FRAME_NEXT_OUT) {
				updateFrame(FRAME_LAST);
				updateFrame(FRAME_CURT);
				updateFrame(FRAME_NEXT);
			} 
			else {
				for (int i = lastFrame; i >= 0; i--)
					updateFrame(i);
			}

		} 
		else {
			for (int i = startFrame; i <= Math.min(lastFrame, FRAME_NEXT); i++)
				updateFrame(i);
		}
	}
	
	public void updateFrame(int frame) {
		
		// FRAME_NONE is ignored; resetting mAlreadyShift lets the next pending flip shift this new
		// flag too.
		if (frame != FRAME_NONE) {
			synchronized (mUpdateFrameBitmap) {
				LogUtils.d(TAG, "---- wait onLayout to update frame:%d", frame);
				mUpdateFrameBitmap[frame] = frame;
				mWaitViewByUpdate = true;
				mAlreadyShift = false;
			}
		}
	}
	
	/**
	 * Limits the flag shift to once per flip; every new flag, upload pass or immediate update
	 * clears it.
	 */
	private boolean mAlreadyShift = false;
	private void shiftUpdateFlagRef() {
		
		if(!mAlreadyShift) {
			// Backward only when the last flip filled the head; UPDATE_NONE counts as forward.
			boolean action = (mUpdateBmpByFlip == UPDATE_LAST_FRAME) ? ACTION_FLIP_BACKWARD : ACTION_FLIP_FORWARD;
			
			LogUtils.d(TAG, "--------- shift flag for action: %s ---------", 
					action ? "FLIP_FORWARD" : "FLIP_BACKWARD");
			
			synchronized (mUpdateFrameBitmap) {
				// Forward: each flag moves one slot toward the head, the head's flag is dropped
				// with its removed frame, and the new tail starts empty; backward mirrors this.
				if(action) {
					mUpdateFrameBitmap[FRAME_LAST] = mUpdateFrameBitmap[FRAME_CURT];
					mUpdateFrameBitmap[FRAME_CURT] = mUpdateFrameBitmap[FRAME_NEXT];
					mUpdateFrameBitmap[FRAME_NEXT] = UPDATE_NONE;
				}
				else if(!action) {
					mUpdateFrameBitmap[FRAME_NEXT] = mUpdateFrameBitmap[FRAME_CURT];
					mUpdateFrameBitmap[FRAME_CURT] = mUpdateFrameBitmap[FRAME_LAST];
					mUpdateFrameBitmap[FRAME_LAST] = UPDATE_NONE;
				}
			}
			
			mAlreadyShift = true;
		}
	}
	
	/**
	 * layout is the inflated root and view its orientation group chosen by initFrames; isVisiable
	 * is set once the pre-draw pass after showing the view has run.
	 */
	class Frame {
		ViewGroup layout;
		View view;
		int layoutId;
		boolean isDirty = true;
		boolean isVisiable = false;
	}
	
	public void hideGLContent() {
		// The handler still checks the surface, rotation and renderer visibility before hiding
		// anything.
		mHandler.sendMessage(Message.obtain(mHandler, MSG_FRAME_DISABLE_GL));
	}

	private HideGLContentListener mHideGLContentListener = new HideGLContentListener() {
		@Override
		public void hideGLConetent() {
			// Posts only while the renderer is visible, so no message is sent when the GL layer is
			// already hidden.
			if (mFrameRenderer.getVisiable())
				mHandler.sendMessage(Message.obtain(mHandler, MSG_FRAME_DISABLE_GL));
		}
	};
	private UpdateFrameListener mUpdateFrameListener = new UpdateFrameListener() {
		/* 
		 * Marks the frame holding the given brick to be drawn to texture on the next layout.
		 */
		@Override
		public void updateFrame(int updateIndex) {
			int frameUpdate = mBricksController.findFrame(updateIndex);
			
			// findFrame returns -1 for bricks outside the loaded frames; otherwise the slot is
			// flagged the same way updateFrame does it.
			if (frameUpdate!= -1) {
				synchronized (mUpdateFrameBitmap) {	// sync with AlreadyShift variable.
					LogUtils.d(TAG, "---- wait onLayout to update frame:%d (for index %d brick)", frameUpdate, updateIndex);
					mUpdateFrameBitmap[frameUpdate] = frameUpdate;
					mWaitViewByUpdate = true;
					mAlreadyShift = false;
				}
			}
			else
				LogUtils.d(TAG, "---- doesn't need update, brick %d (at frame:%d) out of frame set ----", updateIndex, frameUpdate);
		}
		
		@Override
		public void updateCurrentFrameImmediately() {
			LogUtils.d(TAG, "updateCurrentFrame()");
			// Uploads right away, without waiting for onLayout, but only while flipping is on;
			// switchFlip re-captures the view when flipping is turned back on.
			if(mTriggerFlip) {
				mFrameRenderer.updateViewBitmap(mFlipFrames.get(FRAME_CURT).view, UPDATE_CURT_FRAME);
			}
			mAlreadyShift = false;
		}
	};
	/**
	 * Flip results and pre-updates become handler messages so frame-list and view changes run on
	 * the handler's thread; onDrawRender and onShiftedTexture act directly.
	 */
	private FlipController.FlipListener mFilpeListener = new FlipController.FlipListener() {
		// how to response flip forward
		@Override
		public void onForwardFliped() {
			mHandler.sendMessage(Message.obtain(mHandler, MSG_FRAME_FORWARD_FLIPED));
		}
		// how to response flip backward
		@Override
		public void onBackwardFliped() {
			mHandler.sendMessage(Message.obtain(mHandler, MSG_FRAME_BACKWARD_FLIPED));
		}
		// how to response flip none
		@Override
		public void onNoneFliped() {
			mHandler.sendMessage(Message.obtain(mHandler, MSG_FRAME_NONE_GHANGE));
		}
		
		@Override
		public void onDrawRender() {
			mSurfaceView.requestRender();
		}
		
		@Override
		public void onForwardPreUpdate() {
			mHandler.sendMessage(Message.obtain(mHandler, MSG_FRAME_UPDATE_FORWARD));
		}
		
		@Override
		public void onBackwardPreUpdate() {
			mHandler.sendMessage(Message.obtain(mHandler, MSG_FRAME_UPDATE_BACKWARD));
		}
		
		@Override
		public void onShiftedTexture() {
			// The texture shift is done: touches may flip again and the next shift direction
			// starts from UPDATE_NONE.
			mWaitViewByFlip = false;
			mUpdateBmpByFlip = UPDATE_NONE;
		}
	};
	
	/**
	 * Surface sizes come from this group's own size, and the content top and status bar height
	 * from ViewUtils.
	 */
	private RotateController.RotateListener mRotateListener = new RotateController.RotateListener() {
		@Override
		public void onDrawRender() {
			LogUtils.d(TAG, "onDrawRender()");
			mSurfaceView.requestRender();
		}
		@Override
		public void rotateFinish() {
			// The animation is turned off before finishRotate clears the pairs and posts
			// MSG_ROTATE_FINISH.
			mFrameRenderer.offRotateAnimation();
			finishRotate();
		}
		
		@Override
		public int getSufaceWidth() {
			return getWidth();
		}
		
		@Override
		public int getSufaceHeight() {
			return getHeight();
		}
		
		@Override
		public int getContentTopHeight() {
			return ViewUtils.getWindowContentTop(mContext);
		}
		
		@Override
		public int getStatusBarHeight() {
			return ViewUtils.getStatusBarHeight(mContext);
		}
	};

	/**
	 * Notified with the current frame index after a flip has finished.
	 * Use hideGLContent() to stop showing the GL content when it is no longer needed.
	 */
	public static interface FlipNotification {
		void filpNotify(int curPage);
	}
}
