package com.teltario.davinci.SNS.api.renren.sdk;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

/**
 * Request for "place.addCheckinComment". Checkin id, owner id and content are required; rid,
 * when set, makes the comment a reply to that user.
 */
@RestMethodName("place.addCheckinComment")
public class PlaceAddCheckinCommentRequest extends RequestBase<PlaceAddCheckinCommentResponse> {
	@RequiredParam("id")
	private long cid;
	@RequiredParam("uid")
	private int uid;
	@RequiredParam("content")
	private String content;
	@OptionalParam("rid")
	private Integer rid;

	public PlaceAddCheckinCommentRequest(long cid, int uid, String content) {
		super();
		this.cid = cid;
		this.uid = uid;
		this.content = content;
	}

	public void setRid(Integer rid) {
		this.rid = rid;
	}
}
