/*
 * Stand-in for Google Maps v1's MapActivity (com.google.android.maps), which no registry serves:
 * the activity that hosts MapViews.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
