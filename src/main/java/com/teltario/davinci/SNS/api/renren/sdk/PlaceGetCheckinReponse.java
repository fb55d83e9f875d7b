/*
 * Carries one check-in record decoded from JSON by the creator constructor: ids, place id,
 * coordinates, time, status text, comment count and several integer codes. Every field has a
 * getter and a setter, so the object can be changed after decoding. Coordinates are doubles and
 * userId is a long here, while the check-in request and response classes hold coordinates as longs
 * and the other classes use int user ids.
 */
package com.teltario.davinci.SNS.api.renren.sdk;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonCreator;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

public class PlaceGetCheckinReponse extends ResponseBase {
	/**
	 * 签到ID
	 */
	long id;
	/**
	 * 用户ID
	 */
	long userId;
	/**
	 * poi的ID
	 */
	String pid;
	/**
	 * 签到的经度坐标
	 */
	double lonGps;
	/**
	 * 签到的纬度坐标
	 */
	double latGps;
	/**
	 * 签到时间
	 */
	long addTime;
	/**
	 * 签到时的状态
	 */
	String statusText;
	/**
	 * 签到的评论量
	 */
	int commentCount;
	/**
	 * 签到权限
	 */
	int privacy;
	/**
	 * 定位类型
	 */
	int locateType;
	/**
	 * 签到来源
	 */
	int sourceType;
	/**
	 * 是否同步Feed
	 */
	int synchronous;
	/**
	 * 签到app的ID
	 */
	int appId;

	/**
	 * lon_gps comes before lat_gps in this parameter list. A direct call that passes latitude
	 * first swaps the two silently, since both are doubles and the compiler cannot catch it.
	 */
	@JsonCreator
	public PlaceGetCheckinReponse(
			@JsonProperty("id") long id,
			@JsonProperty("user_id") long userId,
			@JsonProperty("pid") String pid, 
			@JsonProperty("lon_gps") double lonGps,
			@JsonProperty("lat_gps") double latGps, 
			@JsonProperty("add_time") long addTime,
			@JsonProperty("status_text") String statusText,
			@JsonProperty("comment_count") int commentCount, 
			@JsonProperty("privacy") int privacy,
			@JsonProperty("locate_type") int locateType,
			@JsonProperty("source_type") int sourceType, 
			@JsonProperty("synchronous") int synchronous,
			@JsonProperty("app_id") int appId) {
		super();
		this.id = id;
		this.userId = userId;
		this.pid = pid;
		// Assignment goes by parameter name, so each coordinate lands in its matching field as
		// long as the caller's argument order is right.
		this.lonGps = lonGps;
		this.latGps = latGps;
		this.addTime = addTime;
		this.statusText = statusText;
		this.commentCount = commentCount;
		this.privacy = privacy;
		this.locateType = locateType;
		this.sourceType = sourceType;
		this.synchronous = synchronous;
		this.appId = appId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public double getLonGps() {
		return lonGps;
	}

	public void setLonGps(double lonGps) {
		this.lonGps = lonGps;
	}

	public double getLatGps() {
		return latGps;
	}

	public void setLatGps(double latGps) {
		this.latGps = latGps;
	}

	/**
	 * addTime is returned as the raw long from the payload; no unit conversion happens here.
	 */
	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getPrivacy() {
		return privacy;
	}

	public void setPrivacy(int privacy) {
		this.privacy = privacy;
	}

	/**
	 * locateType, sourceType, synchronous and privacy are raw ints. The class defines no constants
	 * for them, so callers compare the numbers directly.
	 */
	public int getLocateType() {
		return locateType;
	}

	public void setLocateType(int locateType) {
		this.locateType = locateType;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public int getSynchronous() {
		return synchronous;
	}

	public void setSynchronous(int synchronous) {
		this.synchronous = synchronous;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

}
