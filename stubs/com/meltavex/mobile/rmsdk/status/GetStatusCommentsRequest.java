// Stands in for Renren's mobile SDK, which no registry serves: a status's comments, a page at a time.
package com.meltavex.mobile.rmsdk.status;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("status.getComment")
public class GetStatusCommentsRequest extends RequestBase<GetStatusCommentsResponse> {
	@RequiredParam("status_id")
	private Long statusId;
	@RequiredParam("owner_id")
	private Long ownerId;
	@OptionalParam("page")
	private Integer page;
	@OptionalParam("page_size")
	private Integer pageSize;

	public GetStatusCommentsRequest(long statusId, long ownerId) {
		this.statusId = statusId;
		this.ownerId = ownerId;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
