// Stands in for Renren's mobile SDK, which no registry serves: a user's profile; the signed-in user's when uid is unset.
package com.meltavex.mobile.rmsdk.user;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("users.getInfo")
public class GetUserInfoRequest extends RequestBase<GetUserInfoResponse> {
	@OptionalParam("uid")
	private Long uid;
	@OptionalParam("type")
	private Integer type;

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setType(int type) {
		this.type = type;
	}
}
