package com.teltario.davinci.SNS.api.weibo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.storage.SNSPostContent;
import com.teltario.davinci.SNS.tasks.BroadcastTask;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WbPost extends SNSPost{
	private String mPostId;
    private String mMessage;
    private String mLink;
    /**
     * Starts as "status" and is replaced by "link" in the message setters or by a stored type
     * column.
     */
    private String mPostType = "status";
    private WbUser mPostFrom = new WbUser();
    private String mPictureURL = "";
    private List<WbComment> mComments = new ArrayList<WbComment>();
    private int mCommentsCount;
    private int mRepostCount;
    private int mLikeCount;
    private boolean mFavorited=false;
    /**
     * Reused by SNS_getPostContent, so every call returns this same object.
     */
    private SNSPostContent mSNSPostContent = new SNSPostContent();
    private String mRepostId;
    private WbCheckin mCheckin = new WbCheckin();
    

    
    public WbPost(){
    	mPostType="status";
    }
    
    /**
     * Each column is looked up by name and read only when present, so a cursor lacking a column
     * leaves that field at its default.
     */
    public WbPost(Cursor c){
    	super(c);
    	int namePosition = c.getColumnIndex("post_id");
    	if (namePosition>=0) {
    		setPostId(c.getString(namePosition));
    	}
    	namePosition = c.getColumnIndex("repost_id");
    	if (namePosition>=0) {
    		setRepostId(c.getString(namePosition));
    	}
    	 // A fresh user is filled from the post_from, name and image columns, and the image URL is
    	 // also copied into the inherited ProfileImageUrl.
    	 mPostFrom=new WbUser();
    	namePosition = c.getColumnIndex("post_from");
    	if (namePosition>=0) {
    		mPostFrom.SNS_setUserId(c.getString(namePosition));
    	}
    	namePosition = c.getColumnIndex("name");
    	if (namePosition>=0) {
    		mPostFrom.SNS_setUserName(c.getString(namePosition));
    	}
    	namePosition = c.getColumnIndex("image");
    	if (namePosition>=0) {
    		mPostFrom.SNS_setUserImageUrl(c.getString(namePosition));
    		ProfileImageUrl=c.getString(namePosition);
    	}
    	namePosition = c.getColumnIndex("link");
    	if (namePosition>=0) {
    		setPostLink(c.getString(namePosition));
    	}
    	
    	namePosition = c.getColumnIndex("message");
    	if (namePosition>=0) {
    		// Runs after the link column, so a message containing a URL replaces that link. It
    		// also runs before the type column, so a stored type overrides the "link" set here.
    		setDBMessage(c.getString(namePosition));
    	}
    	
    	namePosition = c.getColumnIndex("comments");
    	if (namePosition>=0) {
    		setPostCommentsCount(c.getInt(namePosition));
    	}
    	
    	namePosition = c.getColumnIndex("reposts");
    	if (namePosition>=0) {
    		setPostRepostCount(c.getInt(namePosition));
    	}
    	
    	namePosition = c.getColumnIndex("likes");
    	if (namePosition>=0) {
    		setPostLikeCount(c.getInt(namePosition));
    	}
    	
    	namePosition = c.getColumnIndex("picture");
    	if (namePosition>=0) {
    		setPostPictureURL(c.getString(namePosition));
    	}
    	
    	namePosition = c.getColumnIndex("type");
    	if (namePosition>=0) {
    		setPostType(c.getString(namePosition));
    	}  
    	
      	namePosition = c.getColumnIndex("favorite");
      	if (namePosition>=0) {
      		boolean fav = true;
      		// Only the integer 1 counts as favorited; 0, 2 or any other value gives false.
      		if(c.getInt(namePosition) != 1){
      			fav = false;
      		}
    		setFavorited(fav);
    	}
      	
    	namePosition = c.getColumnIndex("created_time");
    	if (namePosition>=0) {
    		// The stored value is taken as milliseconds since the epoch.
    		Date time = new Date(c.getLong(namePosition));
    		SNS_setCreatedTime(time);
    	}  
    	
    	namePosition = c.getColumnIndex("repost_id");
    	if (namePosition>=0) {
    		setRepostId(c.getString(namePosition));
    	}
    	
		mCheckin = new WbCheckin(c);

    }   
	    
    /**
     * Writes after the superclass data, in a fixed order that WbPost(Parcel) reads back one for
     * one, so a new field must go at the same position in both. mComments and mSNSPostContent are
     * not written, so a parceled copy starts with an empty comment list.
     */
    public void writeToParcel(Parcel out, int flags) {  
    	super.writeToParcel(out, flags);
		out.writeString(mPostId); 		
		out.writeString(mRepostId);
	    out.writeString(mMessage);
	    out.writeString(mPictureURL);
	    out.writeString(mLink);
	    out.writeString(mPostType);
	    out.writeInt(mCommentsCount);
	    out.writeInt(mRepostCount);
	    out.writeInt(mLikeCount);
	    // The flag travels as the string "true" or "false" and is restored by comparing with
	    // "true".
	    out.writeString(mFavorited==true?"true":"false");
	    out.writeParcelable(mPostFrom, 0);
	    out.writeParcelable(mCheckin, 0);
 	}  
	
	 public static final Parcelable.Creator<WbPost> CREATOR = new Parcelable.Creator<WbPost>() {  

		 	public WbPost createFromParcel(Parcel in) {  
		 				return new WbPost(in);  
		 	} 	  
		 	  
		 	public WbPost[] newArray(int size) {  
		 			return new WbPost[size];  
		 	}  
	 }; 
	 
	 public WbPost(Parcel in) {  
		    super(in);
			mPostId=in.readString();  
			mRepostId=in.readString();
			mMessage=in.readString();
			mPictureURL=in.readString();
			mLink=in.readString();
			mPostType=in.readString();
			mCommentsCount=in.readInt();
			mRepostCount=in.readInt();
			mLikeCount=in.readInt();
			mFavorited=in.readString().equals("true")?true:false;
			// Nested objects are restored with this class's loader so their CREATOR fields can be
			// found.
			mPostFrom=in.readParcelable(getClass().getClassLoader());
			mCheckin=in.readParcelable(getClass().getClassLoader());

     } 
	 	 
    public String getPostId() {
		return mPostId;
	}

	public void setPostId(String postId) {
		this.mPostId = postId;
	}
	
	public String getRepostId() {
		return mRepostId;
	}

	public void setRepostId(String repostId) {
		this.mRepostId = repostId;
	}
	
    public WbUser getPostFrom() {
        return mPostFrom;
    }

    /**
     * Also copies the id, name and image URL into the inherited poster fields, so both views of
     * the poster agree.
     */
    public void setPostFrom(WbUser post_from) {
    	mPostFrom=post_from;
    	PosterId=mPostFrom.SNS_getUserId();
    	PosterName=mPostFrom.SNS_getUserName();
        ProfileImageUrl=mPostFrom.SNS_getUserImageUrl();
    }
    
    /**
     * Stores the text with short links padded by spaces, but checks the unpadded msg for a URL;
     * msg must not be null. When a URL is found, the type becomes "link" and mLink gets the URL
     * that BroadcastTask extracts.
     */
    public void setMessage(String msg){
    	mMessage=findHyperLink(msg);
    	//check if post contains link
    	if(msg.contains("http://")||msg.contains("https://")){
    		mPostType="link";
    		mLink=BroadcastTask.getURLString(msg);
    	}
    }
    
    /**
     * Same link detection as setMessage, but keeps the text as given without padding links.
     */
    public void setDBMessage(String msg){
    	mMessage=msg;
    	//check if post contains link
    	if(msg.contains("http://")||msg.contains("https://")){
    		mPostType="link";
    		mLink=BroadcastTask.getURLString(msg);
    	}
    }
    
    private String findHyperLink(String msg){
	    String regex = "@[^\\s:：]+[:：\\s]|#([^\\#|.]+)#|http://t\\.cn/[a-zA-Z0-9_]+";
	    Pattern pattern = Pattern.compile(regex);  
		Matcher matcher = pattern.matcher(msg);
		List<String> sl = new ArrayList<String>();
	    while (matcher.find()){  
	        String s = matcher.group();
	        sl.add(s);
	    }
		for(int i=0;i<sl.size();i++){
			String url=sl.get(i);
			if(url.toLowerCase().startsWith("http")){
				msg=msg.replaceAll(url, " "+url+" ");
			}
		}
    	return msg;
    }

	public String getMessage() {
        return mMessage;
    }
    
    public String getPostPictureURL() {
        return mPictureURL;
    }

    public void setPostPictureURL(String pictureUrl) {
        mPictureURL=pictureUrl;
    }
    
    public List<WbComment> getPostComments() {
        return mComments;
    }

    public void setPostComments(List<WbComment> comment) {
    	mComments=comment;
    }
    
    public void setPostCommentsCount(int count){
    	mCommentsCount= count;
    }
    
    public int getCommentsCount(){
    	return mCommentsCount;
    }
    
    public void setPostRepostCount(int count){
    	mRepostCount= count;
    }
    
    public int getRepostCount(){
    	return mRepostCount;
    }
    
    public void setPostLikeCount(int count){
    	mLikeCount= count;
    }
    
    public int getLikeCount(){
    	return mLikeCount;
    }
    
    public void setFavorited(boolean favorited){
    	mFavorited= favorited;
    }
    
    public boolean getFavorited(){
    	return mFavorited;
    }
    
    public Date getPostCreatedTime() {
        return mCreatedTime;
    }
    
    /**
     * Parses the Weibo timestamp text through TimeDataTransfer into the inherited mCreatedTime. A
     * ParseException propagates before the assignment and leaves the previous time in place.
     */
    public void setPostCreatedTime(String postCreatedtime) throws ParseException {
    	Date temp=TimeDataTransfer.parserWeiboTimeStamp(postCreatedtime);
        mCreatedTime=temp;
    }
    
    public void setPostType(String type){
    	mPostType=type;
    }

    public String getPostType(){
    	return mPostType;
    }
    
    public String getPostLink(){
    	return mLink;
    }
    
    public void setPostLink(String link){
    	mLink=link;
    }
    
	public void setCheckin(WbCheckin checkin){
		mCheckin = checkin;
	}
	
	public WbCheckin getCheckin(){
		return mCheckin;
	}
    
	/**
	 * Recomputes the inherited weight on every call as 0.3 per like, 0.4 per comment and 0.3 per
	 * repost. For example, 10 likes, 5 comments and 2 reposts give 3 + 2 + 0.6 = 5.6.
	 */
	public float SNS_getWeight() {
		weight = (float) ((this.mLikeCount)*0.3+(this.mCommentsCount)*0.4+(this.mRepostCount)*0.3);
		return weight;
	}

    public int SNS_getSource() {
		return 3;
	}

	/**
	 * Poster getters read from mPostFrom rather than the inherited poster fields, so they follow
	 * whichever user was last assigned.
	 */
	@Override
	public String SNS_getPosterName() {
		return mPostFrom.SNS_getUserName();
	}

	@Override
	public String SNS_getPosterId() {
		return mPostFrom.SNS_getUserId();
	}

	@Override
	public String SNS_getProfileImageUrl() {
    	String u = mPostFrom.SNS_getUserImageUrl();
    	if(u==null){
    		u=null;
    	}return u;
	}
	
	/**
	 * Refreshes the shared content object from the current fields on each call, so references
	 * returned earlier also see the new values.
	 */
	public SNSPostContent SNS_getPostContent(){
		mSNSPostContent.setPostType(mPostType);
		mSNSPostContent.setLink(mLink);
		mSNSPostContent.setMessage(mMessage);
		mSNSPostContent.setPictureUrl(mPictureURL);
		mSNSPostContent.setId(mPostId);
		mSNSPostContent.setCommentNum(getCommentsCount());
		return mSNSPostContent;
	}

}
