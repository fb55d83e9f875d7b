/*
 * Holds a decoded feed-list reply: the SDK's JSON layer fills the feed items from "feed_list" and
 * the raw integers "has_more", "is_mini_feed" and "code" through the @JsonProperty annotations.
 */
package com.teltario.davinci.SNS.api.renren.sdk;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;
import com.meltavex.mobile.rmsdk.feed.GetFeedResponseItem;

import java.util.ArrayList;
import java.util.List;

public class GetFeedListResponse extends ResponseBase{

	@JsonProperty("feed_list")
	private List<GetFeedResponseItem> responseItem;
	
	/**
	 * Kept as the raw integer from the reply rather than a boolean, so callers compare against the
	 * number itself.
	 */
	@JsonProperty("has_more")
	private int hasMore;
	@JsonProperty("is_mini_feed")
	private int  isMiniFeed;
	@JsonProperty("code")
	private int code;
	public List<GetFeedResponseItem> getResponseItem() {
		return responseItem;
	}
	/**
	 * The setter takes only an ArrayList, while the getter hands back the field as a plain List.
	 */
	public void setResponseItem(ArrayList<GetFeedResponseItem> responseItem) {
		this.responseItem = responseItem;
	}
	public int getHasMore() {
		return hasMore;
	}
	public void setHasMore(int hasMore) {
		this.hasMore = hasMore;
	}
	public int getIsMiniFeed() {
		return isMiniFeed;
	}
	public void setIsMiniFeed(int isMiniFeed) {
		this.isMiniFeed = isMiniFeed;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
}
