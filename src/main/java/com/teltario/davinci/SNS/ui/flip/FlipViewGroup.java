/*
 * An abstract ViewGroup that takes a gesture away from its children once the finger has moved far
 * enough. It records the down position, and on each move it intercepts when the Manhattan distance
 * from that point exceeds the system touch slop plus one pixel. Its own onTouchEvent only logs and
 * defers to ViewGroup.
 */
package com.teltario.davinci.SNS.ui.flip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.teltario.davinci.SNS.ui.flip.utils.LogUtils;

public abstract class FlipViewGroup extends ViewGroup {
	@SuppressWarnings("hiding")
	private static final String TAG = FlipViewGroup.class.getSimpleName();
	private static final boolean DEBUG = true;
	private int mDownPositionX = Integer.MIN_VALUE;
	private int mDownPositionY = Integer.MIN_VALUE;
	private int mTouchSlop;

	public FlipViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		// Scaled touch slop is the device-density-adjusted distance a finger may wander before a
		// touch counts as a drag.
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	public FlipViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	public FlipViewGroup(Context context) {
		super(context);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LogUtils.TouchEvent(TAG + " [[onTouchEvent]] ", event.getAction());
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		if (DEBUG)
			LogUtils.TouchEvent(TAG + " [[onInterceptTouchEvent]] ", action);
		boolean intercept = false;
		// Masking with 0xff keeps the action code and drops the pointer index bits, the same mask
		// as MotionEvent.ACTION_MASK.
		switch (action & 0x0000ff) {
		case MotionEvent.ACTION_DOWN:
			mDownPositionX = (int) ev.getX();
			mDownPositionY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) ev.getX();
			int moveY = (int) ev.getY();

			int offsetX = moveX - mDownPositionX;
			int offsetY = moveY - mDownPositionY;

			// Example: with a slop of 16, a down at (10,10) and a move to (20,18) gives 10 + 8 =
			// 18 > 17, so interception starts, and Android routes the rest of the gesture to this
			// group's onTouchEvent.
			if ((Math.abs(offsetX) + Math.abs(offsetY)) > (mTouchSlop + 1)) {
				intercept = true;
			}
			break;
		}
		return intercept;
	}
}
