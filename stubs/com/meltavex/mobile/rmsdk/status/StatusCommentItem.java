// Stands in for Renren's mobile SDK, which no registry serves: one comment of a status.
package com.meltavex.mobile.rmsdk.status;

import com.meltavex.mobile.rmsdk.core.base.CommentBase;

public class StatusCommentItem extends CommentBase {
	public String getHeadURL() {
		return getHeadUrl();
	}
}
