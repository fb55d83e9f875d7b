/*
 * Root layout of a floating window that reports focus changes to a FocusCallback and keeps the
 * window above the soft keyboard. A touch outside the window pushes it behind and cancels any
 * pending bring-to-front; a touch inside fades the window in, makes a non-focusable window
 * focusable, and after the gesture ends posts a bring-to-front 200 ms later when mSomeoneGetFocus
 * is set. The back key and the touch handling cast the Context to FloatingService, so it has to be
 * one.
 */
package com.teltario.floating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {

    /**
     * bringFront runs from the delayed BringFront task; fallBehind runs on each outside touch.
     */
    public interface FocusCallback {
        public void bringFront(MyRelativeLayout v);
        public void fallBehind(MyRelativeLayout v);
    }
    private FocusCallback mFocusCallback;
    private BringFront mBringFront;
    /**
     * Read after each up or cancel to decide whether to schedule bringFront.
     */
    protected boolean mSomeoneGetFocus = false;
    private WindowManager mWindowManager;
    /**
     * Set when onDraw shrank the window to fit above the keyboard; mPrevHeight holds the height to
     * restore.
     */
    private boolean mResetHeightFlag = false;
    private int mPrevHeight = 0;
    private int mPrevWindowVisibleDisplayFrameHeight = 0;
    private Rect mOutRect = new Rect();
    /**
     * Down time of the latest ACTION_DOWN, or -1 before any.
     */
    private long mLastOnTouchDownTime = -1;
    
    public MyRelativeLayout(Context context, FocusCallback v) {
        super(context);
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mFocusCallback = v;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Children get the key first; the back press is forwarded to the service whatever they
        // return.
        boolean result = super.dispatchKeyEvent(keyEvent);
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ((FloatingService) this.getContext()).onBackPressed();
        }
        return result;
    }

    public long getLastOnTouchDownTime() {
        return mLastOnTouchDownTime;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = false;
        int action = event.getAction();

        if(action == MotionEvent.ACTION_OUTSIDE) {
            mFocusCallback.fallBehind(this);
            if (mBringFront != null) {
                this.removeCallbacks(mBringFront);
            }
        } else {
            if (action == MotionEvent.ACTION_DOWN) {
                mLastOnTouchDownTime = event.getDownTime();
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.getLayoutParams();
                ((FloatingService) this.getContext()).fadeIn(this);
                // Only a window still marked not focusable is switched to focusable here.
                if ((layoutParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) {
                    ((FloatingService) this.getContext()).updateWindowParamFocusable(this, layoutParams);
                    // On that first down, a touch below the title bar is not passed to the
                    // children and false is returned, so only a title-bar touch reaches them.
                    if (event.getY() > ((FloatingService) this.getContext()).getTitlebarHeight()) {
                        return result;
                    }
                }
            }
            result = super.dispatchTouchEvent(event);
            if (mSomeoneGetFocus && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                if (mBringFront == null) {
                    mBringFront = new BringFront();
                }
                // One BringFront instance is reused; an outside touch within the 200 ms removes it
                // before it runs.
                this.postDelayed(mBringFront, 200L);
            }
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) this.getLayoutParams();
        // Only for windows set to resize, not pan, for the soft input.
        if ( (layoutParams.softInputMode&WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE &&
                (layoutParams.softInputMode&WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) != WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN ) {
            getWindowVisibleDisplayFrame(mOutRect);

            // A frame outside the display gives no usable bottom edge, so the window is left as it
            // is.
            if ( mOutRect.bottom > mWindowManager.getDefaultDisplay().getHeight() ||
                    mOutRect.bottom < 0) {
                super.onDraw(canvas);
                return;
            }

            // Example: visible bottom 1200, y 900, height 500: the window ends at 1400, so y
            // becomes 700. With bottom 400 instead, y would be -100, so height 500 is saved and
            // the window is set to y 0 with the frame's height (400 when the frame starts at 0).
            if (mOutRect.bottom < layoutParams.y + layoutParams.height && layoutParams.height != LayoutParams.MATCH_PARENT) {
                layoutParams.y = mOutRect.bottom - layoutParams.height;
                // move to the limit position when it's out of the upper side
                if (layoutParams.y < 0) {
                    mPrevHeight = layoutParams.height;
                    mResetHeightFlag = true;
                    layoutParams.y = 0;
                    layoutParams.height = mOutRect.height();
                }
                mWindowManager.updateViewLayout(this, layoutParams);
            } else if ( mPrevWindowVisibleDisplayFrameHeight != mOutRect.height() && mResetHeightFlag) {
                layoutParams.height = mPrevHeight;
                mWindowManager.updateViewLayout(this, layoutParams);
                mResetHeightFlag = false;
            }
            // Remembered each pass so a change can be detected on the next draw.
            mPrevWindowVisibleDisplayFrameHeight = mOutRect.height();
        }
        super.onDraw(canvas);
    }

    private final class BringFront implements Runnable {
        @Override
        public void run() {
            mFocusCallback.bringFront(MyRelativeLayout.this);
        }
    };
}
