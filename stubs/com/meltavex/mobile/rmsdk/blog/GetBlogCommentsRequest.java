// Stands in for Renren's mobile SDK, which no registry serves: a blog entry's comments, a page at a time.
package com.meltavex.mobile.rmsdk.blog;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("blog.getComments")
public class GetBlogCommentsRequest extends RequestBase<GetBlogCommentsResponse> {
	@RequiredParam("id")
	private Long id;
	@RequiredParam("uid")
	private Long uid;
	@OptionalParam("page")
	private Integer page;
	@OptionalParam("page_size")
	private Integer pageSize;

	public GetBlogCommentsRequest(long id, long uid) {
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
