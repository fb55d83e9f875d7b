/*
 * Comment screen for a Facebook post or object: it reuses the base comment activity with a
 * 1000-character limit and sends the text along with both target ids.
 */
package com.teltario.davinci.SNS.ui;

import android.content.Intent;
import android.os.Bundle;

public class FacebookComment extends BaseBroadcastComment {

    private String mTargetObjectId;

    public FacebookComment() {
        MAX_COMMENT_LENGTH = 1000;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        // Read before super.onCreate so both ids are set before the base class's own setup runs.
        mTargetPostId = intent.getStringExtra("PostId");
        mTargetObjectId = intent.getStringExtra("ObjId");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void broadcastComment(String text) {
        mService.broadcastComment(text, mTargetPostId, mTargetObjectId);

    }

}
