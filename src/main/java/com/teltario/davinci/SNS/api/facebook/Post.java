/*
 * Represents one social-network post with its text, links, author and target users, checkin,
 * attached photos, counts and like flag, adapting it to the SNSPost interface. It is built from a
 * database Cursor row, where each named column is read only if present, or from a Parcel, whose
 * read order must match writeToParcel exactly. postProcess normalizes Type from the other fields,
 * SNS_getPostContent copies the fields into one reused content object, and SNS_getWeight ranks the
 * post by likes and comments.
 */
package com.teltario.davinci.SNS.api.facebook;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.storage.SNSPostContent;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Post extends SNSPost {

    public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    private String ID, PictureURL, Link, Tilte, Caption, Description, SourceURL, Type, Message, Object_Id;
    private Date CreatedTime, UpdateTime;
    /**
     * From and To start as empty users, so the SNS_get overrides can dereference them on a freshly
     * created Post.
     */
    private User From = new User(), To = new User();
    private Checkin _Checkin = new Checkin();
    private String album_id;
    public int NumOfComments;
    public List<Photo> Photos = new ArrayList<Photo>();
    private int LikeNum = 0;
    public boolean user_likes = false;

    /**
     * A single instance reused by every SNS_getPostContent call, so a reference returned earlier
     * sees the values written by a later call.
     */
    private SNSPostContent mSNSPostContent = new SNSPostContent();

    public Post() {
    }

    public Post(Cursor c) {
        super(c);
        // checkin id
        String checkin_id = null;
        // A checkin object is built from the same row only when the checkin column exists and is
        // non-null; otherwise the empty default stays.
        int index = c.getColumnIndex("checkin");
        if (index >= 0)
            checkin_id = c.getString(index);
        if (checkin_id != null) {
            this._Checkin = new Checkin(c);
            this._Checkin.setId(checkin_id);
        }

        String aid = null;
        index = c.getColumnIndex("album");
        if (index >= 0)
            aid = c.getString(index);
        if (aid != null)
            album_id = aid;

        index = c.getColumnIndex("caption");
        if (index >= 0)
            Caption = c.getString(index);

        index = c.getColumnIndex("created_time");
        // The column is divided by 1000 and setPostCreatedTime(long) multiplies by 1000 and adds
        // 111, so a stored 1700000000123 becomes 1700000000111: the sub-second digits are replaced
        // by 111.
        if (index >= 0)
            setPostCreatedTime(c.getLong(index) / 1000L);

        index = c.getColumnIndex("description");
        if (index >= 0)
            Description = c.getString(index);

        // from
        From = new User();
        index = c.getColumnIndex("post_from");
        if (index >= 0)
            From.SNS_setUserId(c.getString(index));
        index = c.getColumnIndex("name");
        if (index >= 0)
            From.SNS_setUserName(c.getString(index));
        // The image URL is stored both on the author and in the inherited ProfileImageUrl, the
        // same pair SNS_setProfileImageUrl keeps in step.
        index = c.getColumnIndex("image");
        if (index >= 0) {
            From.SNS_setUserImageUrl(c.getString(index));
            ProfileImageUrl = c.getString(index);
        }

        // to
        To = new User();
        String target_id = null, target_name = null;
        index = c.getColumnIndex("post_to");
        if (index >= 0) {
            target_id = c.getString(index);
        }
        index = c.getColumnIndex("post_to_name");
        if (index >= 0) {
            target_name = c.getString(index);
        }
        // The target is filled only when both id and name are present; otherwise To stays an empty
        // user.
        if (target_id != null && target_name != null) {
            To.SNS_setUserId(target_id);
            To.SNS_setUserName(target_name);
        }

        index = c.getColumnIndex("post_id");
        if (index >= 0)
            ID = c.getString(index);

        index = c.getColumnIndex("link");
        if (index >= 0)
            Link = c.getString(index);

        index = c.getColumnIndex("message");
        if (index >= 0)
            Message = c.getString(index);

        index = c.getColumnIndex("title");
        if (index >= 0)
            Tilte = c.getString(index);

        index = c.getColumnIndex("comments");
        if (index >= 0)
            NumOfComments = c.getInt(index);

        // object_id
        index = c.getColumnIndex("_id");
        if (index >= 0)
            Object_Id = c.getString(index);

        index = c.getColumnIndex("likes");
        if (index >= 0)
            LikeNum = c.getInt(index);

        // Tries photo slots 0, 1 and 2 of the row and keeps only those that report isPhotoCover
        // and have a non-null id, so Photos holds zero to three entries.
        Photos = new ArrayList<Photo>();
        for (int i = 0; i < 3; i++) {
            Photo p = new Photo(c, i);
            if (p.isPhotoCover() && p.getPhotoId() != null) {
                Photos.add(p);
            }
        }

        index = c.getColumnIndex("picture");
        if (index >= 0)
            PictureURL = c.getString(index);

        index = c.getColumnIndex("video");
        if (index >= 0)
            SourceURL = c.getString(index);

        index = c.getColumnIndex("favorite");
        if (index >= 0) {
            int temp = c.getInt(index);
            // Any nonzero value marks the post as liked by the user, whereas Photo requires
            // exactly 1.
            user_likes = (temp == 0) ? false : true;
        }

        index = c.getColumnIndex("type");
        if (index >= 0)
            Type = c.getString(index);

        index = c.getColumnIndex("weight");
        // weight is an inherited field; SNS_getWeight later overwrites it with the computed score.
        if (index != -1) {
            weight = c.getInt(index);
        }
    }


    /**
     * Reads the superclass part, then each field in the order writeToParcel writes them; Photos is
     * filled into its field-initialized list and the checkin and users are rebuilt through this
     * class's loader.
     */
    public Post(Parcel in) {
        super(in);
        ID = in.readString();
        Message = in.readString();
        PictureURL = in.readString();
        Link = in.readString();
        Tilte = in.readString();
        Caption = in.readString();
        Description = in.readString();
        SourceURL = in.readString();
        Type = in.readString();
        Object_Id = in.readString();
        NumOfComments = in.readInt();
        in.readTypedList(Photos, Photo.CREATOR);
        album_id = in.readString();
        _Checkin = in.readParcelable(getClass().getClassLoader());
        From = in.readParcelable(getClass().getClassLoader());
        To = in.readParcelable(getClass().getClassLoader());
        // writeToParcel never writes a null time because it substitutes the current time, so a
        // Date can always be rebuilt here.
        CreatedTime = new Date(in.readLong());
        String userlikes = in.readString();
        // An empty or missing string leaves user_likes at false; otherwise only the exact string
        // "true" sets it.
        if (!TextUtils.isEmpty(userlikes)) {
            user_likes = userlikes.equals("true") ? true : false;
        }
    }

    /**
     * Reads the given bytes as a sequence of big-endian ints
     *
     * @param in
     * @return out
     */
    public static int[] punnedToInteger(byte[] in) {
        // ByteBuffer defaults to big-endian, and asIntBuffer covers only whole 4-byte groups, so
        // 10 input bytes give 2 ints and the last 2 bytes are dropped.
        ByteBuffer bb = ByteBuffer.wrap(in);
        IntBuffer pb = bb.asIntBuffer();
        int[] out = new int[pb.limit()];
        pb.get(out);
        return out;
    }

    public String getPostID() {
        return ID;
    }

    public void setPostID(String post_id) {
        this.ID = post_id;
    }

    public User getPostFrom() {
        return From;
    }

    public void setPostFrom(User post_from) {
        this.From = post_from;
    }

    public User getPostTo() {
        return To;
    }

    public void setPostTo(User post_to) {
        this.To = post_to;
    }

    public String getPostMessage() {
        return Message;
    }

    public void setPostMessage(String post_message) {
        this.Message = post_message;
    }

    public String getPostPictureURL() {
        return PictureURL;
    }

    public void setPostPictureURL(String post_picture_url) {
        this.PictureURL = post_picture_url;
    }

    public String getPostLink() {
        return Link;
    }

    public void setPostLink(String post_link) {
        this.Link = post_link;
    }

    public String getPostTitle() {
        return Tilte;
    }

    public void setPostTitle(String post_title) {
        this.Tilte = post_title;
    }

    public String getPostCaption() {
        return Caption;
    }

    public void setPostCaption(String post_caption) {
        this.Caption = post_caption;
    }

    public String getPostDescription() {
        return Description;
    }

    public void setPostDescription(String post_description) {
        this.Description = post_description;
    }

    public String getPostSourceURL() {
        return SourceURL;
    }

    public void setPostSourceURL(String post_source_url) {
        this.SourceURL = post_source_url;
    }

    public Date getPostCreatedTime() {
        return CreatedTime;
    }

    public void setPostCreatedTime(String post_createdtime) throws ParseException {
        // Parsing is delegated to TimeDataTransfer.parserFacebookTimeStamp, and its ParseException
        // propagates to the caller.
        Date temp = TimeDataTransfer.parserFacebookTimeStamp(post_createdtime);
        this.CreatedTime = temp;
    }

    public void setPostCreatedTime(long post_createdtime) {
        // Takes seconds, not milliseconds: 1700000000 becomes 1700000000111 ms, with 111 added to
        // the millisecond part.
        Date temp = new Date(post_createdtime * 1000L + 111L);
        this.CreatedTime = temp;
    }

    public Date getPostUpdateTime() {
        return UpdateTime;
    }

    public void setPostUpdateTime(String post_updatetime) throws ParseException {
        Date temp = TimeDataTransfer.parserFacebookTimeStamp(post_updatetime);
        this.UpdateTime = temp;
    }

    public void setPostUpdateTime(long post_updatetime) throws ParseException {
        // Converts seconds to milliseconds without the 111 offset used by
        // setPostCreatedTime(long); the declared ParseException is never thrown here.
        Date temp = new Date(post_updatetime * 1000L);
        this.UpdateTime = temp;
    }

    public int getPostCommentsCount() {
        return NumOfComments;
    }

    public String getPostType() {
        return Type;
    }

    public void setPostType(String mType) {
        // mType must be non-null; the value "46" is stored as "status" and anything else is kept
        // unchanged.
        this.Type = mType.equals("46") ? "status" : mType;
    }

    public String getPostObject_Id() {
        return Object_Id;
    }

    public void setObject_Id(String mObject_Id) {
        this.Object_Id = mObject_Id;
    }

    public void setLikeNum(int mLikeNum) {
        this.LikeNum = mLikeNum;
    }

    public int getLikeNum() {
        return LikeNum;
    }

    public void setAlbumId(String id) {
        this.album_id = id;
    }

    public String getAlbumId() {
        return album_id;
    }

    public void set_Checkin(Checkin mcheckin) {
        this._Checkin = mcheckin;
    }

    public Checkin get_Checkin() {
        return _Checkin;
    }

    // overwirte SNSPost method
    @Override
    public String SNS_getPosterName() {
        return this.From.SNS_getUserName();
    }

    @Override
    public String SNS_getPosterId() {
        return this.From.SNS_getUserId();
    }

    @Override
    public String SNS_getTargetName() {
        return this.To.SNS_getUserName();
    }

    @Override
    public String SNS_getTargetId() {
        return this.To.SNS_getUserId();
    }

    @Override
    public void SNS_setProfileImageUrl(String mProfileImageUrl) {
        // Keeps the inherited field and the author's image URL in step; SNS_getProfileImageUrl
        // reads only the author's copy.
        this.ProfileImageUrl = mProfileImageUrl;
        From.SNS_setUserImageUrl(mProfileImageUrl);
    }

    @Override
    public String SNS_getProfileImageUrl() {
        String u = From.SNS_getUserImageUrl();
        return u;
    }

    @Override
    public int SNS_getSource() {
        // Returns the constant 0 for every post.
        return 0;
    }

    @Override
    public Date SNS_getCreatedTime() {
        return this.CreatedTime;
    }

    @Override
    public SNSPostContent SNS_getPostContent() {
        // Refreshes every field of the shared content object from current values before returning
        // it; Tilte is passed as the name.
        mSNSPostContent.setCaption(Caption);
        mSNSPostContent.setPostType(Type);
        mSNSPostContent.setLink(Link);
        mSNSPostContent.setDescription(Description);
        mSNSPostContent.setMessage(Message);
        mSNSPostContent.setName(Tilte);
        mSNSPostContent.setPictureUrl(PictureURL);
        mSNSPostContent.setSource(SourceURL);
        mSNSPostContent.setId(ID);
        mSNSPostContent.setCommentNum(getPostCommentsCount());
        mSNSPostContent.setLikeNum(LikeNum);
        return mSNSPostContent;
    }

    @Override
    public float SNS_getWeight() {
        // Comments weigh more than likes: 10 likes and 4 comments give 10*0.3 + 4*0.7 = 5.8, which
        // is also cached in the inherited weight field.
        this.weight = (float) (this.LikeNum * 0.3 + this.NumOfComments * 0.7);
        return weight;
    }

    public void postProcess() {
        // With a Type set, "link" is kept only if Link is non-empty, "video", "photo" and
        // "checkin" are kept, and any other value becomes empty. Without a Type, a non-empty Link
        // plus a description, caption or title makes it "link"; failing that, a non-empty message
        // makes it "status", and otherwise Type stays null or empty.
        if (Type != null && !Type.isEmpty()) {
            if (Type.equals("link")) {
                if (Link == null || Link.isEmpty()) {
                    Type = "";
                }
            } else if (Type.equals("video")
                    || Type.equals("photo")
                    || Type.equals("checkin")) {
                // do nothing
            } else {
                Type = "";
            }
        } else {
            boolean isUsedLinkFormat = false;
            if (Link != null && !Link.isEmpty() && ((Description != null && !Description.isEmpty()) || (Caption != null && !Caption.isEmpty()) || (Tilte != null && !Tilte.isEmpty()))) {
                Type = "link";
                isUsedLinkFormat = true;
            }

            if (!isUsedLinkFormat) {
                if (Message != null && !Message.isEmpty()) {
                    Type = "status";
                }
            }
        }
    }
    
    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror Post(Parcel in); any field added here needs a matching read at
        // the same position there.
        super.writeToParcel(dest, flags);
        dest.writeString(ID);
        dest.writeString(Message);
        dest.writeString(PictureURL);
        dest.writeString(Link);
        dest.writeString(Tilte);
        dest.writeString(Caption);
        dest.writeString(Description);
        dest.writeString(SourceURL);
        dest.writeString(Type);
        dest.writeString(Object_Id);
        dest.writeInt(NumOfComments);
        dest.writeTypedList(Photos);
        dest.writeString(album_id);
        dest.writeParcelable(_Checkin, 0);
        dest.writeParcelable(From, 0);
        dest.writeParcelable(To, 0);
        // A null creation time is replaced with the current time, which also changes this object,
        // because the reader expects a long.
        if (CreatedTime == null)
            CreatedTime = new Date();
        dest.writeLong(CreatedTime.getTime());
        // user_likes is written as text; the reader treats only "true" as liked.
        dest.writeString(user_likes ? "true" : "false");
	}

}
