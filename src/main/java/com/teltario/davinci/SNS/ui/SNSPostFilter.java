/*
 * Per-post predicate; returning true means the post is dropped.
 */
package com.teltario.davinci.SNS.ui;

import com.teltario.davinci.SNS.storage.SNSPost;

public interface SNSPostFilter {
	public boolean drop(SNSPost post);
}
