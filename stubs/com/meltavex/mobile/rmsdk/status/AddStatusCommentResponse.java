// Stands in for Renren's mobile SDK, which no registry serves: the answer of status.addComment; result 1 is success.
package com.meltavex.mobile.rmsdk.status;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

public class AddStatusCommentResponse extends ResponseBase {
	@JsonProperty("result")
	private int result;

	public int getResult() {
		return result;
	}
}
