package com.teltario.davinci.SNS.ui.flip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A cell of a flip frame's layout. It holds one post view; the same brick id in the landscape and
 * portrait layouts forms a BrickPair, and getBrickOrder sorts the bricks of a frame.
 */
public abstract class Brick extends FrameLayout implements BrickAttibute {

	public Brick(Context context) {
		super(context);
	}

	public Brick(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Brick(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The brick's bounds on screen: left, top, right, bottom.
	 */
	public int[] getBorder() {
		int[] location = new int[2];
		getLocationOnScreen(location);
		return new int[] { location[0], location[1], location[0] + getWidth(), location[1] + getHeight() };
	}
}
