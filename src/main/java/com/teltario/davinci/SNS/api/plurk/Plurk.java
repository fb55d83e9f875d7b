package com.teltario.davinci.SNS.api.plurk;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.teltario.davinci.SNS.api.twitter.TwitterApi;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.storage.SNSPostContent;
import com.teltario.davinci.SNS.utils.TextEditor;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The class of Plurk, extends SNSPost, implements Parcelable. We parse every
 * Plurk post into this class, so then it's easy for UI field to apply data.
 */
public class Plurk extends SNSPost implements Parcelable {

	/**
	 * Instantiates a new plurk.
	 */
	public Plurk() {
		// Counts start at 0, Favorite at false, and lists and users are empty objects rather than
		// null. Posted stays null until it is set.
		super();

		// Plurk
		Lang = null;
		Content_Raw = null;
		Qualifier_ = null;

		Plurk_Id = null;
		Limited_To = null;
		Response_Count = 0;

		Plurk_Type = 0;

		Is_Unread = 0; // read = 0, unread = 1, muted = 2

		No_Comments = 0;

		Favorite_Count = 0;

		Favorite = false;
		Favorers = new ArrayList<String>();

		From = new PlurkUser();
		Content = new PlurkContent();
		LastMsg = new PlurkUser();
		ReplyList = new ArrayList<Reply>();
	}

	/**
	 * Instantiates a new plurk.
	 * 
	 * @param cursor
	 *            the cursor of database, use it to create plurk object
	 */
	public Plurk(Cursor cursor) {
		// Lang, Content_Raw, Qualifier_, Plurk_Type, No_Comments and Favorite_Count are not read
		// from the cursor and keep their Java defaults of null or 0.
		super(cursor);

		// Plurk
		Favorers = new ArrayList<String>();
		Favorite = false;
		Content = new PlurkContent();
		From = new PlurkUser();
		LastMsg = new PlurkUser();
		ReplyList = new ArrayList<Reply>();

		// Every column is optional. getColumnIndex returns -1 for an absent column, which leaves
		// that field untouched, so ">= 0" and "!= -1" behave the same here.
		int index_here = 0;

		index_here = cursor.getColumnIndex("post_id");
		if (index_here != -1) {
			Plurk_Id = cursor.getString(index_here);
		}

		From = new PlurkUser();
		index_here = cursor.getColumnIndex("post_from");
		if (index_here >= 0) {
			From.SNS_setUserId(cursor.getString(index_here));
		}
		index_here = cursor.getColumnIndex("post_to");
		if (index_here >= 0) {

			Limited_To = cursor.getString(index_here);
		}

		index_here = cursor.getColumnIndex("name");
		if (index_here >= 0) {
			From.SNS_setUserName(cursor.getString(index_here));
		}

		index_here = cursor.getColumnIndex("image");
		if (index_here >= 0) {
			From.SNS_setUserImageUrl(cursor.getString(index_here));
			// The image URL is also copied into the inherited ProfileImageUrl so both places
			// agree.
			ProfileImageUrl = cursor.getString(index_here);
		}

		index_here = cursor.getColumnIndex("type");
		if (index_here != -1) {
			Content.setType(cursor.getString(index_here));
		}

		// The type column has to be read first, because it decides which of the link, video and
		// picture columns apply. Any other type reads none of them.
		if (Content.getType().equals("link")) {
			index_here = cursor.getColumnIndex("link");
			if (index_here != -1) {
				Content.setLinkSrc(cursor.getString(index_here));
			}

			index_here = cursor.getColumnIndex("title");
			if (index_here != -1) {
				Content.setLinkName(cursor.getString(index_here));
			}

			index_here = cursor.getColumnIndex("picture");
			if (index_here != -1) {
				Content.setImgSrc(cursor.getString(index_here));
			}
		} else if (Content.getType().equals("video")) {
			index_here = cursor
					.getColumnIndex("video");
			if (index_here != -1) {
				Content.setYouTubeSrc(cursor.getString(index_here));
			}

			index_here = cursor
					.getColumnIndex("title");
			if (index_here != -1) {
				Content.setVideoName(cursor.getString(index_here));
			}

			index_here = cursor.getColumnIndex("picture");
			if (index_here != -1) {
				Content.setImgSrc(cursor.getString(index_here));
			}
		} else if (Content.getType().equals("photo")) {
			index_here = cursor.getColumnIndex("picture");
			if (index_here != -1) {
				Content.setImgSrc(cursor.getString(index_here));
			}

		}

		index_here = cursor.getColumnIndex("message");
		if (index_here != -1) {

			Content.setMessage(cursor.getString(index_here));
		}

		index_here = cursor.getColumnIndex("created_time");
		if (index_here != -1) {
			// created_time is stored as epoch milliseconds.
			Posted = new Date(cursor.getLong(index_here));
		}

		index_here = cursor.getColumnIndex("comments");
		if (index_here != -1) {
			Response_Count = cursor.getInt(index_here);
		}

		index_here = cursor.getColumnIndex("favorite");
		if (index_here != -1) {
			// Only the stored value 1 means favorite.
			if (cursor.getInt(index_here) == 1) {
				Favorite = true;
			} else {
				Favorite = false;
			}
		}

		index_here = cursor.getColumnIndex("unread");
		if (index_here != -1) {
			Is_Unread = cursor.getInt(index_here);
		}

		index_here = cursor.getColumnIndex("responses_seen");
		if (index_here != -1) {
			Responses_Seen = cursor.getInt(index_here);
		}

		index_here = cursor.getColumnIndex("weight");
		if (index_here != -1) {
			weight = cursor.getInt(index_here);
		}

	}

