package com.teltario.davinci.SNS.api.renren.sdk;

import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

/**
 * One entry of "news_list". An entry gathers the news of one source, so the news ids and the
 * senders' ids, names and head images are arrays, the first being the latest.
 */
public class GetNewsListResponseItem {

	@JsonProperty("id")
	private long[] id;
	@JsonProperty("type")
	private int type;
	@JsonProperty("source_id")
	private long sourceId;
	@JsonProperty("owner_id")
	private long ownerId;
	@JsonProperty("user_id")
	private long[] userId;
	@JsonProperty("user_name")
	private String[] userName;
	@JsonProperty("head_url")
	private String[] headUrl;
	@JsonProperty("time")
	private long time;
	@JsonProperty("prefix")
	private String prefix;
	@JsonProperty("suffix")
	private String sufix;
	@JsonProperty("title")
	private String title;

	public long[] getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public long getSourceId() {
		return sourceId;
	}

	/**
	 * The owner of the source the news is about.
	 */
	public long getOwnerId() {
		return ownerId;
	}

	public long[] getUserId() {
		return userId;
	}

	public String[] getUserName() {
		return userName;
	}

	public String[] getHeadUrl() {
		return headUrl;
	}

	public long getTime() {
		return time;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getSufix() {
		return sufix;
	}

	public String getTitle() {
		return title;
	}
}
