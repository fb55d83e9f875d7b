// Stands in for Renren's mobile SDK, which no registry serves: the answer of a call that only reports whether it
// was done; result 1 is success.
package com.meltavex.mobile.rmsdk.core.base;

import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

public class ResultResponse extends ResponseBase {
	@JsonProperty("result")
	private int result;

	public int getResult() {
		return result;
	}
}
