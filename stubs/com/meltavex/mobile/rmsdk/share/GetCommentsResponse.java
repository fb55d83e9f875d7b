// Stands in for Renren's mobile SDK, which no registry serves: the answer of share.getComments.
package com.meltavex.mobile.rmsdk.share;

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

	public static class CommentItem {
		@JsonProperty("id")
		private long id;
		@JsonProperty("time")
		private long time;
		@JsonProperty("content")
		private String content;
		@JsonProperty("user_id")
		private long userId;
		@JsonProperty("user_name")
		private String userName;
		@JsonProperty("head_url")
		private String headUrl;

		public long getId() {
			return id;
		}

		public long getTime() {
			return time;
		}

		public String getContent() {
			return content;
		}

		public long getUserId() {
			return userId;
		}

		public String getUserName() {
			return userName;
		}

		public String getHeadUrl() {
			return headUrl;
		}
	}
}
