/*
 * Holds one share record decoded from JSON. The constructor is marked as the JSON creator, and
 * each parameter names the snake_case key it is filled from, so the parameters must stay in step
 * with the payload. Scalar fields describe the share, the sharing user and the source owner. The
 * nested BlogInfo and AlbumInfo classes, plus a photo type borrowed from the album response, carry
 * details of the shared item. None of the three classes has setters, so values are fixed once
 * built. The exception is direct writes to the package-private fields of this class and AlbumInfo
 * from inside the package.
 */
package com.teltario.davinci.SNS.api.renren.sdk;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonCreator;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;
import com.meltavex.mobile.rmsdk.photos.GetAlbumResponse;

public class GetShareResponse extends ResponseBase {
	/**
	 * The share id is a long, while userId and sourceOwnerId below are ints, so moving an id into
	 * a user field needs a narrowing cast that can drop high bits.
	 */
	long id;
	int type;
	/**
	 * time and strTime are two independent payload values; the class never derives one from the
	 * other or checks that they agree.
	 */
	long time;
	String strTime;
	long sourceId;
	int userId;
	String userName;
	int sourceOwnerId;
	String sourceOwnerName;
	int commentCount;
	String title;
	String description;
	String photo;
	String url;
	String headUrl;
	/**
	 * Reuses the photo type from the album response, so a shared photo is held in the same type as
	 * a photo from an album listing.
	 */
	GetAlbumResponse.Photo photoInfo;
	BlogInfo blogInfo;
	AlbumInfo albumInfo;
	int shareCount;
	int viewCount;

	/**
	 * Parameter order differs from field order: userId comes second, and shareCount and viewCount
	 * follow commentCount. Code that calls this constructor directly must follow this list, not
	 * the field declarations.
	 */
	@JsonCreator
	public GetShareResponse(@JsonProperty("id") long id,
			@JsonProperty("user_id") int userId,
			@JsonProperty("type") int type,
			@JsonProperty("time") long time,
			@JsonProperty("str_time") String strTime,
			@JsonProperty("source_id") long sourceId,
			@JsonProperty("user_name") String userName,
			@JsonProperty("source_owner_id") int sourceOwnerId,
			@JsonProperty("source_owner_name") String sourceOwnerName,
			@JsonProperty("comment_count") int commentCount,
			@JsonProperty("share_count") int shareCount,
			@JsonProperty("view_count") int viewCount,
			@JsonProperty("title") String title,
			@JsonProperty("description") String description,
			@JsonProperty("photo") String photo,
			@JsonProperty("url") String url,
			@JsonProperty("head_url") String headUrl,
			@JsonProperty("photo_info") GetAlbumResponse.Photo photoInfo,
			@JsonProperty("blog_info") BlogInfo blogInfo,
			@JsonProperty("album_info") AlbumInfo albumInfo) {
		super();
		this.id = id;
		this.type = type;
		this.time = time;
		this.strTime = strTime;
		this.sourceId = sourceId;
		this.userId = userId;
		this.userName = userName;
		this.sourceOwnerId = sourceOwnerId;
		this.sourceOwnerName = sourceOwnerName;
		this.commentCount = commentCount;
		this.shareCount = shareCount;
		this.viewCount = viewCount;
		this.title = title;
		this.description = description;
		this.photo = photo;
		this.url = url;
		this.headUrl = headUrl;
		this.photoInfo = photoInfo;
		this.blogInfo = blogInfo;
		this.albumInfo = albumInfo;
	}

