/*
 * Describes a call to the REST method feed.get that yields a GetFeedResponse, with each field
 * tagged by the parameter name it is sent under. type is the only required parameter and holds one
 * or more of the numeric feed type codes as text. page_size, page and uid are optional and stay
 * null until their setters are called, while the constructor fills type.
 */
package com.meltavex.mobile.rmsdk.feed;

import com.meltavex.mobile.rmsdk.core.annotations.OptionalParam;
import com.meltavex.mobile.rmsdk.core.annotations.RequiredParam;
import com.meltavex.mobile.rmsdk.core.annotations.RestMethodName;
import com.meltavex.mobile.rmsdk.core.base.RequestBase;

@RestMethodName("feed.get")
public class GetFeedRequest extends RequestBase<GetFeedResponse> {

	/**
	 * Numeric feed type codes that type takes as decimal text, singly or comma-joined, e.g.
	 * String.valueOf(TYPE_STATUS_UPDATE) gives "502".
	 */
	public static final int TYPE_SHARE_BLOG = 102;
	public static final int TYPE_SHARE_PHOTO = 103;
	public static final int TYPE_SHARE_ALBUM = 104;
	public static final int TYPE_SHARE_LINK = 107;
	public static final int TYPE_SHARE_VIDEO = 110;
	public static final int TYPE_HEAD_UPDATE = 501;
	public static final int TYPE_STATUS_UPDATE = 502;
	public static final int TYPE_BLOG_PUBLISH = 601;
	public static final int TYPE_GIFT_GIVE = 801;
	public static final int TYPE_PHOTO_PUBLISH_ONE = 701;
	public static final int TYPE_PHOTO_TAG_PUBLISH = 702;
	public static final int TYPE_PHOTO_PUBLISH_MORE = 709;
	public static final int TYPE_LBS_SIGNIN = 1101;
	public static final int TYPE_LBS_EVALUATION = 1104;
	public static final int TYPE_EDM_TEXT = 8001;
	public static final int TYPE_EDM_PHOTO = 8002;
	public static final int TYPE_EDM_FLASH = 8004;
	public static final int TYPE_EDM_VIDEO = 8003;
	public static final int TYPE_PAGE_JOIN = 2002;
	public static final int TYPE_SHARE_PAGE_BLOG = 2003;
	public static final int TYPE_SHARE_PAGE_PHOTO = 2004;
	public static final int TYPE_PAGE_SHARE_LINK = 2005;
	public static final int TYPE_PAGE_SHARE_VIDEO = 2006;
	public static final int TYPE_PAGE_STATUS_UPDATE = 2008;
	public static final int TYPE_SHARE_PAGE_ALBUM = 2009;
	public static final int TYPE_PAGE_BLOG_PUBLISH = 2012;
	public static final int TYPE_PAGE_PHOTO_PUBLISH = 2013;
	public static final int TYPE_PAGE_HEADPHOTO_UPDATE = 2015;
	/**
	 * Lists all 28 codes declared above in ascending order, comma-separated, so passing it as type
	 * asks for every listed kind; a code added above must also be added here to be included.
	 */
	public static final String TYPE_ALL = "102,103,104,107,110,501,502,601,701,702,"
			+ "709,801,1101,1104,2002,2003,2004,2005,2006,2008,2009,2012,2013,2015,"
			+ "8001,8002,8003,8004";
	/**
	 * A String, so several codes can be sent at once in the same comma-separated form as TYPE_ALL.
	 */
	@RequiredParam("type")
	private String type;
	/**
	 * Boxed types let null stand for an unset optional parameter, distinct from zero.
	 */
	@OptionalParam("page_size")
	private Integer pageSize;
	@OptionalParam("page")
	private Integer page;
	@OptionalParam("uid")
	private Long uid;

	public GetFeedRequest(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

}
