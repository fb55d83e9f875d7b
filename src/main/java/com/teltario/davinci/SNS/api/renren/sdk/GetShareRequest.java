/*
 * Describes a call to the "share.get" REST method, which RequestBase pairs with GetShareResponse.
 * The required uid and id come from the constructor. The optional type and with_source stay null
 * until their setters are called.
 */
package com.teltario.davinci.SNS.api.renren.sdk;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName(GetShareRequest.MethodName)
public class GetShareRequest extends RequestBase<GetShareResponse> {
	static final String MethodName = "share.get";
	
	@OptionalParam("type")
	private Integer type;
	
	/**
	 * The owner uid is an int, while the share id below is a long.
	 */
	@RequiredParam("uid")
	private int uid;
	
	@RequiredParam("id")
	private long id;
	@OptionalParam("with_source")
	private Integer withSource;
	
	
	/**
	 * Takes the share id first and the owner uid second, the reverse of the field order, so
	 * callers must pass the arguments in this order.
	 */
	public GetShareRequest(long id,int uid){
		this.id=id;
		this.uid=uid;
	}
	public Integer getType() {
		return type;
	}

	public int getUid() {
		return uid;
	}

	public long getId() {
		return id;
	}
	public Integer getWithSource() {
		return withSource;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public void setWithSource(Integer withSource) {
		this.withSource = withSource;
	}
	
}
