package com.teltario.davinci.SNS.ui.widget.map;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A map marker. It draws mDrawable shifted by the paddings from the item's point, which the
 * overlay puts at the canvas origin; subclasses pick the drawable and paddings.
 */
public abstract class BuddyBuzzDrawable extends Drawable {
	protected Drawable mDrawable;
	protected int mDrawableLeftPadding;
	protected int mDrawableTopPadding;
	protected String mGroupCountString;

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(mDrawableLeftPadding, mDrawableTopPadding);
		mDrawable.draw(canvas);
		canvas.restore();
	}

	public int getDrawableHeight() {
		return mDrawable.getIntrinsicHeight();
	}

	public int getDrawableWidth() {
		return mDrawable.getIntrinsicWidth();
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
		return PixelFormat.TRANSLUCENT;
	}
}
