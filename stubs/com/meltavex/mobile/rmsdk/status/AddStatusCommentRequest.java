// Stands in for Renren's mobile SDK, which no registry serves: comments on, or replies under, a status.
package com.meltavex.mobile.rmsdk.status;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("status.addComment")
public class AddStatusCommentRequest extends RequestBase<AddStatusCommentResponse> {
	@RequiredParam("owner_id")
	private Long ownerId;
	@RequiredParam("content")
	private String content;
	@RequiredParam("status_id")
	private Long statusId;
	@OptionalParam("rid")
	private Long replierId;

	public AddStatusCommentRequest(long ownerId, String content, long statusId) {
		this.ownerId = ownerId;
		this.content = content;
		this.statusId = statusId;
	}

	public void setReplierId(long replierId) {
		this.replierId = replierId;
	}
}
