/*
 * ViewPager for photo pages that turns off its own paging while a photo is zoomed. It registers
 * itself as listener on the PhotoAdapter, and scale changes set mEnableTouch. While that flag is
 * false, the pager neither intercepts nor handles swipes but hands touch events to the visible
 * pages. Taps are relayed to an outside ViewTouchListener.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.teltario.davinci.SNS.utils.LogUtils;

public class BasicView extends ViewPager implements ImageViewTouch.ImageViewTouchListener {

	private static final String TAG = BasicView.class.getSimpleName();
	
	private ViewTouchListener mTouchListener;
	private boolean mEnableTouch = true;

	public BasicView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface ViewTouchListener {
		public void onTouched();
	}

	// interface for mainView
	public void setViewTouchListener(ViewTouchListener listener) {
		mTouchListener = listener;
	}

	// register Listener
	@Override
	public void setAdapter(PagerAdapter adapter) {
		// The adapter is cast to PhotoAdapter, so any other adapter type throws
		// ClassCastException; null clears the adapter without registering.
		if (adapter != null)
			((PhotoAdapter) adapter).setPhotoListener(this);
		super.setAdapter(adapter);

	}

	@Override
	public void onScaled(float scale) {

		// Any scale other than exactly 1 disables paging; returning to 1 enables it again.
		if (scale != 1) {
			mEnableTouch = false;
		} else {
			mEnableTouch = true;
		}
	}

	@Override
	public void onTouched() {
		if (mTouchListener != null)
			mTouchListener.onTouched();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		// While zoomed, the visible child page gets the event directly and the pager does not scroll.
		// Returning true keeps the gesture here.
		if (!mEnableTouch) {
			for (int index = 0; index < this.getChildCount(); ++index) {
				View nextChild = getChildAt(index);
				// A child is skipped when it lies wholly outside the scrolled window: with width
				// 720 and scrollX 1440, a child at 720..1440 is skipped and one at 1440..2160 gets
				// the event.
				if (nextChild.getRight() <= getScrollX() || nextChild.getLeft() >= getScrollX() + getWidth())
					continue;
				nextChild.onTouchEvent(event);
			}

			return true;
		}
		try {
			result = super.onTouchEvent(event);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "onTouchEvent : IllegalArgumentException");
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;
		try {
			// While zoomed nothing is intercepted, leaving the whole gesture to the child.
			if (mEnableTouch) {
				result = super.onInterceptTouchEvent(event);
			}
		} catch (IllegalArgumentException e) {
			LogUtils.d(TAG, "Doesn't support multiple touches.");
		}
		return result;
	}

}
