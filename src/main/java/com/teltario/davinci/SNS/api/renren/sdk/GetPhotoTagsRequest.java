package com.teltario.davinci.SNS.api.renren.sdk;

import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

/**
 * Request for "photos.getTags": the tags of one photo, given its owner and its id.
 */
@RestMethodName("photos.getTags")
public class GetPhotoTagsRequest extends RequestBase<GetPhotoTagsResponse> {

	@RequiredParam("uid")
	private long uid;
	@RequiredParam("pid")
	private long pid;

	public GetPhotoTagsRequest(long uid, long pid) {
		this.uid = uid;
		this.pid = pid;
	}
}
