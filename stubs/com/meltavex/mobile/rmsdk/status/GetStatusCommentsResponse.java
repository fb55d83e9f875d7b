// Stands in for Renren's mobile SDK, which no registry serves: the answer of status.getComment.
package com.meltavex.mobile.rmsdk.status;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

import java.util.List;

public class GetStatusCommentsResponse extends ResponseBase {
	@JsonProperty("count")
	private int count;
	@JsonProperty("comment_list")
	private List<StatusCommentItem> comment;

	public int getCount() {
		return count;
	}

	public List<StatusCommentItem> getComment() {
		return comment;
	}
}
