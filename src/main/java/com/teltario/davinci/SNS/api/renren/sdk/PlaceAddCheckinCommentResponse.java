/*
 * Wraps a JSON response whose only content is the integer under key "result"; the value is fixed
 * at construction and read through getResult.
 */
package com.teltario.davinci.SNS.api.renren.sdk;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonCreator;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

public class PlaceAddCheckinCommentResponse extends ResponseBase {
	private int result;

	@JsonCreator
	public PlaceAddCheckinCommentResponse(@JsonProperty("result") int result) {
		super();
		this.result = result;
	}

	public int getResult() {
		return this.result;
	}
}
