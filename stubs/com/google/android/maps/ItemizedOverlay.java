/*
 * Stand-in for Google Maps v1's ItemizedOverlay (com.google.android.maps), which no registry serves:
 * it draws each item's marker at the item's point and hands a tap on a marker to onTap(index).
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable mDefaultMarker;
	private final List<Item> mItems = new ArrayList<Item>();
	private int mLastFocusedIndex = -1;

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	/**
	 * Puts the marker's bottom centre on the point.
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Takes the items from createItem, 0 to size() - 1.
	 */
	protected final void populate() {
		mItems.clear();
		for (int i = 0; i < size(); i++) {
			mItems.add(createItem(i));
		}
	}

	public Item getItem(int position) {
		return mItems.get(position);
	}

	protected void setLastFocusedIndex(int lastFocusedIndex) {
		mLastFocusedIndex = lastFocusedIndex;
	}

	protected boolean onTap(int index) {
		return false;
	}

	private Drawable markerOf(Item item) {
		Drawable marker = item.getMarker(0);
		return marker != null ? marker : mDefaultMarker;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		for (Item item : mItems) {
			Point p = mapView.toPixels(item.getPoint());
			canvas.save();
			canvas.translate(p.x, p.y);
			markerOf(item).draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * The topmost item whose marker bounds, or a square of 48 dp where the marker has none, hold
	 * the tap.
	 */
	@Override
	boolean onTap(float x, float y, MapView mapView) {
		int half = (int) (24 * mapView.getResources().getDisplayMetrics().density);
		for (int i = mItems.size() - 1; i >= 0; i--) {
			Point p = mapView.toPixels(mItems.get(i).getPoint());
			Rect bounds = new Rect(markerOf(mItems.get(i)).getBounds());
			if (bounds.isEmpty()) {
				bounds.set(-half, -half, half, half);
			}
			if (bounds.contains((int) x - p.x, (int) y - p.y)) {
				mLastFocusedIndex = i;
				return onTap(i);
			}
		}
		return false;
	}
}
