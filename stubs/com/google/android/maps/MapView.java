/*
 * Stand-in for Google Maps v1's MapView (com.google.android.maps), a map renderer that no registry
 * serves. It holds its overlays, centre and zoom, places overlay markers and child views on a Web
 * Mercator projection and offers taps to the overlays; it draws no map tiles and has no zoom
 * controls or satellite view.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's MapView, a drag here never pans the map. onTouchEvent only checks whether
 * the finger lifted within the touch slop of where it went down, and then offers that tap to the
 * overlays from the last one added to the first.
 */
public class MapView extends ViewGroup {
	static final int MAX_ZOOM = 21;

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	private GeoPoint mCenter = new GeoPoint(0, 0);
	private int mZoom = 1;
	private float mDownX, mDownY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public int getZoomLevel() {
		return mZoom;
	}

	public int getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void setSatellite(boolean on) {
	}

	void setCenterAndZoom(GeoPoint center, int zoom) {
		mCenter = center;
		mZoom = Math.max(1, Math.min(MAX_ZOOM, zoom));
		requestLayout();
		invalidate();
	}

	/**
	 * Where the point falls on this view.
	 */
	Point toPixels(GeoPoint point) {
		double scale = 256.0 * (1 << mZoom);
		return new Point((int) Math.round((x(point) - x(mCenter)) * scale) + getWidth() / 2,
				(int) Math.round((y(point) - y(mCenter)) * scale) + getHeight() / 2);
	}

	private static double x(GeoPoint p) {
		return p.getLongitudeE6() / 360e6 + 0.5;
	}

	private static double y(GeoPoint p) {
		double lat = Math.toRadians(p.getLatitudeE6() / 1e6);
		return 0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : mOverlays) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(ev.getX() - mDownX) <= slop && Math.abs(ev.getY() - mDownY) <= slop) {
				for (int i = mOverlays.size() - 1; i >= 0; i--) {
					if (mOverlays.get(i).onTap(ev.getX(), ev.getY(), this)) {
						break;
					}
				}
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Rect out = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) params;
				Point p = toPixels(lp.point);
				Rect at = new Rect(p.x + lp.x, p.y + lp.y, p.x + lp.x, p.y + lp.y);
				Gravity.apply(lp.alignment, child.getMeasuredWidth(), child.getMeasuredHeight(), at, out);
			} else {
				out.set(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
			}
			child.layout(out.left, out.top, out.right, out.bottom);
		}
	}

	/**
	 * A child view pinned to a point of the map, offset by (x, y) pixels and aligned to it.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int LEFT = Gravity.LEFT;
		public static final int CENTER_VERTICAL = Gravity.CENTER_VERTICAL;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}
	}
}
