// Stands in for Renren's mobile SDK, which no registry serves: comments on, or replies under, a blog entry.
package com.meltavex.mobile.rmsdk.blog;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("blog.addComment")
public class AddBlogCommentRequest extends RequestBase<AddBlogCommentResponse> {
	@RequiredParam("id")
	private Long id;
	@RequiredParam("content")
	private String content;
	@RequiredParam("uid")
	private Long uid;
	@OptionalParam("rid")
	private Long rid;

	public AddBlogCommentRequest(long id, String content, long uid) {
		this.id = id;
		this.content = content;
		this.uid = uid;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}
}
