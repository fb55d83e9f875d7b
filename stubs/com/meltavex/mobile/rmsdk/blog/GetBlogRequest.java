// Stands in for Renren's mobile SDK, which no registry serves: one blog entry.
package com.meltavex.mobile.rmsdk.blog;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("blog.get")
public class GetBlogRequest extends RequestBase<GetBlogResponse> {
	@RequiredParam("id")
	private Long id;
	@RequiredParam("uid")
	private Long uid;
	@OptionalParam("need_html")
	private Integer needHtml;

	public GetBlogRequest(long id, long uid) {
		this.id = id;
		this.uid = uid;
	}

	public void setNeedHtml(int needHtml) {
		this.needHtml = needHtml;
	}
}
