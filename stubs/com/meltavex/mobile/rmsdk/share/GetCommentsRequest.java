// Stands in for Renren's mobile SDK, which no registry serves: a share's comments, a page at a time.
package com.meltavex.mobile.rmsdk.share;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("share.getComments")
public class GetCommentsRequest extends RequestBase<GetCommentsResponse> {
	@RequiredParam("id")
	private Long id;
	@RequiredParam("uid")
	private Integer uid;
	@OptionalParam("page")
	private Integer page;
	@OptionalParam("page_size")
	private Integer pageSize;

	public GetCommentsRequest(long id, int uid) {
		this.id = id;
		this.uid = uid;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
