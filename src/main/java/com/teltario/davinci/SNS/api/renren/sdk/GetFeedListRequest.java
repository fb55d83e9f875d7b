package com.teltario.davinci.SNS.api.renren.sdk;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

/**
 * Sends the feed.get call like the SDK's GetFeedRequest, with has_at_id besides, and reads the
 * answer as a GetFeedListResponse.
 */
@RestMethodName("feed.get")
public class GetFeedListRequest extends RequestBase<GetFeedListResponse> {

	/**
	 * Comma-separated feed type codes; required, so it is set through the constructor.
	 */
	@RequiredParam("type")
	private String type;
	@OptionalParam("page_size")
	private Integer pageSize;
	@OptionalParam("page")
	private Integer page;
	@OptionalParam("uid")
	private Long uid;
	@OptionalParam("has_at_id")
	private Integer hasAtId;

	public GetFeedListRequest(String type) {
		this.type = type;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public void setHasAtId(Integer hasAtId) {
		this.hasAtId = hasAtId;
	}
}
