/*
 * Carries the decoded reply to the news-list request: the SDK's JSON layer maps the "news_list"
 * array into a list of GetNewsListResponseItem.
 */
package com.teltario.davinci.SNS.api.renren.sdk;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

import java.util.List;

public class GetNewsListResponse extends ResponseBase {
	
	@JsonProperty("news_list")
	private List<GetNewsListResponseItem> newsList;

	public List<GetNewsListResponseItem> getNewsList() {
		return newsList;
	}

	public void setNewsList(List<GetNewsListResponseItem> newsList) {
		this.newsList = newsList;
	}
	
}
