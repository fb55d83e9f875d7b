// Stands in for Renren's mobile SDK, which no registry serves: the answer of photos.addComment; result 1 is success.
package com.meltavex.mobile.rmsdk.photos;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

public class AddPhotoCommentResponse extends ResponseBase {
	@JsonProperty("result")
	private int result;

	public int getResult() {
		return result;
	}
}
