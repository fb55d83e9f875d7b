// Stands in for Renren's mobile SDK, which no registry serves: the answer of news.getCount.
package com.meltavex.mobile.rmsdk.news;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

public class GetNewsCountResponse extends ResponseBase {
	@JsonProperty("news_count")
	private long newsCount;

	public long getNewsCount() {
		return newsCount;
	}
}
