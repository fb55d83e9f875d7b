// Stands in for Renren's mobile SDK, which no registry serves: the answer of share.addComment; result 1 is success.
package com.meltavex.mobile.rmsdk.share;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

public class AddCommentResponse extends ResponseBase {
	@JsonProperty("result")
	private int result;

	public int getResult() {
		return result;
	}
}
