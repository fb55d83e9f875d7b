/*
 * Keeps a list of frames, each a view group whose Brick views hold adapter items, in step with the
 * head and tail indices of a BrickAdapter. Each Frame walks its landscape and portrait groups,
 * pairs bricks by view id and sorts them by brick order. addFrame and removeFrame slide the list
 * forward or backward and shift the adapter indices to match, while the reset methods reload
 * content in place. On an orientation change it records rotate pairs for frame 1 and moves every
 * post view into the brick of the new orientation.
 */
package com.teltario.davinci.SNS.ui.flip;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.teltario.davinci.SNS.ui.flip.utils.LogUtils;
import com.teltario.davinci.SNS.ui.flip.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

/**
 * Brick MVC framework 
 * It's to synchronize M and C.
 *
 */
public class BrickViewsController {

	private static final String TAG = BrickViewsController.class.getSimpleName();
	private static final boolean DEBUG = false;
	/**
	 * Flags passed to Frame.addBrickPair to say which member of a pair a view becomes.
	 */
	private static final boolean LANDSCAPE = true;
	private static final boolean PORTRAIT = false;
	
	/**
	 * Filled by onConfigurationChanged and onGlobalLayoutChanged and emptied only by
	 * clearRotatePair; getRotatePair hands out this same list.
	 */
	private ArrayList<RotatePair> mRotatePairs = new ArrayList<RotatePair>(); 
	/**
	 * Ordered head to tail. The index lookups below assume the frames hold consecutive adapter
	 * items from head index to tail index.
	 */
	private LinkedList<Frame> mFrames = new LinkedList<BrickViewsController.Frame>();
	private BrickAdapter mAdapter;
	private Context mContext;
	/**
	 * Configuration orientation that selects which brick of each pair receives content.
	 */
	private int mOrientation;
	/**
	 * Display rotation last seen; getOrientationAngle reports it together with the current one.
	 */
	private int mOrientationAngle;
	private int mNewOrientationAngle;
	/**
	 * Both group ids must be set before any Frame is built, because the Frame constructor looks
	 * the groups up by these ids.
	 */
	private int mLandscapeGroupId;
	private int mPortraitGroupId;
	
	public BrickViewsController(Context context, BrickAdapter adapter) {
		mContext = context;
		mAdapter = adapter;
		mOrientationAngle = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		mOrientation = mContext.getResources().getConfiguration().orientation;
	}
	
	public ArrayList<RotatePair> getRotatePair() {
		return mRotatePairs;
	}
	
	public void clearRotatePair() {
		mRotatePairs.clear();
	}
	
	/**
	 * Landscape & Portrait Brick's location are finally, after layout is changed.
	 * 3. Check each brick's location, if there is different, should update to list. [ RotatePair ]
	 * @param newConfig -- the new configuration
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		mOrientation = newConfig.orientation;

		long start_add = System.currentTimeMillis();
		// add the special value of brick to rotate list
		for (BrickPair pair : mFrames.get(1).getBrickPairs()) {
			int mBrickID = pair.getId();
			// Reads the bricks of the previous orientation, which still hold the posts because
			// swapBrickPair runs only afterwards. Switching to landscape reads the portrait
			// bricks, and vice versa.
			if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				ViewUtils.addRotatePairs(pair.ViewOfPortrait, mBrickID, mRotatePairs );
			} else {
				ViewUtils.addRotatePairs(pair.ViewOfLandscape, mBrickID, mRotatePairs);
			}
		}
		LogUtils.d(TAG,  "[Brick] Add new RotatePiar cast time: %d", 
				(System.currentTimeMillis() - start_add));
		
		long start_swap = System.currentTimeMillis();
		// Swapping must follow the loop above, or the bricks it reads would already be empty.
		swapBrickPair();
		LogUtils.d(TAG,  "[Brick] Swap post view cast time: %d", 
				(System.currentTimeMillis() - start_swap));

	}
	
	public void onGlobalLayoutChanged() {
		long start = System.currentTimeMillis();
		// add the special value of brick to rotate list
		for (BrickPair pair : mFrames.get(1).getBrickPairs()) {
			int mBrickID = pair.getId();
			if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				// After layout the current orientation's bricks have their final positions, so
				// they are recorded here.
				ViewUtils.addRotatePairs(pair.ViewOfLandscape, mBrickID, mRotatePairs );
			} else {
				ViewUtils.addRotatePairs(pair.ViewOfPortrait, mBrickID, mRotatePairs);
			}
		}
		LogUtils.d(TAG,  "[Brick]update RotatePiar cast time: %d", 
				(System.currentTimeMillis() - start));
	}
	
	/**
	 * 2. After orientation changed, swap content of brick to create new brick match 
	 *  old brick's position. 
	 */
	private void swapBrickPair() {
		for (Frame fc : mFrames) { 
			for (BrickPair pair : fc.getBrickPairs()) {
				// Covers every frame, not just frame 1, so off-screen frames also show content in
				// the new orientation.
				pair.swapPostBrick(mOrientation);
			}
		}
	}
	
