/*
 * Describes a call to the "news.newsList" REST method, which RequestBase pairs with
 * GetNewsListResponse as its reply type. Each @OptionalParam field supplies a request parameter
 * under the name given in its annotation. All parameters are boxed types that start out null,
 * except sub_types, which the only constructor sets.
 */
package com.teltario.davinci.SNS.api.renren.sdk;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName(GetNewsListRequest.MethodName)
public class GetNewsListRequest extends RequestBase<GetNewsListResponse> {

	static final String MethodName = "news.newsList";
	
	@OptionalParam("type")
	private Integer type;
	
	@OptionalParam("sub_types")
	private String subTypes;
	
	@OptionalParam("client_info")
	private String clientInfo;
	
	/**
	 * The Java field is named refresh, but the parameter is sent under the name "reflash", so
	 * renaming the annotation value changes the request.
	 */
	@OptionalParam("reflash")
	private Boolean refresh;
	
	@OptionalParam("page")
	private Integer page;
	
	@OptionalParam("page_size")
	private Integer pageSize;
	
	@OptionalParam("summary")
	private Integer summary;
	
	
	public Integer getSummary() {
		return summary;
	}
	public void setSummary(Integer summary) {
		this.summary = summary;
	}
	public String getSubTypes() {
		return subTypes;
	}
	public void setSubTypes(String subTypes) {
		this.subTypes = subTypes;
	}
	/**
	 * This is the only constructor, so every request starts with sub_types set; type, page, page
	 * size, summary, client info and refresh remain null until their setters are called.
	 */
	public GetNewsListRequest(String subTypes){
		this.subTypes = subTypes;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public String getClientInfo() {
		return clientInfo;
	}
	public void setClientInfo(String clientInfo) {
		this.clientInfo = clientInfo;
	}
	public Boolean isRefresh() {
		return refresh;
	}
	public void setRefresh(Boolean refresh) {
		this.refresh = refresh;
	}
	public Integer getPage() {
		return page;
	}
	public void setPage(Integer page) {
		this.page = page;
	}
	public Integer getPageSize() {
		return pageSize;
	}
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
	
	
}
