/*
 * ListActivity base that only forwards onCreate to ListActivity, adding no behavior.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ListActivity;
import android.os.Bundle;

public abstract class AsusThemeListActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