	public int[] getOrientationAngle() {
		mNewOrientationAngle = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		// Returns {old, new} and then adopts the new value, so a second call without rotating
		// returns two equal angles.
		int[] arrayOfRotations = new int[] { mOrientationAngle, mNewOrientationAngle };
		mOrientationAngle = mNewOrientationAngle;
		
		return arrayOfRotations;
	}
	
	/**
	 * Reload brick's content to empty frame.
	 * 
	 * @param containers
	 * @param newConfig
	 */
	@Deprecated
	public void reFillBrick(View[] containers, Configuration newConfig) {
		
		mOrientation = newConfig.orientation;
		mOrientationAngle = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		
		mFrames.clear();
		// Fills the first three containers from the head index onward, advancing position by each
		// frame's brick count. containers needs at least three entries, and the adapter indices
		// are left unchanged.
		int position =mAdapter.getHeadIndex();
		for (int i = 0; i < 3; i++ ) {
			LogUtils.d(TAG, "[Brick]position:%d", position);
			Frame fc = new Frame(containers[i]);
			mFrames.add(fc);
			int fillNumber = mFrames.getLast().getBrickPairs().size();
			if (fillNumber != 0) {
				ArrayList<View> posts = mAdapter.getViews(position, null, null, fillNumber);
				int index = 0;
				for (BrickPair pair : mFrames.getLast().getBrickPairs()) {
					pair.setBrickView(posts.get(index), mOrientation);
					index++;
				}
				LogUtils.d(TAG, "[Brick]index:%d", index);
				position += fillNumber;
			}
		}
	}
	
	/**
	 * Set brick container's group id
	 * @param id
	 */
	public void setLandscapeId(int id) {
		mLandscapeGroupId = id;
	}
	
	public void setPortrait(int id) {
		mPortraitGroupId = id;
	}
	
	protected void updateOrientation(Configuration newConfig) {
		mOrientation = newConfig.orientation;
		mOrientationAngle = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		// Moves content to the new orientation without recording rotate pairs.
		swapBrickPair();
	}
	
	protected void addFrame(View brickGroup, boolean action) {
		 // add new frame content depend on remaining number of brick 
		Frame fc = new Frame(brickGroup);
		int index = 0;
		int fillNumber;
		// Forward: the new frame goes after the tail and takes items tail+1 onward, then the tail
		// advances by its brick count.
		if (action) {
			mFrames.addLast(fc);
			fillNumber = mFrames.getLast().getBrickPairs().size();
			if (fillNumber != 0) {
				int position = mAdapter.getTailIndex()+1;
				ArrayList<View> posts = mAdapter.getViews(position, null, null, fillNumber);
				for (BrickPair pair : mFrames.getLast().getBrickPairs()) {
					pair.setBrickView(posts.get(index), mOrientation);
					index++;
				}
				// action of flip, means Tail is moved forward
				mAdapter.shiftTailIndex(fillNumber, action);
			}
		} else {
			mFrames.addFirst(fc);
			fillNumber = fc.getBrickPairs().size();
			// Backward: the head moves back first so it points at the new frame's first item. With
			// head 10 and a 4-brick frame, head becomes 6 and items 6 to 9 fill it.
			mAdapter.shiftHeadIndex(fillNumber, action);
			int position = mAdapter.getHeadIndex();
			ArrayList<View> posts = mAdapter.getViews(position, null, null, fillNumber);
			for (BrickPair pair : mFrames.getFirst().getBrickPairs()) {
				pair.setBrickView(posts.get(index), mOrientation);
				index++;
			}
		}
	}
	
	protected void removeFrame(boolean action) {
		if (action) {
			// Forward drops the head frame and advances the head past its bricks; backward drops
			// the tail frame and pulls the tail back by its count.
			int removeNumber = mFrames.getFirst().getBrickPairs().size();
			mAdapter.shiftHeadIndex(removeNumber, action);
			mFrames.removeFirst();
		} else {
			int removeNumber = mFrames.getLast().getBrickPairs().size();
			mAdapter.shiftTailIndex(removeNumber, action);
			mFrames.removeLast();
		}
	}
	
