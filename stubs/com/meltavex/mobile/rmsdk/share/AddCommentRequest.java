// Stands in for Renren's mobile SDK, which no registry serves: comments on, or replies under, a share.
package com.meltavex.mobile.rmsdk.share;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("share.addComment")
public class AddCommentRequest extends RequestBase<AddCommentResponse> {
	@RequiredParam("id")
	private Long id;
	@RequiredParam("uid")
	private Integer uid;
	@RequiredParam("content")
	private String content;
	@OptionalParam("rid")
	private Integer rid;

	public AddCommentRequest(long id, int uid, String content) {
		this.id = id;
		this.uid = uid;
		this.content = content;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}
}
