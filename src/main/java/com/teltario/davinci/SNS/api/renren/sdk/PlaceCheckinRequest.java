/*
 * Describes a place.checkin call. The class annotation gives the REST method name, the type
 * argument names PlaceCheckinResponse as the expected reply, and each field annotation gives the
 * parameter key and whether it is required. Only pid is required, and it comes through the
 * constructor; the rest are set through setters before sending.
 */
package com.teltario.davinci.SNS.api.renren.sdk;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("place.checkin")
public class PlaceCheckinRequest extends RequestBase<PlaceCheckinResponse> {
	@RequiredParam("pid")
	private String pid;
	@OptionalParam("status")
	private String status;
	/**
	 * Coordinates are longs here, as in PlaceCheckinResponse, while PlaceGetCheckinReponse holds
	 * them as doubles. latGps, lonGps and privacy are primitives, so if never set they hold 0, not
	 * null, whereas the String options stay null.
	 */
	@OptionalParam("lat_gps")
	private long latGps;
	@OptionalParam("lon_gps")
	private long lonGps;
	@OptionalParam("latlon")
	private String latlon;
	@OptionalParam("privacy")
	private int privacy;
	@OptionalParam("poi_name")
	private String poiName;
	@OptionalParam("poi_address")
	private String poiAddress;
	@OptionalParam("poi_type")
	private String poiType;

	public PlaceCheckinRequest(String pid) {
		this.pid = pid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public long getLatGps() {
		return latGps;
	}

	public void setLatGps(long latGps) {
		this.latGps = latGps;
	}

	public long getLonGps() {
		return lonGps;
	}

	public void setLonGps(long lonGps) {
		this.lonGps = lonGps;
	}

	public String getLatlon() {
		return latlon;
	}

	public void setLatlon(String latlon) {
		this.latlon = latlon;
	}

	public int getPrivacy() {
		return privacy;
	}

	public void setPrivacy(int privacy) {
		this.privacy = privacy;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getPoiAddress() {
		return poiAddress;
	}

	public void setPoiAddress(String poiAddress) {
		this.poiAddress = poiAddress;
	}

	public String getPoiType() {
		return poiType;
	}

	public void setPoiType(String poiType) {
		this.poiType = poiType;
	}

}
