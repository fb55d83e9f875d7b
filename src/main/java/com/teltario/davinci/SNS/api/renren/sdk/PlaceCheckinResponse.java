/*
 * Holds the reply to a check-in: the GPS coordinates as longs, an integer need2deflect value and
 * an integer result, filled from JSON keys by the creator constructor. Unlike GetShareResponse it
 * also has setters, so any holder of an instance can overwrite every field.
 */
package com.teltario.davinci.SNS.api.renren.sdk;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonCreator;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

public class PlaceCheckinResponse extends ResponseBase {

	long latGps;
	long lonGps;
	/**
	 * Passed through as the raw int; nothing in this class interprets it.
	 */
	int need2deflect;
	int result;
	@JsonCreator
	public PlaceCheckinResponse(
			@JsonProperty("lat_gps") long latGps, 
			@JsonProperty("lon_gps") long lonGps,
			@JsonProperty("need2deflect") int need2deflect, 
			@JsonProperty("result") int result) {
		super();
		this.latGps = latGps;
		this.lonGps = lonGps;
		this.need2deflect = need2deflect;
		this.result = result;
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

	public int getNeed2deflect() {
		return need2deflect;
	}

	public void setNeed2deflect(int need2deflect) {
		this.need2deflect = need2deflect;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

}
