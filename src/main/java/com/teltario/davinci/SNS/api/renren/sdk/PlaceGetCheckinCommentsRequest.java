/*
 * Builds a place.getCheckinComments call answered by PlaceGetCheckinCommentsResponse. The check-in
 * id and user id are required and set by the constructor. Paging and the other options start from
 * the field defaults and can be changed through setters.
 */
package com.teltario.davinci.SNS.api.renren.sdk;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("place.getCheckinComments")
public class PlaceGetCheckinCommentsRequest extends
		RequestBase<PlaceGetCheckinCommentsResponse> {
	/** 签到ID*/
	@RequiredParam("id")
	private long cid;
	/** 用户ID*/
	@RequiredParam("uid")
	private int uid;
	/** 页数，不大于0时取1*/
	@OptionalParam("page")
	private Integer page = 1;
	/** 每页显示数量，不大于0时取10*/
	@OptionalParam("page_size")
	private Integer pageSize = 10;
	@OptionalParam("sort")
	private Integer sort;
	@OptionalParam("exclude_list")
	private Integer excludeList = 0;
	/** 是否返回签到信息*/
	@OptionalParam("with_pci")
	private Integer withCheckinInfo = 0;

	public PlaceGetCheckinCommentsRequest(long cid, int uid) {
		super();
		this.cid = cid;
		this.uid = uid;
	}

	public long getCid() {
		return cid;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public Integer getPage() {
		return page;
	}

	/**
	 * The argument is unboxed for the comparison, so passing null throws NullPointerException. The
	 * field defaults never go through this check.
	 */
	public void setPage(Integer page) {
		this.page = page > 0 ? page : 1;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize > 0 ? pageSize : 10;
	}

	public Integer getSort() {
		return sort;
	}

	/**
	 * sort starts as null, unlike the other options. Its setter, like those for excludeList and
	 * withCheckinInfo, stores any value, negative or null, unchecked.
	 */
	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public Integer getExcludeList() {
		return excludeList;
	}

	public void setExcludeList(Integer excludeList) {
		this.excludeList = excludeList;
	}

	public Integer getWithCheckinInfo() {
		return withCheckinInfo;
	}

	public void setWithCheckinInfo(Integer withCheckinInfo) {
		this.withCheckinInfo = withCheckinInfo;
	}
}
