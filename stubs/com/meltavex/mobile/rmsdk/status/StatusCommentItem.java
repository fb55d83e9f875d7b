// Stands in for Renren's mobile SDK, which no registry serves: one comment of a status.
package com.meltavex.mobile.rmsdk.status;

import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

public class StatusCommentItem {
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
	private String headURL;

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

	public String getHeadURL() {
		return headURL;
	}
}
