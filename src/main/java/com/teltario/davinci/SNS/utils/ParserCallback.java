/*
 * Contract for a post parser: one call per finished post with its timeline id, one call when the
 * list ends, and a query for whether parsing was cancelled.
 */
package com.teltario.davinci.SNS.utils;

import com.teltario.davinci.SNS.storage.SNSPost;

public interface ParserCallback {
    public void postDone(SNSPost mPost, String timelineId);
    public void postListFinished();
    public boolean isCancelled();
}
