/*
 * Wraps the Facebook Android SDK's Facebook object to sign in, read and publish through the Graph
 * API and FQL, and writes much of what it reads to the local database through DatabaseUtils. Most
 * reads join the FQL prefixes at the bottom of the class with a condition, send them as one
 * multiquery, split the JSON array reply by query name with getMultiParse, and hand each part to
 * JacksonParser. Every stream read goes through performGetStream, which also stores posters,
 * actors and places and then enriches photo posts through getAlbum and queryPhotoInfo. The
 * constructor must run first, since it picks the static APP_ID and builds mFacebook. Login(String)
 * then fills UserId and UserName, which later calls embed in queries and returned ids, and Logout
 * sets both back to the "LOGOUT" sentinel. Many methods print and swallow network and JSON
 * exceptions instead of throwing them.
 */
package com.teltario.davinci.SNS.api.facebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.teltario.davinci.SNS.database.ArticleQueryLimit;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.storage.Event;
import com.teltario.davinci.SNS.storage.SNSPlace;
import com.teltario.davinci.SNS.storage.SNSUser;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;
import com.teltario.davinci.SNS.utils.LogUtils;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.facebook.internal.Utility;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookApi{
	/**
	 * Log tag used by AreAllPermissionsAgreed.
	 */
	String TAG = FacebookApi.class.getSimpleName();
	Activity    mActivity;
	BuddyBuzzService mService;
	Facebook    mFacebook;
	Context 	mContext;
	Handler 	mHandler = new Handler();
	/**
	 * Login(String) returns this when the profile loads but at least one entry of PERMISSIONS is
	 * missing from me/permissions.
	 */
	public static final String PERMISSION_DENY = "PERMISSION_DENY";

	/**
	 * One parser instance is shared by every method. Each reply is either wrapped in a "data"
	 * object or split with getMultiParse before it is handed to the parser.
	 */
	JacksonParser mainJsonParser = new JacksonParser();
	/**
	 * "LOGOUT" is the signed-out sentinel for both fields. isLogin compares UserId with it,
	 * Login(String) replaces both fields with the profile's id and name, and Logout writes the
	 * sentinel back.
	 */
	String UserId   = "LOGOUT";
	String UserName = "LOGOUT";

	/**
	 * Candidate application ids. The constructor picks one by hardware group, so devices in
	 * different groups can use different entries.
	 */
	static final String[] APP_IDs = new String[] {
		"YOUR_FACEBOOK_APP_ID_1",
		"YOUR_FACEBOOK_APP_ID_2",
		"YOUR_FACEBOOK_APP_ID_3",
		"YOUR_FACEBOOK_APP_ID_4",
		"YOUR_FACEBOOK_APP_ID_5",
		"YOUR_FACEBOOK_APP_ID_6",
		"YOUR_FACEBOOK_APP_ID_7",
		"YOUR_FACEBOOK_APP_ID_8",
		"YOUR_FACEBOOK_APP_ID_9",
		"YOUR_FACEBOOK_APP_ID_10" };
	/**
	 * This field is static, so every instance and getAuthenticationURL share it, and the
	 * FacebookApi constructed most recently decides its value.
	 */
	static String APP_ID;

	/**
	 * The requested scope for single sign-on, for the token set in Login(String) and for the OAuth
	 * dialog URL. AreAllPermissionsAgreed requires every entry, so adding one here makes users who
	 * have not granted it get PERMISSION_DENY.
	 */
	static final String[] PERMISSIONS =
		new String[] {
			"user_about_me",
			"friends_about_me",
			"user_activities",
			"friends_activities",
			"user_birthday",
			"friends_birthday",
			"user_education_history",
			"friends_education_history",
			"user_events",
			"friends_events",
			"user_groups",
			"friends_groups",
			"user_hometown",
			"friends_hometown",
			"user_interests",
			"friends_interests",
			"user_likes",
			"friends_likes",
			"user_location",
			"friends_location",
			"user_notes",
			"friends_notes",
			"user_photos",
			"friends_photos",
			"user_relationships",
			"friends_relationships",
			"user_relationship_details",
			"friends_relationship_details",
			"user_status",
			"friends_status",
			"user_videos",
			"friends_videos",
			"user_work_history",
			"friends_work_history",
			"email",
			"read_friendlists",
			"manage_friendlists",
			"read_insights",
			"read_mailbox",
			"read_requests",
			"read_stream",
			"publish_stream",
			"publish_actions",
			"manage_notifications"
		};

	/**
	 * Picks APP_ID as the hardware group modulo the number of ids; for example, group 13 with ten
	 * ids gives index 3, the fourth entry. getHwGroup must return a non-negative value, because
	 * Java's remainder of a negative number is negative and would index outside the array. The
	 * constructor then creates the SDK object for that id and makes no request.
	 */
	public FacebookApi(Context _context, BuddyBuzzService _service)
	{
		mContext = _context;
		mService = _service;

		int hwGroup = AppUtils.getHwGroup();
		APP_ID = APP_IDs[hwGroup%APP_IDs.length];
		LogUtils.d("FacebookApi", "Got NO."+hwGroup%APP_IDs.length);
		if (APP_ID == null) {
			Util.showAlert(mContext, "Warning", "Facebook Applicaton ID must be set...");
		}

		mFacebook = new Facebook(APP_ID);
	}

	/**
	 * Starts the SDK's single sign-on for the activity with all PERMISSIONS and returns whether it
	 * could start. mFacebook is created again only if it is null.
	 */
	public boolean Login(Activity _activity) { // just for Facebook authorization using its SSO Login
		if (mFacebook == null){mFacebook = new Facebook(APP_ID);}
		return mFacebook.startSingleSignOn(_activity, PERMISSIONS);
	}

	/**
	 * Installs a token obtained elsewhere and checks it by loading the "me" profile. It returns
	 * "ok", PERMISSION_DENY, "type : message" built from a Graph error object, or "error" if any
	 * step throws; fields that were set before the throw are kept. On success it stores the id and
	 * name in the fields and in AppUtils slot 0, then saves the full profile to the database.
	 */
	public String Login(String code) {// Set the ACCESS_TOKEN got from authorization
		if (mFacebook == null){mFacebook = new Facebook(APP_ID);}
		mFacebook.setAccessToken(code);
		mFacebook.setAccessExpiresIn("0");
		// Records the requested scope on the SDK object. Whether that scope was really granted is
		// checked separately by AreAllPermissionsAgreed.
		mFacebook.setAccessPermission(PERMISSIONS);
		String msg = "error";

		// check for all permission wheater were granted
		try {
			// The Graph "me" request also serves as the token check. A bad token comes back as
			// JSON with an "error" object rather than as an exception, so both outcomes are
			// handled below.
			String tempBio = getMyBio();
			JSONObject jo = new JSONObject(tempBio);

			JSONObject error = null;
			if(jo.has("error")){ error = jo.getJSONObject("error");}
			if(error==null){
				UserId = mainJsonParser.getKeyValue(tempBio, "id");
		        UserName = mainJsonParser.getKeyValue(tempBio, "name");
		        // Slot 0 in AppUtils holds the Facebook user. performGetStream reads this slot
		        // later to recognise the signed-in user among post authors.
		        AppUtils.setUser(mContext, 0, UserId, UserName);

		        // Fetches the richer FQL profile. Relation 2 is the same value performGetStream
		        // gives the signed-in user.
		        User m = getUser(UserId);
		        m.SNS_setMyRelation(2);
		        DatabaseUtils.insertFacebookUser(mContext, m);

				// The permission check runs last, so the account is already stored even when the
				// result is PERMISSION_DENY.
				boolean b = AreAllPermissionsAgreed();
				if(!b){ msg = PERMISSION_DENY; } else { msg = "ok";}
			}else{
				String type = error.getString("type");
				String errMsg = error.getString("message");
				// For example, an error of type OAuthException with the message "Invalid token"
				// yields "OAuthException : Invalid token".
				msg = type + " : " + errMsg;
			}
		} catch (Exception e) {e.printStackTrace();}

		return msg;
	}

	/**
	 * True once Login(String) has stored a real id. It reflects the field only, not whether the
	 * token is still valid.
	 */
	public boolean isLogin() {
		return !UserId.equals("LOGOUT");
	}

	public String getUserId() {
        return UserId;
	}
	public String getUserName() {
        return UserName;
	}

	/**
	 * Built only from the two cached fields, with no request and no database read, so the other
	 * profile fields stay unset.
	 */
	public User me()
	{
		User u = new User();
		u.SNS_setUserId(this.UserId);
		u.SNS_setUserName(this.UserName);
		return u;
	}

	/**
	 * Does nothing, and never calls the listener, when the SDK session is not valid. An empty or
	 * "false" reply reports onFacebookError and leaves the token, cookies and fields untouched. On
	 * success it clears cookies and token, resets both fields to the sentinel and calls
	 * onComplete, and only then blanks AppUtils slot 0, so the listener runs while that slot still
	 * holds the old user. I/O failures go to the matching listener callback.
	 */
	public void Logout(final AsyncFacebookRunner.RequestListener listener)
	{
		if(mFacebook.isSessionValid())
		{
	        try {
	            String response = "";
	            response = mFacebook.logout(mContext);
	            if (response.length() == 0 || response.equals("false")) {
	                listener.onFacebookError(new FacebookError("auth.expireSession failed"), null);
	                return;
	            }
	            // Cookies are only cleared once we know the call was successful.
	            Utility.clearFacebookCookies(mContext);

	            mFacebook.setAccessToken(null);

	            UserId = "LOGOUT";
	            UserName = "LOGOUT";
	            listener.onComplete(response, null);

		        AppUtils.setUser(mContext, 0, "", "");
			} catch (FileNotFoundException e) {listener.onFileNotFoundException(e, null);
			} catch (MalformedURLException e) {listener.onMalformedURLException(e, null);
			} catch (IOException e) { listener.onIOException(e, null); }
		}
	}

	/**
	 * Returns the raw Graph reply for "me" as a JSON string. Errors arrive inside that string as
	 * an "error" object.
	 */
	public String getMyBio() throws MalformedURLException, IOException {
		String retJSON = mFacebook.request("me");
		return retJSON;
	}

	/**
	 * Returns an empty User without any request when uid is null, empty or the text "null".
	 * Otherwise it sends one multiquery with a "user" query and a "profile" query for that uid and
	 * wraps the reply array as {"data": [...]} for the parser. If the parser left the id empty,
	 * uid is put back, so the caller always gets the id it asked for.
	 */
	public User getUser(String uid) throws MalformedURLException, IOException, JSONException{
		User ret = new User();
		if(uid!=null && !uid.isEmpty() && !uid.equals("null")){
			String query1 = "SELECT uid, name, pic_big, birthday, birthday_date, pic_cover.source, relationship_status, sex, email, hometown_location, about_me, interests, activities FROM user WHERE " +
					" uid = " + uid;
			String query2 = "SELECT id, pic_big, name, pic_crop FROM profile WHERE " +
					" id = " + uid ;
			JSONObject object = new JSONObject();
			try {
				object.put("user", query1);
				object.put("profile", query2);
			} catch (JSONException e) {e.printStackTrace();}
			String retJSON = mFacebook.fql_multirequest(object.toString());
			ret = mainJsonParser.getUserProfile("{  \"data\":" + retJSON + "}");
			if(TextUtils.isEmpty(ret.SNS_getUserId())){ ret.SNS_setUserId(uid); }
		}
		return ret;
	}

	/**
	 * Resolves many ids in batches, sending one multiquery per batch with "user", "profile" and
	 * "hometown" queries and joining the parser's results. Repeated ids are skipped, and so are
	 * ids that are null, empty or "null". The result follows the order of the replies, not of the
	 * input list, and the objects in uids are read but not changed.
	 */
	public List<User> getUser(List<User> uids) throws MalformedURLException, IOException{
		List<User> ret = new ArrayList<User>();
		String query1 = "SELECT uid, name, pic_big, birthday, birthday_date, pic_cover.source, relationship_status, sex, email, hometown_location, about_me, interests, activities FROM user WHERE ";
		String query2 = "SELECT id, pic_big, name, pic_crop FROM profile WHERE ";
		String query3 = "SELECT name, page_id, latitude, longitude FROM place WHERE  page_id IN (SELECT hometown_location.id FROM #user)";
		String fqls1 = "",fqls2 = "" ;
		List<String> s = new ArrayList<String>();
		// last becomes the index of the final first occurrence of a valid id, which marks where
		// the final, possibly short, batch is sent. For ids [a, b, a, c], last is 3.
		int last = -1;
		List<String> seen = new ArrayList<String>();
		for(int j=0;j<uids.size();j++){
			String v = uids.get(j).SNS_getUserId();
			if(!seen.contains(v)){
				seen.add(v);
				if(v!=null && !v.isEmpty() && !v.equals("null")){ last = j; }
			}
		}
		try {
			for(int i=0;i<uids.size();i++){
				String id = uids.get(i).SNS_getUserId();
				if(!s.contains(id)){
					s.add(id);
					if(id!=null && !id.isEmpty() && !id.equals("null")){
						// A batch is flushed when the index is a nonzero multiple of 100 or is the
						// index of the last id queried, so the first batch holds ids 0 to 100 (101 ids) and later
						// ones hold 100 each. Other ids are appended with a trailing OR so that
						// the next id closes the clause.
						if( ((i!=0)&&(i%100)==0) || (i==last) ){
							// For example, with 250 distinct valid ids, requests are sent at i =
							// 100 (ids 0 to 100), at i = 200 (ids 101 to 200) and at i = 250 (ids
							// 201 to 250).
							fqls1 += " uid = " + id;
							query1 += fqls1;
							fqls2 += " id = " + id;
							query2 += fqls2;
							JSONObject object = new JSONObject();
							try {
								object.put("user", query1);
								object.put("profile", query2);
								// The hometown query reads hometown_location ids from #user, the
								// "user" result of the same multiquery, so places come back in the
								// same round trip.
								object.put("hometown", query3);
							} catch (JSONException e) {e.printStackTrace();}
							String retJSON = mFacebook.fql_multirequest(object.toString());
							List<User> temp = new ArrayList<User>();
							temp = mainJsonParser.getFriends("{  \"data\":" + retJSON + "}");
							ret.addAll(temp);
							// Both clause buffers and both query prefixes are reset so the next
							// batch starts a fresh WHERE clause.
							fqls1 = ""; fqls2 = "";
							query1 = "SELECT uid, name, pic_big, birthday, birthday_date, pic_cover.source, relationship_status, sex, email, hometown_location, about_me, interests, activities FROM user WHERE ";
							query2 = "SELECT id, pic_big, name, pic_crop FROM profile WHERE ";
						}else{
							fqls1 += " uid = " + id + " OR" ;
							fqls2 += " id = " + id + " OR" ;
						}
				}}
			}
		} catch (JSONException e) {e.printStackTrace();}
		return ret;
	}

	/**
	 * Builds a newsfeed query for the signed-in user. since is always applied, until only when it
	 * is above 0, and a row limit only when quantity is above 0. For example, since 1000, until 0
	 * and quantity 20 give "(created_time >= 1000 ) AND (filter_key in (...type='newsfeed')) limit
	 * 20". UserId is embedded in the subquery, so Login(String) must have run first.
	 */
	public List<Post> getMyStream(ArticleQueryLimit limit) throws MalformedURLException, IOException, JSONException, ParseException{
		String query =  streamFql + "(created_time >= " + limit.since;
		if(limit.until>0){query += " AND created_time <= " + limit.until; }
		query += " )" +
					" AND (filter_key in (SELECT filter_key FROM stream_filter WHERE uid = " + UserId + " AND type='newsfeed'))";
		if(limit.quantity>0){query += " limit " + limit.quantity;}
		List<Post> ret = performGetStream(query);
		return ret;
	}

	/**
	 * Returns one page of at most 100 likers, starting at offset. Reading the next page needs
	 * offset increased by 100.
	 */
	public List<User> getLikeList(String PostId, int offset) throws MalformedURLException, IOException, JSONException, ParseException{
		String Action = "/" + PostId + "/likes";
		Bundle params = new Bundle();
		params.putString("limit", Integer.toString(100));
		params.putString("offset", Integer.toString(offset));
		String retJSON = mFacebook.request(Action, params);

		return mainJsonParser.getUserList(retJSON);
	}

	/**
	 * Moves every photo post that has an album id out of inputPost and enriches those posts in
	 * batches of 50 through queryPhotoInfo. The results are appended to the end of inputPost,
	 * which is both changed and returned, so the other posts keep their relative order ahead of
	 * the photo posts. For example, 120 photo posts give the sublists [0,50), [50,100) and
	 * [100,120).
	 */
	private List<Post> getAlbum(List<Post> inputPost)  throws MalformedURLException, IOException, JSONException, ParseException{
		List<Post> collectPhotoPost = new ArrayList<Post>();
		Iterator<Post> ps = inputPost.iterator();
		Post temp_p;
		while(ps.hasNext()){
			temp_p = ps.next();
			if( temp_p.getPostType().equals( "photo" ) && !TextUtils.isEmpty( temp_p.getAlbumId() ) ){
				collectPhotoPost.add(temp_p);
				// Removed through the iterator so the list can be changed while it is walked.
				ps.remove();
			}
		}

		int batch_size = 50;
		List<Post> pl = new ArrayList<Post>();
		for(int index=0; index<=collectPhotoPost.size()/batch_size; index++){
			int start = (index*batch_size);
			int end = Math.min(((index+1)*batch_size), (collectPhotoPost.size()) );
			pl.addAll( queryPhotoInfo(collectPhotoPost.subList(start, end)) );
		}

		inputPost.addAll(pl);
		return inputPost;
	}

	/**
	 * Sends one multiquery for a batch. It holds an "album" query that ORs every post's album id,
	 * plus, for each post with photos, a "thumbnail_<postId>" query over its pids and a
	 * "photosrc_<postId>" query over its object ids. Albums are saved, each post's Photos list is
	 * replaced by the detailed photos, and their thumbnails are swapped for the 320X320 sources
	 * where found before the photos are saved. The Post objects are changed in place.
	 */
	private List<Post> queryPhotoInfo(List<Post> collectPhotoPost) throws JSONException, ConnectException, FileNotFoundException, MalformedURLException, IOException, ParseException {

		// construct the "query" param
		String query0 = albumFql;
		JSONObject object = new JSONObject();
		int i = 0;
		for(i=0; i<collectPhotoPost.size(); i++){
			String query1 = photoFql;
			String query2 = photoSrcFql + "(";
			String aid = collectPhotoPost.get(i).getAlbumId() ;

			// for album
			if(i==collectPhotoPost.size()-1){
				query0 += " aid = \"" + aid + "\"";
			}else{
				query0 += " aid = \"" + aid + "\"" + " OR";
			}

			// for thumbnail
			List<Photo> photos = collectPhotoPost.get(i).Photos;
			for(int k=0; k<photos.size(); k++){
				String pid = photos.get(k).getPhotoId();
				String oid = photos.get(k).getObjectId();
				// A post's two queries are put only after its last photo is appended, so a post
				// with an empty Photos list gets no thumbnail or photosrc entry.
				if(k==photos.size()-1){
					query1 += " pid = \"" + pid + "\"";
					query2 += " photo_id = \"" + oid + "\")";
					object.put("thumbnail_" + collectPhotoPost.get(i).getPostID(), query1);
					object.put("photosrc_" + collectPhotoPost.get(i).getPostID(), query2);
				}else{
					query1 += " pid = \"" + pid + "\"" + " OR";
					query2 += " photo_id = \"" + oid + "\"" + " OR";
				}
			}
		}
		// The album query is added only if at least one id was appended, which is detected by the
		// string having grown past the bare prefix.
		if(query0.length()!=albumFql.length()){
			object.put( "album", query0 );
		}

		String retJSON = mFacebook.fql_multirequest(object.toString());

		// resolve the way to call deeper
		JSONArray remain = new JSONArray(retJSON);

		// An empty reply array returns a new empty list instead of the batch.
		if(remain.length()==0){
			collectPhotoPost = new ArrayList<Post>();
			return collectPhotoPost;
		}else{
			// getMultiParse returns the named query's result at index 0 and the rest of the reply
			// at index 1. The rest is carried forward, so each later lookup searches a shrinking
			// array.
			JSONArray[] retJ = mainJsonParser.getMultiParse(remain, "album");
			JSONArray album = retJ[0];
			remain = retJ[1];
			List<Album> ret = mainJsonParser.getAlbums("{  \"data\":" + album.toString() + "}");
			DatabaseUtils.insertFacebookAlbums(mContext, ret);
			for(i=0; i<collectPhotoPost.size(); i++){
				Post tempp = collectPhotoPost.get(i);
				retJ = mainJsonParser.getMultiParse(remain, "thumbnail_" + tempp.getPostID());
				JSONArray thumbnail = retJ[0];
				remain = retJ[1];
				// When a thumbnail result is missing, that post's Photos list stays unchanged and
				// is not saved.
				if(thumbnail!=null){
					List<Photo> temp = mainJsonParser.getPhotoDetail("{  \"data\":" + thumbnail.toString() + "}");
					tempp.Photos = temp;
					if(tempp.Photos!=null && tempp.Photos.size()>0){
						retJ = mainJsonParser.getMultiParse(remain, "photosrc_" + tempp.getPostID());
						JSONArray photosrc = retJ[0];
						remain = retJ[1];
						if(photosrc!=null){
							HashMap<String, String> map = mainJsonParser.getPhotoSrcMap(photosrc);
							for(int k=0; k<tempp.Photos.size(); k++){
								String oid = tempp.Photos.get(k).getObjectId();
								// The existing thumbnail URL is kept when the photo_src map has no
								// entry for the object id.
								String s = TextUtils.isEmpty(map.get(oid)) ? tempp.Photos.get(k).getThumbnailUrl() : map.get(oid);
								tempp.Photos.get(k).setThumbnailUrl(s);
							}
						}
						DatabaseUtils.insertFacebookPhotos(mContext, tempp.Photos);
					}
				}
			}
		}

		return collectPhotoPost;
	}

	/**
	 * Replaces the checkin author with the database copy and the tag list with full profiles from
	 * getUser(List). I/O failures are printed, and the post is returned with whatever was set
	 * before the failure.
	 */
	private Post getCheckinTagName(Post p){
		List<User> tags = p.get_Checkin().getTags();
		try {
	  		// check user data for get all complete data including name or image URI
	  		SNSUser author = p.get_Checkin().getAuthor();
	  		User temp_author = DatabaseUtils.queryFacebookUser(mContext,  author.SNS_getUserId());
			p.get_Checkin().setAuthor( temp_author );

			tags = getUser(tags);
			p.get_Checkin().setTags(tags);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return p;
	}

	/**
	 * Replaces the checkin's place with the Graph object fetched by its place id. A null reply
	 * leaves the place unchanged, and the same Post is returned.
	 */
	public Post getPlace(Post p) throws MalformedURLException, IOException
	{
		String PlaceId  = p.get_Checkin().getPlace().getPlaceId();
		String Action = "/" + PlaceId ;
		String retJSON = mFacebook.request(Action);
		if(retJSON!=null){
			SNSPlace place = mainJsonParser.getPlace(retJSON);
			p.get_Checkin().setPlace(place);
		}
		return p;
	}

	/**
	 * Unlike getPlace, this method drops from the returned list any post whose place reply is
	 * null. Each post's tags and author are completed first through getCheckinTagName.
	 */
	private List<Post> getPlaces(List<Post> ps) throws MalformedURLException, IOException{
		List<Post> ret = new ArrayList<Post>();
		Post p;
		for(int i=0; i<ps.size(); i++){
			p = ps.get(i);
			p = getCheckinTagName(p);
			String PlaceId  = p.get_Checkin().getPlace().getPlaceId();
			String Action = "/" + PlaceId ;
			String retJSON = mFacebook.request(Action);
			if(retJSON!=null){
				SNSPlace place = mainJsonParser.getPlace(retJSON);
				p.get_Checkin().setPlace(place);
				ret.add(p);
			}
		}

		return ret;
	}

	/**
	 * With totalCount -1 it fetches one page of up to 30 comments at offset. Otherwise it fetches
	 * pages of 500 starting at offset 0, and the number of pages is (totalCount - offset) / 500 +
	 * 1, with the difference clamped at 0 so at least one page is read. For example, totalCount
	 * 1200 and offset 100 give 1100, so requests are sent at offsets 0, 500 and 1000.
	 */
	public List<Comment> getCommentsFromPostId(String pid, int totalCount, int offset) throws MalformedURLException, IOException, JSONException, ParseException{
		List<Comment> ret = new ArrayList<Comment>();
		if(totalCount==-1) {
			String Action = "/" + pid + "/comments";
	      		Bundle params = new Bundle();
			params.putString("limit", Integer.toString(30));
			params.putString("offset", Integer.toString(offset));
			String retJSON = mFacebook.request(Action, params);
			ret = mainJsonParser.getCommentList(retJSON);
		}else{
			String Action = "/" + pid + "/comments";
			Bundle params = new Bundle();
			int i = (totalCount- offset )>0?(totalCount- offset ):0;
			for (int i1 = 0; i1 < i / 500 + 1; i1++) {
				// The same Bundle is reused, and putString overwrites limit and offset on each
				// pass.
				params.putString("limit", Integer.toString(500));
				params.putString("offset", Integer.toString(i1 * 500));
				String retJSON = mFacebook.request(Action, params);
				ret.addAll(mainJsonParser.getCommentList(retJSON));
			}
		}
		return ret;
	}

	/**
	 * Posts a link with a message to a user's links edge; a null or "me" target means the
	 * signed-in user. It returns "<userId>_<id>" when the reply has an id, otherwise whatever
	 * getKeyValue returned, and "" if the request throws.
	 */
	public String wallPostWithLinks(String url ,String comment,  String userId)
	{
		String retVal = "";
		Bundle params = new Bundle();
		params.putString("message", comment);
		params.putString("link", url);
		if (userId == null || userId.equals("me")) {userId = UserId;}

		try {
			String res = mFacebook.request("/" + userId + "/links", params, "POST");
			retVal = mainJsonParser.getKeyValue(res, "id");
       	 		retVal = ((retVal!=null)&&(retVal.length()>0))?(userId + "_" + retVal):retVal;
		} catch (MalformedURLException e) {e.printStackTrace();}
		  catch (IOException e) {e.printStackTrace();}
		  catch (JSONException e) {e.printStackTrace();}

		return retVal;
	}

	/**
	 * Uploads an image file as a JPEG at quality 100, together with a message. It returns ""
	 * without any request when the path is empty or the file cannot be decoded. The key read from
	 * the reply depends on the target: post_id for "me" and for other users, and id for the
	 * signed-in user's own id. userId must not be null, since it is compared with equals.
	 */
	public String postPicture(String PictureMessage, String ImgPath, String userId)
	{
		String retVal = "";
		if(ImgPath == null || ImgPath.isEmpty()){return retVal;}
		Bitmap temp = BitmapFactory.decodeFile(ImgPath);
		if(temp==null){return retVal;}
        	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        	int photoQual = 100;
        	// Whatever format the file had on disk, it is re-encoded here, so the upload is always
        	// JPEG.
        	temp.compress(Bitmap.CompressFormat.JPEG, photoQual, baos);
        	byte[] imgData = baos.toByteArray();
		Bundle params = new Bundle();
        	params.putByteArray("picture", imgData);
        	params.putString("message", PictureMessage);

        	try {
			String res;
			if(userId.equals("me")){
				res = mFacebook.request("/" + userId + "/photos", params, "POST");
				retVal = mainJsonParser.getKeyValue(res, "post_id");
			}else if(userId.equals(UserId)){
				res = mFacebook.request("/" + userId + "/photos", params, "POST");
				retVal = mainJsonParser.getKeyValue(res, "id");
			}
			else{
	        		res = mFacebook.request("/" + userId + "/photos", params, "POST");
	        		// When the target is another user and the reply is empty, "" is returned
	        		// before any parsing.
	        		if (res.isEmpty()) {return retVal;}
	        		retVal = mainJsonParser.getKeyValue(res, "post_id");
			}
      	 	} catch (MalformedURLException e) {e.printStackTrace();
      	 	} catch (IOException e) {e.printStackTrace();
      	 	} catch (JSONException e) {e.printStackTrace();
	 	}
		return retVal;
	}

	/**
	 * Posts a status message to the target's feed, using "me" when the target is null. It returns
	 * the new post id from the reply, or "" if the request throws.
	 */
	public String wallPost(String PostMessage, String userId)
	{
		String retVal = "";
		Bundle params = new Bundle();
		params.putString("message", PostMessage);
		if (userId == null) {userId = "me";}

		try {
			String res = mFacebook.request("/" + userId + "/feed", params, "POST");
       	 		retVal = mainJsonParser.getKeyValue(res, "id");
       	 		if(retVal!=null && retVal.length() > 0){
       	 		}
		} catch (MalformedURLException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();
		} catch (JSONException e) {e.printStackTrace(); }

		return retVal;
	}

	/**
	 * Makes one FQL call for notifications addressed to the signed-in user. The reply array is
	 * wrapped as {"notifications": [...]} before it is parsed.
	 */
	public List<FbNotification> getNotification() throws ConnectException, FileNotFoundException, MalformedURLException, IOException, JSONException{
		List<FbNotification> fl = new ArrayList<FbNotification>();
		String uid = this.getUserId();

		String query = notificationFql + " recipient_id = " + uid;
		String retJSON = mFacebook.fql_request(URLEncoder.encode(query, "UTF-8"));
		retJSON = "{\"notifications\":"+ retJSON + "}";//{"notifications":[...]}

		return mainJsonParser.getNotificationList(retJSON);
	}

	/**
	 * Runs a Graph place search around the given coordinates with a distance of 10000. The text
	 * filter q is sent only when key is not null.
	 */
	public List<SNSPlace> searchPlace(String key, double _lat, double _long) throws ConnectException, FileNotFoundException, MalformedURLException, IOException, JSONException{
		// Search places in Facebook
		Bundle params2 = new Bundle();
		if(key!=null){ params2.putString("q", key); }
		params2.putString("type", "place");
		params2.putString("center", String.valueOf(_lat) + "," + String.valueOf(_long) );
		params2.putString("distance", String.valueOf(10000));
		String retJSON = mFacebook.request("search", params2, "GET");
		List<SNSPlace> ps = mainJsonParser.getPlaceListForSearch(retJSON);

		return ps;
	}

	/**
	 * Publishes a feed post attached to a place, optionally tagging users; for example, tags with
	 * ids 11 and 22 give "11,22". It returns "<UserId>_<id>" on success, or "" when the reply has
	 * no id.
	 */
	public String postCheckin(SNSPlace p, String message, List<User> tags) throws JSONException, ConnectException, FileNotFoundException, MalformedURLException, IOException{
		// Post article to facebook
		String _tags="";
		if(tags!=null && tags.size()>0){
			for(int i=0; i<tags.size(); i++){
				String id = tags.get(i).SNS_getUserId();
				if(id!=null && !id.isEmpty()){
					// Whether a comma is added depends on the position in the list, not on how
					// many ids were already added.
					if(i!=0){_tags += ",";}
					_tags += id;
				}
			}
		}

		Bundle params2 = new Bundle();
		params2.putString("message", message);
		params2.putString("place", p.getPlaceId());
		if(!_tags.isEmpty() ){
			params2.putString("tags", _tags);
		}

		String ret = mFacebook.request("/me/feed", params2, "POST");
		String id = mainJsonParser.getKeyValue(ret, "id");
		id = (id!=null&&!id.isEmpty()) ? UserId + "_" + id : "";

		return id;
	}

	/**
	 * Calls Graph me/friends and returns what the parser reads from that single reply.
	 */
	public List<User> getFriendList() throws MalformedURLException, IOException, JSONException {
		String retJSON = mFacebook.request("me/friends");
		List<User> mFriendList = mainJsonParser.getUserList(retJSON);
		return mFriendList;
	}


	/**
	 * Loads one page by id with a plain FQL call. The reply is wrapped as a one-element array of
	 * {fql_result_set: ...}, the shape multiquery replies have, so getGroupsPages can read it, and
	 * the first parsed entry is returned. A null, empty or "null" id returns an empty User.
	 */
	public User getPage(String pid) throws MalformedURLException, IOException, JSONException{
		User user;
		if(pid!=null && !pid.isEmpty() && !pid.equals("null")){
			String query = pageFql + " page_id = " + pid;
			String retJSON = mFacebook.fql_request(URLEncoder.encode(query, "UTF-8"));
			user = mainJsonParser.getGroupsPages("{  \"data\":[{fql_result_set:" + retJSON + "}]}").get(0);
		}else{
			user = new User();
		}
		return user;
	}

	/**
	 * Loads a group row and its member rows in one multiquery and returns the first entry
	 * getGroupsPages parses. A null, empty or "null" id returns an empty User.
	 */
	public User getGroup(String gid) throws MalformedURLException, IOException, JSONException{
		User user;
		if(gid!=null && !gid.isEmpty() && !gid.equals("null")){
			String query0 = "SELECT name, gid, icon68, description, privacy FROM group WHERE gid = " + gid ;
			String query1 = "SELECT gid, uid FROM group_member WHERE gid = " + gid;
			JSONObject object = new JSONObject();
			object.put("groups", query0);
			// The key is spelled the same way as in getGroupsAndPages. Both methods feed
			// getGroupsPages, so keep the two in step.
			object.put("groups_memebers", query1);
			String retJSON = mFacebook.fql_multirequest(object.toString());
			user = mainJsonParser.getGroupsPages("{  \"data\":" + retJSON + "}").get(0);
		}else{
			user = new User();
		}
		return user;
	}

	/**
	 * Sends four queries in one multiquery: the groups the user belongs to, the members of those
	 * groups, the pages the user administers and the pages the user is a fan of. getGroupsPages
	 * turns the combined reply into one list of User objects.
	 */
	public List<User> getGroupsAndPages() throws MalformedURLException, IOException, JSONException {
		String query0 = "SELECT name, gid, icon68, description, privacy FROM group WHERE gid IN (SELECT gid FROM group_member WHERE uid=me())";
		String query1 = "SELECT gid, uid FROM group_member WHERE gid IN (SELECT gid FROM group_member WHERE uid=me())";
		String query2 = "SELECT name, page_id, pic, description, categories, fan_count FROM page WHERE page_id IN (SELECT page_id FROM page_admin WHERE uid=me())";
		String query3 = "SELECT name, page_id, pic, description, categories, fan_count FROM page WHERE page_id IN (Select page_id from page_fan where uid=me())";
		JSONObject object = new JSONObject();
		object.put("groups", query0);
		object.put("groups_memebers", query1);
		object.put("pages", query2);
		object.put("pages_fan", query3);

		String retJSON = mFacebook.fql_multirequest(object.toString());

		List<User> mGroupPageList;
		mGroupPageList = mainJsonParser.getGroupsPages("{  \"data\":" + retJSON + "}");
		return mGroupPageList;
	}

	/**
	 * Returns posts whose source is the given id inside the time window. Unlike getMyStream, the
	 * limit clause is always added, even when quantity is 0.
	 */
	public List<Post> getGroupPagePost(String _UserId, ArticleQueryLimit limit) throws MalformedURLException, IOException, JSONException, ParseException{
		String query = streamFql + "((source_id = " + "\"" + _UserId + "\")" + " AND" + " (created_time >= " + limit.since;
			if(limit.until>0){query += " AND created_time <= " + limit.until; }
			query += " ))" + " limit " + limit.quantity;
		return performGetStream(query);
	}

	/**
	 * Returns posts the user both received and wrote inside the time window, keeping only rows
	 * where likes.can_like is 'true'. For example, since 100, until 0 and quantity 10 give
	 * ((source_id = "u" AND actor_id = "u") AND (created_time >= 100 ) AND likes.can_like =
	 * 'true') limit 10.
	 */
	public List<Post> getUserPostforFriendList(String _UserId, ArticleQueryLimit limit) throws MalformedURLException, IOException, JSONException, ParseException{
		String query = streamFql + "((source_id = " + "\"" + _UserId + "\"" +" AND actor_id = " + "\"" + _UserId + "\")" + " AND" + " (created_time >= " + limit.since;
			if(limit.until>0){query += " AND created_time <= " + limit.until; }
			query += " )" + " AND likes.can_like = 'true') limit " + limit.quantity;
		return performGetStream(query);
	}

	/**
	 * Makes two round trips. The first is one multiquery with a "query<i>" entry per uid, each
	 * asking for that user's newest post that the user wrote on their own wall. The collected post
	 * ids then feed one stream query through performGetStream, and users without such a post add
	 * nothing.
	 */
	public List<Post> getUserPostforFriendList(List<String> uids) throws MalformedURLException, IOException, JSONException, ParseException{
		JSONObject object = new JSONObject();
		String id;
		for(int i=0; i<uids.size(); i++)
			{
				id = uids.get(i);
				String pidq = "SELECT post_id FROM stream WHERE (source_id = \"" + id + "\" AND actor_id = \"" + id + "\" AND created_time>0) ORDER BY created_time DESC LIMIT 1";
				object.put("query" + Integer.toString(i), pidq);
			}

		// String for the pid string
		String streamq;
		// to get pid list query from the server
		String retJSON = mFacebook.fql_multirequest(object.toString());
		JSONArray pid_arr=  new JSONArray(retJSON);
		int l=0, i=0;
		// Replies are read in array order, not matched to the query names, so the collected ids
		// need not follow the order of uids.
		if (pid_arr!=null) {l = pid_arr.length();}
		List<String> pids = new ArrayList<String>();
		for(i=0; i<l; i++){
			JSONObject o = pid_arr.getJSONObject(i);
			if (o.has("fql_result_set")){
				JSONArray temparr = o.getJSONArray("fql_result_set");
				if(temparr!=null && temparr.length() >0 ) {
					JSONObject tempo = temparr.getJSONObject(0);
					String s = tempo.isNull("post_id") ? "" : tempo.getString("post_id");
					if(!TextUtils.isEmpty(s)){ pids.add(s);}
				}
			}

		}

		// get the stream with the pid list got before

		streamq="";
		// Builds the IN list. For ids a, b and c it gives post_id IN ("a","b","c"), and a single
		// id gives post_id IN ("a").
		for(i=0; i<pids.size(); i++){
			if (i==0){ streamq=streamFql + " post_id IN (\"" + pids.get(i) + (pids.size()==1 ? "\")" : "\",");}
			else if(i==pids.size()-1) {streamq+="\"" + pids.get(i) + "\")";}
			else	{streamq+="\"" + pids.get(i) + "\",";}
		}

		return performGetStream(streamq);
	}

	/**
	 * The main stream reader. One multiquery fetches the posts plus five queries over #posts:
	 * source users and profiles, places, and actor users and profiles. The results are split by
	 * name, and poster profiles, actor profiles and places are written to the database before the
	 * posts are returned. The parsed posts then go through getAlbum, which moves photo posts to
	 * the end.
	 */
	private List<Post> performGetStream(String fql) throws MalformedURLException, IOException, JSONException, ParseException{
		String query0 = fql;
		JSONObject object = new JSONObject();
		try {
			object.put("posts", query0);

			// for profile pictures
			object.put("user", userFql + " uid IN (SELECT source_id FROM #posts)");
			object.put("profile", profileFql + " id IN (SELECT source_id FROM #posts)");

			// for place detail information
			object.put("place", placeFql + " page_id IN (SELECT place FROM #posts)");

			// for profile pictures of actor of posts
			object.put("user0", userFql + " uid IN (SELECT actor_id FROM #posts)");
			object.put("profile0", profileFql + " id IN (SELECT actor_id FROM #posts)");

		} catch (JSONException e) {e.printStackTrace();}

		String retJSON = mFacebook.fql_multirequest(object.toString());

		// resolve the way to call deeper
		JSONArray remain = new JSONArray(retJSON);

		// for postFrom
		JSONArray user = null, profile = null, place = null, user0 = null, profile0 = null;
		// Lookups run in the order user, profile, user0, profile0, place and posts, each one on
		// the remainder left by the previous one.
		JSONArray[] ret = mainJsonParser.getMultiParse(remain, "user");
		user = ret[0];
		remain = ret[1];

		ret = mainJsonParser.getMultiParse(remain, "profile");
		profile = ret[0];
		remain = ret[1];

		// The arrays are wrapped again as named fql_result_set objects so getFriends receives the
		// shape of a multiquery reply that holds just "user" and "profile".
		String tempUser="{\"name\":\"user\",\"fql_result_set\":";
		String tempProfile="{\"name\":\"profile\",\"fql_result_set\":";
			tempUser+=user.toString()+"}";
			tempProfile+=profile.toString()+"}";
		List<User> us=mainJsonParser.getFriends("{  \"data\":["+tempUser+","+tempProfile+"]}");
		for(int i=0; i<us.size(); i++){
			// The slot-0 id stored by Login(String) identifies the signed-in user, who is given
			// relation 2.
			if( AppUtils.getUserId(mContext, 0).equals(us.get(i).SNS_getUserId())  ){ // is me
				us.get(i).SNS_setMyRelation(2);
			}
		}
		DatabaseUtils.insertFacebookUsers(mContext, us);

		// for actorFrom
		ret = mainJsonParser.getMultiParse(remain, "user0");
		user0 = ret[0];
		remain = ret[1];

		ret = mainJsonParser.getMultiParse(remain, "profile0");
		profile0 = ret[0];
		remain = ret[1];

		// The actor sets reuse the names "user" and "profile" so getFriends reads them exactly
		// like the source sets.
		String tempUser0="{\"name\":\"user\",\"fql_result_set\":";
		String tempProfile0="{\"name\":\"profile\",\"fql_result_set\":";
		tempUser0+=user0.toString()+"}";
		tempProfile0+=profile0.toString()+"}";
		List<User> us0=mainJsonParser.getFriends("{  \"data\":["+tempUser0+","+tempProfile0+"]}");
		for(int i=0; i<us0.size(); i++){
			if( AppUtils.getUserId(mContext, 0).equals(us0.get(i).SNS_getUserId())  ){ // is me
				us0.get(i).SNS_setMyRelation(2);
			}
		}
		DatabaseUtils.insertFacebookUsers(mContext, us0);

		// for place
		ret = mainJsonParser.getMultiParse(remain, "place");
		place = ret[0];
		remain = ret[1];

		String tempPlace = place.toString();
		List<SNSPlace> places = mainJsonParser.getPlaceList(tempPlace);
		DatabaseUtils.insertPlaces(mContext, places);

		// for posts
		ret = mainJsonParser.getMultiParse(remain, "posts");
		JSONArray postArray = ret[0];
		JSONArray array = ret[1];

		// Posts are parsed last, after every related user and place has been stored.
		List<Post> mPost= mainJsonParser.getPosts(postArray.toString());
		List<Post> mPostWithAlbum = getAlbum(mPost);
		return mPostWithAlbum;
	}

	/**
	 * Loads one page of an album: up to photo_batch_size photos from offset, their tags and their
	 * 320X320 sources. It returns false on any caught exception or when the photo result's text
	 * contains "error_code", and true otherwise. Album ids starting with "myTag" skip parsing and
	 * storage, so for them the call only reports success. For example, offset 800 reads the second
	 * page of 800 photos.
	 */
	public boolean getPhotosFromAid(String aid, int offset){
		// construct the "query" param
		String query1 = photoFql +" aid = \"" + aid + "\"" + " LIMIT " + photo_batch_size + " OFFSET " + Integer.toString(offset);
		// Tags are limited and offset by the same numbers as the photos, applied to the tag rows
		// themselves.
		String query2 = phototagFql + " pid IN (SELECT pid FROM #query1) LIMIT " + photo_batch_size + " OFFSET " + Integer.toString(offset);
		String query3 = photoSrcFql + " photo_id IN (SELECT object_id FROM #query1)";
		boolean ret;

		// set query to the "query" param
		try {
			JSONObject object = new JSONObject();
			object.put("query1", query1);
			object.put("query2", query2);
			object.put("query3", query3);

			String retJSON = mFacebook.fql_multirequest(object.toString());

			// resolve the way to call deeper
			JSONArray remain = new JSONArray(retJSON);

			// json2obj
			// for reading into the VECTOR "pl"
			JSONArray[] retJ = mainJsonParser.getMultiParse(remain, "query1");
			JSONArray   temp = retJ[0];
			remain = retJ[1];
		if(!aid.startsWith("myTag"))
		{
			List<Photo> pl = new ArrayList<Photo>();
			pl = mainJsonParser.getPhotoDetail("{  \"data\":" + temp.toString()  + "}");

			// Sources are applied before saving, so the stored thumbnail is the 320X320 one when
			// available.
			retJ = mainJsonParser.getMultiParse(remain, "query3");
			JSONArray photosrc = retJ[0];
			remain = retJ[1];
			if(photosrc!=null){
				HashMap<String, String> map = mainJsonParser.getPhotoSrcMap(photosrc);
				for(int k=0; k<pl.size(); k++){
					String oid = pl.get(k).getObjectId();
					String s = TextUtils.isEmpty(map.get(oid)) ? pl.get(k).getThumbnailUrl() : map.get(oid);
					pl.get(k).setThumbnailUrl(s);
				}
			}
			DatabaseUtils.insertFacebookPhotos(mContext, pl);
			//add photo tags to photo info

	        retJ = mainJsonParser.getMultiParse(remain, "query2");
			JSONArray tag_detail = retJ[0];
			remain = retJ[1];
			List<PhotoTag> tags = mainJsonParser.getTags("{  \"data\":" + tag_detail.toString() + "}");

			//update into Photo table//
	        if (tags.size() > 0) {
					DatabaseUtils.insertFacebookPhotoTags(mContext, tags);
			}
		}
			// Success is judged from the raw text of the photo result, not from parsed fields.
			ret = !temp.toString().contains("error_code");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ret = false;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			ret = false;
		} catch (JSONException e) {
			e.printStackTrace();
			ret = false;
		} catch (ConnectException e) {
			e.printStackTrace();
			ret = false;
		} catch (IOException e) {
			e.printStackTrace();
			ret = false;
		}

		return ret;
	}

	/**
	 * Stores every photo in the user's albums, together with their tags, using one multiquery.
	 * query1 also asks for like_info and comment_info; if its result text contains "error_code",
	 * the plainer query0 result is used instead. Nothing is returned, and an IOException also
	 * triggers BuddyBuzzService.showErrMessage(404).
	 */
	public void getPhotosByUID(String uid){
		String query00 = "SELECT aid FROM album WHERE owner = " + uid;
		String query0 = "SELECT aid,pid,owner,src_small,src_big,src_big_height,src_big_width,link,caption,created,object_id FROM photo WHERE aid IN (SELECT aid FROM #query00)";
		String query1 = "SELECT aid,pid,owner,src_small,src_big,src_big_height,src_big_width,link,caption,created,object_id,like_info,comment_info FROM photo WHERE aid IN (SELECT aid FROM #query00)";
		// The tag query reads pids from #query0, so tags come back even when query1 fails.
		String query2 = "SELECT pid,subject,text,xcoord,ycoord,object_id FROM photo_tag WHERE pid IN (SELECT pid FROM #query0)";
		try {
			JSONObject object = new JSONObject();
			object.put("query00", query00);
			object.put("query0", query0);
			object.put("query1", query1);
			object.put("query2", query2);
			String retJSON = mFacebook.fql_multirequest(object.toString());
			// resolve the way to call deeper
			JSONArray remain = new JSONArray(retJSON);

			// json2obj
			// for reading into the VECTOR "pl"
			JSONArray[] retJ = mainJsonParser.getMultiParse(remain, "query1");
			JSONArray   temp = retJ[0];
			remain = retJ[1];
			if(temp.toString().contains("error_code")){
				retJ = mainJsonParser.getMultiParse(remain, "query0");
				temp = retJ[0];
				remain = retJ[1];
			}
			List<Photo> pl = new ArrayList<Photo>();
			pl = mainJsonParser.getPhotoDetail("{  \"data\":" + temp.toString()  + "}");
			DatabaseUtils.insertFacebookPhotos(mContext, pl);
			//add photo tags to photo info

	        retJ = mainJsonParser.getMultiParse(remain, "query2");
			JSONArray tag_detail = retJ[0];
			remain = retJ[1];
			List<PhotoTag> tags = mainJsonParser.getTags("{  \"data\":" + tag_detail.toString() + "}");

			//update into Photo table//
	        if (tags.size() > 0) {
					DatabaseUtils.insertFacebookPhotoTags(mContext, tags);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			BuddyBuzzService.showErrMessage(404);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes photo details by pid with one plain FQL request per batch. A batch is sent at each
	 * nonzero multiple of 100 and at the final index, as in getUser(List), but here no duplicates
	 * or empty ids are filtered. For example, three photos give one request with pid = "p0" OR pid
	 * = "p1" OR pid = "p2". An exception stops the loop and returns what was gathered so far.
	 */
	public List<Photo> getPhotos(List<Photo> ps){
		List<Photo> ret = new ArrayList<Photo>();
		String query = "SELECT pid,object_id,src,src_big,src_big_width,src_big_height,created,caption,owner FROM photo WHERE";
		try{
			String pid="";
			for(int i=0;i<ps.size();i++){
				pid = ps.get(i).getPhotoId();
				if( ((i!=0)&&(i%100)==0) || (i==ps.size()-1) ){
					query += " pid = \"" + pid +"\"";
					String retJSON = mFacebook.fql_request(URLEncoder.encode(query, "UTF-8"));
					List<Photo> temp = new ArrayList<Photo>();
					temp = mainJsonParser.getPhotoDetail("{  \"data\":" + retJSON + "}");
					ret.addAll(temp);
					query = "SELECT pid,object_id,src,src_big,src_big_width,src_big_height,created,caption,owner FROM photo WHERE";
				}else{
					query += " pid = \"" + pid +"\"" +" OR";
				}
			}
		} catch (ConnectException e) {e.printStackTrace();
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (MalformedURLException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();
		} catch (JSONException e) {e.printStackTrace(); }
		return ret;
	}

	/**
	 * Returns the user's albums, up to 200. When the user is tagged in any photo, it also returns
	 * one extra album named albumName that holds those tagged photos. Along the way it saves the
	 * tagged photos with their tags and the album cover photos, all with 320X320 thumbnails. On an
	 * exception it returns whatever list was assigned before the failure.
	 */
	public List<Album> getUserAlbumsAndTagged(String uid, String albumName){
		List<Album> ret = new ArrayList<Album>();
		String query1 = albumFql +"owner = \"" + uid + "\" LIMIT 200";
		String query2 = photoFql + "pid IN (SELECT pid FROM photo_tag WHERE subject = \"" + uid + "\")";
		String query3 = phototagFql + "pid IN (SELECT pid FROM #photo_tags) ";
		String query4 = photoFql + "pid IN (SELECT cover_pid FROM #albums)";
		String query5 = photoSrcFql + "photo_id IN (SELECT object_id FROM #albumcover)";
		String query6 = photoSrcFql + "photo_id IN (SELECT object_id FROM #photo_tags)";
		try {
			JSONObject object = new JSONObject();

			object.put("albums", query1);
			object.put("photo_tags", query2);
			object.put("tags_detail", query3);
			object.put("albumcover", query4);
			object.put("thumofalbumcover", query5);
			object.put("thumofphoto_tags", query6);

			String retJSON = mFacebook.fql_multirequest(object.toString());
			// for thumbnail
			JSONArray[] retJ = null;
			JSONArray remain = new JSONArray(retJSON);
			JSONArray album_cover = null;

			retJ = mainJsonParser.getMultiParse(remain, "albums");
			JSONArray album = retJ[0];
			remain = retJ[1];

			retJ = mainJsonParser.getMultiParse(remain, "photo_tags");
			JSONArray tag = retJ[0];
			remain = retJ[1];

			retJ = mainJsonParser.getMultiParse(remain, "tags_detail");
			JSONArray tag_detail = retJ[0];
			remain = retJ[1];

			retJ = mainJsonParser.getMultiParse(remain, "albumcover");
			album_cover = retJ[0];
			remain = retJ[1];

			retJ = mainJsonParser.getMultiParse(remain, "thumofalbumcover");
			JSONArray thumofalbumcover = retJ[0];
			remain = retJ[1];

			retJ = mainJsonParser.getMultiParse(remain, "thumofphoto_tags");
			JSONArray thumofphoto_tags = retJ[0];
			JSONArray array = retJ[1];

			ret = mainJsonParser.getAlbums("{  \"data\":" + album.toString()  + "}");
			// The extra album is built for this user id. Its id, read with getAlbumId, is copied
			// onto every tagged photo so they group under it.
			User u = new User();u.SNS_setUserId(uid);
			Album a = new Album(u);
			List<Photo> ps0 = new ArrayList<Photo>();
			ps0 = mainJsonParser.getPhotoDetail("{  \"data\":" + tag.toString()  + "}");
			for(int k=0; k<ps0.size(); k++){
				ps0.get(k).setAlbumId( a.getAlbumId());
			}

            if (ps0.size() > 0) {
            	a.setAlbumName(albumName);
            	// The first tagged photo becomes the cover, and the count is the number of tagged
            	// photos.
            	a.setAlbumCoverId(ps0.get(0).getPhotoId());
            	a.setAlbumPhotoCount(ps0.size());
            	ret.add(a);

				//add thumbnail
				HashMap<String, String> map = mainJsonParser.getPhotoSrcMap(thumofphoto_tags);
				String oid, thumurl;
				for(int k=0; k<ps0.size(); k++){
					oid = ps0.get(k).getObjectId();
					thumurl = TextUtils.isEmpty(map.get(oid)) ? ps0.get(k).getThumbnailUrl() : map.get(oid);
					ps0.get(k).setThumbnailUrl(thumurl);
				}
				//update into Photo table//
				DatabaseUtils.insertFacebookPhotos(mContext, ps0);
				//add photo tags to photo info
				List<PhotoTag> temp = mainJsonParser.getTags("{  \"data\":" + tag_detail.toString() + "}");
                if (temp.size() > 0) {
						DatabaseUtils.insertFacebookPhotoTags(mContext, temp);
				}
			}
			// Cover photos are processed whether or not any tagged photos were found.
			List<Photo> ps1 = new ArrayList<Photo>();
			ps1 = mainJsonParser.getPhotoDetail("{  \"data\":" + album_cover.toString()  + "}");
			//add thumbnail
			HashMap<String, String> map = mainJsonParser.getPhotoSrcMap(thumofalbumcover);
			for(int k=0; k<ps1.size(); k++){
				String oid = ps1.get(k).getObjectId();
				String s = TextUtils.isEmpty(map.get(oid)) ? ps1.get(k).getThumbnailUrl() : map.get(oid);
				ps1.get(k).setThumbnailUrl(s);
			}
			//update into Photo table//
			DatabaseUtils.insertFacebookPhotos(mContext, ps1);

		} catch (ConnectException e) {e.printStackTrace();
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (MalformedURLException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();
		} catch (JSONException e) {e.printStackTrace();
		} catch (ParseException e) {e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Builds the same query as getGroupPagePost but takes limit, since and until as separate
	 * arguments. until is used only when it is above 0.
	 */
	public List<Post> getUserPost(String _UserId, int limit, long since, long until) throws MalformedURLException, IOException, JSONException, ParseException, ConnectException{
		String query = streamFql + " ((source_id = \"" + _UserId + "\")"
				+ " AND (created_time >= " + since;
		if(until>0){ query += " AND created_time <= " + until; }
			query += " )) limit " + limit;
		return performGetStream(query);
	}

	/**
	 * Posts a comment to the target's comments edge and returns true when the reply carries a
	 * non-empty id.
	 */
	public boolean AddPostComment(String postid, String inputData)
	throws FileNotFoundException, MalformedURLException, IOException, JSONException
	{
      		Bundle parameters = new Bundle();
		String target = postid + "/comments";
		parameters.putString("message", inputData);
		String ret = mFacebook.request(target, parameters, "POST");
	       	String id   = mainJsonParser.getKeyValue(ret , "id");
      		return ((id!=null)&&(id.length()>0));
	}

	/**
	 * Sends the same request as AddPostComment, aimed at the photo id.
	 */
	public boolean AddPhotoComment(String photoid, Post post, String inputData)
	throws FileNotFoundException, MalformedURLException, IOException, JSONException
	{
      		Bundle parameters = new Bundle();
		String target = photoid + "/comments";
		parameters.putString("message", inputData);
		String ret = mFacebook.request(target, parameters, "POST");
	       	String id   = mainJsonParser.getKeyValue(ret , "id");
      		return ((id!=null)&&(id.length()>0));
	}

	/**
	 * Sends a POST to the likes edge and returns true only when the reply text is exactly "true".
	 */
	public boolean setCommentLike(String cid) throws MalformedURLException, IOException
	{
		String Action = "/" + cid + "/likes";
		Bundle params = new Bundle();
		return mFacebook.request(Action, params, "POST").equals("true");
	}

	/**
	 * Sends a DELETE to the same likes edge, with the same check for a reply of exactly "true".
	 */
	public boolean setCommentUnLike(String cid) throws MalformedURLException, IOException
	{
		String Action = "/" + cid + "/likes";
		Bundle params = new Bundle();
		return mFacebook.request(Action, params, "DELETE").equals("true");
	}

	/**
	 * Likes a post; the result is true only when the reply text is exactly "true".
	 */
	public boolean setPostLike(String pid) throws MalformedURLException, IOException
	{
		String Action = "/" + pid + "/likes";
		Bundle params = new Bundle();
		return mFacebook.request(Action, params, "POST").equals("true");
	}

	/**
	 * Removes a like from a post; the result is true only when the reply text is exactly "true".
	 */
	public boolean setPostUnLike(String pid) throws MalformedURLException, IOException
	{
		String Action = "/" + pid + "/likes";
		Bundle params = new Bundle();
		return mFacebook.request(Action, params, "DELETE").equals("true");
	}

	/**
	 * Loads a single post by id through performGetStream, so its related users, places and photos
	 * are stored too. Returns null when nothing comes back.
	 */
	public Post getPostById(String pid) throws MalformedURLException, IOException, JSONException, ParseException {
		String query = streamFql + "((post_id = \"" + pid + "\"))";
		List<Post> ps = performGetStream(query);
		return ps.size()>0 ? ps.get(0) : null;
	}

	/**
	 * Reads only the first 100 comments. Each comment's post id is set to the photo's object id,
	 * which ties the comments to that object rather than to a post.
	 */
	public List<Comment> getCommentsOfPhoto(String oid) throws MalformedURLException, IOException, JSONException, ParseException {
		int offset = 0;
		String Action = "/" + oid + "/comments";
		Bundle params = new Bundle();
		params.putString("limit", Integer.toString(100));
		params.putString("offset", Integer.toString(offset));
		String retJSON = mFacebook.request(Action, params);
		List<Comment> ret = new ArrayList<Comment>();
		ret = mainJsonParser.getCommentList(retJSON);
		for(int i=0;i<ret.size();i++){
			ret.get(i).setPostId(oid);
		}
		return ret;
	}

	/**
	 * Finds the users who liked the given photos. Object ids are batched as in getPhotos, each
	 * batch's like rows are parsed into users, and those users are expanded with getUser(List).
	 * Object ids that are null, empty or "null" are skipped, and a user who liked photos in
	 * different batches appears once per batch.
	 */
	public List<User> getPhotoLikeUser(List<Photo> ps){
		List<User> ret = new ArrayList<User>();
		String query1 = "SELECT object_id,user_id FROM like WHERE ";
		String fqls = "";
		try{
			String oid="";
			for(int i=0;i<ps.size();i++){
				oid = ps.get(i).getObjectId();
				if(oid!=null && !oid.isEmpty() && !oid.equals("null")){
					if( ((i!=0)&&(i%100)==0) || (i==ps.size()-1) ){
						fqls += " object_id = \"" + oid +"\"";
						query1 += fqls + "LIMIT " + 100;
						String retJSON = mFacebook.fql_request(URLEncoder.encode(query1, "UTF-8"));
						List<User> temp = new ArrayList<User>();
						temp = mainJsonParser.getUsers("{  \"data\":" + retJSON + "}");
						temp = getUser(temp);
						ret.addAll(temp);
						fqls = "";
						query1 = "SELECT object_id,user_id FROM like WHERE ";
					}else{
						fqls += " object_id = \"" + oid +"\"" +" OR";
					}
				}
			}
		} catch (JSONException e) {e.printStackTrace();
		} catch (ConnectException e) {e.printStackTrace();
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (MalformedURLException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();}
		return ret;
	}

	/**
	 * Uses the same batching over pids to read photo_tag rows, skipping ids that are null, empty
	 * or "null".
	 */
	public List<PhotoTag> getPhotoTag(List<Photo> ps){
		List<PhotoTag> ret = new ArrayList<PhotoTag>();
		String query1 = "SELECT pid, subject, text, xcoord, ycoord, object_id FROM photo_tag WHERE ";
		String fqls = "";
		try{
			String id="";
			for(int i=0;i<ps.size();i++){
				id = ps.get(i).getPhotoId();
				if(id!=null && !id.isEmpty() && !id.equals("null")){
					if( ((i!=0)&&(i%100)==0) || (i==ps.size()-1) ){
						fqls += " pid = \"" + id +"\"";
						query1 += fqls ;
						String retJSON = mFacebook.fql_request(URLEncoder.encode(query1, "UTF-8"));
						List<PhotoTag> temp = new ArrayList<PhotoTag>();
						temp = mainJsonParser.getTags("{  \"data\":" + retJSON + "}");
						ret.addAll(temp);
						fqls = "";
						query1 = "SELECT pid, subject, text, xcoord, ycoord, object_id FROM photo_tag WHERE ";
					}else{
						fqls += " pid = \"" + id + "\"" + " OR";
					}
				}
			}
		} catch (ConnectException e) {e.printStackTrace();
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (MalformedURLException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();
		} catch (JSONException e) {e.printStackTrace(); }
		return ret;
	}

	/**
	 * Returns friends' photos created in the last seven days, with 320X320 thumbnails. For
	 * example, now = 1,000,000 s minus 604,800 s gives a cutoff of 395,200. Returns null instead
	 * of a list when a request or parse throws.
	 */
	public List<Photo> getRecentPhotos(){
		Date d = new Date();
		long now = d.getTime()/1000; // unix timestamp in seconds
		long a_week_ts = (long)60*60*24*7; // a week in seconds
		long sinceTime = now - a_week_ts;

		String query1 = photoFql + " owner IN (SELECT uid2 FROM friend where uid1 = me()) AND created>" + sinceTime;
		String query2 = photoSrcFql + "photo_id IN (SELECT object_id FROM #query1)";
		try {
			JSONObject object = new JSONObject();
			object.put("query1", query1);
			object.put("query2", query2);
			String retJSON = mFacebook.fql_multirequest(object.toString());
			List<Photo> ret = new ArrayList<Photo>();

			// resolve the way to call deeper
			JSONArray q1 = null, q2 = null, remain = new JSONArray(retJSON);

			// json2info
			JSONArray[] retJ = mainJsonParser.getMultiParse(remain, "query1");
			q1 = retJ[0];
			remain = retJ[1];
			List<Photo> photoDetail = mainJsonParser.getPhotoDetail("{  \"data\":" + q1.toString()  + "}");

		    retJ = mainJsonParser.getMultiParse(remain, "query2");
			q2 = retJ[0];
			remain = retJ[1];

			if(q2!=null && photoDetail!=null &&photoDetail.size()>0){
				HashMap<String, String> map = mainJsonParser.getPhotoSrcMap(q2);
				for(int k=0; k<photoDetail.size(); k++){
					String oid = photoDetail.get(k).getObjectId();
					String s = TextUtils.isEmpty(map.get(oid)) ? photoDetail.get(k).getThumbnailUrl() : map.get(oid);
					photoDetail.get(k).setThumbnailUrl(s);
				}
			}
			return photoDetail;
		} catch (ConnectException e) {e.printStackTrace();
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (MalformedURLException e) {e.printStackTrace();
		} catch (UnsupportedEncodingException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();
		} catch (JSONException e) {e.printStackTrace(); }
		return null;
	}

	/**
	 * True only when the user is non-null and has a non-empty id, name and image URL.
	 */
	private boolean isCompeleteUser(User u) {
		boolean r = false;
		if(u != null) {
			String id = u.SNS_getUserId();
			if(!TextUtils.isEmpty(id)) {
				String name = u.SNS_getUserName();
				if(!TextUtils.isEmpty(name)) {
					String profile = u.SNS_getUserImageUrl();
					if(!TextUtils.isEmpty(profile)) {
						r = true;
					}
				}
			}
		}

		return r;
	}

	/**
	 * Completes a list of posts. Posters whose database copy lacks an id, name or image are
	 * fetched with getUser(List) and saved. Photo posts and checkin posts are taken out, enriched
	 * by getAlbum and getPlaces, and appended again. Finally every post's poster is read again,
	 * fetched on its own if still incomplete, and copied into the post. The input list is changed
	 * and returned.
	 */
	private List<Post> doubleCheckFbPosts(Context c, List<Post> posts) {
		List<User> checkUser = new ArrayList<User>();
		List<Post> checkAlbum = new ArrayList<Post>();
		List<Post> checkCheckin = new ArrayList<Post>();

		Iterator<Post> it = posts.iterator();
		while(it.hasNext()) {
			Post post = it.next();
			String type = post.getPostType();

			String uid = post.getPostFrom().SNS_getUserId();
			User poster = DatabaseUtils.queryFacebookUser(c, uid);
			if(isCompeleteUser(poster) == false) {
				// this post will be double checked
					checkUser.add(new User(uid));
			}

			if(type.equals("photo") && !TextUtils.isEmpty(post.getAlbumId())) {
				checkAlbum.add(post);
				// These posts are removed here because getAlbum and getPlaces return them
				// enriched, and they are appended back below.
				it.remove();
			} else if(type.equals("checkin") && (post.get_Checkin() != null)) {
				checkCheckin.add(post);
				it.remove();
			}
		}
		try {

			// check user from fbposts
			List<User> us = getUser(checkUser);
			if(us!=null && us.size()>0){
				DatabaseUtils.insertFacebookUsers(c, us);
			}

        		//check album
        		if(checkAlbum.size() > 0) {
				List<Post> new_album = getAlbum(checkAlbum);
				posts.addAll(new_album);
        		}

        		// check place
        		if(checkCheckin.size() > 0) {
        			List<Post> new_place = getPlaces( checkCheckin );
				posts.addAll(new_place);
        		}

			// again.....  check user again whether all information complete
			Iterator<Post> new_it = posts.iterator();
			while(new_it.hasNext()) {
				Post post = new_it.next();

				String uid = post.getPostFrom().SNS_getUserId();
				User poster = DatabaseUtils.queryFacebookUser(c, uid);
				if(isCompeleteUser(poster) == false) {
					poster = getUser(uid);
					poster.SNS_setMyRelation(0);//stranger
					DatabaseUtils.insertFacebookUser(c, poster);
				}

				post.setPostFrom(poster);
				post.SNS_setProfileImageUrl(poster.SNS_getUserImageUrl());
				post.SNS_setPosterId(poster.SNS_getUserId());
			}

		} catch (MalformedURLException e) {e.printStackTrace();
		} catch (IOException e) { e.printStackTrace(); }
		catch (JSONException e) {e.printStackTrace();}
		catch (ParseException e) {e.printStackTrace();}

		return posts;
	}

	/**
	 * Likes a photo by its object id; the result is true only when the reply text is exactly
	 * "true".
	 */
	public boolean setPhotoLike(String ObjIdOfPhoto) throws MalformedURLException, IOException
	{
		String Action = "/" + ObjIdOfPhoto + "/likes";
		Bundle params = new Bundle();
		return mFacebook.request(Action, params, "POST").equals("true");
	}

	/**
	 * Removes a like from a photo by its object id; the result is true only when the reply text is
	 * exactly "true".
	 */
	public boolean setPhotoUnLike(String ObjIdOfPhoto) throws MalformedURLException, IOException
	{
		String Action = "/" + ObjIdOfPhoto + "/likes";
		Bundle params = new Bundle();
		return mFacebook.request(Action, params, "DELETE").equals("true");
	}

  
	/**
	 * Calls Graph me/events. An empty reply or any caught exception gives an empty list.
	 */
	public List<Event> getEvents() {
		List<Event> ret = new ArrayList<Event>();
		try {
			String retJSON = mFacebook.request("me/events");
			if(TextUtils.isEmpty(retJSON)) return ret;
			ret = mainJsonParser.getEvents(retJSON);
		} catch (MalformedURLException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();
		} catch (JSONException e) {e.printStackTrace();}
		return ret;
	}

	/**
	 * Returns newsfeed posts that have at least one like row, read through performGetStream.
	 */
	public List<Post> getLikeStream(ArticleQueryLimit limit) throws MalformedURLException, IOException, JSONException, ParseException{
		String query = streamFql + "post_id IN (SELECT post_id FROM like WHERE post_id IN (SELECT post_id FROM stream where filter_key = 'newsfeed'))";
		return performGetStream(query);
	}

	/**
	 * Makes the legacy REST call notifications.markRead for the given notification id. Returns
	 * true only when the reply is exactly "true".
	 */
	public boolean setNotificationReadMark(String notification_id) throws MalformedURLException, IOException, JSONException {
		Bundle bundle1 = new Bundle();
        	bundle1.putString("method", "notifications.markRead");
        	bundle1.putString("notification_ids", notification_id);
		return mFacebook.request(bundle1).equals("true");
	}


	/**
	 * Builds the mobile OAuth dialog URL with all PERMISSIONS joined by commas as the scope, plus
	 * a fixed redirect. It reads the static APP_ID, which only the constructor assigns, so a
	 * FacebookApi must have been constructed first.
	 */
	public static String getAuthenticationURL() {
        		Bundle parameters = new Bundle();
		if (PERMISSIONS.length > 0)  {
			parameters.putString("scope", TextUtils.join(",", PERMISSIONS));
			}
        		String OAUTH_DIALOG = "oauth";
		parameters.putString("display", "touch");
		parameters.putString("redirect_uri", "fbconnect://success");
		parameters.putString("type", "user_agent");
		parameters.putString("client_id", APP_ID);
		Uri uri = Utility.buildUri("m.facebook.com", "dialog/" + OAUTH_DIALOG, parameters);
		return uri.toString();
	}

	/**
	 * Reads me/permissions and requires every entry of PERMISSIONS to appear as a key in some
	 * element of the data array. For example, if only "email" is missing, its flag stays false
	 * after the first loop and the method returns false.
	 */
	public boolean AreAllPermissionsAgreed()
	{
		try {
			String retJSON = mFacebook.request("me/permissions");
			JSONObject jo = new JSONObject(retJSON);
			JSONArray da = jo.getJSONArray("data");
			int l = 0;
			if(da!=null) {l = da.length();}

			boolean[] p = new boolean[PERMISSIONS.length];
			for(int i=0; i<PERMISSIONS.length; i++)
			{
				p[i] = false;
				for(int j=0; j<l;j++)
				{
					JSONObject o = da.getJSONObject(j);
					if(o.has(PERMISSIONS[i])){
						p[i] = true;
					}
				}
			}
			for(int i=0; i<PERMISSIONS.length; i++)
			{
				if(p[i] == false)
				{
					LogUtils.d(TAG, "PermissionsAgreed FALSE");
					return false;
				}
			}

			LogUtils.d(TAG, "PermissionsAgreed TRUE");
		} catch (MalformedURLException e) { e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();
		} catch (JSONException e) {e.printStackTrace(); }
		return true;
	}


	/**
	 * Gets my own posts with the most likes
	 */
	public List<Post> getBestLikePost()
			throws ConnectException, FileNotFoundException, MalformedURLException,
			UnsupportedEncodingException, IOException, ParseException, JSONException, android.net.ParseException {

		// Returns the five own posts with the most likes, read through performGetStream.
		String query = streamFql + "source_id = me() AND actor_id = me () ORDER BY likes.count DESC LIMIT 5";
		return performGetStream(query);
	}

	/**
	 * Gets my own posts with the most comments
	 */
	public List<Post> getBestCommentPost()
			throws ConnectException, FileNotFoundException, MalformedURLException,
			UnsupportedEncodingException, IOException, ParseException, JSONException, android.net.ParseException {

		// Returns the five own posts with the most comments, read through performGetStream.
		String query = streamFql + "source_id = me() AND actor_id = me () ORDER BY comment_info.comment_count DESC LIMIT 5";
		return performGetStream(query);
	}

	/**
	 * Gets my own photos with the most likes
	 */
	public List<Photo> getBestLikePhoto()
			throws ConnectException, FileNotFoundException, MalformedURLException,
			UnsupportedEncodingException, IOException, JSONException {

		// Fetches the five own photos with the most likes, plus their albums, in the same
		// multiquery. The albums are only saved and the photos are returned. Parse failures on the
		// albums are printed and do not change the result.
		String query0 = photoFql+" owner = me() ORDER BY like_info.like_count DESC LIMIT 5";
		String query1 = albumFql+" aid IN (SELECT aid FROM #photo) ";

		JSONObject object = new JSONObject();
		try {
			object.put("photo", query0);
			object.put("album", query1);
		} catch (JSONException e) {e.printStackTrace();}
		String retJSON = mFacebook.fql_multirequest(object.toString());

		// resolve the way to call deeper
		JSONArray[] ret = null;
		JSONArray remain = new JSONArray(retJSON);

		ret = mainJsonParser.getMultiParse(remain, "photo");
		List<Photo> photos = mainJsonParser.getPhotoDetail( "{  \"data\":" + ret[0].toString() + "}" );

		// The album lookup searches the full reply again rather than the remainder; both of them
		// contain the album result.
		ret = mainJsonParser.getMultiParse(remain, "album");
		try {
			List<Album> albums = mainJsonParser.getAlbums( "{  \"data\":" + ret[0].toString() + "}" );
			DatabaseUtils.insertFacebookAlbums(mContext, albums);
		} catch (ParseException e) {e.printStackTrace();}
		return photos;
	}

	/**
	 * Gets my own photos with the most comments
	 */
	public List<Photo> getBestCommentPhoto()
			throws ConnectException, FileNotFoundException, MalformedURLException,
			UnsupportedEncodingException, IOException, JSONException {

		// Works like getBestLikePhoto but orders the photos by comment count.
		String query0 = photoFql+" owner = me() ORDER BY comment_info.comment_count DESC LIMIT 5";
		String query1 = albumFql+" aid IN (SELECT aid FROM #photo) ";

		JSONObject object = new JSONObject();
		try {
			object.put("photo", query0);
			object.put("album", query1);
		} catch (JSONException e) {e.printStackTrace();}
		String retJSON = mFacebook.fql_multirequest(object.toString());

		// resolve the way to call deeper
		JSONArray[] ret = null;
		JSONArray remain = new JSONArray(retJSON);

		ret = mainJsonParser.getMultiParse(remain, "photo");
		List<Photo> photos = mainJsonParser.getPhotoDetail( "{  \"data\":" + ret[0].toString() + "}" );

		ret = mainJsonParser.getMultiParse(remain, "album");
		try {
			List<Album> albums = mainJsonParser.getAlbums( "{  \"data\":" + ret[0].toString() + "}" );
			DatabaseUtils.insertFacebookAlbums(mContext, albums);
		} catch (ParseException e) {e.printStackTrace();}
		return photos;
	}

	/**
	 * get the top 5 users who liked my stream posts
	 */
	public List<User> getStreamLiker()
			throws MalformedURLException, IOException, JSONException {

		// Counts likes per user over up to 1000 of the signed-in user's stream posts, skipping
		// empty ids and the signed-in user. The counts are sorted highest first and at most five
		// users are kept. Those users are expanded with getUser(List), and each one gets its count
		// by id. For example, if A liked 3 times, C 2 times and B once, the order is A, C, B with
		// counts 3, 2 and 1.
		String query = "SELECT user_id FROM like WHERE post_id IN (SELECT post_id FROM stream WHERE source_id = me() LIMIT 1000)";
		String retJSON = mFacebook.fql_request(URLEncoder.encode(query, "UTF-8"));

		// The reply array is wrapped under "data" so it can be walked as one JSONObject.
		JSONObject j = new JSONObject("{  \"data\":" + retJSON + "}");

		HashMap<String , Integer> hm = new HashMap<String, Integer>();

		if(j.has("data")){

			JSONArray d = j.getJSONArray("data");

			String uid;
			int l = 0;
			if(d!=null) {l = d.length();}
			for(int i=0; i<l; i++)
			{
				JSONObject o = d.getJSONObject(i);

				if(o.has("user_id"))
				{
					uid = o.getString("user_id");

					if(TextUtils.isEmpty(uid) || uid.equals(UserId)) continue;

					// Tally per user id, where a first sighting starts at 1.
					if(hm.containsKey(uid)==false)
					{
						hm.put(uid, 1);
					}else{
						int v = hm.get(uid);
						hm.put(uid, v+1);
					}
				}

			}
		}

		int i;
		List<vote> vl = new ArrayList<vote>();
		Set<String> set = hm.keySet();
		Iterator<String> is = set.iterator();
		for(i=0;is.hasNext();i++)
		{
			String key = is.next();
			vl.add(new vote(key, hm.get(key)));
		}
		ComparatorUser comparator = new ComparatorUser();
		// ComparatorUser orders by count, highest first. Users with equal counts keep the
		// HashMap's key iteration order, which Java does not specify.
		Collections.sort( vl, comparator );

		int count = (vl.size()>5)? 5 : vl.size();
		List<User> us = new ArrayList<User>();
		for(i=0; i<count; i++)
		{
			User u = new User();
			u.SNS_setUserId(vl.get(i).uid);
			us.add(u);
		}

		// getUser(List) returns users in reply order, which need not follow vl.
		us = getUser(us);
		for(i=0; i<us.size(); i++)
		{
			// Source 0 is set on every returned user.
			us.get(i).SNS_setUserSource(0);
			// Counts are matched to users by id.
			us.get(i).SNS_setVoteCount(getVoteCount(vl, us.get(i).SNS_getUserId()));
		}

		return us;
	}


	/**
	 * get the top 5 users who commented on my stream posts
	 */
	public List<User> getStreamCommenter()
			throws MalformedURLException, IOException, JSONException {

		// Uses the same tally as getStreamLiker, counting each comment's fromid.
		String query = "SELECT fromid FROM comment WHERE post_id IN (SELECT post_id FROM stream WHERE source_id = me() LIMIT 1000)";
		String retJSON = mFacebook.fql_request(URLEncoder.encode(query, "UTF-8"));

		JSONObject j = new JSONObject("{  \"data\":" + retJSON + "}");

		HashMap<String , Integer> hm = new HashMap<String, Integer>();

		if(j.has("data")){

			JSONArray d = j.getJSONArray("data");

			String uid;
			int l = 0;
			if(d!=null) {l = d.length();}
			for(int i=0; i<l; i++)
			{
				JSONObject o = d.getJSONObject(i);

				if(o.has("fromid"))
				{
					uid = o.getString("fromid");

					if(TextUtils.isEmpty(uid) || uid.equals(UserId)) continue;

					if(hm.containsKey(uid)==false)
					{
						hm.put(uid, 1);
					}else{
						int v = hm.get(uid);
						hm.put(uid, v+1);
					}
				}

			}
		}

		int i;
		List<vote> vl = new ArrayList<vote>();
		Set<String> set = hm.keySet();
		Iterator<String> is = set.iterator();
		for(i=0;is.hasNext();i++)
		{
			String key = is.next();
			vl.add(new vote(key, hm.get(key)));
		}
		ComparatorUser comparator = new ComparatorUser();
		Collections.sort( vl, comparator );

		int count = (vl.size()>5)? 5 : vl.size();
		List<User> us = new ArrayList<User>();
		for(i=0; i<count; i++)
		{
			User u = new User();
			u.SNS_setUserId(vl.get(i).uid);
			us.add(u);
		}

		us = getUser(us);
		for(i=0; i<us.size(); i++)
		{
			us.get(i).SNS_setUserSource(0);
			// getVoteCount matches by id and gives 0 for an id that is not in vl.
			us.get(i).SNS_setVoteCount(getVoteCount(vl, us.get(i).SNS_getUserId()));
		}

		return us;
	}


	/**
	 * get the top 5 users who liked my photos
	 */
	public List<User> getPhotoLiker()
			throws MalformedURLException, IOException, JSONException {

		// Uses the same tally for likes on up to 1000 of the signed-in user's photos.
		String query = "SELECT user_id FROM like WHERE object_id IN (SELECT object_id FROM photo WHERE owner = me() LIMIT 1000)";
		String retJSON = mFacebook.fql_request(URLEncoder.encode(query, "UTF-8"));

		JSONObject j = new JSONObject("{  \"data\":" + retJSON + "}");

		HashMap<String , Integer> hm = new HashMap<String, Integer>();

		if(j.has("data")){

			JSONArray d = j.getJSONArray("data");

			String uid;
			int l = 0;
			if(d!=null) {l = d.length();}
			for(int i=0; i<l; i++)
			{
				JSONObject o = d.getJSONObject(i);

				if(o.has("user_id"))
				{
					uid = o.getString("user_id");

					if(TextUtils.isEmpty(uid) || uid.equals(UserId)) continue;

					if(hm.containsKey(uid)==false)
					{
						hm.put(uid, 1);
					}else{
						int v = hm.get(uid);
						hm.put(uid, v+1);
					}
				}

			}
		}

		int i;
		List<vote> vl = new ArrayList<vote>();
		Set<String> set = hm.keySet();
		Iterator<String> is = set.iterator();
		for(i=0;is.hasNext();i++)
		{
			String key = is.next();
			vl.add(new vote(key, hm.get(key)));
		}
		ComparatorUser comparator = new ComparatorUser();
		Collections.sort( vl, comparator );

		int count = (vl.size()>5)? 5 : vl.size();
		List<User> us = new ArrayList<User>();
		for(i=0; i<count; i++)
		{
			User u = new User();
			u.SNS_setUserId(vl.get(i).uid);
			us.add(u);
		}

		us = getUser(us);
		for(i=0; i<us.size(); i++)
		{
			us.get(i).SNS_setUserSource(0);
			us.get(i).SNS_setVoteCount(getVoteCount(vl, us.get(i).SNS_getUserId()));
		}

		return us;
	}


	/**
	 * get the top 5 users who commented on my photos
	 */
	public List<User> getPhotoCommenter()
			throws MalformedURLException, IOException, JSONException {

		// Uses the same tally for comments on up to 1000 of the signed-in user's photos. object_id
		// is selected, but only fromid is counted.
		String query = "SELECT fromid, object_id FROM comment WHERE object_id IN (SELECT object_id FROM photo WHERE owner = me() LIMIT 1000)";
		String retJSON = mFacebook.fql_request(URLEncoder.encode(query, "UTF-8"));

		JSONObject j = new JSONObject("{  \"data\":" + retJSON + "}");

		HashMap<String , Integer> hm = new HashMap<String, Integer>();

		if(j.has("data")){

			JSONArray d = j.getJSONArray("data");

			String uid;
			int l = 0;
			if(d!=null) {l = d.length();}
			for(int i=0; i<l; i++)
			{
				JSONObject o = d.getJSONObject(i);

				if(o.has("fromid"))
				{
					uid = o.getString("fromid");

					if(TextUtils.isEmpty(uid) || uid.equals(UserId)) continue;

					if(hm.containsKey(uid)==false)
					{
						hm.put(uid, 1);
					}else{
						int v = hm.get(uid);
						hm.put(uid, v+1);
					}
				}

			}
		}

		int i;
		List<vote> vl = new ArrayList<vote>();
		Set<String> set = hm.keySet();
		Iterator<String> is = set.iterator();
		for(i=0;is.hasNext();i++)
		{
			String key = is.next();
			vl.add(new vote(key, hm.get(key)));
		}
		ComparatorUser comparator = new ComparatorUser();
		Collections.sort( vl, comparator );

		int count = (vl.size()>5)? 5 : vl.size();
		List<User> us = new ArrayList<User>();
		for(i=0; i<count; i++)
		{
			User u = new User();
			u.SNS_setUserId(vl.get(i).uid);
			us.add(u);
		}

		us = getUser(us);
		for(i=0; i<us.size(); i++)
		{
			us.get(i).SNS_setUserSource(0);
			us.get(i).SNS_setVoteCount(getVoteCount(vl, us.get(i).SNS_getUserId()));
		}

		return us;
	}

	/**
	 * get users of friends list, and get groups of fb friends
	 */
	public List<FriendGroup> getGroupOfFriends(){



		// Reads the signed-in user's friend lists and their members in one multiquery. Groups are
		// parsed first and the members are then attached to them. On any caught exception the list
		// built so far is returned, and it may be empty.
		List<FriendGroup> fg = new ArrayList<FriendGroup>();


		String query0 = "SELECT flid, name FROM friendlist WHERE owner = me()";
		String query1 = "SELECT flid, uid FROM friendlist_member WHERE flid IN (SELECT flid FROM friendlist WHERE owner = me())";
		JSONObject object = new JSONObject();
		try {
			object.put("group", query0);
			object.put("member", query1);
		} catch (JSONException e) {e.printStackTrace();}

		try {
			String retJSON = mFacebook.fql_multirequest(object.toString());

			JSONArray[] ret = null;
			JSONArray remain = new JSONArray(retJSON);

			ret = mainJsonParser.getMultiParse(remain, "group");
			JSONArray group = ret[0];
			remain = ret[1];

			ret = mainJsonParser.getMultiParse(remain, "member");
			JSONArray member = ret[0];

			fg = mainJsonParser.getGroups( group.toString() );
			fg = mainJsonParser.getGroupsMembers( member.toString(), fg);

		} catch (ConnectException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return fg;
	}

	/**
	 * get users newest photos per one of friendlist
	 */
	public List<Photo> getUserNewestPhoto(String[] uids) {

		// Fetches the newest photo for each uid in one multiquery keyed "group<i>", then looks the
		// results up by key in uid order. Users without photos are left out, so positions in the
		// result need not match positions in uids.
		List<Photo> ps = new ArrayList<Photo>();
		JSONObject object = new JSONObject();

		for(int i=0; i<uids.length; i++) {
			String uid = uids[i];

			String query = "SELECT pid, aid, object_id, src_small, src_big, src_big_width, src_big_height, created, caption, owner, comment_info, like_info FROM photo WHERE  owner = \"" + uid + "\" ORDER BY created DESC LIMIT 1";
			try {
				object.put("group" + i, query);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			String retJSON = mFacebook.fql_multirequest(object.toString());

			JSONArray[] ret = null;
			JSONArray remain = new JSONArray(retJSON);

			for(int i=0; i<uids.length; i++) {
				ret = mainJsonParser.getMultiParse(remain, "group"+i);
				JSONArray photo = ret[0];
				remain = ret[1];
				List<Photo> p = mainJsonParser.getPhotoDetail( "{  \"data\":" + photo.toString() + "}" );
				if(p.size()>0) {
					ps.add(p.get(0));
				}
			}
		} catch (ConnectException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
        	return ps;
	}

	/**
	 * get the album with the given id
	 *
	 * @param aid the album id
	 * @return the album, or null if none was found
	 */
	public Album getAlbum(String aid){

		// Makes one plain FQL call. An exception is printed, and the method then returns null as
		// well.
		String query0 = albumFql + " aid = \"" + aid + "\"";
		List<Album> as = new ArrayList<Album>();
		try {
			String ret = mFacebook.fql_request(URLEncoder.encode(query0, "UTF-8"));
			as = mainJsonParser.getAlbums( "{  \"data\":" + ret + "}" );
		} catch (ConnectException e) {e.printStackTrace();
		} catch (FileNotFoundException e) {e.printStackTrace();
		} catch (MalformedURLException e) {e.printStackTrace();
		} catch (UnsupportedEncodingException e) {e.printStackTrace();
		} catch (IOException e) {e.printStackTrace();
		} catch (JSONException e) {e.printStackTrace();
		} catch (ParseException e) {e.printStackTrace();}

		return as.size() > 0 ? as.get(0) : null;
	}

	/**
	 * Searches vl linearly for uid and returns that entry's count, or 0 when the id is absent.
	 */
	private Integer getVoteCount(List<vote> vl, String uid) {
		for(int k=0; k<vl.size(); k++){
			if(vl.get(k).uid.equals(uid)){ return vl.get(k).count; }
		}
		return 0;
	}

	/**
	 * Pairs a user id with the number of times that id was counted.
	 */
	public class vote{
		public vote(String key, Integer i) {
			uid = key;
			count = i;
		}
		public String uid;
		public Integer count;
	}

	/**
	 * A raw Comparator that casts both arguments to vote. Comparing the second count to the first
	 * gives descending order; for example, counts 3 and 5 put 5 first.
	 */
	public class ComparatorUser implements Comparator{
		@Override
		public int compare(Object arg0, Object arg1) {
			vote user0 = (vote)arg0;
			vote user1 = (vote)arg1;
			return user1.count.compareTo(user0.count);
		}
	}

	/**
     * Define the query string
     */

	final String placeFql = "SELECT name, page_id, latitude, longitude FROM place WHERE ";

	/**
	 * The FQL prefixes here all end in "WHERE ", so callers append only a condition.
	 */
	final String streamFql = "SELECT post_id, created_time, message, likes, comment_info, attachment, place, tagged_ids, actor_id ,target_id, source_id FROM stream WHERE ";

	final String userFql = "SELECT uid, name, pic_big, birthday, birthday_date, pic_cover.source, relationship_status, sex, email, hometown_location, about_me, interests, activities FROM user WHERE ";

	final String profileFql = "SELECT id, pic_big, name, pic_crop FROM profile WHERE ";

	final String albumFql = "SELECT aid, cover_pid, name, created , modified, description, link, owner, photo_count FROM album WHERE ";

	final String photoFql = "SELECT pid, aid, object_id, src_small, src_big, src_big_width, src_big_height, created, caption, owner, comment_info, like_info FROM photo WHERE ";

	final String phototagFql = "SELECT pid, subject, text, xcoord, ycoord, object_id FROM photo_tag WHERE ";

	final String notificationFql = "SELECT notification_id, sender_id, recipient_id, created_time, updated_time, title_html, title_text, body_html, body_text, is_unread, object_id, href FROM notification WHERE ";
	
	final String pageFql = "SELECT name, page_id, pic, description, categories, fan_count FROM page WHERE ";

	/**
	 * This prefix already carries a size condition and ends in "AND ", so callers append the
	 * second condition.
	 */
	final String photoSrcFql = "SELECT src, photo_id FROM photo_src WHERE size = '320X320' AND ";

    // cap request size
	final int limit  = 100;
	final int batch  = 100;
	public final int photo_batch_size = 800; // number of album photos fetched per request

	final boolean useJacksonParser = true;

}
