/*
 * Describes a call to the REST method "news.readNewsBySourceId", whose reply type is
 * ReadNewsBySourceIdResponse. The two @RequiredParam fields supply "source_id" and "type".
 */
package com.teltario.davinci.SNS.api.renren.sdk;

import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("news.readNewsBySourceId")
public class ReadNewsBySourceIdRequest extends RequestBase<ReadNewsBySourceIdResponse> {


	/**
	 * getNewsId and setNewsId read and write this field, so the news id and "source_id" are the
	 * same value.
	 */
	@RequiredParam("source_id")		
	private long sourceId;
	
	/**
	 * Passed through unchanged; no allowed range is checked.
	 */
	@RequiredParam("type")	
	private int type;	
	
	/**
	 * 根据news id 设置一条news已被阅读
	 * 
	 * 
	 * @param newsId
	 * @param type
	 */
	
	public ReadNewsBySourceIdRequest(long newsId, int type){
		this.sourceId = newsId;
		this.type = type;
	}

	
	public long getNewsId() {
		return sourceId;
	}

	public void setNewsId(long sourceId) {
		this.sourceId = sourceId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
