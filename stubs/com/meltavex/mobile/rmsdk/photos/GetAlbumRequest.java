// Stands in for Renren's mobile SDK, which no registry serves: an album's photos.
package com.meltavex.mobile.rmsdk.photos;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("photos.get")
public class GetAlbumRequest extends RequestBase<GetAlbumResponse> {
	@RequiredParam("uid")
	private Long uid;
	@RequiredParam("aid")
	private Long aid;
	@OptionalParam("all")
	private Integer all;
	@OptionalParam("password")
	private String password;

	public GetAlbumRequest(long uid, long aid) {
		this.uid = uid;
		this.aid = aid;
	}

	public void setAll(int all) {
		this.all = all;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