	/**
	 * Instantiates a new plurk.
	 * 
	 * @param in
	 *            the in
	 */
	public Plurk(Parcel in) {
		Favorers = new ArrayList<String>();
		Favorite = false;
		Content = new PlurkContent();
		From = new PlurkUser();
		LastMsg = new PlurkUser();
		ReplyList = new ArrayList<Reply>();
		// The reads must match writeToParcel field for field and in the same order. Adding,
		// removing or reordering a field on one side alone shifts every later value.
		Lang = in.readString();
		Content_Raw = in.readString();
		Qualifier_ = in.readString();
		Plurk_Id = in.readString();
		Limited_To = in.readString();
		Response_Count = in.readInt();
		Plurk_Type = in.readInt();
		Is_Unread = in.readInt();
		Responses_Seen = in.readInt();
		No_Comments = in.readInt();
		Favorite_Count = in.readInt();

		// Favorite travels as an int because writeToParcel writes it as 1 or 0. Any value other
		// than 1 reads as false.
		int b_Favorite = in.readInt();
		if (b_Favorite == 1) {
			Favorite = true;
		} else {
			Favorite = false;
		}

		long mtime = in.readLong();
		// Posted is never null after unparceling, because writeToParcel substitutes the current
		// time for a null date.
		Posted = new Date(mtime);

		// Both readParcelable results replace the empty From and Content objects created at the
		// top of this constructor.
		From = in.readParcelable(this.getClass().getClassLoader());

		Content = in.readParcelable(this.getClass().getClassLoader());

		// readTypedList appends into an existing list, so ReplyList has to be created above before
		// this call.
		in.readTypedList(ReplyList, Reply.CREATOR);
	}

	/**
	 * The language of the post.
	 */
	private String Lang;

	/**
	 * Sets the language of the post.
	 * 
	 * @param mLang
	 *            the new language of the post
	 */
	public void setLang(String mLang) {
		Lang = mLang;
	}

	/**
	 * Gets the language of the post.
	 * 
	 * @return the language of the post
	 */
	public String getLang() {
		return Lang;
	}

	/**
	 * The names list of plurk users who like the post.
	 */
	private List<String> Favorers;

	private Boolean Favorite;

	/**
	 * Sets the names list of plurk users who like the post.
	 * 
	 * @param mFavorers
	 *            the names list of plurk users who like the post
	 * @param id
	 *            the id of plurk user, who who like the post
	 */
	public void setFavorers(List<String> mFavorers, String id) {
		// A null list leaves both Favorers and Favorite unchanged. The given list is kept itself,
		// not copied. Favorite is only ever set to true here and never cleared, so an earlier true
		// survives a list without id.
		if (mFavorers != null) {
			Favorers = mFavorers;

			for (int i = 0; i < Favorers.size(); i++) {
				if (Favorers.get(i).equals(id)) {
					Favorite = true;
				}
			}
		}
	}

	public void setFavorite(boolean favorite) {
		Favorite = favorite;
	}

