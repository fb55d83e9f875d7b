// Stands in for Renren's mobile SDK, which no registry serves: one photo.
package com.meltavex.mobile.rmsdk.photos;

import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("photos.getPhoto")
public class GetPhotoRequest extends RequestBase<GetPhotoResponse> {
	@RequiredParam("uid")
	private Long uid;
	@RequiredParam("pid")
	private Long pid;

	public GetPhotoRequest(long uid, long pid) {
		this.uid = uid;
		this.pid = pid;
	}
}
