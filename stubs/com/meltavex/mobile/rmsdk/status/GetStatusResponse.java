// Stands in for Renren's mobile SDK, which no registry serves: the answer of status.get.
package com.meltavex.mobile.rmsdk.status;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

public class GetStatusResponse extends ResponseBase {
	@JsonProperty("id")
	private long id;
	@JsonProperty("user_id")
	private long userId;
	@JsonProperty("user_name")
	private String userName;
	@JsonProperty("head_url")
	private String headURL;
	@JsonProperty("time")
	private long time;
	@JsonProperty("comment_count")
	private int commentCount;
	@JsonProperty("content")
	private String content;

	public long getId() {
		return id;
	}

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getHeadURL() {
		return headURL;
	}

	public long getTime() {
		return time;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public String getContent() {
		return content;
	}
}
