// Stands in for Renren's mobile SDK, which no registry serves: the answer of news.readNewsById; result 1 is success.
package com.meltavex.mobile.rmsdk.news;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

public class ReadNewsByIdResponse extends ResponseBase {
	@JsonProperty("result")
	private int result;

	public int getResult() {
		return result;
	}
}
