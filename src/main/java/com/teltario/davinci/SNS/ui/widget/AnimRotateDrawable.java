/*
 * Animates by rescheduling itself through the drawable's Callback. start queues run; each run
 * turns the picture one step, asks for a redraw and queues the next run while mRunning holds. stop
 * clears the flag and drops the pending run. Without a Callback set, nothing is scheduled.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A drawable resource that spins about its centre, one step every 80 ms, from start until stop.
 */
public class AnimRotateDrawable extends Drawable implements Animatable, Runnable {
	private static final int FRAME_DURATION = 80;
	/**
	 * Twelve steps make one turn, which takes 960 ms at 80 ms a step.
	 */
	private static final float STEP_DEGREES = 30f;

	private final Drawable mDrawable;
	private float mDegrees = 0f;
	private boolean mRunning = false;

	public AnimRotateDrawable(Resources resources, int resId) {
		mDrawable = resources.getDrawable(resId);
		// The wrapped drawable is drawn at its intrinsic size from the origin, and draw moves the
		// origin to this drawable's bounds.
		mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(getBounds().left, getBounds().top);
		canvas.rotate(mDegrees, getBounds().width() / 2f, getBounds().height() / 2f);
		mDrawable.draw(canvas);
		canvas.restore();
	}

	@Override
	public void start() {
		// The guard keeps a second start from queueing a second chain of runs.
		if (!mRunning) {
			mRunning = true;
			scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DURATION);
		}
	}

	@Override
	public void stop() {
		mRunning = false;
		unscheduleSelf(this);
	}

	@Override
	public boolean isRunning() {
		return mRunning;
	}

	@Override
	public void run() {
		// The modulo keeps the angle among 0, 30 and so on up to 330.
		mDegrees = (mDegrees + STEP_DEGREES) % 360f;
		invalidateSelf();
		if (mRunning) {
			scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DURATION);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return mDrawable.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mDrawable.getIntrinsicHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		mDrawable.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mDrawable.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return mDrawable.getOpacity();
	}
}
