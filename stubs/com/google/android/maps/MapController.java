/*
 * Stand-in for Google Maps v1's MapController (com.google.android.maps), which no registry serves:
 * it moves a MapView's centre and zoom at once, with no animation.
 */
package com.google.android.maps;

public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		mMapView.setCenterAndZoom(mMapView.getMapCenter(), zoomLevel);
		return mMapView.getZoomLevel();
	}

	public void setCenter(GeoPoint point) {
		mMapView.setCenterAndZoom(point, mMapView.getZoomLevel());
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/**
	 * The largest zoom at which the spans (millionths of a degree) fit in the view.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int width = mMapView.getWidth() > 0 ? mMapView.getWidth() : mMapView.getResources().getDisplayMetrics().widthPixels;
		int height = mMapView.getHeight() > 0 ? mMapView.getHeight() : mMapView.getResources().getDisplayMetrics().heightPixels;
		int zoom = Math.min(fitZoom(lonSpanE6, width), fitZoom(latSpanE6, height));
		setZoom(zoom);
	}

	private static int fitZoom(int spanE6, int pixels) {
		if (spanE6 <= 0) {
			return MapView.MAX_ZOOM;
		}
		return (int) Math.floor(Math.log(pixels * 360e6 / (256.0 * spanE6)) / Math.log(2));
	}
}
