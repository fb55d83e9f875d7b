/*
 * Holds one post's text fields, link, picture URL, source, id and comment, like and reply counts
 * as a plain mutable bean with a getter and setter per field. Nothing here validates or derives
 * values; it only stores what callers set.
 */
package com.teltario.davinci.SNS.storage;

public class SNSPostContent {

	/**
	 * Starts as "status", so a post whose type is never set still reports that type; the three
	 * counters below likewise start at zero.
	 */
	private String PostType = "status";
	private String Link;
	private String Caption;
	private String Description;
	private String Message;
	private String Name;
	private String PictureUrl;
	private String Source;
	private String Id;
	private int CommentNum = 0;
	private int LikeNum = 0;
	private int RepliesNum = 0;
	
	public SNSPostContent() {
	}
	
	/**
	 * Setters store values as given, so null strings and negative counts pass through unchanged.
	 */
	public void setPostType(String mPostType) {
		PostType = mPostType;
	}
	public String getPostType() {
		return PostType;
	}
	public void setLink(String mLink) {
		Link = mLink;
	}
	public String getLink() {
		return Link;		
	}
	public void setCaption(String mCaption) {
		Caption = mCaption;
	}
	public String getCaption() {
		return Caption;		
	}
	public void setDescription(String mDescription) {
		Description = mDescription;
	}
	public String getDescription() {
		return Description;		
	}
	public void setMessage(String mMessage) {
		Message = mMessage;
	}
	public String getMessage() {
		return Message;		
	}
	public void setName(String mName) {
		Name = mName;
	}
	public String getName() {
		return Name;		
	}
	public void setPictureUrl(String mPictureUrl) {
		PictureUrl = mPictureUrl;
	}
	public String getPictureUrl() {
		return PictureUrl;		
	}
	public void setSource(String mSource) {
		Source = mSource;
	}
	public String getSource() {
		return Source;		
	}
	public void setId(String mId) {
		Id = mId;
	}
	public String getId() {
		return Id;		
	}
	
	public void setCommentNum (int mCommentNum){
		CommentNum = mCommentNum;
	}
	public int getCommentNum() {
		return CommentNum;
	}
	
	public void setLikeNum(int mLikeNum) {
		LikeNum = mLikeNum;
	}
	public int getLikeNum() {
		return LikeNum;
	}
	
	public void setRepliesNum (int mRepliesNum){
		RepliesNum = mRepliesNum;
	}
	public int getRepliesNum() {
		return RepliesNum;
	}
}
