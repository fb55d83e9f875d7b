// Stands in for Renren's mobile SDK, which no registry serves: the pages a user follows.
package com.meltavex.mobile.rmsdk.page;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("pages.getList")
public class GetListRequest extends RequestBase<GetListResponse> {
	@OptionalParam("uid")
	private Long userId;

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