	/**
	 * Gets the names list of plurk users who like the post.
	 * 
	 * @return the names list of plurk users who like the post
	 */
	public List<String> getFavorers() {
		return Favorers;
	}

	/**
	 * The plurk content in raw format.
	 */
	private String Content_Raw;

	/**
	 * Sets the plurk content in raw format.
	 * 
	 * @param mContent_Raw
	 *            the new plurk content in raw format
	 */
	public void setContent_Raw(String mContent_Raw) {
		Content_Raw = mContent_Raw;
	}

	/**
	 * Gets the plurk content in raw format.
	 * 
	 * @return the plurk content in raw format
	 */
	public String getContent_Raw() {
		return Content_Raw;
	}

	/**
	 * The qualifier of the post.
	 */
	private String Qualifier_;

	/**
	 * Sets the the qualifier of the post.
	 * 
	 * @param mQualifier_
	 *            the new the qualifier of the post
	 */
	public void setQualifier_(String mQualifier_) {
		Qualifier_ = mQualifier_;
	}

	/**
	 * Gets the the qualifier of the post.
	 * 
	 * @return the the qualifier of the post
	 */
	public String getQualifier_() {
		return Qualifier_;
	}

	/**
	 * The id of plurk post.
	 */
	private String Plurk_Id;

	/**
	 * Sets the id of plurk post.
	 * 
	 * @param mPlurk_Id
	 *            the new id of plurk post
	 */
	public void setPlurk_Id(String mPlurk_Id) {
		Plurk_Id = mPlurk_Id;
	}

	/**
	 * Gets the id of plurk post.
	 * 
	 * @return the id of plurk post
	 */
	public String getPlurk_Id() {
		return Plurk_Id;
	}

	/**
	 * The response count of plurk post.
	 */
	private int Response_Count;

	/**
	 * Sets the response count of plurk post.
	 * 
	 * @param mResponse_Count
	 *            the new response count of plurk post
	 */
	public void setResponse_Count(int mResponse_Count) {
		Response_Count = mResponse_Count;
	}

	/**
	 * Gets the response count of plurk post.
	 * 
	 * @return the response count of plurk post
	 */
	public int getResponse_Count() {
		return Response_Count;
	}

	public Boolean getFavorite() {
		return Favorite;
	}

	/**
	 * The index of plurk type.
	 */
	private int Plurk_Type;

	/**
	 * Sets the index of plurk type.
	 * 
	 * @param mPlurk_Type
	 *            the new index of plurk type
	 */
	public void setPlurk_Type(int mPlurk_Type) {
		Plurk_Type = mPlurk_Type;
	}

	/**
	 * Gets the index of plurk type.
	 * 
	 * @return the index of plurk type
	 */
	public int getPlurk_Type() {
		return Plurk_Type;
	}

	/**
	 * The content of plurk post.
	 */
	private PlurkContent Content;

	public PlurkContent getContent() {
		return Content;
	}

	/**
	 * Sets the content of plurk post.
	 * 
	 * @param mContent
	 *            the m content
	 * @param mContentRaw
	 *            the m content raw
	 * @param Qualifier_Translated
	 *            the qualifier_ translated
	 */
	public void setContent(String mContent, String mContentRaw,
			String Qualifier_Translated) {

		// A fresh PlurkContent replaces Content entirely, so fields of the previous content are
		// dropped.
		PlurkContent ret = new PlurkContent();

		String thistype[] = getPlurkType(mContent);
		ret.setType(thistype[0]);
		if (thistype[0].equals("video")) {
			ret.setYouTubeSrc(getURL(thistype[1]));
			ret.setImgSrc(getImageSource(thistype[1]));
			ret.setVideoName(getVideoTitle(thistype[1]));
		} else if (thistype[0].equals("photo")) {
			ret.setImgSrc(getImageURL(thistype[1]));
		} else if (thistype[0].equals("link")) {
			ret.setLinkSrc(getURL(thistype[1]));
			ret.setImgSrc(getImageSource(thistype[1]));
			ret.setLinkName(getLinkTitle(thistype[1]));
		}
		// String concatenation turns a null qualifier into the text "null" followed by a space.
		String Head = Qualifier_Translated + " ";
		String Plurk_Content = Head + TextEditor.extractTextFromHtml(mContentRaw);
		ret.setMessage(Plurk_Content);
		Content = ret;
	}

