// Stands in for Renren's mobile SDK, which no registry serves: uploads a photo file, sent as a multipart form.
package com.meltavex.mobile.rmsdk.photos;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

import java.io.File;

@RestMethodName("photos.upload")
public class UploadBinPhotoRequest extends RequestBase<UploadBinPhotoResponse> {
	@RequiredParam("upload")
	private File upload;
	@OptionalParam("caption")
	private String caption;

	public UploadBinPhotoRequest(File upload) {
		this.upload = upload;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
}
