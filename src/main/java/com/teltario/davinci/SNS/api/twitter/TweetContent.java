/*
 * Holds a tweet's type, text and up to three media sources, and can be passed between Android
 * components as a Parcel. writeToParcel writes the five strings in a fixed order, and the Parcel
 * constructor reads them back in that same order. Adding or moving a field therefore needs both
 * places changed together.
 */
package com.teltario.davinci.SNS.api.twitter;

import android.os.Parcel;
import android.os.Parcelable;

public class TweetContent implements Parcelable { 
	
   /**
    * Mention sets this from its row and checks "link", "video" or "photo" to decide which source
    * field to fill.
    */
   private String Type ;
   private String Message;
   private String YouTubeSrc;
   private String ImgSrc;
   private String LinkSrc;

   public TweetContent(){        	   
   }
   
   //ImgSrc   
   public void setImgSrc(String mImgSrc) {
       ImgSrc = mImgSrc;
   }
   public String getImgSrc() {
       return this.ImgSrc;
   }
   
   //Type 
   public void setType(String mType) {
	   Type = mType;
   }
   public String getType() {
	   return this.Type;
   }

   //Message 
   public void setMessage(String mMessage) {
	   Message = mMessage;
   }
   public String getMessage() {
	   return this.Message;
   }
    
   //YouTube Source 
   public void setYouTubeSrc(String mYouTubeSrc) {
	   YouTubeSrc = mYouTubeSrc;
   }
   public String getYouTubeSrc() {
	   return this.YouTubeSrc;
   }
   
   //Url Source
   public void setLinkSrc(String mLinkSrc) {	   
	   LinkSrc = mLinkSrc;
   }
   public String getLinkSrc() {
	   return this.LinkSrc;
   }
   
  @Override
   public int describeContents() {
       // Zero means no special objects such as file descriptors are written.
       return 0;
   }
  
   @Override
   public void writeToParcel(Parcel dest, int flags) {
	   dest.writeString(Type);
	   dest.writeString(Message);
	   dest.writeString(YouTubeSrc);
	   dest.writeString(ImgSrc);
	   dest.writeString(LinkSrc);    	
   }
   
   /**
    * Android finds this field by name to rebuild instances, so it must stay public, static, final
    * and named CREATOR.
    */
   public static final Parcelable.Creator<TweetContent> CREATOR
         = new Parcelable.Creator<TweetContent>() {
	    		public TweetContent createFromParcel(Parcel in) {
	    			return new TweetContent(in);
	    		}
	    		
	    		public TweetContent[] newArray(int size) {
	    			// Returns an array of the requested size with every slot null.
	    			return new TweetContent[size];
	    		}
    };

   /**
    * Reads the same order that writeToParcel writes: Type, Message, YouTubeSrc, ImgSrc, LinkSrc.
    */
   public TweetContent(Parcel in) {           
	   	Type = in.readString();
	   	Message = in.readString();
	   	YouTubeSrc = in.readString();
	   	ImgSrc = in.readString();
	   	LinkSrc= in.readString();
   }

}//TweetContent