	protected void resetFrameBrick(int tailIndex, ArrayList<View> frames) {
		
		//reset frame set 
		LogUtils.d(TAG, "startBrickIndex : %d ", tailIndex);
		
		mFrames.clear();
		// tailIndex is the item just before the new set. With tailIndex 9 and frames of 3, 4 and 3
		// bricks, they get items 10-12, 13-16 and 17-19, leaving the tail at 19.
		mAdapter.setHeadIndex(tailIndex+1);
		
		for (View brickGroup : frames) {
			Frame fc = new Frame(brickGroup);
			mFrames.addLast(fc);
			int fillNumber = mFrames.getLast().getBrickPairs().size();
			LogUtils.d(TAG, "brickCount : %d ", fillNumber);
			if (fillNumber != 0) {
				int index = 0;
				// Uses the running tailIndex, which is bumped after each frame, so every frame
				// starts where the previous one ended.
				int position = tailIndex+1;
				ArrayList<View> posts = mAdapter.getViews(position, null, null, fillNumber);
				for (BrickPair pair : mFrames.getLast().getBrickPairs()) {
					pair.setBrickView(posts.get(index), mOrientation);
					index++;
				}
				tailIndex += fillNumber;
			}
		}
		
		mAdapter.setTailIndex(tailIndex);
		
	}
	
	/**
	 * Find the brick index in frame set
	 * @param x
	 * @param y
	 * @return
	 */
	protected int findPostIndexBrick(int x, int y) {
		
		// Starts at the first item of frame 1, then counts through its bricks in sorted order
		// until one contains the point. Bounds are exclusive, and the border is read as left, top,
		// right, bottom. If no brick matches, the result is one past frame 1's last item.
		int index = mAdapter.getHeadIndex();
		int headFrameBrickCount = mFrames.get(0).getBrickPairs().size();
		index += headFrameBrickCount;
		
		Frame fc = mFrames.get(1);
		for (BrickPair pair : fc.getBrickPairs()) {
			int[] border = pair.getBrick(mOrientation).getBorder();
			if (border[0] < x && x < border[2] 
					&& border[1] < y && y < border[3]) {
				break;
			}
			index++;
		}
		return index;
	}
	
	/**
	 * 
	 * @param index -- brick index
	 * return -1 when you can't find brick index, out of range. 
	 * @return
	 */
	public int findFrame(int index) {
		// original point 
		int headIndex = mAdapter.getHeadIndex();
		int tailIndex = mAdapter.getTailIndex();
		// Example with head 0 and frames of 3, 4 and 3 bricks (tail 9): headFrameTailIndex is 3
		// and tailFrameHeadIndex is 6, so items 0-2 map to frame 0, items 3-6 to frame 1, and
		// items 7-9 to frame 2.
		int headFrameTailIndex = headIndex + mFrames.getFirst().getBrickCount();
		int tailFrameHeadIndex = tailIndex - mFrames.getLast().getBrickCount();
		
		if (headIndex <= index && index < headFrameTailIndex) {
			return 0;
		} else if (headFrameTailIndex <= index && index <= tailFrameHeadIndex) {
			return 1;
		} else if (tailFrameHeadIndex < index && index <= tailIndex) {
			return 2;
		} 
		
		return -1;
	}
	
	/**
	 * 
	 * @param index -- brick index
	 * return -2 before the frame set, 3 after it, -1 when you can't find brick index. 
	 * @return
	 */
	public int findFrameForFunfact(int index) {
		// original point 
		int headIndex = mAdapter.getHeadIndex();
		int tailIndex = mAdapter.getTailIndex();
		int headFrameTailIndex = headIndex + mFrames.getFirst().getBrickCount();
		int tailFrameHeadIndex = tailIndex - mFrames.getLast().getBrickCount();
		
		// Positions outside the loaded range are reported as -2 (before) or 3 (after) before the
		// frame ranges are checked.
		if(index < headIndex) 
		{ 
			return -2;		
		}
		else if(index > tailIndex) 
		{
			return 3;
		}
		else if (headIndex <= index && index < headFrameTailIndex) 
		{
			return 0;
		} 
		else if (headFrameTailIndex <= index && index <= tailFrameHeadIndex) 
		{
			return 1;
		} 
		else if (tailFrameHeadIndex < index && index <= tailIndex) 
		{
			return 2;
		} 
		
		return -1;
	}

