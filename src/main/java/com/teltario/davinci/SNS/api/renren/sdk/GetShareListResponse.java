/*
 * Models the decoded reply to the share-list request through @JsonCreator constructors whose
 * @JsonProperty parameters bind each JSON key to a field. The reply holds a count and an array of
 * ShareItem. Each ShareItem may in turn embed a BlogInfo, an AlbumInfo and a PhotoInfo object.
 * Apart from PhotoInfo, which has setters, the types expose only getters, so their values are
 * fixed once the JSON layer has built them.
 */
package com.teltario.davinci.SNS.api.renren.sdk;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonCreator;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

public class GetShareListResponse extends ResponseBase {
	/**
	 * Taken directly from the "count" key, not computed from item_list, so it can differ from the
	 * array's length.
	 */
	private int count;
	private ShareItem[] item_list;
	
	/**
	 * The JSON layer calls this constructor, passing "count" and "item_list" by annotation name
	 * rather than by parameter position.
	 */
	@JsonCreator
	public GetShareListResponse(
			@JsonProperty("count") int count,
			@JsonProperty("item_list") ShareItem[] item_list){
		this.count=count;
		this.item_list=item_list;
	}
	public int getCount() {
		return count;
	}
	public ShareItem[] getItem_list() {
		return item_list;
	}
	/**
	 * Writes a "count: N" line and then one comma-separated line per item. Each line covers only
	 * 13 fields from id through video_support; the user fields, the embedded blog, album and photo
	 * objects and the share counters are left out. With count 2 and a null item_list, the output
	 * is just "count: 2\n".
	 */
	public String toString(){
		StringBuilder bf = new StringBuilder();
		bf.append("count: ").append(count).append("\n");
		// A null array skips the loop, so toString does not fail on a reply without "item_list"; a
		// null element inside the array would still fail at item.id.
		if(item_list!=null){
			for(ShareItem item:item_list){
				// Reads ShareItem's package-private fields directly instead of its getters.
				bf.append("id: ").append(item.id).append(",")
							.append("type: ").append(item.type).append(",")
							.append("time: ").append(item.time).append(",")
							.append("str_time: ").append(item.strTime).append(",")
							.append("source_id: ").append(item.sourceId).append(",")
							.append("source_owner_id: ").append(item.sourceOwnerId).append(",")
							.append("source_owner_name: ").append(item.sourceOwnerName).append(",")
							.append("comment_count: ").append(item.commentCount).append(",")
							.append("title: ").append(item.title).append(",")
							.append("description: ").append(item.description).append(",")
							.append("photo: ").append(item.photo).append(",")
							.append("url: ").append(item.url).append(",")
							.append("video_support: ").append(item.videoSupport).append("\n");
			}
		}
		return bf.toString();
	}
	/**
	 * Album data embedded in a share under "album_info"; its fields are package-private and have
	 * no setters.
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
		int hasPassword;
		String userName;
		/**
		 * The JSON key "user_id" arrives as the user_id parameter and is stored in userId;
		 * create_time and upload_time are longs, while every other number is an int.
		 */
		@JsonCreator
		public AlbumInfo(
				@JsonProperty("id")int id,
				@JsonProperty("img")String img,
				@JsonProperty("title")String title,
				@JsonProperty("create_time")long createTime,
				@JsonProperty("upload_time")long uploadTime,
				@JsonProperty("description")String description,
				@JsonProperty("location")String location,
				@JsonProperty("size")int size,
				@JsonProperty("visible")int visible,
				@JsonProperty("comment_count")int commentCount,
				@JsonProperty("user_id")int user_id,
				@JsonProperty("album_type")int albumType,
				@JsonProperty("has_password")int hasPassword,
				@JsonProperty("user_name")String userName){
			this.id=id;
			this.img=img;
			this.title=title;
			this.createTime=createTime;
			this.uploadTime=uploadTime;
			this.description=description;
			this.location=location;
			this.size=size;
			this.visible=visible;
			this.commentCount=commentCount;
			this.userId=user_id;
			this.albumType=albumType;
			this.hasPassword=hasPassword;
			this.userName=userName;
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
	/**
	 * Blog data embedded in a share under "blog_info"; all fields are private and read-only after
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
		/**
		 * The "view_count" value comes in through the parameter view_count and is stored in
		 * viewCount; the id and the time are longs, while the user id and the counters are ints.
		 */
		@JsonCreator
		public BlogInfo(
				@JsonProperty("id")long id,
				@JsonProperty("user_id")int userId,
				@JsonProperty("user_name")String userName,
				@JsonProperty("head_url")String headUrl,
				@JsonProperty("time")long time,
				@JsonProperty("title")String title,
				@JsonProperty("content")String content,
				@JsonProperty("view_count")int view_count,
				@JsonProperty("comment_count")int commentCount,
				@JsonProperty("visible")int visible,
				@JsonProperty("share_count")int shareCount){
			this.id=id;
			this.userId=userId;
			this.userName=userName;
			this.headUrl=headUrl;
			this.time=time;
			this.title=title;
			this.content=content;
			this.viewCount=view_count;
			this.commentCount=commentCount;
			this.visible=visible;
			this.shareCount=shareCount;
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
		public int getVisible() {
			return visible;
		}
		public int getShareCount() {
			return shareCount;
		}
		
	}
	
	/**
	 * Photo data embedded in a share under "photo_info". Unlike the album and blog types it has a
	 * setter for every field, so its values can be changed after decoding.
	 */
	public static class PhotoInfo {
		private long id;
		private long albumId;
		private long userId;
		private String userName;
		private String imgHead;
		private String imgLarge;
		private String caption;
		private long time;
		private int viewCount;
		private int commentCount;
		private String albumName;
		
		/**
		 * Every id here, including the user id, is a long, whereas AlbumInfo and BlogInfo keep the
		 * user id as an int.
		 */
		@JsonCreator
		public PhotoInfo(
				@JsonProperty("id")long id, 
				@JsonProperty("album_id") long albumId, 
				@JsonProperty("user_id") long userId, 
				@JsonProperty("user_name") String userName, 
				@JsonProperty("img_head") String imgHead, 
				@JsonProperty("img_large") String imgLarge, 
				@JsonProperty("caption") String caption, 
				@JsonProperty("time") long time, 
				@JsonProperty("view_count") int viewCount, 
				@JsonProperty("comment_count") int commentCount, 
				@JsonProperty("album_name") String albumName) {
			super();
			this.id = id;
			this.albumId = albumId;
			this.userId = userId;
			this.userName = userName;
			this.imgHead = imgHead;
			this.imgLarge = imgLarge;
			this.caption = caption;
			this.time = time;
			this.viewCount = viewCount;
			this.commentCount = commentCount;
			this.albumName = albumName;
		}


		public long getId() {
			return id;
		}


		public void setId(long id) {
			this.id = id;
		}


		public long getAlbumId() {
			return albumId;
		}


		public void setAlbumId(long albumId) {
			this.albumId = albumId;
		}


		public long getUserId() {
			return userId;
		}


		public void setUserId(long userId) {
			this.userId = userId;
		}


		public String getUserName() {
			return userName;
		}


		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getImgHead() {
			return imgHead;
		}


		public void setImgHead(String imgHead) {
			this.imgHead = imgHead;
		}


		public String getImgLarge() {
			return imgLarge;
		}


		public void setImgLarge(String imgLarge) {
			this.imgLarge = imgLarge;
		}


		public String getCaption() {
			return caption;
		}


		public void setCaption(String caption) {
			this.caption = caption;
		}


		public long getTime() {
			return time;
		}


		public void setTime(long time) {
			this.time = time;
		}


		public int getViewCount() {
			return viewCount;
		}


		public void setViewCount(int viewCount) {
			this.viewCount = viewCount;
		}


		public int getCommentCount() {
			return commentCount;
		}


		public void setCommentCount(int commentCount) {
			this.commentCount = commentCount;
		}


		public String getAlbumName() {
			return albumName;
		}


		public void setAlbumName(String albumName) {
			this.albumName = albumName;
		}


		/**
		 * Lists every field in declaration order in the form "Photo [id=..., ..., albumName=...]";
		 * null strings print as "null".
		 */
		@Override
		public String toString() {
			return "Photo [id=" + id + ", albumId=" + albumId + ", userId="
					+ userId + ", userName=" + userName + ", imgHead="
					+ imgHead + ", imgLarge=" + imgLarge + ", caption="
					+ caption + ", time=" + time + ", viewCount=" + viewCount
					+ ", commentCount=" + commentCount + ", albumName="
					+ albumName + "]";
		}
	}
	
	/**
	 * One shared entry from "item_list". Its package-private fields let the outer toString read
	 * them directly, and blogInfo, albumInfo and photoInfo hold the optional embedded objects.
	 */
	public static class ShareItem {
		long id;
		int type;
		long time;
		String strTime;
		long sourceId;
		int sourceOwnerId;
		String sourceOwnerName;
		int commentCount;
		String title;
		String description;
		String photo;
		String url;
		/**
		 * The item's own user id is an int, while id, sourceId and shareId are longs.
		 */
		int userId;
		String userName;
		String headUrl;
		String videoUrl;
		BlogInfo blogInfo;
		AlbumInfo albumInfo;
		PhotoInfo photoInfo;
		int shareCount;
		int viewCount;
		long shareId;
		String forwardComment;
		int videoSupport;
		
		/**
		 * Binds all 24 JSON keys by annotation name, so the parameter order only has to match the
		 * Java assignments below, not the JSON.
		 */
		@JsonCreator
		public ShareItem(
				@JsonProperty("id")long id,
				@JsonProperty("type")int type,
				@JsonProperty("time")long time,
				@JsonProperty("str_time")String strTime,
				@JsonProperty("source_id")long sourceId,
				@JsonProperty("source_owner_id")int sourceOwnerId,
				@JsonProperty("source_owner_name")String sourceOwnerName,
				@JsonProperty("comment_count")int commentCount,
				@JsonProperty("title")String title,
				@JsonProperty("description")String description,
				@JsonProperty("photo")String photo,
				@JsonProperty("url")String url,
				@JsonProperty("user_id")int userId,
				@JsonProperty("user_name")String userName,
				@JsonProperty("head_url")String headUrl,
				@JsonProperty("video_url")String videoUrl,
				@JsonProperty("blog_info")BlogInfo blogInfo,
				@JsonProperty("album_info")AlbumInfo albumInfo,
				@JsonProperty("photo_info")PhotoInfo photoInfo,
				@JsonProperty("share_count")int shareCount,
				@JsonProperty("view_count")int viewCount,
				@JsonProperty("share_id")long shareId,
				@JsonProperty("forward_comment")String forwardComment,
				@JsonProperty("video_support")int videoSupport
				){
			this.id=id;
			this.type=type;
			this.time=time;
			this.strTime=strTime;
			this.sourceId=sourceId;
			this.sourceOwnerId=sourceOwnerId;
			this.sourceOwnerName=sourceOwnerName;
			this.commentCount=commentCount;
			this.title=title;
			this.description=description;
			this.photo=photo;
			this.url=url;
			this.userId=userId;
			this.userName=userName;
			this.headUrl=headUrl;
			this.videoUrl=videoUrl;
			this.blogInfo=blogInfo;
			this.albumInfo=albumInfo;
			this.photoInfo=photoInfo;
			this.shareCount=shareCount;
			this.viewCount=viewCount;
			this.shareId=shareId;
			this.forwardComment=forwardComment;
			this.videoSupport=videoSupport;
		}

		public long getId() {
			return id;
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

		public int getVideoSupport() {
			return videoSupport;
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

		public String getVideoUrl() {
			return videoUrl;
		}

		public BlogInfo getBlogInfo() {
			return blogInfo;
		}

		public AlbumInfo getAlbumInfo() {
			return albumInfo;
		}

		public PhotoInfo getPhotoInfo() {
			return photoInfo;
		}

		public int getShareCount() {
			return shareCount;
		}

		public int getViewCount() {
			return viewCount;
		}

		public long getShareId() {
			return shareId;
		}

		public String getForwardComment() {
			return forwardComment;
		}
		
		
	}
}