	public long getId() {
		return id;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public int getType() {
		return type;
	}

	public long getTime() {
		return time;
	}

	public String getStrTime() {
		return strTime;
	}

	public long getSourceId() {
		return sourceId;
	}

	public int getSourceOwnerId() {
		return sourceOwnerId;
	}

	public String getSourceOwnerName() {
		return sourceOwnerName;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPhoto() {
		return photo;
	}

	public String getUrl() {
		return url;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public GetAlbumResponse.Photo getPhotoInfo() {
		return photoInfo;
	}

	public BlogInfo getBlogInfo() {
		return blogInfo;
	}

	public AlbumInfo getAlbumInfo() {
		return albumInfo;
	}

	/**
	 * Builds "key: value" pairs separated by bare commas, e.g. "id: 7,type: 2,time: 0,...,url:
	 * u\n", and null strings print as "null". user_id is printed after photo rather than in field
	 * order. shareCount, viewCount and the three nested objects are not included.
	 */
	@Override
	public String toString() {
		final StringBuilder bf = new StringBuilder();
		bf.append("id: ").append(this.id).append(",");
		bf.append("type: ").append(this.type).append(",");
		bf.append("time: ").append(this.time).append(",");
		bf.append("str_time: ").append(this.strTime).append(",");
		bf.append("source_id: ").append(this.sourceId).append(",");
		bf.append("source_owner_id: ").append(this.sourceOwnerId).append(",");
		bf.append("source_owner_name: ").append(this.sourceOwnerName).append(
				",");
		bf.append("comment_count: ").append(this.commentCount).append(",");
		bf.append("title: ").append(this.title).append(",");
		bf.append("description: ").append(this.description).append(",");
		bf.append("photo: ").append(this.photo).append(",");
		bf.append("user_id: ").append(this.userId).append(",");
		bf.append("user_name: ").append(this.userName).append(",");
		bf.append("head_url: ").append(this.headUrl).append(",");
		// The last pair ends with a newline instead of a comma, so joining several results puts
		// each share on its own line.
		bf.append("url: ").append(this.url).append("\n");
		return bf.toString();
	}

	/**
	 * Details of a shared blog entry, built by the same JSON-creator pattern. Its fields are
	 * private, so unlike the outer class nothing else in the package can change them after
	 * construction.
	 */
	public static class BlogInfo {
		private long id;
		private int userId;
		private String userName;
		private String headUrl;
		private long time;
		private String title;
		private String content;
		private int viewCount;
		private int commentCount;
		private int visible;
		private int shareCount;

		@JsonCreator
		public BlogInfo(@JsonProperty("id") long id,
				@JsonProperty("user_id") int userId,
				@JsonProperty("user_name") String userName,
				@JsonProperty("head_url") String headUrl,
				@JsonProperty("time") long time,
				@JsonProperty("title") String title,
				@JsonProperty("content") String content,
				@JsonProperty("view_count") int view_count,
				@JsonProperty("comment_count") int commentCount,
				@JsonProperty("visible") int visible,
				@JsonProperty("share_count") int shareCount) {
			super();
			this.id = id;
			this.userId = userId;
			this.userName = userName;
			this.headUrl = headUrl;
			this.time = time;
			this.title = title;
			this.content = content;
			this.viewCount = view_count;
			this.commentCount = commentCount;
			this.visible = visible;
			this.shareCount = shareCount;
		}

		public long getId() {
			return id;
		}

		public int getUserId() {
			return userId;
		}

		public String getUserName() {
			return userName;
		}

		public String getHeadUrl() {
			return headUrl;
		}

		public long getTime() {
			return time;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public int getViewCount() {
			return viewCount;
		}

		public int getCommentCount() {
			return commentCount;
		}

		/**
		 * visible is returned as the raw int from the payload; nothing here interprets it.
		 */
		public int getVisible() {
			return visible;
		}

		public int getShareCount() {
			return shareCount;
		}
	}

	/**
	 * Details of a shared album. Its id is an int while the outer share id is a long. createTime
	 * and uploadTime are separate long values passed through unchanged.
	 */
	public static class AlbumInfo {

		int id;
		String img;
		String title;
		long createTime;
		long uploadTime;
		String description;
		String location;
		int size;
		int visible;
		int commentCount;
		int userId;
		int albumType;
		/**
		 * hasPassword is an int, not a boolean, and getHasPassword returns it raw, so callers
		 * compare the number themselves.
		 */
		int hasPassword;
		String userName;

		@JsonCreator
		public AlbumInfo(@JsonProperty("id") int id,
				@JsonProperty("img") String img,
				@JsonProperty("title") String title,
				@JsonProperty("create_time") long createTime,
				@JsonProperty("upload_time") long uploadTime,
				@JsonProperty("description") String description,
				@JsonProperty("location") String location,
				@JsonProperty("size") int size,
				@JsonProperty("visible") int visible,
				@JsonProperty("comment_count") int commentCount,
				@JsonProperty("user_id") int user_id,
				@JsonProperty("album_type") int albumType,
				@JsonProperty("has_password") int hasPassword,
				@JsonProperty("user_name") String userName) {
			super();
			this.id = id;
			this.img = img;
			this.title = title;
			this.createTime = createTime;
			this.uploadTime = uploadTime;
			this.description = description;
			this.location = location;
			this.size = size;
			this.visible = visible;
			this.commentCount = commentCount;
			this.userId = user_id;
			this.albumType = albumType;
			this.hasPassword = hasPassword;
			this.userName = userName;
		}

		public int getId() {
			return id;
		}

		public String getImg() {
			return img;
		}

		public String getTitle() {
			return title;
		}

		public long getCreateTime() {
			return createTime;
		}

		public long getUploadTime() {
			return uploadTime;
		}

		public String getDescription() {
			return description;
		}

		public String getLocation() {
			return location;
		}

		public int getSize() {
			return size;
		}

		public int getVisible() {
			return visible;
		}

		public int getCommentCount() {
			return commentCount;
		}

		public int getUserId() {
			return userId;
		}

		public int getAlbumType() {
			return albumType;
		}

		public int getHasPassword() {
			return hasPassword;
		}

		public String getUserName() {
			return userName;
		}
	}
}
