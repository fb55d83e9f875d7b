// Stands in for Renren's mobile SDK, which no registry serves: counts the unread news of the given sub types.
package com.meltavex.mobile.rmsdk.news;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("news.getCount")
public class GetNewsCountRequest extends RequestBase<GetNewsCountResponse> {
	@RequiredParam("sub_types")
	private String subTypes;
	@OptionalParam("type")
	private Integer type;

	public GetNewsCountRequest(String subTypes, int type) {
		this.subTypes = subTypes;
		this.type = type;
	}
}
