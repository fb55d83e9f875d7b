// Stands in for Renren's mobile SDK, which no registry serves: the answer of photos.getAlbumComments.
package com.meltavex.mobile.rmsdk.photos;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

import java.util.List;

public class GetAlbumCommentsResponse extends ResponseBase {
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

	public static class Comment {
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
