/*
 * Activity base that only forwards onCreate to Activity, adding no behavior.
 */
package com.teltario.davinci.SNS.ui;

import android.app.Activity;
import android.os.Bundle;

public abstract class AsusThemeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
