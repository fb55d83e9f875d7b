/*
 * Wraps one bitmap, fixed at construction; a null bitmap is accepted.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.graphics.Bitmap;

/**
 * The bitmap an ImageViewTouchBase shows.
 */
public class RotateBitmap {
	private final Bitmap mBitmap;

	public RotateBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}
}
