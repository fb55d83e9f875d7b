/*
 * Holds the answer to photos.getTags: the list under "tag_list", each entry read into a Tag
 * through its @JsonCreator constructor. Values are set only by the constructors, and the getters
 * just return them.
 */
package com.teltario.davinci.SNS.api.renren.sdk;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonCreator;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

import java.util.List;

/**
 * Response for "photos.getTags", built through the annotated constructor from "tag_list".
 */
public class GetPhotoTagsResponse extends ResponseBase {
	/**
	 * The list the SDK passes to the constructor, returned as given by getTagList.
	 */
	private List<Tag> tagList;

	@JsonCreator
	public GetPhotoTagsResponse(@JsonProperty("tag_list") List<Tag> tagList) {
		// The @JsonProperty name on each parameter is the answer key its value comes from.
		this.tagList = tagList;
	}

	public List<Tag> getTagList() {
		return tagList;
	}

	/**
	 * One tagged user and the frame around them, in pixels from the photo's left and top edges.
	 */
	public static class Tag {
		/**
		 * Id of the tagged user.
		 */
		private long targetId;
		private String targetName;
		private long leftToPhoto;
		private long topToPhoto;
		private long frameWidth;
		private long frameHeight;

		@JsonCreator
		public Tag(@JsonProperty("target_id") long targetId,
				@JsonProperty("target_name") String targetName,
				@JsonProperty("left_to_photo") long leftToPhoto,
				@JsonProperty("top_to_photo") long topToPhoto,
				@JsonProperty("frame_width") long frameWidth,
				@JsonProperty("frame_height") long frameHeight) {
			this.targetId = targetId;
			this.targetName = targetName;
			this.leftToPhoto = leftToPhoto;
			this.topToPhoto = topToPhoto;
			this.frameWidth = frameWidth;
			this.frameHeight = frameHeight;
		}

		public long getTargetId() {
			return targetId;
		}

		public String getTargetName() {
			return targetName;
		}

		/**
		 * With getTopToPhoto, the frame's top-left corner; width and height extend right and down
		 * from that corner.
		 */
		public long getLeftToPhoto() {
			return leftToPhoto;
		}

		public long getTopToPhoto() {
			return topToPhoto;
		}

		public long getFrameWidth() {
			return frameWidth;
		}

		public long getFrameHeight() {
			return frameHeight;
		}
	}
}
