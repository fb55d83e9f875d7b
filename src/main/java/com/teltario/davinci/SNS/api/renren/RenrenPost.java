/*
 * Builds one social-network post model from several API response shapes (feed item, checkin, blog,
 * status, single share, share-list item, photo and album), from a database cursor row, or from a
 * Parcel. Every constructor starts with an empty poster, photo list and checkin. It then fills the
 * common fields and branches on the numeric source type through RenrenContentUtils predicates. The
 * Parcel constructor and writeToParcel must stay in the same field order. SNS_getPostContent
 * copies the fields into the inherited content object for display.
 */
package com.teltario.davinci.SNS.api.renren;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.teltario.davinci.SNS.api.renren.sdk.GetShareListResponse;
import com.teltario.davinci.SNS.api.renren.sdk.GetShareResponse;
import com.teltario.davinci.SNS.api.renren.sdk.PlaceGetCheckinReponse;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.storage.SNSPostContent;
import com.teltario.davinci.SNS.storage.SNSUser;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;
import com.meltavex.mobile.rmsdk.blog.GetBlogResponse;
import com.meltavex.mobile.rmsdk.feed.FeedAttachmentItem;
import com.meltavex.mobile.rmsdk.feed.GetFeedResponseItem;
import com.meltavex.mobile.rmsdk.photos.GetAlbumResponse;
import com.meltavex.mobile.rmsdk.photos.GetPhotoResponse;
import com.meltavex.mobile.rmsdk.status.GetStatusResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RenrenPost extends SNSPost{

	/**
	 * Id of the post in its source. Feed photo posts that are not shares replace the source id
	 * with the feed item id.
	 */
	private String mPostId;
	private String mTitle;
	private String mMessage;
	private String mLink;
	private String mVideoUrl;
	private String mThumbnailUrl;
	private String mDescription;
	/**
	 * String category such as "link", "video", "status", "photo" or "checkin". Later branches in
	 * the constructors compare against it, so it must be set before them.
	 */
	private String mType;
	private boolean mIsMyFavorite;
	/**
	 * Raw numeric type from the API, or from the caller in most constructors. The
	 * RenrenContentUtils predicates test this value, and the cursor constructor uses it to rebuild
	 * blog links.
	 */
	private int mRRPostType;
	/**
	 * Also serves as the post weight in SNS_getWeight.
	 */
	private int mCommentCount;

	/**
	 * Filled for place-type feed items and for checkins; otherwise it stays an empty instance.
	 */
	private RenrenCheckin mCheckin;
	private SNSUser mPoster;
	/**
	 * Cover photos, each tagged with its position through setCoverIndex. Most constructors keep
	 * three or fewer.
	 */
	private List<RenrenPhoto> mPhotos;
	
	public RenrenPost(){
		mPoster = new RenrenUser();
 		mPhotos = new ArrayList<RenrenPhoto>();
 		mCheckin = new RenrenCheckin();
	}
	
	/**
	 * Feed items are filled in a fixed order: common fields, then attachments, then the photo,
	 * place and share blocks. Each later block may overwrite the title, message or link set by an
	 * earlier one, so the share block's values win for shared items.
	 */
	public RenrenPost(GetFeedResponseItem feedItem){
		mPoster = new RenrenUser();
 		mPhotos = new ArrayList<RenrenPhoto>();
 		mCheckin = new RenrenCheckin();
		
		SNS_setSource(4);
		
	    // Starts as the source id; the non-share photo branch below replaces it with the feed item
	    // id.
	    this.setPostId(String.valueOf(feedItem.getSourceId()));
		this.mPoster.SNS_setUserId(String.valueOf(feedItem.getUserId()));
		this.mPoster.SNS_setUserName(feedItem.getUserName());
		this.mPoster.SNS_setUserImageUrl(feedItem.getHeadUrl());
		this.ProfileImageUrl = feedItem.getHeadUrl();
		this.SNS_setCreatedTime(TimeDataTransfer.parserRenrenTimeStamp(feedItem.getTime()));
		// The mapped string type must be set here because the attachment branch below reads
		// getType().
		this.setType(RenrenContentUtils.getPostType(feedItem.getType()));
		this.setRenrenPostType(feedItem.getType());
	   
	    if(RenrenContentUtils.isBlogType(feedItem.getType())){
	    	this.setLink("http://blog.meltavex.com/blog/" + feedItem.getUserId() + "/" + feedItem.getSourceId());
	    }
	    
	    this.setCommentCount(feedItem.getCommentCount());
	    this.setDescription(feedItem.getDescription());
		this.setMessage(feedItem.getTitle());

		if (feedItem.getAttachmentList() != null) {
			// at most 3 cover photos
			int size = 3 > feedItem
					.getAttachmentList().size() ? feedItem.getAttachmentList()
					.size() : 3;
			// Only the first attachment's type is checked. For link, video and status posts it
			// just supplies the thumbnail. Otherwise up to size covers are built: five attachments
			// give covers 0, 1 and 2, and two attachments give 0 and 1.
			if (feedItem.getAttachmentList().get(0).getType().equals("photo")) {
				if (getType().equals("link") || getType().equals("video") || getType().equals("status")) {
					FeedAttachmentItem faItem = feedItem.getAttachmentList().get(0);
					this.setThumbnailUrl(faItem.getUrl());
				}else{
					mPhotos = new ArrayList<RenrenPhoto>();
					for (int i = 0; i < size; i++) {
						FeedAttachmentItem faItem = feedItem.getAttachmentList().get(i);
						RenrenPhoto rphoto = new RenrenPhoto();
						// Object id is the post id at this point, which is the source id; the
						// non-share photo branch may overwrite it.
						rphoto.setObjectId(mPostId);
						rphoto.setPhotoId(String.valueOf(faItem.getMediaId()));
						rphoto.getPhotoFrom().SNS_setUserId(String.valueOf(faItem.getOwnerId()));
						rphoto.setThumbnailUrl(String.valueOf(faItem.getUrl()));
						rphoto.setPhotoUrl(faItem.getMainUrl());
						rphoto.setPhotoName(faItem.getDigest());
						rphoto.setCoverIndex(i);
						this.mPhotos.add(rphoto);
					}
				}
			}
		}
		
	    // For photo posts, the feed title becomes the title and the first cover's name, if any,
	    // becomes the message, replacing the message set above.
	    if(this.getType().equals("photo")){
	    	this.setTitle(feedItem.getTitle());
	    	if(!mPhotos.isEmpty()) this.setMessage(mPhotos.get(0).getPhotoName());
	    	// Shared photos take their album id from the share's source id. Own photos take the
	    	// album id from the feed source id and use the feed item id as both post id and object
	    	// id.
	    	if(RenrenContentUtils.isShareType(feedItem.getType())){
		    	for(int i = 0 ; i < mPhotos.size(); i++){
			    	mPhotos.get(i).setAlbumId(String.valueOf(feedItem.getShare().getSourceId()));
		    	}
	    	}else{
				this.setPostId(String.valueOf(feedItem.getId()));
		    	for(int i = 0 ; i < mPhotos.size(); i++){
			    	mPhotos.get(i).setAlbumId(String.valueOf(feedItem.getSourceId()));
			    	mPhotos.get(i).setObjectId(String.valueOf(feedItem.getId()));
		    	}
	    	}
	    }
	    
	    // Place posts use the place name as title and the place comment as message. The checkin
	    // gets the same poster object by reference, so later changes to the poster show in both.
	    if(RenrenContentUtils.isPlaceType(feedItem.getType())){
	    	this.setTitle(feedItem.getPlace().getpName());
	    	this.setMessage(feedItem.getPlace().getComment());
	    	
	    	this.mCheckin.setId(String.valueOf(feedItem.getPlace().getId()));
	    	this.mCheckin.getPlace().setPlaceId(String.valueOf(feedItem.getPlace().getPid()));
	    	this.mCheckin.getPlace().setName(feedItem.getPlace().getpName());
	    	this.mCheckin.getPlace().setGPS(feedItem.getPlace().getLatitude()/1000000L + "," + feedItem.getPlace().getLongitude()/1000000L);
	    	this.mCheckin.setCreateTime(TimeDataTransfer.parserRenrenTimeStamp(feedItem.getTime()));
	    	this.mCheckin.setMessage(feedItem.getTitle());
	    	this.mCheckin.setAuthor(this.mPoster);
	    }

	    // Runs last, so for a share that is also a photo, the message set from the first cover's
	    // name is replaced by the share comment.
	    if(RenrenContentUtils.isShareType(feedItem.getType())){
	    	this.setTitle(feedItem.getTitle());
	    	this.setMessage(feedItem.getShare().getComment());
	    	this.setLink(feedItem.getShare().getUrl());
	    	this.setVideoUrl(feedItem.getShare().getVideoUrl());
	    }
	    
	}
	
	/**
	 * Checkins get the fixed type "checkin". Only the poster's user id is known here, so the
	 * poster's name and image stay unset.
	 */
	public RenrenPost(PlaceGetCheckinReponse checkinItem, int renrenType){
		mPoster = new RenrenUser();
 		mPhotos = new ArrayList<RenrenPhoto>();
 		mCheckin = new RenrenCheckin();
		
		SNS_setSource(4);
		
	    this.setPostId(String.valueOf(checkinItem.getId()));
		this.mPoster.SNS_setUserId(String.valueOf(checkinItem.getUserId()));
		this.SNS_setCreatedTime(TimeDataTransfer.parserRenrenTimeStamp(Long.valueOf(checkinItem.getAddTime())));
		this.setType("checkin");
		this.setRenrenPostType(renrenType);

	    this.setCommentCount(checkinItem.getCommentCount());
		this.setMessage(checkinItem.getStatusText());
		
    	this.mCheckin = new RenrenCheckin();
    	this.mCheckin.setId(String.valueOf(checkinItem.getId()));
    	this.mCheckin.getPlace().setPlaceId(checkinItem.getPid());
    	this.mCheckin.getPlace().setGPS(checkinItem.getLatGps() + "," + checkinItem.getLonGps());
    	this.mCheckin.setCreateTime(TimeDataTransfer.parserRenrenTimeStamp(Long.valueOf(checkinItem.getAddTime()).longValue()));
    	this.mCheckin.setMessage(checkinItem.getStatusText());
    	this.mCheckin.setAuthor(this.mPoster);
	}
	
	/**
	 * Blog posts are typed "link" and point to a blog URL built from the user id and blog id.
	 */
	public RenrenPost(GetBlogResponse blogItem, int renrenType) throws Exception{
		mPoster = new RenrenUser();
 		mPhotos = new ArrayList<RenrenPhoto>();
 		mCheckin = new RenrenCheckin();
		
		SNS_setSource(4);
		
	    this.setPostId(String.valueOf(blogItem.getId()));
		this.mPoster.SNS_setUserId(String.valueOf(blogItem.getUserId()));
		this.mPoster.SNS_setUserName(blogItem.getUserName());
		this.mPoster.SNS_setUserImageUrl(blogItem.getHeadUrl());
		this.ProfileImageUrl = blogItem.getHeadUrl();
		this.SNS_setCreatedTime(TimeDataTransfer.parserRenrenTimeStamp(Long.valueOf(blogItem.getTime())));
		this.setType("link");
		this.setRenrenPostType(renrenType);
		this.setLink("http://blog.meltavex.com/blog/" + blogItem.getUserId() + "/"+ blogItem.getId());
	    this.setCommentCount(blogItem.getCommentCount());
	    this.setTitle(blogItem.getTitle());
		// message is the blog content with HTML tags stripped
		this.setMessage(blogItem.getContent().replaceAll("<[.[^<]]*>", ""));
		// Description keeps the raw HTML, while the message holds the stripped text; for example,
		// "<p>Hi</p>" gives the message "Hi".
		this.setDescription(blogItem.getContent());
	}

	/**
	 * Status posts carry only the status text as message, plus the poster and comment count.
	 */
	public RenrenPost(GetStatusResponse statusItem, int renrenType){
		mPoster = new RenrenUser();
 		mPhotos = new ArrayList<RenrenPhoto>();
 		mCheckin = new RenrenCheckin();
		
		SNS_setSource(4);
		
	    this.setPostId(String.valueOf(statusItem.getId()));
		this.mPoster.SNS_setUserId(String.valueOf(statusItem.getUserId()));
		this.mPoster.SNS_setUserName(statusItem.getUserName());
		this.mPoster.SNS_setUserImageUrl(statusItem.getHeadURL());
		this.ProfileImageUrl = statusItem.getHeadURL();
		this.SNS_setCreatedTime(TimeDataTransfer.parserRenrenTimeStamp(Long.valueOf(statusItem.getTime())));
		this.setType("status");
		this.setRenrenPostType(renrenType);

	    this.setCommentCount(statusItem.getCommentCount());
		this.setMessage(statusItem.getContent());
	}
	
	/**
	 * For a single share, the thumbnail is first taken from the photo field when that field is not
	 * empty. Photo info then either overrides the thumbnail (link and video types) or becomes one
	 * cover photo. Album info is applied only when such a cover exists.
	 */
	public RenrenPost(GetShareResponse shareItem, int renrenType){
		mPoster = new RenrenUser();
 		mPhotos = new ArrayList<RenrenPhoto>();
 		mCheckin = new RenrenCheckin();
		
		SNS_setSource(4);
		
	    this.setPostId(String.valueOf(shareItem.getId()));
		this.mPoster.SNS_setUserId(String.valueOf(shareItem.getUserId()));
		this.mPoster.SNS_setUserName(shareItem.getUserName());
		this.mPoster.SNS_setUserImageUrl(shareItem.getHeadUrl());
		this.ProfileImageUrl = shareItem.getHeadUrl();
		this.SNS_setCreatedTime(TimeDataTransfer.parserRenrenTimeStamp(Long.valueOf(shareItem.getTime())));
		this.setType(RenrenContentUtils.getPostType(shareItem.getType()));
		this.setRenrenPostType(renrenType);

	    this.setCommentCount(shareItem.getCommentCount());
	    this.setTitle(shareItem.getTitle());
	    this.setDescription(shareItem.getDescription());
	    this.setLink(shareItem.getUrl());
	    
		if (!TextUtils.isEmpty(shareItem.getPhoto())) {
			this.setThumbnailUrl(shareItem.getPhoto());
		}
		
		RenrenPhoto rphoto = null;
		
		if(shareItem.getPhotoInfo() != null){
			if (getType().equals("link") || getType().equals("video")) {
				this.setThumbnailUrl(String.valueOf(shareItem.getPhotoInfo().getImgHead()));
			}else{
				rphoto = new RenrenPhoto();
				rphoto.setPhotoId(String.valueOf(shareItem.getPhotoInfo().getId()));
				rphoto.setThumbnailUrl(String.valueOf(shareItem.getPhotoInfo().getImgHead()));
				rphoto.setPhotoUrl(shareItem.getPhotoInfo().getImgLarge());
				rphoto.setPhotoName(shareItem.getPhotoInfo().getCaption());	    						
				rphoto.setCoverIndex(0);
			}
		}
		
		if(shareItem.getAlbumInfo() != null && rphoto != null){
			rphoto.setAlbumId(String.valueOf(shareItem.getAlbumInfo().getId()));
			rphoto.getPhotoFrom().SNS_setUserId(String.valueOf(shareItem.getAlbumInfo().getUserId()));
			rphoto.getPhotoFrom().SNS_setUserName(shareItem.getAlbumInfo().getUserName());
		}
		
		if(rphoto != null){
			this.mPhotos.add(rphoto);
		}

		// Blog info replaces the share URL with a blog link built from the blog's user id and id.
		if(shareItem.getBlogInfo() != null){
			this.setLink("http://blog.meltavex.com/blog/" + shareItem.getBlogInfo().getUserId() + "/"+ shareItem.getBlogInfo().getId());
		}
		
		// A video share type given by the caller makes the post a video too.
		if(RenrenContentUtils.isVideoTypeByShareType(renrenType)){
			this.setType("video");
		}
	}

	/**
	 * Share-list items take the poster's id, name and image from the user argument rather than
	 * from the item.
	 */
	public RenrenPost(GetShareListResponse.ShareItem shareItem, int renrenType, RenrenUser user){
		mPoster = new RenrenUser();
 		mPhotos = new ArrayList<RenrenPhoto>();
 		mCheckin = new RenrenCheckin();
		
		SNS_setSource(4);
		
	    this.setPostId(String.valueOf(shareItem.getId()));
		this.mPoster.SNS_setUserId(String.valueOf(user.SNS_getUserId()));
		this.mPoster.SNS_setUserName(user.SNS_getUserName());
		this.mPoster.SNS_setUserImageUrl(user.SNS_getUserImageUrl());
		this.ProfileImageUrl = user.SNS_getUserImageUrl();
		this.SNS_setCreatedTime(TimeDataTransfer.parserRenrenTimeStamp(Long.valueOf(shareItem.getTime())));
		this.setType(RenrenContentUtils.getPostType(shareItem.getType()));
		this.setRenrenPostType(renrenType);

	    this.setCommentCount(shareItem.getCommentCount());
	    this.setTitle(shareItem.getTitle());
	    this.setDescription(shareItem.getDescription());
	    this.setLink(shareItem.getUrl());
	    
		if (this.getType().equals("link") || this.getType().equals("video")) {
			this.setThumbnailUrl(shareItem.getPhoto());
		}

		RenrenPhoto rphoto = null;

		GetShareListResponse.AlbumInfo albumInfo = shareItem.getAlbumInfo();
		
		// Photo shares with album info become one cover whose photo id is the share's source id.
		// The album title becomes the post title and the description becomes the message.
		if(albumInfo != null && RenrenContentUtils.isPhotoTypeByShareType(renrenType)){
			rphoto = new RenrenPhoto();
			this.setTitle(albumInfo.getTitle());
			rphoto.setAlbumId(String.valueOf(albumInfo.getId()));
			rphoto.getPhotoFrom().SNS_setUserId(String.valueOf(shareItem.getSourceOwnerId()));
			rphoto.setObjectId(String.valueOf(shareItem.getId()));
			rphoto.setPhotoId(String.valueOf(shareItem.getSourceId()));
			rphoto.setThumbnailUrl(shareItem.getPhoto());
			rphoto.setPhotoUrl(shareItem.getPhoto());
			rphoto.setPhotoName(shareItem.getDescription());	    						
			rphoto.setCoverIndex(0);
			this.setMessage(shareItem.getDescription());
		}
		
		// Album shares build a cover whose album id is the source id and which has no photo id. If
		// both predicates match, this cover replaces the one built above.
		if(RenrenContentUtils.isAlbumTypeByShareType(renrenType)){
			rphoto = new RenrenPhoto();
			rphoto.setAlbumId(String.valueOf(shareItem.getSourceId()));
			rphoto.getPhotoFrom().SNS_setUserId(String.valueOf(shareItem.getSourceOwnerId()));
			rphoto.setObjectId(String.valueOf(shareItem.getId()));
			rphoto.setThumbnailUrl(shareItem.getPhoto());
			rphoto.setPhotoUrl(shareItem.getPhoto());
			rphoto.setPhotoName(shareItem.getDescription());	    						
			rphoto.setCoverIndex(0);
			this.setMessage(shareItem.getDescription());
		}
		
		// For video shares, the share URL serves as both link and video URL.
		if(RenrenContentUtils.isVideoTypeByShareType(renrenType)){
			this.setVideoUrl(shareItem.getUrl());
		}
		
		if(rphoto != null){
			this.mPhotos.add(rphoto);
		}
	}
	
	/**
	 * A single photo becomes a post whose id is the photo id and whose message is the caption,
	 * with that photo as cover 0.
	 */
	public RenrenPost(GetPhotoResponse photo, int renrenType){
		mPoster = new RenrenUser();
 		mPhotos = new ArrayList<RenrenPhoto>();
 		mCheckin = new RenrenCheckin();
		
		SNS_setSource(4);
		
	    this.setPostId(String.valueOf(photo.getId()));
		this.mPoster.SNS_setUserId(String.valueOf(photo.getUserId()));
		this.mPoster.SNS_setUserName(photo.getUserName());
		this.SNS_setCreatedTime(TimeDataTransfer.parserRenrenTimeStamp(Long.valueOf(photo.getTime())));
		this.setType("photo");
		this.setRenrenPostType(renrenType);
		
		this.setCommentCount(photo.getCommentCount());
		this.setMessage(photo.getCaption());
		
		RenrenPhoto rphoto = new RenrenPhoto();
		rphoto.setPhotoId(String.valueOf(photo.getId()));
		rphoto.getPhotoFrom().SNS_setUserId(String.valueOf(photo.getUserId()));
		rphoto.setThumbnailUrl(String.valueOf(photo.getImgHead()));
		rphoto.setPhotoUrl(photo.getImgLarge());
		rphoto.setPhotoName(photo.getCaption());
		rphoto.setAlbumId(String.valueOf(photo.getAlbumId()));
		rphoto.setCoverIndex(0);

		this.mPhotos.add(rphoto);
		
	}
	
	/**
	 * The post id and poster come from the album's first photo. At most three photos become
	 * covers.
	 */
	public RenrenPost(GetAlbumResponse album, int renrenType){
		mPoster = new RenrenUser();
 		mPhotos = new ArrayList<RenrenPhoto>();
 		mCheckin = new RenrenCheckin();
 		
		List<GetAlbumResponse.Photo> photo = album.getPhotoList();
		
		SNS_setSource(4);
		
	    this.setPostId(String.valueOf(photo.get(0).getAlbumId()));
		this.mPoster.SNS_setUserId(String.valueOf(photo.get(0).getUserId()));
		this.mPoster.SNS_setUserName(photo.get(0).getUserName());
		this.setType("photo");
		this.setRenrenPostType(renrenType);
		
		this.setTitle(album.getAlbumName());
		
		// at most 3 cover photos
		int size = 3 > photo.size() ? photo.size() : 3;
		
		for(int i = 0 ; i < size; i++){
			RenrenPhoto rphoto = new RenrenPhoto();
			rphoto.setPhotoId(String.valueOf(photo.get(i).getId()));
			rphoto.getPhotoFrom().SNS_setUserId(String.valueOf(photo.get(i).getUserId()));
			rphoto.setThumbnailUrl(String.valueOf(photo.get(i).getImgHead()));
			rphoto.setPhotoUrl(photo.get(i).getImgLarge());
			rphoto.setPhotoName(photo.get(i).getCaption());
			rphoto.setAlbumId(String.valueOf(photo.get(i).getAlbumId()));
			rphoto.setCoverIndex(i);
	    	
			this.mPhotos.add(rphoto);
		}
		
		// Created time comes from the last photo in the list, not the last cover: with ten photos,
		// the covers are indexes 0 to 2 but the time comes from index 9.
		this.SNS_setCreatedTime(TimeDataTransfer.parserRenrenTimeStamp((size>0?photo.get(photo.size()-1).getTime():0L)));

	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; any change to one side must be
	 * made on the other too.
	 */
	public RenrenPost(Parcel in){
		super(in);
		mPoster = new RenrenUser();
 		mPhotos = new ArrayList<RenrenPhoto>();
 		mCheckin = new RenrenCheckin();
 		
		mPostId = in.readString();
		mTitle = in.readString();
		mMessage = in.readString();
		mLink = in.readString();
		mVideoUrl = in.readString();
		mThumbnailUrl = in.readString();
		mDescription = in.readString();
		mType = in.readString();
		// The favorite flag travels as the string "true" or "false".
		mIsMyFavorite = in.readString().equals("true")?true:false; 
		mRRPostType = in.readInt();
		mCommentCount = in.readInt();
		
		// The poster and checkin are replaced by the parcelled objects, and the photos are read
		// into the freshly created list.
		mPoster = in.readParcelable(getClass().getClassLoader());
		in.readTypedList(mPhotos, RenrenPhoto.CREATOR);
		mCheckin = in.readParcelable(getClass().getClassLoader());
	}
	
	/**
	 * Each column is optional: getColumnIndex gives -1 for a missing column, and that field keeps
	 * its default.
	 */
	public RenrenPost(Cursor cursor){
		super(cursor);
		
		mPoster = new RenrenUser();
 		mPhotos = new ArrayList<RenrenPhoto>();
 		mCheckin = new RenrenCheckin();
 		
		int infoCol = -1;
		
		infoCol = cursor.getColumnIndex("post_id");
		if(infoCol >= 0){
			this.setPostId(cursor.getString(infoCol));
		}
		infoCol = cursor.getColumnIndex("post_from");
		if(infoCol >= 0){
			this.mPoster.SNS_setUserId(cursor.getString(infoCol));
		}
		infoCol = cursor.getColumnIndex("name");
		if(infoCol >= 0){
			this.mPoster.SNS_setUserName(cursor.getString(infoCol));
		}
		infoCol = cursor.getColumnIndex("image");
		if(infoCol >= 0){
			this.mPoster.SNS_setUserImageUrl(cursor.getString(infoCol));
			this.ProfileImageUrl = cursor.getString(infoCol);
		}
		infoCol = cursor.getColumnIndex("created_time");
		if(infoCol >= 0){
			// The stored value is used as milliseconds since the epoch.
			this.SNS_setCreatedTime(new Date(cursor.getLong(infoCol)));
		}
		infoCol = cursor.getColumnIndex("type");
		if(infoCol >= 0){
			this.setType(cursor.getString(infoCol));
		}
		infoCol = cursor.getColumnIndex("favorite");
		if(infoCol >= 0){
			// Favorite is stored as an int; only 1 means true.
			this.setIsMyFavorite(cursor.getInt(infoCol)==1?true:false);
		}
		infoCol = cursor.getColumnIndex("rr_type");
		if(infoCol >= 0){
			this.setRenrenPostType(cursor.getInt(infoCol));
		}
		
		// Runs after post_id, post_from and rr_type are read because the link needs all three. A
		// "link" column read later overrides it whenever that column exists.
		if(RenrenContentUtils.isBlogType(mRRPostType) || RenrenContentUtils.isBlogTypeByShareType(mRRPostType)){
	        this.setLink("http://blog.meltavex.com/blog/" + this.mPoster.SNS_getUserId() + "/"+ mPostId);
		}
		
		infoCol = cursor.getColumnIndex("comments");
		if(infoCol >= 0){
			this.setCommentCount(cursor.getInt(infoCol));
		}
		infoCol = cursor.getColumnIndex("title");
		if(infoCol >= 0){
			this.setTitle(cursor.getString(infoCol));
		}

		infoCol = cursor.getColumnIndex("message");
		if(infoCol >= 0){
			this.setMessage(cursor.getString(infoCol));
		}

		infoCol = cursor.getColumnIndex("link");
		if(infoCol >= 0){
			this.setLink(cursor.getString(infoCol));
		}

		infoCol = cursor.getColumnIndex("video");
		if(infoCol >= 0){
			this.setVideoUrl(cursor.getString(infoCol));
		}

		infoCol = cursor.getColumnIndex("picture");
		if(infoCol >= 0){
			this.setThumbnailUrl(cursor.getString(infoCol));
		}
		
		infoCol = cursor.getColumnIndex("description");
		if(infoCol >= 0){
			this.setDescription(cursor.getString(infoCol));
		}
		
		// Tries three cover slots from the same row and keeps only slots marked as cover that have
		// a photo id.
		for(int i = 0; i < 3; i++){
			RenrenPhoto rphoto = new RenrenPhoto(cursor, i);
			if(rphoto.isPhotoCover() && rphoto.getPhotoId() != null){
				this.mPhotos.add(rphoto);
			}
		}
		
		// The checkin is rebuilt from the same cursor row.
		mCheckin = new RenrenCheckin(cursor);
		
	}
	
	
	/**
	 * Lets Android recreate posts from a Parcel by delegating to the Parcel constructor.
	 */
	public static final Parcelable.Creator<RenrenPost> CREATOR = new Parcelable.Creator<RenrenPost>() {
		public RenrenPost createFromParcel(Parcel in) {
			return new RenrenPost(in);
		}

		public RenrenPost[] newArray(int size) {
			return new RenrenPost[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// The superclass fields come first, matching super(in) at the start of the Parcel
		// constructor.
		super.writeToParcel(dest, flag);
		
		dest.writeString(mPostId);
		dest.writeString(mTitle);
		dest.writeString(mMessage);
		dest.writeString(mLink);
		dest.writeString(mVideoUrl);
		dest.writeString(mThumbnailUrl);
		dest.writeString(mDescription);
		dest.writeString(mType);
		dest.writeString(mIsMyFavorite?"true":"false");
		dest.writeInt(mRRPostType);
		dest.writeInt(mCommentCount);
		
		// Nested objects are written with flag 0. The photos are written as a typed list that
		// readTypedList reads back with RenrenPhoto.CREATOR.
		dest.writeParcelable(mPoster, 0);
		dest.writeTypedList(mPhotos);
		dest.writeParcelable(mCheckin, 0);
	}
	
	public String getPostId() {
		return mPostId;
	}

	public void setPostId(String postId) {
		this.mPostId = postId;
	}
	
	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		this.mMessage = message;
	}

	public String getThumbnailUrl() {
		return mThumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.mThumbnailUrl = thumbnailUrl;
	}

	public List<RenrenPhoto> getPhotos() {
		return mPhotos;
	}

	/**
	 * Stores the given list reference itself; later changes to that list show in this post.
	 */
	public void setPhotos(List<RenrenPhoto> photos) {
		this.mPhotos = photos;
	}
	
	public String getLink() {
		return mLink;
	}

	public void setLink(String link) {
		this.mLink = link;
	}

	public String getVideoUrl() {
		return mVideoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.mVideoUrl = videoUrl;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}
	
	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public int getRenrenPostType(){
		return mRRPostType;
	}
	
	public void setRenrenPostType(int type){
		this.mRRPostType = type;
	}
	
	public int getCommentsCount(){
		return mCommentCount;
	}
	
	public void setCommentCount(int count){
		this.mCommentCount = count;
	}
	
	public RenrenCheckin getCheckin(){
		return this.mCheckin;
	}
	
	public void setCheckin(RenrenCheckin checkin){
		this.mCheckin = checkin;
	}
	
	/**
	 * The cast succeeds as long as mPoster holds a RenrenUser, as the constructors and setPostFrom
	 * put there.
	 */
	public RenrenUser getPostFrom(){
		return (RenrenUser) mPoster;
	}
		
	public void setPostFrom(RenrenUser postFrom){
		this.mPoster = postFrom;
	}
	
	public boolean getIsMyFavorite(){
		return mIsMyFavorite;
	}
	
	public void setIsMyFavorite(boolean isMyFavorite){
		this.mIsMyFavorite = isMyFavorite;
	}
	
	/**
	 * Fills the inherited content object on each call before returning it through the superclass.
	 * The title maps to the name and the video URL maps to the source.
	 */
	public SNSPostContent SNS_getPostContent(){
		PostContent.setPostType(mType);
		PostContent.setLink(mLink);
		PostContent.setDescription(mDescription);
		PostContent.setMessage(mMessage);
		PostContent.setName(mTitle);
		PostContent.setSource(mVideoUrl);
		PostContent.setId(mPostId);
		PostContent.setCommentNum(mCommentCount);
		return super.SNS_getPostContent();
	}
	
	public float SNS_getWeight(){
		// Weight is the comment count, stored in the inherited field; 12 comments give a weight of
		// 12.0.
		weight = mCommentCount;
		return weight;
	}
	
	public String SNS_getPosterName() {
		String name = this.mPoster.SNS_getUserName();
		// A null name, an empty name or the literal text "null" all become "", so callers never
		// display "null".
		name = (name==null||name.isEmpty()||name.equals("null"))?"":name;
		return name;
	}
	
	public String SNS_getPosterId() {
		return this.mPoster.SNS_getUserId();
	}

	/**
	 * Sets both the inherited URL and the poster's image. The getter reads only the poster's, so
	 * the two stay in step only when they are set through this method.
	 */
	public void SNS_setProfileImageUrl(String mProfileImageUrl){
		this.ProfileImageUrl = mProfileImageUrl;
		this.mPoster.SNS_setUserImageUrl(mProfileImageUrl);
	}
	
	public String SNS_getProfileImageUrl(){
		return mPoster.SNS_getUserImageUrl();
	}
}
