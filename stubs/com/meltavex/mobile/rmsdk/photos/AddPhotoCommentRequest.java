// Stands in for Renren's mobile SDK, which no registry serves: comments on, or replies under, a photo.
package com.meltavex.mobile.rmsdk.photos;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("photos.addComment")
public class AddPhotoCommentRequest extends RequestBase<AddPhotoCommentResponse> {
	@RequiredParam("uid")
	private Long uid;
	@RequiredParam("pid")
	private Long pid;
	@RequiredParam("content")
	private String content;
	@OptionalParam("rid")
	private Long rid;

	public AddPhotoCommentRequest(long uid, long pid, String content) {
		this.uid = uid;
		this.pid = pid;
		this.content = content;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}
}
