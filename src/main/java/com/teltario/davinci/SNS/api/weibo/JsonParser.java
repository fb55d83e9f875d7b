/*
 * Turns Weibo JSON strings into WbPost, WbUser, WbComment, WbNotification and SNSPlace objects.
 * Each list method parses the top-level object, fetches one named array and maps every element
 * through a single-item parser. In those parsers an absent key leaves the field at its default,
 * while a JSON null becomes "" or 0. Nested posts, both reposts and notification statuses, are
 * parsed recursively and saved through DatabaseUtils with WbApi.mContext, and only their ids are
 * kept on the parent. That context therefore has to be ready before such input is parsed.
 */
package com.teltario.davinci.SNS.api.weibo;

import com.teltario.davinci.SNS.storage.SNSPlace;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.ParserCallback;
import com.teltario.davinci.SNS.utils.TimeDataTransfer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	static final String TAG = "WeiboJsonParser";
	public ParserCallback mCallback;
	public JsonParser(ParserCallback cb) {
		mCallback = cb;
	}
	
	/**
	 * Returns "" both when the key is absent and when its value is JSON null. For example,
	 * {"a":null} with key "a" gives "".
	 */
	public String getKeyValue(String JsonString, String KeyString) throws JSONException {
		JSONObject json = new JSONObject(JsonString);
		if (!json.has(KeyString))
			return "";
		if (json.isNull(KeyString))
			return "";
		return json.getString(KeyString);
	}

	/**
	 * getJSONArray throws JSONException when arrayKey is absent or not an array; one malformed
	 * element also aborts the whole list.
	 */
	public List<WbPost> getWbPostList(String JsonString, String arrayKey) throws JSONException, ParseException {
		List<WbPost> wl = new ArrayList<WbPost>();
		JSONObject json = new JSONObject(JsonString);
		JSONArray d = json.getJSONArray(arrayKey);
		int l = 0;
		if (null != d)
			l = d.length();
		for (int i = 0; i < l; i++) {
			JSONObject o = d.getJSONObject(i);
			WbPost p = getWbPost(o);
			wl.add(p);
		}
		return wl;
	}
	
	public WbUser getUser(String s) throws JSONException, ParseException {
		JSONObject o = new JSONObject(s);
		WbUser u = new WbUser();
		if (o.has("id"))
			u.SNS_setUserId(o.isNull("id") ? "" : o.getString("id"));
		if (o.has("screen_name"))
			u.SNS_setUserName(o.isNull("screen_name") ? "" : o.getString("screen_name"));
		if (o.has("description"))
			u.setIntroduction(o.isNull("description") ? "" : o.getString("description"));
		if (o.has("followers_count"))
			u.setFollowersCount(o.isNull("followers_count") ? 0 : o.getInt("followers_count"));
		if (o.has("friends_count"))
			u.setFollowingCount(o.isNull("friends_count") ? 0 : o.getInt("friends_count"));
		if (o.has("avatar_large"))
			u.SNS_setUserImageUrl(o.isNull("avatar_large") ? "" : o.getString("avatar_large"));
		if (o.has("gender"))
			u.setGender(o.isNull("gender") ? "" : o.getString("gender"));
		// The avatar inside the nested status is read after the user's own avatar_large, so it
		// replaces that value when present.
		if (o.has("status")) {
			JSONObject tempo = o.getJSONObject("status");
			if (tempo.has("avatar_large"))
				u.SNS_setUserImageUrl(tempo.isNull("avatar_large") ? "" : tempo.getString("avatar_large"));
		}
		if (o.has("location")) {
			String s1 = o.isNull("location") ? "" : o.getString("location");
			// An empty location and the literal text "null" both count as no location, so no place
			// is attached.
			if (!s1.isEmpty()) {
				if (!s1.equals("null")) {
					SNSPlace location = new SNSPlace();
					
					location.setPlaceId("weiboloc-"+s1);
					location.setName(s1);
					u.SNS_setUserLocation(location);
				}
			}
		}
		return u;
	}
	
	/**
	 * Field order matters: text, created_at and user must be set before the annotations block,
	 * because the checkin copies them. A post with both bmiddle_pic and a place annotation ends up
	 * typed "checkin", since that assignment comes later.
	 */
	public WbPost getWbPost(JSONObject o) throws JSONException, ParseException {
		WbPost w = new WbPost();
		if (o.has("created_at"))
			w.setPostCreatedTime(o.isNull("created_at") ? "" : o.getString("created_at"));
		if (o.has("id")) {
			w.setPostId(o.isNull("id") ? "" : o.getString("id"));
		}
		if (o.has("comments_count"))
			w.setPostCommentsCount(o.isNull("comments_count") ? 0 : o.getInt("comments_count"));
		if (o.has("text"))
			w.setMessage(o.isNull("text") ? "" : o.getString("text"));
		if (o.has("favorited")) {
			String fs = o.isNull("favorited") ? "" : o.getString("favorited");
			// getString returns a boolean as its text, so only the value true (or the string
			// "true") sets favorited.
			w.setFavorited(fs.equals("true"));
		}
		if (o.has("user")) {
			w.setPostFrom(getUser(o.getJSONObject("user").toString()));
		}
		if (o.has("reposts_count"))
			w.setPostRepostCount(o.isNull("reposts_count") ? 0 : o.getInt("reposts_count"));
		if (o.has("attitudes_count"))
			w.setPostLikeCount(o.isNull("attitudes_count") ? 0 : o.getInt("attitudes_count"));
		if (o.has("bmiddle_pic")) {
			w.setPostType("photo");
			w.setPostPictureURL(o.isNull("bmiddle_pic") ? "" : o.getString("bmiddle_pic"));
		}
		if (o.has("annotations")){
			JSONArray tempo=o.getJSONArray("annotations");
			SNSPlace place=getPlace(tempo);
			if(place!=null){
				w.setPostType("checkin");
				WbCheckin checkin=new WbCheckin();
				checkin.setMessage(w.getMessage());
				checkin.setCreateTime(w.getPostCreatedTime());
				checkin.setAuthor(w.getPostFrom());
				checkin.setPlace(place);
				// The checkin reuses the place id as its own id.
				checkin.setId(place.getPlaceId());
				checkin.setSource(3);
				w.setCheckin(checkin);
			}
		}
		// The reposted status may itself contain a repost, so this recursion follows the whole
		// chain. Each level is stored in the database before the parent keeps its id.
		if (o.has("retweeted_status")) {
			JSONObject tempo = o.getJSONObject("retweeted_status");
			WbPost restatus = getWbPost(tempo);
			DatabaseUtils.insertWeiboPost(WbApi.mContext, restatus);
			String rid=restatus.getPostId();
			w.setRepostId(rid);
		}
		return w;
	}
	/**
	 * Scans every array element and skips non-object entries; when several objects carry "place",
	 * the last one wins. Returns null when none do, which leaves the post type unchanged.
	 */
	private SNSPlace getPlace(JSONArray tempa) throws JSONException, ParseException{
		SNSPlace p=null;
		int l = 0 ;
		if (null != tempa)
			l = tempa.length();
		for (int i = 0; i < l; i++) {
			Object o=tempa.get(i);
			if(o instanceof JSONObject){
				JSONObject oo=tempa.getJSONObject(i);
				if(oo.has("place")){
					p=new SNSPlace();
					JSONObject ooo=oo.getJSONObject("place");
					p=getPlace(ooo);
				}
			}
		}
		return p;
	}
	public List<WbComment> getWbCommentList(String JsonString) throws JSONException, ParseException {
		List<WbComment> wl = new ArrayList<WbComment>();
		JSONObject json = new JSONObject(JsonString);
		JSONArray d = json.getJSONArray("comments");
		int l = 0;
		if (null != d)
			l = d.length();
		for (int i = 0; i < l; i++) {
			JSONObject o = d.getJSONObject(i);
			WbComment p =getWbComment(o);
			wl.add(p);
		}
		return wl;
	}
	
	public WbComment getWbComment(JSONObject o) throws JSONException, ParseException {
			WbComment w = new WbComment();
			if(o.has("created_at"))
				w.setCommentCreatedTime(o.isNull("created_at") ? "" : o.getString("created_at"));
			if(o.has("id"))
				w.setCommentId(o.isNull("id") ? "" : o.getString("id"));
			if(o.has("text"))
				w.setCommentMessage(o.isNull("text") ? "" : o.getString("text"));
			if(o.has("user")){
				w.setCommentFrom(getUser(o.getJSONObject("user").toString()));
			}
			return w;
	}
	
	/**
	 * Reads places from the "pois" array; each element goes through getPlace(JSONObject).
	 */
	public List<SNSPlace> getPlaceList(String JsonString) throws JSONException, ParseException {
		List<SNSPlace> wl = new ArrayList<SNSPlace>();
		JSONObject json = new JSONObject(JsonString);
		JSONArray d = json.getJSONArray("pois");
		int l = 0;
		if (null != d)
			l = d.length();
		for (int i = 0; i < l; i++) {
			JSONObject o = d.getJSONObject(i);
			SNSPlace p =getPlace(o);
			wl.add(p);
		}
		return wl;
	}
	
	/**
	 * A missing lon or lat keeps the SNSPlace default, and a JSON null becomes 0.
	 */
	public SNSPlace getPlace(JSONObject o) throws JSONException, ParseException {
			SNSPlace w = new SNSPlace();
			if(o.has("poiid"))
				w.setPlaceId(o.isNull("poiid") ? "" : o.getString("poiid"));
			if(o.has("title"))
				w.setName(o.isNull("title") ? "" : o.getString("title"));
			if(o.has("lon"))
				w.setLong(o.isNull("lon") ? 0 : o.getDouble("lon"));
			if(o.has("lat"))
				w.setLat(o.isNull("lat") ? 0 : o.getDouble("lat"));
			return w;
	}
	/**
	 * Notifications are read from a "comments" array, the same key that getWbCommentList uses.
	 */
	public List<WbNotification> getWbNotificationList(String JsonString) throws JSONException, ParseException {
		List<WbNotification> wl = new ArrayList<WbNotification>();
		JSONObject json = new JSONObject(JsonString);
		JSONArray d = json.getJSONArray("comments");
		int l = 0;
		if (null != d)
			l = d.length();
		for (int i = 0; i < l; i++) {
			JSONObject o = d.getJSONObject(i);
			WbNotification p =getWbNotifications(o);
			wl.add(p);
		}	
		return wl;
	}
	
	private WbNotification getWbNotifications(JSONObject o) throws JSONException, ParseException {
		
		WbNotification w=new WbNotification();
		if(o.has("id"))
			w.setNotificationId(o.isNull("id") ? "" : o.getString("id"));
		if(o.has("created_at")){
			Date d=TimeDataTransfer.parserWeiboTimeStamp(o.isNull("created_at") ? "" : o.getString("created_at"));
			// Stored in seconds: the millisecond time is divided by 1000 with integer truncation,
			// so 1234567 ms becomes 1234.
			w.setCreatedTime(d.getTime()/1000);
		}
		if(o.has("text"))
			w.setBodyText(o.isNull("text") ? "" : o.getString("text"));
		if(o.has("user")){
			WbUser wu=getUser(o.getJSONObject("user").toString());
			w.setSender(wu);
			// The notification title is the sender's user name.
			w.setTitleText(wu.SNS_getUserName());
		}
		if(o.has("status")){
			JSONObject temp=o.getJSONObject("status");
			WbPost p=getWbPost(temp);
			DatabaseUtils.insertWeiboPost(WbApi.mContext, p);
			// Only the id of the stored status is kept as the notification's object id.
			w.setObjectId(p.getPostId());
		}
		w.setSource(3);
		return w;
		
	}
	
	/**
	 * Each user in the "users" array becomes one WbPost built from that user's status.
	 */
	public List<WbPost> getFriendsPost(String JsonString) throws JSONException, ParseException {
		List<WbPost> wl = new ArrayList<WbPost>();
		JSONObject json = new JSONObject(JsonString);
		JSONArray d = json.getJSONArray("users");
		int l = 0;
		if (null != d)
			l = d.length();
		for (int i = 0; i < l; i++) {
			JSONObject o = d.getJSONObject(i);
			WbPost p = getUserWithStatus(o);
			wl.add(p);
		}
		return wl;
	}
	/**
	 * Builds the same user fields as getUser. If "status" is present, p is replaced by the parsed
	 * status; otherwise it stays an empty WbPost that carries only its author.
	 */
	public WbPost getUserWithStatus(JSONObject o) throws JSONException, ParseException {
		WbPost p=new WbPost();
		WbUser u=new WbUser();
		if(o.has("id"))
			u.SNS_setUserId(o.isNull("id") ? "" : o.getString("id"));
		if(o.has("screen_name"))
			u.SNS_setUserName(o.isNull("screen_name") ? "" : o.getString("screen_name"));
		if(o.has("description"))
			u.setIntroduction(o.isNull("description") ? "" : o.getString("description"));
		if(o.has("followers_count"))
			u.setFollowersCount(o.isNull("followers_count") ? 0 : o.getInt("followers_count"));
		if(o.has("friends_count"))
			u.setFollowingCount(o.isNull("friends_count") ? 0 : o.getInt("friends_count"));
		if(o.has("avatar_large"))
			u.SNS_setUserImageUrl(o.isNull("avatar_large") ? "" : o.getString("avatar_large"));
		if(o.has("gender"))
			u.setGender(o.isNull("gender") ? "" : o.getString("gender"));
		if(o.has("status")){
			JSONObject tempo = o.getJSONObject("status");
			if(tempo.has("avatar_large"))
				u.SNS_setUserImageUrl(tempo.isNull("avatar_large") ? "" : tempo.getString("avatar_large"));
			p=getWbPost(tempo);
		}
		if(o.has("location")){
			String s = o.isNull("location") ? "" : o.getString("location");
			if(!s.isEmpty()){
				if(!s.equals("null")){
					SNSPlace location=new SNSPlace();
					location.setPlaceId("weiboloc-"+s);
					location.setName(s);
					u.SNS_setUserLocation(location);
				}
			}
		}
		// Runs after getWbPost, so this user replaces any author that the status's own "user"
		// field set.
		p.setPostFrom(u);
		return p;
	}
}
