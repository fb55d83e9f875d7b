// Stands in for Renren's mobile SDK, which no registry serves: one item of a feed.
package com.meltavex.mobile.rmsdk.feed;

import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

import java.util.List;

public class GetFeedResponseItem {
	@JsonProperty("id")
	private long id;
	@JsonProperty("source_id")
	private long sourceId;
	@JsonProperty("type")
	private int type;
	@JsonProperty("time")
	private long time;
	@JsonProperty("user_id")
	private long userId;
	@JsonProperty("user_name")
	private String userName;
	@JsonProperty("head_url")
	private String headUrl;
	@JsonProperty("title")
	private String title;
	@JsonProperty("description")
	private String description;
	@JsonProperty("comment_count")
	private int commentCount;
	@JsonProperty("attachment")
	private List<FeedAttachmentItem> attachmentList;
	@JsonProperty("share")
	private Share share;
	@JsonProperty("place")
	private Place place;

	public long getId() {
		return id;
	}

	public long getSourceId() {
		return sourceId;
	}

	public int getType() {
		return type;
	}

	public long getTime() {
		return time;
	}

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public List<FeedAttachmentItem> getAttachmentList() {
		return attachmentList;
	}

	public Share getShare() {
		return share;
	}

	public Place getPlace() {
		return place;
	}

	public static class Share {
		@JsonProperty("source_id")
		private long sourceId;
		@JsonProperty("comment")
		private String comment;
		@JsonProperty("url")
		private String url;
		@JsonProperty("video_url")
		private String videoUrl;

		public long getSourceId() {
			return sourceId;
		}

		public String getComment() {
			return comment;
		}

		public String getUrl() {
			return url;
		}

		public String getVideoUrl() {
			return videoUrl;
		}
	}

	public static class Place {
		@JsonProperty("id")
		private long id;
		@JsonProperty("pid")
		private String pid;
		@JsonProperty("p_name")
		private String pName;
		@JsonProperty("comment")
		private String comment;
		@JsonProperty("latitude")
		private long latitude;
		@JsonProperty("longitude")
		private long longitude;

		public long getId() {
			return id;
		}

		public String getPid() {
			return pid;
		}

		public String getpName() {
			return pName;
		}

		public String getComment() {
			return comment;
		}

		public long getLatitude() {
			return latitude;
		}

		public long getLongitude() {
			return longitude;
		}
	}
}
