// Stands in for Renren's mobile SDK, which no registry serves: the answer of share.getComments.
package com.meltavex.mobile.rmsdk.share;

import com.meltavex.mobile.rmsdk.core.base.CommentBase;
import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

public class GetCommentsResponse extends ResponseBase {
	@JsonProperty("count")
	private int count;
	@JsonProperty("comment_list")
	private CommentItem[] comment_list;

	public int getCount() {
		return count;
	}

	public CommentItem[] getComment_list() {
		return comment_list;
	}

	public static class CommentItem extends CommentBase {
	}
}
