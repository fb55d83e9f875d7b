package com.teltario.davinci.SNS.ui.flip;

import android.content.res.Configuration;
import android.view.View;

import com.teltario.davinci.SNS.ui.flip.utils.LogUtils;

/**
 * Joins the landscape and portrait brick that share one view id, so a post can move between them
 * on rotation.
 */
public class BrickPair implements Comparable<Object> {

	private static final String TAG = BrickPair.class.getSimpleName();
	
	private int mId;
	public Brick ViewOfLandscape, ViewOfPortrait;
	public View mBrickContent;

	public BrickPair() {
		
	}
	
	/**
	 * Create brick pair with ID
	 * @param id -- brick ID
	 */
	public BrickPair(int id) {
		mId = id;
	}
	
	/**
	 * @return Brick Pair ID
	 */
	public int getId() {
		return mId;
	}
	
	/**
	 * add view for Brick Pair. There are two Object for brick's pair.
	 * @param view -- Brick Object
	 */
	public void updatePair(View view) {
		assert ViewOfLandscape == null && ViewOfPortrait == null;
		// The first call fills the landscape slot; any later call fills the portrait slot.
		if (ViewOfLandscape == null) {
			ViewOfLandscape = (Brick) view;
		} else {
			ViewOfPortrait = (Brick) view;
		}
	}
	
	/**
	 * Get brick from Pair
	 * @param orientation -- brick's orientation
	 * @return Brick Object
	 */
	public Brick getBrick(int orientation) {
		// Any value other than landscape, including undefined, yields the portrait brick.
		return orientation == Configuration.ORIENTATION_LANDSCAPE ? ViewOfLandscape : ViewOfPortrait;
	}
	
	/**
	 * Put the post view into the brick of the given orientation
	 * @param post -- post view
	 * @param orientation -- brick's orientation
	 */
	public void setBrickView(View post, int orientation) {
		if (post == null){
			LogUtils.d(TAG, "Post is null !");
		}
		mBrickContent = post;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ViewOfLandscape.addView(mBrickContent);
		} else {
			ViewOfPortrait.addView(mBrickContent);
		}
	}
	
	/**
	 * Swap Post Brick Container when configuration changed
	 */
	public void swapPostBrick(int orientation) {

		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Only the first child moves. The brick being left is emptied before the add, so the
			// post never has two parents.
			View post = ViewOfPortrait.getChildAt(0);
			ViewOfPortrait.removeAllViews();
			ViewOfLandscape.addView(post);
		} else {
			View post = ViewOfLandscape.getChildAt(0);
			ViewOfLandscape.removeAllViews();			
			ViewOfPortrait.addView(post);
		}
	}
	
	protected void removeBrickView(int orientation) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ViewOfLandscape.removeAllViews();
		} else {
			ViewOfPortrait.removeAllViews();
		}
	}
	
	@Override
	public boolean equals(Object object) {
		// Equality and hash use only the id, so Frame can find the pair built from the other
		// layout by the same id.
		return object instanceof BrickPair && mId == ((BrickPair) object).getId();
	}
	
	@Override
	public int hashCode() {
		return mId;
	}
	
	@Override
	public int compareTo(Object object) {
		if (ViewOfLandscape == null) {
			LogUtils.e(TAG, "ViewOfLandscape == null");
		}
		// Ordering reads only the landscape bricks, so both pairs need one. Equal orders compare
		// as -1.
		int O1 = ViewOfLandscape.getBrickOrder();
		int O2 = ((BrickPair) object).ViewOfLandscape.getBrickOrder();
		return O1 > O2 ? 1 : -1;
	}

}