	private String[] getPlurkType(String mContent) {
		String temp = TwitterApi.catchPattern(mContent, "<a", "</a>");
		// The anchor markers are put back around the captured text so the href, img and alt
		// searches below see the complete tag.
		temp = "<a" + temp + "</a>";
		String VIDEO[] = { "class=\"ex_link youtube",
				"class=\"ogvideo meta" };
		String PICTURE = "class=\"ex_link pictureservices\"";
		String LINK0 = "class=\"ex_link";
		// The video and picture classes must be tested before LINK0. "class=\"ex_link" is a prefix
		// of the youtube and pictureservices classes, so testing it first would label them as
		// links.
		if (temp.contains(VIDEO[0])) {
			String Plurk_Cs[] = { "video", temp };
			return Plurk_Cs;
		}

		else if (temp.contains(VIDEO[1])) {
			String Plurk_Cs[] = { "video", temp };
			return Plurk_Cs;
		}

		else if (temp.contains(PICTURE)) {
			String Plurk_Cs[] = { "photo", temp };
			return Plurk_Cs;
		}

		else if (temp.contains(LINK0)) {
			String Plurk_Cs[] = { "link", temp };
			return Plurk_Cs;
		}

		else {
			// Element 0 is the type and element 1 the anchor HTML. The status type carries "" as
			// its HTML.
			String Plurk_Cs[] = { "status", "" };
			return Plurk_Cs;
		}
	}

	private String getURL(String mContent) {
		String index = "<a href=\"";
		// The marker "<a href=\"" is 9 characters long. For "<a href=\"u\">", start is 0+9=9 and
		// end is the next quote at 10, which yields "u".
		int start_index = mContent.indexOf(index) + index.length();
		int end_index = mContent.indexOf("\"", start_index);
		String ret = mContent.substring(start_index, end_index);
		return ret;
	}

	private String getImageURL(String mContent) {
		String ret = getURL(mContent);
		// The extension test is case-sensitive. If the first href is not an image, that href is
		// removed and the next anchor's URL is taken instead.
		if (!ret.endsWith(".jpg") && !ret.endsWith(".png")
				&& !ret.endsWith(".gif")) {
			String newContent = mContent.replace("<a href=\"" + ret + "\"",
					"");
			ret = getURL(newContent);
		}

		return ret;
	}

	private String getImageSource(String mContent) {
		String index = "<img src=\"";
		// The marker "<img src=\"" is 10 characters long, so the URL begins 10 characters past its
		// match.
		int start_index = mContent.indexOf(index) + index.length();
		int end_index = mContent.indexOf("\"", start_index);
		String ret = mContent.substring(start_index, end_index);
		return ret;
	}

	private String getVideoTitle(String mContent) {
		String index = "alt=\"";
		String ret = "";

		// A match at 0 is ignored, but the content always begins with "<a", so alt cannot appear
		// there. Without an alt attribute the result is "".
		if (mContent.indexOf(index) > 0) {
			int start_index = mContent.indexOf(index) + index.length();
			int end_index = mContent.indexOf("\"", start_index);
			ret = mContent.substring(start_index, end_index);
		}

		return ret;
	}

	private String getLinkTitle(String mContent) {
		String index = "alt=\"";
		String ret = "";

		// Same rule as getVideoTitle: "" when no alt attribute follows the opening "<a".
		if (mContent.indexOf(index) > 0) {
			int start_index = mContent.indexOf(index) + index.length();
			int end_index = mContent.indexOf("\"", start_index);
			ret = mContent.substring(start_index, end_index);
		}

		return ret;
	}

	/**
	 * The following table is the translation between index & String, 0 = read,
	 * 1 = unread, 2 = muted.
	 */
	private int Is_Unread;

	/**
	 * Sets the translation between index & String, 0 = read, 1 = unread, 2 =
	 * muted.
	 * 
	 * @param mIs_Unread
	 *            the new translation between index & String, 0 = read, 1 =
	 *            unread, 2 = muted.
	 */
	public void setIs_Unread(int mIs_Unread) {
		Is_Unread = mIs_Unread;
	}

	/**
	 * Gets the translation between index & String, 0 = read, 1 = unread, 2 =
	 * muted.
	 * 
	 * @return the translation between index & String, 0 = read, 1 = unread, 2 =
	 *         muted
	 */
	public int getIs_Unread() {
		return Is_Unread;
	}

