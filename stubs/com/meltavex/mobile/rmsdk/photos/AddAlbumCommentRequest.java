// Stands in for Renren's mobile SDK, which no registry serves: comments on, or replies under, an album.
package com.meltavex.mobile.rmsdk.photos;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("photos.addAlbumComment")
public class AddAlbumCommentRequest extends RequestBase<AddAlbumCommentResponse> {
	@RequiredParam("uid")
	private Long uid;
	@RequiredParam("aid")
	private Long aid;
	@RequiredParam("content")
	private String content;
	@OptionalParam("rid")
	private Long rid;

	public AddAlbumCommentRequest(long uid, long aid, String content) {
		this.uid = uid;
		this.aid = aid;
		this.content = content;
	}

	public void setRid(long rid) {
		this.rid = rid;
	}
}
