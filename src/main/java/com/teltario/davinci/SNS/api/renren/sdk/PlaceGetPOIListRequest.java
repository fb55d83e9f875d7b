/*
 * Builds a place.poiList request answered by PlaceGetPOIListResponse. Latitude, longitude and d
 * are required and passed to the constructor; every other field is optional and filled through
 * setters. No setter validates its input, so values are sent exactly as stored.
 */
package com.teltario.davinci.SNS.api.renren.sdk;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("place.poiList")
public class PlaceGetPOIListRequest extends RequestBase<PlaceGetPOIListResponse> {
	/** 纬度GPS*/
	@RequiredParam("lat_gps")
	private long latGps;
	/** 经度GPS*/
	@RequiredParam("lon_gps")
	private long lonGps;
	/**
	 * Required alongside the coordinates and stored as given, with no range check.
	 */
	@RequiredParam("d")
	private int d;
	
	//--------------以下参数皆为可选参数 --有则填写-----------------
	@OptionalParam("access_token")
	private String accessToken;
	/** 页码*/
	@OptionalParam("page")
	private int page;
	/** 每页结果数*/
	@OptionalParam("page_size")
	private int pageSize;
	/** 请求时间戳*/
	@OptionalParam("request_time")
	private long requestTime;
	@OptionalParam("k")
	private String k;
	/** 返回值类型*/
	@OptionalParam("data_type")
	private String dataType;
	@OptionalParam("latlon")
	private String latlon;
	
	public PlaceGetPOIListRequest(long latGps, long lonGps, int d) {
		super();
		this.latGps = latGps;
		this.lonGps = lonGps;
		this.d = d;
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
	public int getD() {
		return d;
	}
	public void setD(int d) {
		this.d = d;
	}
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public int getPage() {
		return page;
	}
	/**
	 * Unlike PlaceGetCheckinCommentsRequest, page and pageSize here are plain ints with no
	 * clamping. Left unset they stay 0, and a negative value is stored as is.
	 */
	public void setPage(int page) {
		this.page = page;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public long getRequestTime() {
		return requestTime;
	}
	/**
	 * Stored exactly as the caller supplies it; nothing here fills in the current time.
	 */
	public void setRequestTime(long requestTime) {
		this.requestTime = requestTime;
	}
	public String getK() {
		return k;
	}
	public void setK(String k) {
		this.k = k;
	}
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public String getLatlon() {
		return latlon;
	}
	public void setLatlon(String latlon) {
		this.latlon = latlon;
	}
	
	
}
