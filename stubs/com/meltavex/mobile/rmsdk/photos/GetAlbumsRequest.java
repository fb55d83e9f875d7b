// Stands in for Renren's mobile SDK, which no registry serves: a user's albums.
package com.meltavex.mobile.rmsdk.photos;

import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("photos.getAlbums")
public class GetAlbumsRequest extends RequestBase<GetAlbumsResponse> {
	@RequiredParam("uid")
	private Long uid;

	public GetAlbumsRequest(long uid) {
		this.uid = uid;
	}
}
