/*
 * Base adapter that records which adapter positions are loaded into frames. mHeadIndex is the
 * first loaded item and mTailIndex is the last, with -1 meaning nothing is loaded yet. The
 * controller slides these bounds with the shift methods as frames are added or removed, and sets
 * them directly on a reset.
 */
package com.teltario.davinci.SNS.ui.flip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teltario.davinci.SNS.ui.flip.utils.LogUtils;

public abstract class BrickAdapter extends BaseAdapter implements BrickSet, FlipFrameAcition { 

	private static final String TAG = BrickAdapter.class.getSimpleName();
	private static final boolean DEBUG = true;
	
	private int mTailIndex = -1, mHeadIndex = 0;
	
	public BrickAdapter(Context context) {
	}

	public int getHeadIndex() {
		return mHeadIndex;
	}
	
	public int getTailIndex() {
		return mTailIndex;
	}
	
	/**
	 * 
	 * @return how many items haven't be filled in Brick
	 */
	public int getRemainCount() {
		// Counts the items after the tail. With 20 items and tail 9 this gives 10; with nothing
		// loaded (tail -1) it gives the full count.
		return getCount() - getTailIndex()-1;
	}
	
	public void shiftTailIndex(int brickCount, boolean action) {
		// true moves the bound forward by brickCount and false moves it back, so a forward add
		// followed by a backward remove of the same count cancels out.
		mTailIndex += (action ? brickCount : -brickCount);
		if (DEBUG) LogUtils.d(TAG, "==>> shift tail index (brickCount:%d, action:%s) tail:%d", 
				brickCount, action ? "ACTION_FLIP_FORWARD" : "ACTION_FLIP_BACKWARD", mTailIndex);
	}
	
	public void shiftHeadIndex(int brickCount, boolean action) {
		mHeadIndex += (action ? brickCount : -brickCount);
		if (DEBUG) LogUtils.d(TAG, "<<== shift head index (brickCount:%d, action:%s) head:%d", 
				brickCount, action ? "ACTION_FLIP_FORWARD" : "ACTION_FLIP_BACKWARD", mHeadIndex);
	}

	@Override
	public View getView(int position, View view, ViewGroup root) {
		return null;
	}
	
	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}
	
	public void release() {
		
	}
	
	public void onResume() {
		
	}

	protected void setTailIndex(int mTailIndex) {
		this.mTailIndex = mTailIndex;
	}

	protected void setHeadIndex(int mHeadIndex) {
		this.mHeadIndex = mHeadIndex;
	}
	
}
