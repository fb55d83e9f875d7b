// Stands in for Renren's mobile SDK, which no registry serves: an album's comments, a page at a time.
package com.meltavex.mobile.rmsdk.photos;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("photos.getAlbumComments")
public class GetAlbumCommentsRequest extends RequestBase<GetAlbumCommentsResponse> {
	@RequiredParam("uid")
	private Long uid;
	@RequiredParam("aid")
	private Long aid;
	@OptionalParam("page")
	private Integer page;
	@OptionalParam("page_size")
	private Integer pageSize;

	public GetAlbumCommentsRequest(long uid, long aid) {
		this.uid = uid;
		this.aid = aid;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
