package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that fits its bitmap to the view (the base scale 1.0) and lets subclasses zoom and pan
 * it on top of that. The image is kept centred while it is smaller than the view and edge to edge
 * while it is larger.
 */
public class ImageViewTouchBase extends ImageView {
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private RotateBitmap mBitmapDisplayed;
	private boolean mPendingReset = false;

	public ImageViewTouchBase(Context context) {
		super(context);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setImageRotateBitmapResetBase(new RotateBitmap(bitmap), true);
	}

	/**
	 * Shows the bitmap fitted to the view; resetSupp also drops the user's zoom and pan.
	 */
	public void setImageRotateBitmapResetBase(final RotateBitmap bitmap, final boolean resetSupp) {
		mBitmapDisplayed = bitmap;
		setScaleType(ScaleType.MATRIX);
		super.setImageBitmap(bitmap.getBitmap());
		if (resetSupp) {
			mSuppMatrix.reset();
		}
		if (getWidth() <= 0) {
			// Not laid out yet: fit once the size is known.
			mPendingReset = true;
			return;
		}
		fitBase();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if ((changed || mPendingReset) && mBitmapDisplayed != null && mBitmapDisplayed.getBitmap() != null) {
			mPendingReset = false;
			fitBase();
		}
	}

	private void fitBase() {
		mBaseMatrix.reset();
		Bitmap b = mBitmapDisplayed.getBitmap();
		if (b != null && b.getWidth() > 0 && b.getHeight() > 0) {
			float scale = Math.min((float) getWidth() / b.getWidth(), (float) getHeight() / b.getHeight());
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((getWidth() - b.getWidth() * scale) / 2f, (getHeight() - b.getHeight() * scale) / 2f);
		}
		setImageMatrix(getImageViewMatrix());
	}

	private Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/**
	 * The zoom over the fitted size: 1.0 shows the whole image.
	 */
	public float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	public void zoomTo(float scale, float centerX, float centerY) {
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	public void zoomTo(float scale) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
	}

	public void zoomIn(float rate) {
		zoomTo(getScale() * rate);
	}

	/**
	 * Brings the point (x, y) of the view to its centre, at the given zoom.
	 */
	public void zoomToPoint(float scale, float x, float y) {
		mSuppMatrix.postTranslate(getWidth() / 2f - x, getHeight() / 2f - y);
		zoomTo(scale);
	}

	protected void postTranslate(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Centres the image on each asked axis where it is smaller than the view, and otherwise closes
	 * any gap between its edge and the view's.
	 */
	protected void center(boolean horizontal, boolean vertical) {
		if (mBitmapDisplayed == null || mBitmapDisplayed.getBitmap() == null) {
			return;
		}
		Bitmap b = mBitmapDisplayed.getBitmap();
		RectF rect = new RectF(0, 0, b.getWidth(), b.getHeight());
		getImageViewMatrix().mapRect(rect);
		float dx = horizontal ? shift(rect.left, rect.right, getWidth()) : 0;
		float dy = vertical ? shift(rect.top, rect.bottom, getHeight()) : 0;
		postTranslate(dx, dy);
	}

	private static float shift(float start, float end, int size) {
		if (end - start < size) {
			return (size - (end - start)) / 2f - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}
}
