// Stands in for Renren's mobile SDK, which no registry serves: the answer of photos.get.
package com.meltavex.mobile.rmsdk.photos;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

import java.util.List;

public class GetAlbumResponse extends ResponseBase {
	@JsonProperty("album_name")
	private String albumName;
	@JsonProperty("count")
	private int count;
	@JsonProperty("photo_list")
	private List<Photo> photoList;

	public String getAlbumName() {
		return albumName;
	}

	public int getCount() {
		return count;
	}

	public List<Photo> getPhotoList() {
		return photoList;
	}

	/** A photo of the album, as photos.getPhoto answers it. */
	public static class Photo extends GetPhotoResponse {
	}
}
