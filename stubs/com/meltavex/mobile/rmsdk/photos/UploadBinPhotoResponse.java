// Stands in for Renren's mobile SDK, which no registry serves: the answer of photos.upload.
package com.meltavex.mobile.rmsdk.photos;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

public class UploadBinPhotoResponse extends ResponseBase {
	@JsonProperty("pid")
	private long photoId;

	public long getPhotoId() {
		return photoId;
	}
}
