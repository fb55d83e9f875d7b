// Stands in for Renren's mobile SDK, which no registry serves: the answer of photos.getAlbums.
package com.meltavex.mobile.rmsdk.photos;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

import java.util.List;

public class GetAlbumsResponse extends ResponseBase {
	@JsonProperty("albums")
	private List<Album> albums;

	public List<Album> getAlbums() {
		return albums;
	}

	public static class Album {
		@JsonProperty("id")
		private long id;
		@JsonProperty("user_id")
		private long userId;
		@JsonProperty("img")
		private String img;
		@JsonProperty("title")
		private String title;
		@JsonProperty("description")
		private String description;
		@JsonProperty("location")
		private String location;
		@JsonProperty("visible")
		private int visible;
		@JsonProperty("create_time")
		private long createTime;
		@JsonProperty("upload_time")
		private long uploadTime;
		@JsonProperty("size")
		private int size;
		@JsonProperty("has_password")
		private int hasPassword;

		public long getId() {
			return id;
		}

		public long getUserId() {
			return userId;
		}

		public String getImg() {
			return img;
		}

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public String getLocation() {
			return location;
		}

		public int getVisible() {
			return visible;
		}

		public long getCreateTime() {
			return createTime;
		}

		public long getUploadTime() {
			return uploadTime;
		}

		public int getSize() {
			return size;
		}

		public int getHasPassword() {
			return hasPassword;
		}
	}
}
