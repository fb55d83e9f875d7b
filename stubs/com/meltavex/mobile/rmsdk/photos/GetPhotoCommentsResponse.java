// Stands in for Renren's mobile SDK, which no registry serves: the answer of photos.getComments.
package com.meltavex.mobile.rmsdk.photos;

import com.meltavex.mobile.rmsdk.core.base.CommentBase;
import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

import java.util.List;

public class GetPhotoCommentsResponse extends ResponseBase {
	@JsonProperty("count")
	private int count;
	@JsonProperty("comment_list")
	private List<Comment> commentList;

	public int getCount() {
		return count;
	}

	public List<Comment> getCommentList() {
		return commentList;
	}

	public static class Comment extends CommentBase {
	}
}
