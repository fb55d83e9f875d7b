// Stands in for Renren's mobile SDK, which no registry serves: one comment of a comment list, as the lists of
// statuses, shares, photos and albums give it; time is in milliseconds.
package com.meltavex.mobile.rmsdk.core.base;

import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

public class CommentBase {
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