	/**
	 * The responses count we have seen.
	 */
	private int Responses_Seen;

	/**
	 * Sets the responses count we have seen.
	 * 
	 * @param mResponses_Seen
	 *            the new responses count we have seen
	 */
	public void setResponses_Seen(int mResponses_Seen) {
		Responses_Seen = mResponses_Seen;
	}

	/**
	 * Gets the responses count we have seen.
	 * 
	 * @return the responses count we have seen
	 */
	public int getResponses_Seen() {
		return Responses_Seen;
	}

	/**
	 * The time when plurk post created.
	 */
	private Date Posted;

	/**
	 * Sets the time when plurk post created from a Plurk time stamp string.
	 * 
	 * @param mPosted
	 *            the new time stamp string when plurk post created in Plurk
	 *            timeformat
	 * @throws ParseException
	 *             the parse exception
	 */
	public void setPosted(String mPosted) throws ParseException {
		// On a ParseException, Posted keeps its previous value, because the assignment comes after
		// the parse.
		java.util.Date temp = TimeDataTransfer
				.parserPlurkTimeStampForAndroid8(mPosted);
		Posted = temp;
	}

	public void setPosted(Date date) {
		// The stored time is 222 ms later than the argument, so getPosted never equals the date
		// passed in.
		int offset = 222; // in ms
		long time = date.getTime() + offset;
		Date adjusted = new Date(time);
		Posted = adjusted;
	}

	/**
	 * Get the time when plurk post created.
	 * 
	 * @return time when plurk post created.
	 */
	public Date getPosted() {
		return Posted;
	}

	/**
	 * The receivers of the plurk post.
	 */
	private String Limited_To;

	/**
	 * Set the receivers of the plurk post.
	 * 
	 * @param mLimited_To
	 *            receivers of the plurk post
	 */
	public void setLimited_To(String mLimited_To) {
		Limited_To = mLimited_To;
	}

	/**
	 * Get the receivers of the plurk post.
	 * 
	 * @return receivers of the plurk post
	 */
	public String getLimited_To() {
		return Limited_To;
	}

	/**
	 * Is comment allowed or not.
	 */
	private int No_Comments;

	/**
	 * Set the index, comment is allowed or not.
	 * 
	 * @param mNo_Comments
	 *            the index, comment is allowed or not
	 */
	public void setNo_Comments(int mNo_Comments) {
		No_Comments = mNo_Comments;
	}

	/**
	 * Get the index, comment is allowed or not.
	 * 
	 * @return the index, comment is allowed or not
	 */
	public int getNo_Comments() {
		return No_Comments;
	}

	/**
	 * The favorite count of plurk post.
	 */
	private int Favorite_Count;

	/**
	 * Sets the favorite count of plurk post.
	 * 
	 * @param mFavorite_Count
	 *            the new favorite count of plurk post
	 */
	public void setFavorite_Count(int mFavorite_Count) {
		Favorite_Count = mFavorite_Count;
	}

	/**
	 * Gets the favorite count of plurk post.
	 * 
	 * @return the favorite count of plurk post
	 */
	public int getFavorite_Count() {
		return Favorite_Count;
	}

	/**
	 * The poster data.
	 */
	private PlurkUser From;

	/**
	 * Sets the poster data.
	 * 
	 * @param mUser
	 *            the new poster data
	 */
	public void setPosterData(PlurkUser mUser) {
		From = mUser;
		// From is replaced in all cases. ProfileImageUrl and PosterName are copied only when the
		// user has a name.
		if (From.SNS_getUserName() != null) {
			ProfileImageUrl = From.SNS_getUserImageUrl();
			PosterName = From.SNS_getUserName();
		}
	}

	/**
	 * Gets the poster data.
	 * 
	 * @return the poster data
	 */
	public PlurkUser getPosterData() {
		return From;
	}

	/**
	 * The last replier data.
	 */
	private PlurkUser LastMsg;

	public PlurkUser getLastReplierData() {
		return LastMsg;
	}

	public void setLastReplierData(PlurkUser user) {
		LastMsg = user;
	}

	/**
	 * The array list of reply data.
	 */
	private List<Reply> ReplyList;

