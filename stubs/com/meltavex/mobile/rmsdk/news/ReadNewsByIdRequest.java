// Stands in for Renren's mobile SDK, which no registry serves: marks one news item read.
package com.meltavex.mobile.rmsdk.news;

import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("news.readNewsById")
public class ReadNewsByIdRequest extends RequestBase<ReadNewsByIdResponse> {
	@RequiredParam("news_id")
	private Long id;

	public ReadNewsByIdRequest(long id) {
		this.id = id;
	}
}
