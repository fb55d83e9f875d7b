/*
 * Stand-in for Google Maps v1's Overlay (com.google.android.maps), which no registry serves: what a
 * MapView draws over the map and offers taps to.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * A tap at (x, y) on the map view; true when this overlay took it.
	 */
	boolean onTap(float x, float y, MapView mapView) {
		return false;
	}
}
