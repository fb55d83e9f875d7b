// Stands in for Renren's mobile SDK, which no registry serves: the answer of pages.getList.
package com.meltavex.mobile.rmsdk.page;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

public class GetListResponse extends ResponseBase {
	@JsonProperty("page_list")
	private PageResponse[] pageResponseList;

	public PageResponse[] getPageResponseList() {
		return pageResponseList;
	}

	public static class PageResponse {
		@JsonProperty("id")
		private long id;
		@JsonProperty("page_name")
		private String pageName;
		@JsonProperty("head_url")
		private String headUrl;

		public long getId() {
			return id;
		}

		public String getPageName() {
			return pageName;
		}

		public String getHeadUrl() {
			return headUrl;
		}
	}
}
