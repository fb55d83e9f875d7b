/*
 * Renren comment screen: it reads the target post and comment from the launching intent and sends
 * the typed text through the service together with both.
 */
package com.teltario.davinci.SNS.ui;

import android.content.Intent;
import android.os.Bundle;

import com.teltario.davinci.SNS.api.renren.RenrenComment;
import com.teltario.davinci.SNS.api.renren.RenrenPost;

public class RenrenComments extends BaseBroadcastComment {

	private RenrenPost mTargetPost;
	private RenrenComment mTargetComment;
	private String mTargetPostId;

	public RenrenComments() {
		MAX_COMMENT_LENGTH = 140;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Intent intent = getIntent();
		mTargetPost = intent.getParcelableExtra("com.teltario.davinci.SNS.data.POST");
		mTargetComment = intent
				.getParcelableExtra("com.teltario.davinci.SNS.data.COMMENT");
		// The extras are read before super.onCreate, so both targets are set before the base setup
		// runs.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void broadcastComment(String input) {
		mService.broadcastRenrenComment(input, mTargetPost, mTargetComment);

	}
}