	/**
	 * Sets the array list of reply data.
	 * 
	 * @param mReplyList
	 *            the new array list of reply data
	 */
	public void setReplyList(List<Reply> mReplyList) {
		ReplyList = mReplyList;
	}

	/**
	 * Gets the array list of reply data.
	 * 
	 * @return the array list of reply data
	 */
	public List<Reply> getReplyList() {
		return ReplyList;
	}

	/* (non-Javadoc)
	 * @see com.teltario.davinci.SNS.storage.SNSPost#SNS_getPosterName()
	 */
	@Override
	public String SNS_getPosterName() {

		String mName = null;

		mName = From.SNS_getUserName();

		// A null name, an empty name and the literal text "null" all become "".
		if (mName == null || mName.isEmpty() || mName.equals("null")) {
			mName = "";
		}

		return mName;
	}

	/* (non-Javadoc)
	 * @see com.teltario.davinci.SNS.storage.SNSPost#SNS_getPosterId()
	 */
	@Override
	public String SNS_getPosterId() {
		return From.SNS_getUserId();
	}

	/* (non-Javadoc)
	 * @see com.teltario.davinci.SNS.storage.SNSPost#SNS_getProfileImageUrl()
	 */
	@Override
	public String SNS_getProfileImageUrl() {
		if (From == null) {
			return ProfileImageUrl;
		} else if (From.SNS_getUserImageUrl() == null) {
			return "http://avatars.plurk.com/" + From.SNS_getUserId()
					+ "-big2.jpg";
		} else {
			return From.SNS_getUserImageUrl();
		}
	}

	/* (non-Javadoc)
	 * @see com.teltario.davinci.SNS.storage.SNSPost#SNS_getSource()
	 */
	@Override
	public int SNS_getSource() {
		return 2;
	}

	/* (non-Javadoc)
	 * @see com.teltario.davinci.SNS.storage.SNSPost#SNS_getCreatedTime()
	 */
	@Override
	public Date SNS_getCreatedTime() {

		return Posted;
	}

	/* (non-Javadoc)
	 * @see com.teltario.davinci.SNS.storage.SNSPost#SNS_getPostContent()
	 */
	@Override
	public SNSPostContent SNS_getPostContent() {
		// A new object is built on every call, so changing it does not affect this Plurk. The
		// YouTube URL is passed as the source.
		SNSPostContent ret = new SNSPostContent();

		ret.setMessage(Content.getMessage());
		ret.setPictureUrl(Content.getImgSrc());
		ret.setSource(Content.getYouTubeSrc());
		ret.setPostType(Content.getType());
		ret.setId(Plurk_Id);
		ret.setRepliesNum(Response_Count);
		ret.setLink(Content.getLinkSrc());

		return ret;
	}

	/* (non-Javadoc)
	 * @see com.teltario.davinci.SNS.storage.SNSPost#SNS_getWeight()
	 */
	@Override
	public float SNS_getWeight() {
		// weight is overwritten with Response_Count on every call, so a weight loaded from the
		// cursor is not what this returns.
		weight = Response_Count;
		return weight;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Lang);
		dest.writeString(Content_Raw);
		dest.writeString(Qualifier_);
		dest.writeString(Plurk_Id);
		dest.writeString(Limited_To);
		dest.writeInt(Response_Count);
		dest.writeInt(Plurk_Type);
		dest.writeInt(Is_Unread);
		dest.writeInt(Responses_Seen);
		dest.writeInt(No_Comments);
		dest.writeInt(Favorite_Count);
		// Favorite is set in every constructor and is only ever assigned non-null values, so
		// unboxing it here does not meet null.
		if (Favorite) {
			dest.writeInt(1);
		} else {
			dest.writeInt(0);
		}

		// A missing date is replaced by the time of writing and kept in the field, so parceling
		// changes this object.
		if (Posted == null) {
			Posted = new Date();
		}
		dest.writeLong(Posted.getTime());

		dest.writeParcelable(From, 0);

		dest.writeParcelable(Content, 0);

		dest.writeTypedList(ReplyList);
	}

	public static final Parcelable.Creator<Plurk> CREATOR = new Parcelable.Creator<Plurk>() {
		@Override
		public Plurk createFromParcel(Parcel in) {
			return new Plurk(in);
		}

		@Override
		public Plurk[] newArray(int size) {
			return new Plurk[size];
		}
	};
}
