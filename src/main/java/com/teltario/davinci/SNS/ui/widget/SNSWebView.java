package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view that layouts name for the app's documents (the EULA).
 */
public class SNSWebView extends WebView {

	public SNSWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
