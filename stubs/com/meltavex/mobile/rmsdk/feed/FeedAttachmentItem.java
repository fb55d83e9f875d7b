// Stands in for Renren's mobile SDK, which no registry serves: one attachment, such as a photo, of a feed item.
package com.meltavex.mobile.rmsdk.feed;

import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

public class FeedAttachmentItem {
	@JsonProperty("type")
	private String type;
	@JsonProperty("media_id")
	private long mediaId;
	@JsonProperty("owner_id")
	private long ownerId;
	@JsonProperty("url")
	private String url;
	@JsonProperty("main_url")
	private String mainUrl;
	@JsonProperty("digest")
	private String digest;

	public String getType() {
		return type;
	}

	public long getMediaId() {
		return mediaId;
	}

	public long getOwnerId() {
		return ownerId;
	}

	public String getUrl() {
		return url;
	}

	public String getMainUrl() {
		return mainUrl;
	}

	public String getDigest() {
		return digest;
	}
}
