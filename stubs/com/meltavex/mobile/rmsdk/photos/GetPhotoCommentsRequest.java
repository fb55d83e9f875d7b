// Stands in for Renren's mobile SDK, which no registry serves: a photo's comments, a page at a time.
package com.meltavex.mobile.rmsdk.photos;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("photos.getComments")
public class GetPhotoCommentsRequest extends RequestBase<GetPhotoCommentsResponse> {
	@RequiredParam("uid")
	private Long uid;
	@RequiredParam("pid")
	private Long pid;
	@OptionalParam("page")
	private Integer page;
	@OptionalParam("page_size")
	private Integer pageSize;

	public GetPhotoCommentsRequest(long uid, long pid) {
		this.uid = uid;
		this.pid = pid;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
