// Stands in for Renren's mobile SDK, which no registry serves: one status.
package com.meltavex.mobile.rmsdk.status;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("status.get")
public class GetStatusRequest extends RequestBase<GetStatusResponse> {
	@RequiredParam("id")
	private Long id;
	@OptionalParam("uid")
	private Long uid;

	public void setId(long id) {
		this.id = id;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
}
