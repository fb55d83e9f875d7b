/*
 * Requests place.getCheckin for a single check-in id, sent under the key "checkin_id" and answered
 * with PlaceGetCheckinReponse. The accessors are named getId and setId although the field is
 * checkinId.
 */
package com.teltario.davinci.SNS.api.renren.sdk;

import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("place.getCheckin")
public class PlaceGetCheckinRequest extends RequestBase<PlaceGetCheckinReponse> {

	@RequiredParam("checkin_id")
	private long checkinId;// 签到ID
	public PlaceGetCheckinRequest(long id) {
		super();
		checkinId = id;
	}
	public long getId() {
		return checkinId;
	}

	public void setId(long id) {
		checkinId = id;
	}
}
