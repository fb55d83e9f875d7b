package com.teltario.davinci.SNS.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Reports soft keyboard show and hide by comparing this layout's height with the tallest height
 * measured for the current display height.
 * Nothing is tracked or reported until a listener is set.
 */
public class EmbedCommentLayout extends LinearLayout{
	private static final int THRESHOLD_MIN_KEYBROAD = 128;
	private boolean mIsSoftKeyboardShown = false;
	private int mBaseHeight = 0;
	private int mBaseDispHeight = 0;

	private OnSoftKeyboardListener mOnSoftKeyboardListener;

	public interface OnSoftKeyboardListener {
		void onSoftKeyboardShown();
		void onSoftKeyboardHidden();
	}
	
	public EmbedCommentLayout(Context context) {
		super(context);
	}
	
	public EmbedCommentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (mOnSoftKeyboardListener != null) {
			// A zero old size means the first layout pass, so no shrink or growth is inferred.
			// Equal heights keep the current state.
			if (oldw != 0 && oldh != 0) {
				if (oldh > h) {
					mIsSoftKeyboardShown = true;
				} else if (oldh < h) {
					mIsSoftKeyboardShown = false;
				}
			}
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		if (mOnSoftKeyboardListener != null) {
			// Mode 0 is UNSPECIFIED, which gives no usable height to compare.
			if (mode != 0) {
				int h = MeasureSpec.getSize(heightMeasureSpec);
				// The context must be an Activity, or this cast throws.
				Activity act = (Activity) getContext();
				Point dispSize = new Point();
				act.getWindowManager().getDefaultDisplay().getSize(dispSize);
				int dispHeight = dispSize.y;
				if (dispHeight != mBaseDispHeight || h > mBaseHeight) {
					mBaseDispHeight = dispHeight;
					mBaseHeight = h;
				}
				// the shrink from the tallest height seen is taken as the soft keyboard height
				int diff = mBaseHeight - h;
				// For example, a 1900 px tallest height and a 1100 px spec give a diff of 800, which is
				// over 128, so "shown" is reported while the flag is still false.
				if (diff > THRESHOLD_MIN_KEYBROAD && mIsSoftKeyboardShown == false) {
					mOnSoftKeyboardListener.onSoftKeyboardShown();
				} else if(diff <= THRESHOLD_MIN_KEYBROAD && mIsSoftKeyboardShown) {
					mOnSoftKeyboardListener.onSoftKeyboardHidden();
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public final void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
        mOnSoftKeyboardListener = listener;
	}
}
