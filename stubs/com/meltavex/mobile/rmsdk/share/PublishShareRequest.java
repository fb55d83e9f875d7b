// Stands in for Renren's mobile SDK, which no registry serves: shares, or with type 1 favours, a post.
package com.meltavex.mobile.rmsdk.share;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("share.share")
public class PublishShareRequest extends RequestBase<PublishShareResponse> {
	@RequiredParam("share_type")
	private Integer sourceType;
	@OptionalParam("type")
	private Integer type;
	@OptionalParam("id")
	private Long id;
	@OptionalParam("uid")
	private Integer uid;
	@OptionalParam("url")
	private String url;
	@OptionalParam("comment")
	private String comment;

	public PublishShareRequest(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
