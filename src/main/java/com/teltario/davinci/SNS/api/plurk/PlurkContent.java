/*
 * Holds one content item of a Plurk post as seven string fields, each defaulting to an empty
 * string, with plain getters and setters. The two link setters decode HTML before storing. It
 * implements Parcelable so items can travel in Intents or Bundles, and the Parcel constructor must
 * read the fields in exactly the order writeToParcel writes them.
 */
package com.teltario.davinci.SNS.api.plurk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

/**
 * PlurkContent represent an Object in posts json string
 * 
 */
public class PlurkContent implements Parcelable {
    private String Type = "";
    private String Message = "";
    private String YouTubeSrc = "";
    private String VideoName = "";
    private String ImgSrc = "";
    private String LinkSrc = "";
    private String LinkName = "";

    public PlurkContent() {};
    
    /**
     * Reads the seven strings in the same order writeToParcel writes them: type, message, YouTube
     * source, video name, image source, link source, link name. Adding or reordering a field means
     * changing both places.
     */
    public PlurkContent(Parcel in) {
        Type = in.readString();
        Message = in.readString();
        YouTubeSrc = in.readString();
        VideoName = in.readString();
        ImgSrc = in.readString();
        LinkSrc = in.readString();
        LinkName = in.readString();
    }
    
    public void setImgSrc(String mImgSrc) {
        this.ImgSrc = mImgSrc;
    }

    public String getImgSrc() {
        return this.ImgSrc;
    }

    public void setType(String mType) {
        this.Type = mType;
    }

    public String getType() {
        return this.Type;
    }

    public void setMessage(String mMessage) {
        this.Message = mMessage;
    }

    public String getMessage() {
        return this.Message;
    }

    /**
     * The source is passed through Html.fromHtml before storing, so HTML entities are decoded and
     * any markup is dropped (for example "&amp;" becomes "&").
     */
    public void setYouTubeSrc(String mYouTubeSrc) {

        String link = Html.fromHtml(mYouTubeSrc).toString();
        this.YouTubeSrc = link;
    }

    public String getYouTubeSrc() {
        return this.YouTubeSrc;
    }

    public void setVideoName(String mVideoName) {
        this.VideoName = mVideoName;
    }

    public String getVideoName() {
        return this.VideoName;
    }

    public void setLinkName(String mLinkName) {
        this.LinkName = mLinkName;
    }

    public String getLinkName() {
        return this.LinkName;
    }

    /**
     * Gets the same Html.fromHtml decoding as setYouTubeSrc; the other string setters store their
     * input unchanged.
     */
    public void setLinkSrc(String mLinkSrc) {

        String link = Html.fromHtml(mLinkSrc).toString();
        this.LinkSrc = link;
    }

    public String getLinkSrc() {
        return this.LinkSrc;
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Type);
        dest.writeString(Message);
        dest.writeString(YouTubeSrc);
        dest.writeString(VideoName);
        dest.writeString(ImgSrc);
        dest.writeString(LinkSrc);
        dest.writeString(LinkName);
    }
    
    /**
     * Lets Android rebuild a PlurkContent from a Parcel by delegating to the Parcel constructor.
     */
    public static final Parcelable.Creator<PlurkContent> CREATOR = new Parcelable.Creator<PlurkContent>() {
        @Override
        public PlurkContent createFromParcel(Parcel in) {
            return new PlurkContent(in);
        }

        @Override
        public PlurkContent[] newArray(int size) {
            return new PlurkContent[size];
        }
    };
}
