// Stands in for Renren's mobile SDK, which no registry serves: the answer of photos.getPhoto.
package com.meltavex.mobile.rmsdk.photos;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

public class GetPhotoResponse extends ResponseBase {
	@JsonProperty("id")
	private long id;
	@JsonProperty("album_id")
	private long albumId;
	@JsonProperty("user_id")
	private long userId;
	@JsonProperty("user_name")
	private String userName;
	@JsonProperty("img_head")
	private String imgHead;
	@JsonProperty("img_large")
	private String imgLarge;
	@JsonProperty("caption")
	private String caption;
	@JsonProperty("time")
	private long time;
	@JsonProperty("comment_count")
	private int commentCount;

	public long getId() {
		return id;
	}

	public long getAlbumId() {
		return albumId;
	}

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getImgHead() {
		return imgHead;
	}

	public String getImgLarge() {
		return imgLarge;
	}

	public String getCaption() {
		return caption;
	}

	public long getTime() {
		return time;
	}

	public int getCommentCount() {
		return commentCount;
	}
}