	protected void resetBrickSet(int startF, int startC, int endF, int endC) {
		
	}
	/**
	 * Reload the content of one of the frames
	 * @param type - index of the frame, -1 for none
	 */
	protected void resetFrameBrick(int type) {
		if (type == -1) {
			return;
		}
		// original point 
		int brickIndex = 0;
		// Start item of the chosen frame. With head 0 and frames of 3, 4 and 3 bricks (tail 9),
		// type 0 starts at 0, type 1 at 3, and type 2 at 9-3+1 = 7.
		if (type == 0) { // head of frame
			brickIndex = mAdapter.getHeadIndex();
		} else if (type == 1) {
			brickIndex = mAdapter.getHeadIndex() + mFrames.getFirst().getBrickCount();
		} else {
			brickIndex = mAdapter.getTailIndex() - mFrames.getLast().getBrickCount() + 1;
		}
		
		ArrayList<View> posts = mAdapter.getViews(brickIndex, null, null, 
				mFrames.get(type).getBrickCount());
		int index = 0;
		for (BrickPair pair : mFrames.get(type).getBrickPairs()) { 
			// The old post is removed first so the brick holds only the new one.
			pair.removeBrickView(mOrientation);
			pair.setBrickView(posts.get(index++), mOrientation);
		}
	}
	
	protected void resetBrick(int type, int position) {
		int headIndex = mAdapter.getHeadIndex();
		int tailIndex = mAdapter.getTailIndex();
		int headFrameTailIndex = headIndex + mFrames.getFirst().getBrickCount();
		int tailFrameHeadIndex = tailIndex - mFrames.getLast().getBrickCount();
		
		int index = 0;
		// Offset inside the frame. With head 0 and frames of 3, 4 and 3, position 5 in type 1
		// gives 5-3 = 2, and position 7 in type 2 gives 7-6-1 = 0.
		if (type == 0) {
			index = position - headIndex;
		} else if (type == 1) {
			index = position - headFrameTailIndex;
		} else {
			index = position - tailFrameHeadIndex - 1;
		}
		
		((BrickPair) mFrames.get(type).getBrickPairs().get(index)).removeBrickView(mOrientation);
		((BrickPair) mFrames.get(type).getBrickPairs().get(index)).setBrickView(mAdapter.getView(position, null, null), mOrientation);
	}
	
	protected View getBrickView(int index) {
		View post = null;
		// Returns the brick for the current orientation, not the post inside it. Index 5 with
		// frames of 3, 4 and 3 from head 0 lands in frame 1 at offset 5-0-3 = 2.
		int type = findFrame(index);
		if (type == -1) {
			LogUtils.d(TAG, " Brick is not in frame set ! ");
		} else {
			// position inside the frame: skip the bricks of all frames before it
			int position = index - mAdapter.getHeadIndex();
			for (int i = 0; i < type; i++) {
				position -= mFrames.get(i).getBrickCount();
			}
			LogUtils.d(TAG, "brickIndex:%d, mAdapter.getHeadIndex():%d, brick index in frame:%d", 
					index, mAdapter.getHeadIndex(), position);
			post = ((BrickPair) mFrames.get(type).getBrickPairs().get(position)).getBrick(mOrientation);
		}
		return post;
	}
	
	/**
	 * An inner class, so it reads the controller's group ids at construction time.
	 */
	public class Frame {
		private ArrayList<BrickPair> mBricks = new ArrayList<BrickPair>();
		
		public Frame(View brickGroup) {
			System.currentTimeMillis();
			// Landscape is added first and portrait second. A brick id found in both groups merges
			// into one pair, and sorting then relies on every pair having a landscape brick.
			addBrickPair(brickGroup.findViewById(mLandscapeGroupId), LANDSCAPE);
			addBrickPair(brickGroup.findViewById(mPortraitGroupId), PORTRAIT);
			sortBricks();
		}
		
		public int getBrickCount(){
			return mBricks.size();
		}
		
		public ArrayList<BrickPair> getBrickPairs(){
			return mBricks;
		}
		
		/**
		 * add the brickPair to list
		 * @param view
		 * @param orientation : add the layout of landscape or portrait
		 */
		private void addBrickPair(View view, boolean orientation) {
			// Brick views become pairs, other view groups are searched recursively, and any other
			// view is ignored.
			if (view instanceof Brick) {
				BrickPair pair = new BrickPair(view.getId());
				// BrickPair equality is by id alone, so this finds an existing pair for the same
				// brick id.
				int index = mBricks.indexOf(pair);
				if (index == -1) {
					if (orientation) {
						pair.ViewOfLandscape = (Brick) view;
					} else {
						pair.ViewOfPortrait = (Brick) view;
					}
					mBricks.add(pair);
				} else {
					mBricks.get(index).updatePair(view);
				}
			} else if (view instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) view;
				for(int i=0; i<vg.getChildCount(); i++) {
					addBrickPair(((ViewGroup) view).getChildAt(i), orientation);
				}
			}
		}
		
		/**
		 * 1. sort frame's brick with index 
		 * 2. depend on ListView's order
		 */
		private void sortBricks() {
			// Orders pairs by the landscape brick's getBrickOrder, which sets the item order
			// inside the frame.
			Collections.sort(mBricks);
		}
	}
	
}
