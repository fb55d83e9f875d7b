/*
 * A share screen on the shared broadcast base: the "MESSAGE" extra, trimmed, becomes the starting
 * status text before initView runs. A missing or empty extra gives an empty string, and the action
 * bar is titled for sharing.
 */
package com.teltario.davinci.SNS.ui;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltario.davinci.SNS.R;

public class BroadcastShare extends BaseBroadcastActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns_share);
		
		mStatusMessage = getIntent().getStringExtra("MESSAGE");
		
		mStatusMessage = TextUtils.isEmpty(mStatusMessage) ? "" : mStatusMessage.trim();
		
		initView();
		
		renameActionBarTitle();
		
	}
	
	private void renameActionBarTitle(){
    	ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.action_share);
	}

	/**
	 * Inflates the share layout again and rebinds the views when the configuration changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		setContentView(R.layout.sns_share);
		initView();
		super.onConfigurationChanged(newConfig);
	}

}
