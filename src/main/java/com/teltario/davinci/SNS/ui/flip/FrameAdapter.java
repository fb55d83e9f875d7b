/*
 * A partial FlipAdapter that tracks a current frame index starting at 1, which changes by one per
 * flip or can be set directly. It also holds an optional brick adapter and reports a background
 * color fixed at -1.
 */
package com.teltario.davinci.SNS.ui.flip;

import android.content.Context;

public abstract class FrameAdapter implements FlipAdapter {

	private int mCurrentFrameIndex = 1;
	private int mBackgroundColor = -1;
	private BrickAdapter mBrickAdapter;

	/**
	 * With this constructor getBrickAdapter returns null.
	 */
	public FrameAdapter(Context context) {
		
	}
	
	public FrameAdapter(Context context, BrickAdapter brickAdapter) {
		mBrickAdapter = brickAdapter;
	}
	
	public BrickAdapter getBrickAdapter() {
		return mBrickAdapter;
	}

	public int getCurrentIndex() {
		return mCurrentFrameIndex;
	}

	
	/**
	 * No range check is made here, so callers keep the index within the adapter's frames.
	 */
	public void flipForward() {
		mCurrentFrameIndex++;
	}

	public void flipBackward() {
		mCurrentFrameIndex--;
	}

	public void setCurrentIndex(int index) {
		mCurrentFrameIndex = index;
	}

	public int getBackgroundColor(){
		return mBackgroundColor;
	}
}
