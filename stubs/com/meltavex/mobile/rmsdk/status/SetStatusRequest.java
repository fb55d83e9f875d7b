// Stands in for Renren's mobile SDK, which no registry serves: publishes a status.
package com.meltavex.mobile.rmsdk.status;

import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("status.set")
public class SetStatusRequest extends RequestBase<SetStatusResponse> {
	@RequiredParam("status")
	private String status;

	public SetStatusRequest(String status) {
		this.status = status;
	}
}
