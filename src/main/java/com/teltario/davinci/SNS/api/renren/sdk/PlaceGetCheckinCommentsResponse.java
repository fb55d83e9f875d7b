/*
 * Holds one answer to place.getCheckinComments: the total under "count" and the comments under
 * "comment_list", each read into a PlaceReplyItem through its @JsonCreator constructor. Values are
 * set only by the constructors, and the getters just return them.
 */
package com.teltario.davinci.SNS.api.renren.sdk;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonCreator;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

import java.util.List;

/**
 * Response for "place.getCheckinComments": the comment count and one page of comments.
 */
public class PlaceGetCheckinCommentsResponse extends ResponseBase {
	/**
	 * Total number of comments; since the list holds one page, this can be larger than
	 * commentList's size.
	 */
	private int count;
	private List<PlaceReplyItem> commentList;

	@JsonCreator
	public PlaceGetCheckinCommentsResponse(@JsonProperty("count") int count,
			@JsonProperty("comment_list") List<PlaceReplyItem> commentList) {
		this.count = count;
		this.commentList = commentList;
	}

	public int getCount() {
		return count;
	}

	public List<PlaceReplyItem> getCommentList() {
		return commentList;
	}

	/**
	 * One comment on a checkin; time is in milliseconds.
	 */
	public static class PlaceReplyItem {
		private long id;
		/**
		 * Already milliseconds, unlike SNSNotification.setCreatedTime(long), which takes seconds.
		 */
		private long time;
		private String content;
		/**
		 * The commenter's id, name and head image address, as the answer gives them.
		 */
		private long userId;
		private String userName;
		private String headUrl;

		@JsonCreator
		public PlaceReplyItem(@JsonProperty("id") long id,
				@JsonProperty("time") long time,
				@JsonProperty("content") String content,
				@JsonProperty("user_id") long userId,
				@JsonProperty("user_name") String userName,
				@JsonProperty("head_url") String headUrl) {
			this.id = id;
			this.time = time;
			this.content = content;
			this.userId = userId;
			this.userName = userName;
			this.headUrl = headUrl;
		}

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
