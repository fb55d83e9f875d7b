/*
 * Turns Plurk JSON response text into PlurkUser, Plurk and Reply objects using org.json. Each
 * public method parses its input string afresh and copies known keys onto a new object: a missing
 * key leaves the object's default, and a JSON null becomes an empty string or zero. The user-list
 * methods share one per-user field mapping and differ only in where the users sit: an object of
 * user objects under "friends" or "plurk_users", or an array under "plurk_users". getPlurkList
 * hands each array element to getPlurk and, when asked, reports each plurk and the end of the list
 * through the callback given at construction; getReplyList does the same through getReply, with no
 * callbacks. A required key that is missing, or a value of the wrong type, ends the call with
 * JSONException.
 */
package com.teltario.davinci.SNS.api.plurk;

import android.text.TextUtils;

import com.teltario.davinci.SNS.storage.SNSPlace;
import com.teltario.davinci.SNS.utils.ParserCallback;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	static final String TAG = "PlurkJsonParser";
	/**
	 * May be null, which turns off all reporting. Only getPlurkList reads it, and only when its
	 * mCbNecessary flag is true.
	 */
	public ParserCallback mCallback;
	List<PlurkUser> mUserList = new ArrayList<PlurkUser>();

	public JsonParser (ParserCallback cb) {
		mCallback = cb;
	}

	public List<PlurkUser> getUserList () {
		return mUserList;
	}

	/**
	 * Parses the whole string and reads one top-level key. Returns "" when the key is absent or
	 * JSON null. Values that are not strings come back as their text through getString, for
	 * example 5 becomes "5".
	 */
	public String getKeyValue (String JsonString, String KeyString) throws JSONException {
		JSONObject json = new JSONObject(JsonString);
		return (json.has (KeyString)) ? ((json.isNull(KeyString)) ? "" : json.getString (KeyString)) : "";
	}

	/**
	 * Requires a top-level "user_info" object and throws JSONException without it. The user name
	 * is the first usable value among nick_name, full_name and display_name, in that order. This
	 * order is not the one used by the list methods below.
	 */
	public PlurkUser getMe (String JsonString) throws JSONException {
		PlurkUser user = new PlurkUser ();
		JSONObject user_info = new JSONObject (JsonString).getJSONObject("user_info");
		String uid = "";
		String name = "";
		String name1 = "";
		String name2 = "";
		String name3 = "";
		int avatar = 0;
		int has_profile_image = 0;
		if (user_info.has("id")) {
			if(user_info.isNull("id")) {
				uid = "";
			} else {
				// Read with getString, so a numeric id arrives as its decimal text. The list
				// methods instead read id through getInt.
				uid = user_info.getString("id");
			}
		}
		if (user_info.has("nick_name")) {
			if(user_info.isNull("nick_name")) {
				name1 = "";
			} else {
				name1 = user_info.getString("nick_name");
			}
		}
		if (user_info.has("full_name")) {
			if(user_info.isNull("full_name")) {
				name2 = "";
			} else {
				name2 = user_info.getString("full_name");
			}
		}
		if (user_info.has("display_name")) {
			if(user_info.isNull("display_name")) {
				name3 = "";
			} else {
				name3 = user_info.getString("display_name");
			}
		}
		// A candidate counts only if it is non-empty and is not the literal text "null". The
		// name.isEmpty() test lets each later candidate fill in only when the earlier ones gave
		// nothing. Example: nick_name "", full_name "Ann", display_name "A" gives "Ann".
		if(!(name1.length() <= 0 || name1.equals("null")) && name.isEmpty()) {
			name = name1;
		}
		if(!(name2.length() <= 0 || name2.equals("null")) && name.isEmpty()) {
			name = name2;
		}
		if(!(name3.length() <= 0 || name3.equals("null")) && name.isEmpty()) {
			name = name3;
		}
		// avatar and has_profile_image stay 0 when absent or null. getInt throws if either holds a
		// value that is not numeric.
		if (user_info.has("avatar")) {
			if(user_info.isNull("avatar")) {
				avatar = 0;
			} else {
				avatar = user_info.getInt("avatar");
			}
		}
		if (user_info.has("has_profile_image")) {
			if(user_info.isNull("has_profile_image")) {
				has_profile_image = 0;
			} else {
				has_profile_image = user_info.getInt("has_profile_image");
			}
		}
		user.SNS_setUserId(uid);
		user.SNS_setUserName (name);
		user.setAvatar(avatar);
		user.setHas_Profile_Image(has_profile_image);
		return user;
	}

	/**
	 * A null string, a missing "friends" key, or the empty-array text below each give a new empty
	 * list. Otherwise "friends" must be an object whose values are user objects. The keys are used
	 * only to look up each value, and the user id comes from the "id" inside it.
	 */
	public List<PlurkUser> getFriends (String JsonString) throws JSONException {
		List<PlurkUser> UserList = null;
		if (JsonString == null)
			return new ArrayList<PlurkUser>();
		UserList = new ArrayList<PlurkUser>();
		JSONObject json = new JSONObject(JsonString);
		if(!json.has("friends")) {
			return new ArrayList<PlurkUser>();
		}
		// The test runs on the raw text, so it matches only an empty array written with exactly
		// one space after the colon.
		if(JsonString.contains("\"friends\": []")) {
			return new ArrayList<PlurkUser>();
		}
		JSONObject plurk_user = json.getJSONObject("friends");
		Iterator<String> keyIter = plurk_user.keys();
		while (keyIter.hasNext()) {
			String key = keyIter.next();
			JSONObject o = plurk_user.getJSONObject(key);
			PlurkUser u = new PlurkUser ();
			// Name priority here is display_name, then nick_name, then full_name. Each later field
			// is applied only while the current name is null, empty or "null". Example:
			// display_name null, nick_name "kitty" and full_name "Kit Lee" give "kitty".
			if (o.has("display_name")) {
				String s;
				if(o.isNull("display_name")) s = "";
				else s = o.getString("display_name");
				if (!s.isEmpty() && !s.equals("null"))
					u.SNS_setUserName (s);
			}
			if (o.has("nick_name")) {
				String s;
				if(o.isNull("nick_name")) s = "";
				else s = o.getString("nick_name");
				if (!s.isEmpty() && !s.equals("null")) {
					String dName = u.SNS_getUserName ();
					if (dName == null || dName.isEmpty() || dName.equals("null"))
						u.SNS_setUserName (s);
				}
			}
			
			if (o.has("full_name")) {
				String s;
				if(o.isNull("full_name")) s = "";
				else s = o.getString("full_name");
				if (!s.isEmpty() && !s.equals("null")) {
					String dName = u.SNS_getUserName ();
					if (dName == null || dName.isEmpty() || dName.equals("null"))
						u.SNS_setUserName (s);
				}
			}
			if (o.has("has_profile_image")) {
				u.setHas_Profile_Image((o.isNull("has_profile_image")) ? 0 : (o.getInt("has_profile_image")));
			}
			if (o.has("date_of_birth")) {
				u.SNS_setUserBirthday ((o.isNull("date_of_birth")) ? "" : (o.getString("date_of_birth")));
			}
			if (o.has("karma")) {
				// Karma is read as a double and narrowed to float, so 123.45 is kept only to float
				// precision.
				u.setKarma((o.isNull("karma")) ? 0.0f : ((float)o.getDouble("karma")));
			}
			if (o.has("gender")) {
				u.setGender((o.isNull("gender")) ? 0 : (o.getInt("gender")));
			}
			if (o.has("avatar")) {
				u.setAvatar((o.isNull("avatar")) ? 0 : (o.getInt("avatar")));
			}
			if (o.has("fans_count")) {
				u.setFansCount((o.isNull("fans_count")) ? 0 : (o.getInt("fans_count")));
			}
			if (o.has("id")) {
				// The id is read as an int and stored as its decimal text, for example 42 becomes
				// "42". An absent id leaves the user's default id.
				u.SNS_setUserId((o.isNull("id")) ? ("") : ("" + (o.getInt("id"))));
			}
			if (o.has("friends_count")) {
				u.setFriendsCount((o.isNull("friends_count")) ? 0 : (o.getInt("friends_count")));
			}
			// A non-empty location becomes a place whose id is "plurkloc-" followed by the text,
			// so "Taipei" gives the id "plurkloc-Taipei" and the name "Taipei". A null or empty
			// location sets no place.
			if (o.has("location")) {
				String s;
				if(o.isNull("location")) s = "";
				else s = o.getString("location");
				if(!TextUtils.isEmpty(s)) {
					SNSPlace hometown = new SNSPlace();
					hometown.setPlaceId("plurkloc-" + s);
					hometown.setName(s);
					u.SNS_setUserLocation(hometown);
				}
			}
			UserList.add (u);
		}

		return UserList;
	}

	/**
	 * Same per-user mapping as getFriends, but read from a "plurk_users" object keyed by entry. A
	 * null string returns null rather than an empty list. A missing "plurk_users" key throws
	 * JSONException.
	 */
	public List<PlurkUser> getUserList (String JsonString) throws JSONException {
		List<PlurkUser> UserList = null;
		if (JsonString == null) return UserList;
		UserList = new ArrayList<PlurkUser> ();
		JSONObject plurk_user = new JSONObject (JsonString).getJSONObject("plurk_users");
		Iterator<String> keyIter = plurk_user.keys();
		while (keyIter.hasNext()) {
			String key = keyIter.next();
			JSONObject o = plurk_user.getJSONObject(key);
			PlurkUser u = new PlurkUser ();
			if (o.has("display_name")) {
				String s;
				if(o.isNull("display_name")) s = "";
				else s = o.getString("display_name");
				if (!s.isEmpty() && !s.equals("null"))
					u.SNS_setUserName (s);
			}
			if (o.has("nick_name")) {
				String s;
				if(o.isNull("nick_name")) s = "";
				else s = o.getString("nick_name");
				if (!s.isEmpty() && !s.equals("null")) {
					String dName = u.SNS_getUserName ();
					if (dName == null || dName.isEmpty() || dName.equals("null"))
						u.SNS_setUserName (s);
				}
			}
			
			if (o.has("full_name")) {
				String s;
				if(o.isNull("full_name")) s = "";
				else s = o.getString("full_name");
				if (!s.isEmpty() && !s.equals("null")) {
					String dName = u.SNS_getUserName ();
					if (dName == null || dName.isEmpty() || dName.equals("null"))
						u.SNS_setUserName (s);
				}
			}
			if (o.has("has_profile_image")) {
				u.setHas_Profile_Image((o.isNull("has_profile_image")) ? 0 : (o.getInt("has_profile_image")));
			}
			if (o.has("date_of_birth")) {
				u.SNS_setUserBirthday ((o.isNull("date_of_birth")) ? "" : (o.getString("date_of_birth")));
			}
			if (o.has("karma")) {
				u.setKarma((o.isNull("karma")) ? 0.0f : ((float)o.getDouble("karma")));
			}
			if (o.has("gender")) {
				u.setGender((o.isNull("gender")) ? 0 : (o.getInt("gender")));
			}
			if (o.has("avatar")) {
				u.setAvatar((o.isNull("avatar")) ? 0 : (o.getInt("avatar")));
			}
			if (o.has("fans_count")) {
				u.setFansCount((o.isNull("fans_count")) ? 0 : (o.getInt("fans_count")));
			}
			if (o.has("id")) {
				u.SNS_setUserId((o.isNull("id")) ? ("") : ("" + (o.getInt("id"))));
			}
			if (o.has("friends_count")) {
				u.setFriendsCount((o.isNull("friends_count")) ? 0 : (o.getInt("friends_count")));
			}
			if (o.has("location")) {
				String s;
				if(o.isNull("location")) s = "";
				else s = o.getString("location");
				if(!TextUtils.isEmpty(s)) {
					SNSPlace hometown = new SNSPlace();
					hometown.setPlaceId("plurkloc-" + s);
					hometown.setName(s);
					u.SNS_setUserLocation(hometown);
				}
			}
			UserList.add (u);
		}

		return UserList;
	}

	/**
	 * Reads "plurk_users" as an array and returns users in array order, with the same field
	 * mapping as the object-keyed forms. The key must be present and must hold an array, or
	 * getJSONArray throws.
	 */
	public List<PlurkUser> getUserListforFriendList (String JsonString) throws JSONException {
		List<PlurkUser> UserList = null;
		UserList = new ArrayList<PlurkUser> ();
		JSONArray d = new JSONObject (JsonString).getJSONArray("plurk_users");
		int l = 0;
		if (d != null)
			l = d.length();

		for (int i = 0; i < l; i++) {
			JSONObject o = d.getJSONObject(i);
			PlurkUser u = new PlurkUser ();
			if (o.has("display_name")) {
				String s;
				if(o.isNull("display_name")) s = "";
				else s = o.getString("display_name");
				if (!s.isEmpty() && !s.equals("null"))
					u.SNS_setUserName (s);
			}
			if (o.has("nick_name")) {
				String s;
				if(o.isNull("nick_name")) s = "";
				else s = o.getString("nick_name");
				if (!s.isEmpty() && !s.equals("null")) {
					String dName = u.SNS_getUserName ();
					if (dName == null || dName.isEmpty() || dName.equals("null"))
						u.SNS_setUserName (s);
				}
			}
			
			if (o.has("full_name")) {
				String s;
				if(o.isNull("full_name")) s = "";
				else s = o.getString("full_name");
				if (!s.isEmpty() && !s.equals("null")) {
					String dName = u.SNS_getUserName ();
					if (dName == null || dName.isEmpty() || dName.equals("null"))
						u.SNS_setUserName (s);
				}
			}
			if (o.has("has_profile_image")) {
				u.setHas_Profile_Image((o.isNull("has_profile_image")) ? 0 : (o.getInt("has_profile_image")));
			}
			if (o.has("date_of_birth")) {
				u.SNS_setUserBirthday ((o.isNull("date_of_birth")) ? "" : (o.getString("date_of_birth")));
			}
			if (o.has("karma")) {
				u.setKarma((o.isNull("karma")) ? 0.0f : ((float)o.getDouble("karma")));
			}
			if (o.has("gender")) {
				u.setGender((o.isNull("gender")) ? 0 : (o.getInt("gender")));
			}
			if (o.has("avatar")) {
				u.setAvatar((o.isNull("avatar")) ? 0 : (o.getInt("avatar")));
			}
			if (o.has("fans_count")) {
				u.setFansCount((o.isNull("fans_count")) ? 0 : (o.getInt("fans_count")));
			}
			if (o.has("id")) {
				u.SNS_setUserId((o.isNull("id")) ? ("") : ("" + (o.getInt("id"))));
			}
			if (o.has("friends_count")) {
				u.setFriendsCount((o.isNull("friends_count")) ? 0 : (o.getInt("friends_count")));
			}
			if (o.has("location")) {
				String s;
				if(o.isNull("location")) s = "";
				else s = o.getString("location");
				if(!TextUtils.isEmpty(s)) {
					SNSPlace hometown = new SNSPlace();
					hometown.setPlaceId("plurkloc-" + s);
					hometown.setName(s);
					u.SNS_setUserLocation(hometown);
				}
			}
			UserList.add (u);
		}

		return UserList;
	}

	/**
	 * Same array parsing as getUserListforFriendList. In addition, every user in the result is
	 * tagged with the caller's RelationType.
	 */
	public List<PlurkUser> getUserList (String JsonString, int RelationType) throws JSONException {
		List<PlurkUser> UserList = null;
		UserList = new ArrayList<PlurkUser> ();
		JSONArray d = new JSONObject (JsonString).getJSONArray("plurk_users");
		int l = 0;
		if (d != null)
			l = d.length();

		for (int i = 0; i < l; i++) {
			JSONObject o = d.getJSONObject(i);
			PlurkUser u = new PlurkUser ();
			if (o.has("display_name")) {
				String s;
				if(o.isNull("display_name")) s = "";
				else s = o.getString("display_name");
				if (!s.isEmpty() && !s.equals("null"))
					u.SNS_setUserName (s);
			}
			if (o.has("nick_name")) {
				String s;
				if(o.isNull("nick_name")) s = "";
				else s = o.getString("nick_name");
				if (!s.isEmpty() && !s.equals("null")) {
					String dName = u.SNS_getUserName ();
					if (dName == null || dName.isEmpty() || dName.equals("null"))
						u.SNS_setUserName (s);
				}
			}
			
			if (o.has("full_name")) {
				String s;
				if(o.isNull("full_name")) s = "";
				else s = o.getString("full_name");
				if (!s.isEmpty() && !s.equals("null")) {
					String dName = u.SNS_getUserName ();
					if (dName == null || dName.isEmpty() || dName.equals("null"))
						u.SNS_setUserName (s);
				}
			}
			if (o.has("has_profile_image")) {
				u.setHas_Profile_Image((o.isNull("has_profile_image")) ? 0 : (o.getInt("has_profile_image")));
			}
			if (o.has("date_of_birth")) {
				u.SNS_setUserBirthday ((o.isNull("date_of_birth")) ? "" : (o.getString("date_of_birth")));
			}
			if (o.has("karma")) {
				u.setKarma((o.isNull("karma")) ? 0.0f : ((float)o.getDouble("karma")));
			}
			if (o.has("gender")) {
				u.setGender((o.isNull("gender")) ? 0 : (o.getInt("gender")));
			}
			if (o.has("avatar")) {
				u.setAvatar((o.isNull("avatar")) ? 0 : (o.getInt("avatar")));
			}
			if (o.has("fans_count")) {
				u.setFansCount((o.isNull("fans_count")) ? 0 : (o.getInt("fans_count")));
			}
			if (o.has("id")) {
				u.SNS_setUserId((o.isNull("id")) ? ("") : ("" + (o.getInt("id"))));
			}
			if (o.has("friends_count")) {
				u.setFriendsCount((o.isNull("friends_count")) ? 0 : (o.getInt("friends_count")));
			}
			if (o.has("location")) {
				String s;
				if(o.isNull("location")) s = "";
				else s = o.getString("location");
				if(!TextUtils.isEmpty(s)) {
					SNSPlace hometown = new SNSPlace();
					hometown.setPlaceId("plurkloc-" + s);
					hometown.setName(s);
					u.SNS_setUserLocation(hometown);
				}
			}

			// Set last, so the relation value comes only from the argument and never from the
			// JSON.
			u.SNS_setMyRelation(RelationType);
			UserList.add (u);
		}

		return UserList;
	}

	/**
	 * Picks the user object by searching the raw text. When "user_info" appears anywhere in the
	 * string it wins over "plurk_users". The chosen key must hold an object. Unlike the list
	 * methods, display_name is applied before the other fields, and nick_name and full_name fill
	 * in later only while the name is still unusable.
	 */
	public PlurkUser getUserList_UserInfo (String JsonString) throws JSONException {
		JSONObject json = new JSONObject (JsonString);
		JSONObject o = null;
		if (JsonString.contains("user_info"))
			o = json.getJSONObject("user_info");
		else if (JsonString.contains("plurk_users"))
			o = json.getJSONObject("plurk_users");
		
		PlurkUser u = new PlurkUser ();
		if (o.has("display_name")) {
			String s;
			if(o.isNull("display_name")) s = "";
			else s = o.getString("display_name");
			if (!s.isEmpty() && !s.equals("null"))
				u.SNS_setUserName (s);
		}
		if (o.has("has_profile_image")) {
			u.setHas_Profile_Image((o.isNull("has_profile_image")) ? 0 : (o.getInt("has_profile_image")));
		}
		if (o.has("location")) {
			String s;
			if(o.isNull("location")) s = "";
			else s = o.getString("location");
			if(!TextUtils.isEmpty(s)) {
				SNSPlace hometown = new SNSPlace();
				hometown.setPlaceId("plurkloc-" + s);
				hometown.setName(s);
				u.SNS_setUserLocation(hometown);
			}
		}
		
		if (o.has("date_of_birth")) {
			String bd = ((o.isNull("date_of_birth")) ? "" : (o.getString("date_of_birth")));
			// Visibility defaults to 1 when bday_privacy is absent, and a JSON null gives 0. 1
			// gives the trimmed birthday, 2 gives the full value, and any other value gives an
			// empty birthday.
			int bday_privacy = 1;
			if (o.has("bday_privacy")) {
				bday_privacy = (o.isNull("bday_privacy")) ? 0 : (o.getInt("bday_privacy"));
			}
			if (bday_privacy == 1) {
				// Keeps the birthday minus its last 17 characters, so a 27-character value leaves
				// its first 10. A value shorter than 17 characters leaves an empty birthday.
				u.SNS_setUserBirthday (bd.substring(0, Math.max(0, bd.length()-17)));
			} else if (bday_privacy == 2) {
				u.SNS_setUserBirthday (bd);
			} else {
				u.SNS_setUserBirthday ("");
			}
		}
		
		if (o.has("karma")) {
			u.setKarma(o.isNull("karma") ? 0.0f : ((float) o.getDouble("karma")));
		}
		if (o.has("nick_name")) {
			String s;
			if(o.isNull("nick_name")) s = "";
			else s = o.getString("nick_name");
			if (!s.isEmpty() && !s.equals("null")) {
				String dName = u.SNS_getUserName ();
				if (dName == null || dName.isEmpty() || dName.equals("null"))
					u.SNS_setUserName (s);
			}
		}
		if (o.has("full_name")) {
			String s;
			if(o.isNull("full_name")) s = "";
			else s = o.getString("full_name");
			if (!s.isEmpty() && !s.equals("null")) {
				String dName = u.SNS_getUserName ();
				if (dName == null || dName.isEmpty() || dName.equals("null"))
					u.SNS_setUserName (s);
			}
		}
		if (o.has("gender")) {
			u.setGender((o.isNull("gender")) ? 0 : (o.getInt("gender")));
		}
		if (o.has("avatar")) {
			u.setAvatar((o.isNull("avatar")) ? 0 : (o.getInt("avatar")));
		}
		if (o.has("id")) {
			u.SNS_setUserId((o.isNull("id")) ? ("") : ("" + (o.getInt("id"))));
		}
		if (o.has("fans_count")) {
			u.setFansCount((o.isNull("fans_count")) ? 0 : (o.getInt("fans_count")));
		}
		if (o.has("friends_count")) {
			u.setFriendsCount((o.isNull("friends_count")) ? 0 : (o.getInt("friends_count")));
		}
		// Counts found at the top level of the response are applied after those read from the user
		// object, so they replace them when both are present.
		if (json.has("fans_count")) {
			u.setFansCount((json.isNull("fans_count")) ? 0 : (json.getInt("fans_count")));
		}
		if (json.has("friends_count")) {
			u.setFriendsCount((json.isNull("friends_count")) ? 0 : (json.getInt("friends_count")));
		}
		

		return u;
	}

	/**
	 * Reads the "plurks" array, which must exist. A limit of -1 takes every element; any other
	 * limit caps the count. For example, 50 plurks with limit 20 parse the first 20, and a limit
	 * of 0 or below -1 parses none. The id is passed through to getPlurk for its favorers step.
	 */
	public List<Plurk> getPlurkList (String JsonString, String id, int limit, boolean mCbNecessary) throws JSONException, ParseException {
		List<Plurk> PlurkList = null;
		PlurkList = new ArrayList<Plurk> ();
		JSONArray d = new JSONObject (JsonString).getJSONArray("plurks");
		int l = 0;
		if (d != null)
			l = d.length();
		if (limit != -1) {
			l = Math.min(l, limit);
		}

		for (int i = 0; i < l; i++) {
			JSONObject o = d.getJSONObject(i);
			Plurk p = getPlurk (o, id);
			PlurkList.add (p);
			// Each plurk is added to the list before the cancel check. A cancelled run therefore
			// returns one plurk more than it posted, and postListFinished is still called after
			// the loop ends.
			if (mCallback != null && mCbNecessary) {
				if (mCallback.isCancelled()) break;
				mCallback.postDone(p, JsonString);
			}
		}

		if (mCallback != null && mCbNecessary)
			mCallback.postListFinished();
		return PlurkList;
	}

	/**
	 * A null string is replaced with "", which the JSONObject constructor rejects with
	 * JSONException. A response without "responses" gives an empty list, and replies keep the
	 * array's order.
	 */
	public List<Reply> getReplyList (String JsonString) throws JSONException, ParseException {
		if (JsonString == null) JsonString = "";
		List<Reply> ReplyList = null;
		ReplyList = new ArrayList<Reply> ();
		JSONObject json = new JSONObject (JsonString);
		if(json.has("responses")) {
			JSONArray d = json.getJSONArray("responses");
			int count = 0;
			if (d != null)
				count = d.length();
	
			for (int i = 0; i < count; i++) {
				JSONObject o = d.getJSONObject(i);
	
				Reply r = getReply (o);
				ReplyList.add (r);
			}
		}
		return ReplyList;
	}

	/**
	 * The id argument is used only when handing favorers to the Plurk. Fields are copied one by
	 * one with null mapped to "" or 0.
	 */
	public Plurk getPlurk (JSONObject o, String id) throws JSONException, ParseException {
		Plurk p = new Plurk ();
		if (o.has("lang")) {
			p.setLang ((o.isNull("lang")) ? "" : (o.getString("lang")));
		}
		if (o.has("content_raw")) {
			p.setContent_Raw ((o.isNull("content_raw")) ? "" : (o.getString("content_raw")));
		}
		// Both user_id and owner_id set the poster's id. owner_id is applied later, so it takes
		// precedence when both are present.
		if (o.has("user_id")) {
			p.getPosterData().SNS_setUserId ((o.isNull("user_id")) ? "" : (o.getString("user_id")));
		}
		if (o.has("qualifier")) {
			p.setQualifier_ ((o.isNull("qualifier")) ? "" : (o.getString("qualifier")));
		}
		if (o.has("plurk_id")) {
			p.setPlurk_Id ((o.isNull("plurk_id")) ? "" : (o.getString("plurk_id")));
		}
		if (o.has("response_count")) {
			p.setResponse_Count ((o.isNull("response_count")) ? 0 : (o.getInt("response_count")));
		}
		if (o.has("plurk_type")) {
			p.setPlurk_Type ((o.isNull("plurk_type")) ? 0 : (o.getInt("plurk_type")));
		}
		// Content is set only when content, content_raw and at least one qualifier key are all
		// present. isNull is also true for an absent key, so qualifier_translated is used when it
		// is non-empty and qualifier otherwise. Example: translated "" and qualifier "likes" give
		// "likes".
		if (o.has("content") && o.has("content_raw") && (o.has("qualifier") || o.has("qualifier_translated"))) {
			String qual;
			if (o.isNull("qualifier_translated"))
				qual = "";
			else
				qual = o.getString("qualifier_translated");
			if (qual.equals("")) {
				if (o.isNull("qualifier"))
					qual = "";
				else
					qual = o.getString("qualifier");
			}
			p.setContent (
					(o.isNull("content")) ? "" : o.getString("content"),
					(o.isNull("content_raw")) ? "" : o.getString("content_raw"),
							qual);
		}
		if (o.has("responses_seen")) {
			p.setResponses_Seen ((o.isNull("responses_seen")) ? 0 : (o.getInt("responses_seen")));
		}
		if (o.has("posted")) {
			p.setPosted ((o.isNull("posted")) ? "" : (o.getString("posted")));
		}
		if (o.has("limited_to")) {
			p.setLimited_To ((o.isNull("limited_to")) ? "" : (o.getString("limited_to")));
		}
		if (o.has("no_comments")) {
			p.setNo_Comments ((o.isNull("no_comments")) ? 0 : (o.getInt("no_comments")));
		}
		if (o.has("favorite_count")) {
			p.setFavorite_Count ((o.isNull("favorite_count")) ? 0 : (o.getInt("favorite_count")));
		}
		if (o.has("owner_id")) {
			p.getPosterData().SNS_setUserId ((o.isNull("owner_id")) ? "" : (o.getString("owner_id")));
		}
		if (o.has("is_unread")) {
			p.setIs_Unread ((o.isNull("is_unread")) ? 0 : (o.getInt("is_unread")));
		}
		// Each favorer is read with getString, so numeric ids become text before the list is
		// passed on with the caller's id. A null favorers value leaves favorers unset.
		if(o.has("favorers") && !o.isNull("favorers")) {
			JSONArray tempo = o.getJSONArray("favorers");
			List<String> temp_s = new ArrayList<String>();
			for(int k = 0; k < tempo.length(); k++) {
				temp_s.add(tempo.getString(k));
			} 
			p.setFavorers(temp_s, id);
		}
		return p;
	}

	/**
	 * Builds a reply from one element of "responses". The poster id, post id, comment id and time
	 * are copied as text, with null mapped to "".
	 */
	public Reply getReply (JSONObject o) throws JSONException {
		Reply r = new Reply ();
		if (o.has("lang")) {
			r.setLang ((o.isNull("lang")) ? "" : (o.getString("lang")));
		}
		if (o.has("user_id")) {
			r.getCommentFrom().SNS_setUserId ((o.isNull("user_id")) ? "" : (o.getString("user_id")));
		}
		if (o.has("plurk_id")) {
			r.setPostId ((o.isNull("plurk_id")) ? "" : (o.getString("plurk_id")));
		}
		// Only content_raw is used, never content. The qualifier is chosen as in getPlurk and
		// joined to the text with one space: "says" and "hello" give "says hello". An empty
		// qualifier leaves a leading space, as in " hello".
		if (o.has("content_raw") && (o.has("qualifier") || o.has("qualifier_translated"))) {
			String qual;
			if (o.isNull("qualifier_translated"))
				qual = "";
			else
				qual = o.getString("qualifier_translated");
			if (qual.equals("")) {
				if (o.isNull("qualifier"))
					qual = "";
				else
					qual = o.getString("qualifier");
			}
			
			String s = (o.isNull("content_raw")) ? "" : o.getString("content_raw");
			r.setCommentMessage (qual + " " + s);
		}
		// Read with getString, so a numeric id is kept as its decimal text.
		if (o.has("id")) {
			r.setCommentId ((o.isNull("id")) ? "" : o.getString("id"));
		}
		if (o.has("posted")) {
			r.setCommentCreatedTime ((o.isNull("posted")) ? "" : o.getString("posted"));
		}
		return r;
	}
}
