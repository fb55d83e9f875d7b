/*
 * Describes a call to the "share.gets" REST method, which RequestBase pairs with
 * GetShareListResponse. type and sub_types are boxed and start null. page, page_size and
 * exclude_list are primitive ints with defaults, so they always hold a value even when no setter
 * is called.
 */
package com.teltario.davinci.SNS.api.renren.sdk;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName(GetShareListRequest.MethodName)
public class GetShareListRequest extends RequestBase<GetShareListResponse> {
	static final String MethodName = "share.gets";
	
	@OptionalParam("type")
	private Integer type;
	
	@OptionalParam("sub_types")
	private String subTypes;
	
	/**
	 * Defaults give the first page of 10 items with exclude_list 0; a fresh request without
	 * setters therefore asks for page 1, size 10.
	 */
	@OptionalParam("page")
	private int page=1;
	
	@OptionalParam("page_size")
	private int pageSize=10;
	
	@OptionalParam("exclude_list")
	private int excludeList=0;
	
	public Integer getType() {
		return type;
	}
	public String getSubTypes() {
		return subTypes;
	}
	public int getPage() {
		return page;
	}
	public int getPageSize() {
		return pageSize;
	}
	public int getExcludeList() {
		return excludeList;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public void setSubTypes(String subTypes) {
		this.subTypes = subTypes;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setExcludeList(int excludeList) {
		this.excludeList = excludeList;
	}
	
}
