/*
 * Wraps Weibo REST calls around one signed-in account. Login stores an OAuth2 token, looks up the
 * uid, then loads and saves the profile. After that, each fetch or post builds a new API object
 * from the shared token and passes the JSON reply to one shared JsonParser. UserId holds the login
 * state, with "LOGOUT" as the signed-out marker. The fan, friend and check-in lists read the
 * current user, so they need a successful Login first. Most JSON and parse errors are caught and
 * printed, and callers get an empty list, null or false instead.
 */
package com.teltario.davinci.SNS.api.weibo;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.teltario.davinci.SNS.api.weibo.params.AccountAPI;
import com.teltario.davinci.SNS.api.weibo.params.CommentsAPI;
import com.teltario.davinci.SNS.api.weibo.params.FavoritesAPI;
import com.teltario.davinci.SNS.api.weibo.params.FriendshipsAPI;
import com.teltario.davinci.SNS.api.weibo.params.PlaceAPI;
import com.teltario.davinci.SNS.api.weibo.params.StatusesAPI;
import com.teltario.davinci.SNS.api.weibo.params.UsersAPI;
import com.teltario.davinci.SNS.api.weibo.params.WeiboAPI;
import com.teltario.davinci.SNS.api.weibo.sdk.android.Oauth2AccessToken;
import com.teltario.davinci.SNS.api.weibo.sdk.android.WeiboException;
import com.teltario.davinci.SNS.api.weibo.sdk.android.Weibo;
import com.teltario.davinci.SNS.service.BuddyBuzzService;
import com.teltario.davinci.SNS.storage.SNSPlace;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.DatabaseUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WbApi {
	
	private Weibo mWeibo = null;
	/**
	 * Shared by every API wrapper built below. Login replaces it with a new token, and Logout sets
	 * it to null.
	 */
	private Oauth2AccessToken wbaccessToken = new Oauth2AccessToken();
	public static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";// 替换为开发者的appkey
	public static final String REDIRECT_URL = "http://www.redirect.example";
	/**
	 * "LOGOUT" is the signed-out marker that isLogin tests for. Login and its failure paths write
	 * this field.
	 */
	String UserId = "LOGOUT";
	String UserName = "LOGOUT";
	/**
	 * Static, so the context from the most recently constructed instance is the one every instance
	 * uses, including Logout.
	 */
	static Context mContext;
	JsonParser mainJsonParser = new JsonParser(null);
	BuddyBuzzService mService;
	/**
	 * Profile of the signed-in user, set by Login and cleared by Logout. The fan and friend list
	 * calls take their uid from it.
	 */
	WbUser me;
		
	public boolean isLogin()
	{
		// Only the marker is checked; token expiry plays no part.
		return !UserId.equals("LOGOUT");
	}
	public void Logout()
	{
		UserId = "LOGOUT";
		UserName = "LOGOUT";
		wbaccessToken = null;
		me = null;
		// Removes the Weibo and Sina session cookies from the WebView cookie store, so a later web
		// login does not find the earlier session.
		clearWeiboCookies(mContext);
		// Writes an empty id and name to the same AppUtils slot (3) that Login fills.
		AppUtils.setUser(mContext, 3, "", "");
	}
	public WbUser me()
	{
		return me;
	}

	public WbApi(Context activity, BuddyBuzzService service) {
		mContext = activity;
		mService = service;
        mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
               
    }
        
    /**
     * Resolves the account in two requests. The first reply gives the "uid" key, and the second
     * loads the full profile for that uid. UserId and UserName are then taken from the parsed
     * profile. Returns "ok" on success and "false" on any exception.
     */
    public String Login(String Token, long Expires)
    {
        wbaccessToken = new Oauth2AccessToken();
        wbaccessToken.setToken(Token);
        wbaccessToken.setExpiresTime(Expires);
        AccountAPI accountApi = new AccountAPI(wbaccessToken);
        String ret;
        try {
        	ret = accountApi.getUid();
			// A missing or non-numeric uid makes Long.parseLong on the next lines throw, and the
			// generic catch handles it.
			UserId = mainJsonParser.getKeyValue(ret, "uid");
			UsersAPI usersApi = new UsersAPI(wbaccessToken);
			ret = usersApi.show(Long.parseLong(UserId));
			me = mainJsonParser.getUser(ret);
			UserId = me.SNS_getUserId();
			UserName = me.SNS_getUserName();
			// The profile gets relation value 2 before it is stored in the database.
			me.SNS_setMyRelation(2);
			DatabaseUtils.insertWeiboUser(mContext, me);
			AppUtils.setUser(mContext, 3, UserId, UserName);
			ret = "ok";

		} catch (JSONException e) {
			// Every failure path resets UserId, so isLogin stays false. The new token, and the
			// profile if it was parsed before the failure, are left in place.
			ret = "false";
			UserId = "LOGOUT";
			e.printStackTrace();
		} catch (ParseException e) {
			ret = "false";
			UserId = "LOGOUT";
			e.printStackTrace();
		}
		catch (Exception e) {
			ret = "false";
			UserId = "LOGOUT";
			e.printStackTrace();
		}
        return ret;
    }
	public List<WbPost> getTimeline(int count, String sinceId, String maxId) {

		// Caps the page size, for example 500 becomes 200. There is no lower bound.
		if (count > 200) {
			count = 200;// max count is 200
		}
		List<WbPost> wl = new ArrayList<WbPost>();
		StatusesAPI statusApi = new StatusesAPI(wbaccessToken);
		try {
			// sinceId and maxId must be decimal strings. A null or non-numeric value throws, the
			// generic catch handles it, and an empty list is returned. Only page 1 is requested.
			String ret = statusApi.friendsTimeline(Long.parseLong(sinceId),
					Long.parseLong(maxId), count, 1, false,
					WeiboAPI.FEATURE.ALL, false);
			wl = mainJsonParser.getWbPostList(ret, "statuses");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return wl;
	}

	public List<WbPost> getUserPosts(long userId, int count) {
		List<WbPost> wl = new ArrayList<WbPost>();
		StatusesAPI statusApi = new StatusesAPI(wbaccessToken);
		// since and max are 0 and the page is 1, so this returns the newest count posts. The
		// request is made outside the try.
		String ret = statusApi.userTimeline(userId, 0, 0,
				count, 1, false, WeiboAPI.FEATURE.ALL, false);
		try {
			wl = mainJsonParser.getWbPostList(ret, "statuses");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return wl;
	}

	public List<WbComment> getComments(long postId, int offset) {
		// get comments List of postId
		List<WbComment> wl = new ArrayList<WbComment>();
		CommentsAPI commentApi = new CommentsAPI(wbaccessToken);
		// Pages hold 30 comments, and the page number comes from the offset by integer division:
		// offset 0 gives page 1, 30 gives page 2, and 45 also gives page 2.
		String ret = commentApi.show(postId, 0, 0, 30, offset / 30 + 1,
				WeiboAPI.AUTHOR_FILTER.ALL);
		try {
			wl = mainJsonParser.getWbCommentList(ret);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return wl;
	}

	public List<SNSPlace> nearPlaceList(String lat, String longitude) {

		List<SNSPlace> wl = new ArrayList<SNSPlace>();
		PlaceAPI placeAPI = new PlaceAPI(wbaccessToken);
		// Radius 1000, 50 results, page 1. The coordinates are passed on as the strings received.
		String ret = placeAPI.nearbyPois(lat, longitude, 1000, null, null,
				50, 1, false);
		try {
			wl = mainJsonParser.getPlaceList(ret);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return wl;
	}

	public List<WbNotification> getNotifications() {
		List<WbNotification> wl = new ArrayList<WbNotification>();
		CommentsAPI commentApi = new CommentsAPI(wbaccessToken);
		// The first page of up to 50 comments addressed to the user, with no author or source
		// filter.
		String ret = commentApi.toME(0, 0, 50, 1, WeiboAPI.AUTHOR_FILTER.ALL, WeiboAPI.SRC_FILTER.ALL);
		try {
			wl = mainJsonParser.getWbNotificationList(ret);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return wl;
	}

	public List<WbPost> getFanListAndStatus(int num) {
		List<WbPost> wl = new ArrayList<WbPost>();
		FriendshipsAPI friendshipsApi = new FriendshipsAPI(wbaccessToken);
		long uid = 0;
		try {
			// If nobody is signed in, me is null. The NullPointerException is caught and an empty
			// list is returned.
			uid = Long.parseLong(me.SNS_getUserId().trim());
			// num is the follower count requested, and the cursor starts at 0.
			String ret = friendshipsApi.followers(uid, num, 0, false);
			wl = mainJsonParser.getFriendsPost(ret);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return wl;
	}

	public List<WbPost> getFriendListAndStatus(int num) {
		List<WbPost> wl = new ArrayList<WbPost>();
		FriendshipsAPI friendshipsApi = new FriendshipsAPI(wbaccessToken);
		long uid = 0;
		try {
			uid = Long.parseLong(me.SNS_getUserId().trim());
			// Mutual follows of the current user, with the same count and cursor rules as the
			// follower list.
			String ret = friendshipsApi.bilateral(uid, num, 0);
			wl = mainJsonParser.getFriendsPost(ret);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return wl;
	}

	public WbPost wallPost(String content) {
		WbPost p = null;
        StatusesAPI api = new StatusesAPI(wbaccessToken);
		try {
			// The whole reply is parsed as the new post. On failure p stays null.
			String ret = api.update(content, null, null);
			p = mainJsonParser.getWbPost(new JSONObject(ret));
		} catch (JSONException | WeiboException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return p;
	}
	
	public WbPost wallPostWithPhoto(String content, String fileName) {
		WbPost p = null;
		StatusesAPI api = new StatusesAPI(wbaccessToken);
		try {
			// Same as wallPost, but fileName names the image to upload with the text.
			String ret = api.upload(content, fileName, null, null);
			p = mainJsonParser.getWbPost(new JSONObject(ret));
		} catch (JSONException | WeiboException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return p;
	}
	
	public WbPost checkin(String poiID, String content) {
		WbPost p = null;
		PlaceAPI placeAPI = new PlaceAPI(wbaccessToken);
		try {
			// The check-in reply is parsed as a post. Null means the request or the parse failed.
			String ret = placeAPI.poisAddCheckin(poiID, content, null, true);
			p = mainJsonParser.getWbPost(new JSONObject(ret));
		} catch (JSONException | WeiboException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return p;
	}
	
    public WbPost sendComment(String content, long feedId) {
    	CommentsAPI commentApi = new CommentsAPI(wbaccessToken);
    	try {
    		// Only the post nested under "status" is parsed and returned, not the comment itself.
    		// The method returns null when that key is missing or an error occurs.
    		String ret = commentApi.create(content, feedId, true);
    		JSONObject oo = new JSONObject(ret);
    		if (oo.has("status")) {
    			JSONObject o = oo.getJSONObject("status");
    			return mainJsonParser.getWbPost(o);
    		}
    	} catch (JSONException | WeiboException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
    }
    
    public WbPost sendReply(String content, long commentId, long feedId) {
		CommentsAPI commentApi = new CommentsAPI(wbaccessToken);
		try {
			// Replies to commentId on post feedId. Like sendComment, it returns the nested
			// "status" post or null.
			String ret = commentApi.reply(commentId, feedId, content, true, false);
			JSONObject oo = new JSONObject(ret);
    		if (oo.has("status")) {
    			JSONObject o = oo.getJSONObject("status");
    			return mainJsonParser.getWbPost(o);
    		}
		} catch (JSONException | WeiboException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
    }
    
    public List<WbPost> getFavoritePosts() {
    	List<WbPost> wl = new ArrayList<WbPost>();
    	FavoritesAPI usersApi = new FavoritesAPI(wbaccessToken);
        // Requests the first page of 50 favorites. Each entry wraps its post under "status", and
        // entries without that key are skipped.
        String ret = usersApi.favorites(50, 1);
        try {
			JSONObject json = new JSONObject(ret);
			if (json.has("favorites")) {
				JSONArray arr = json.getJSONArray("favorites");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject o = arr.getJSONObject(i);
					if (o.has("status")) {
						wl.add(mainJsonParser.getWbPost(o.getJSONObject("status")));
					}
				}
				return wl;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return wl;
    }
    
    public boolean addFavorite(long statusID) {
    	WbPost p = null;
    	FavoritesAPI usersApi = new FavoritesAPI(wbaccessToken);
        try {
        	String ret = usersApi.create(statusID);
			JSONObject json = new JSONObject(ret);
			// Success means the reply holds a parseable "status" post. Errors and replies without
			// that key both give false.
			if (json.has("status")) {
				JSONObject d = json.getJSONObject("status");
				p = mainJsonParser.getWbPost(d);
			}
		} catch (JSONException | WeiboException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return p != null;
    }
    
    public boolean removeFavorite(long statusID) {
    	WbPost p = null;
    	FavoritesAPI usersApi = new FavoritesAPI(wbaccessToken);
        try {
        	String ret = usersApi.destroy(statusID);
			JSONObject json = new JSONObject(ret);
			// Uses the same test as addFavorite: true only if the reply carries a parseable
			// "status" post.
			if (json.has("status")) {
				JSONObject d = json.getJSONObject("status");
				p = mainJsonParser.getWbPost(d);
			}
		} catch (JSONException | WeiboException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return p != null;
    }
    
    public WbPost repost(long feedId, String content) {
    	WbPost p = null;
    	StatusesAPI usersApi = new StatusesAPI(wbaccessToken);
        try {
        	// Reposts with COMMENTS_TYPE.NONE, and the reply is parsed as the new post.
        	String ret = usersApi.repost(feedId, content, WeiboAPI.COMMENTS_TYPE.NONE);
			p = mainJsonParser.getWbPost(new JSONObject(ret));
		} catch (JSONException | WeiboException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return p;
    }
    
    public WbPost getPost(long statusId) {
    	WbPost p = null;
    	StatusesAPI usersApi = new StatusesAPI(wbaccessToken);
        // The request is made outside the try. Only the JSON parsing of its reply is guarded.
        String ret = usersApi.show(statusId);
        try {
			p = mainJsonParser.getWbPost(new JSONObject(ret));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return p;
    }
    
    /**
     * Clears cookies by rewriting each one. Every cookie name is set again with an empty value and
     * an expiry in the past, and then removeExpiredCookie purges them. For example, "a=1; b=2"
     * yields "a=;expires=…" and "b=;expires=…".
     */
    private static void clearCookiesForDomain(Context context, String domain)
	{
		CookieSyncManager syncManager = CookieSyncManager.createInstance(context);
		syncManager.sync();
		CookieManager cookieManager = CookieManager.getInstance();
		String cookiestring = cookieManager.getCookie(domain);
		if (cookiestring != null)
		{
			String[] cookies = cookiestring.split(";");
			for (String cookie : cookies)
			{
				String[] cookieparts = cookie.split("=");
				if (cookieparts.length > 0)
				{
					String newcookie = cookieparts[0].trim() + "=;expires=Sat, 1 Jan 2000 00:00:01 UTC;";
					cookieManager.setCookie(domain, newcookie);
				}
			}
			cookieManager.removeExpiredCookie();
		}
	}
	public static void clearWeiboCookies(Context context)
	{
		// Each host form is cleared separately because getCookie returns only the cookies that
		// match the given URL.
		clearCookiesForDomain(context, ".sina.com.cn");
		clearCookiesForDomain(context, "sina.com.cn");
		clearCookiesForDomain(context, ".weibo.cn");
		clearCookiesForDomain(context, "weibo.cn");
		clearCookiesForDomain(context, "https://login.sina.com.cn");
		clearCookiesForDomain(context, "https://.login.sina.com.cn");
	}
	
	public List<WbPost> getCheckinPosts() {
		 PlaceAPI placeAPI = new PlaceAPI(wbaccessToken);
		 List<WbPost> wbs = new ArrayList<WbPost>(); 
		 
		 long uid = 0;
		 try {
			// While signed out, UserId is "LOGOUT", so parsing fails, uid stays 0, and the request
			// is still sent with uid 0.
			uid = Long.parseLong(UserId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 // Requests the first page of up to 50 check-in posts for that uid.
		 String ret = placeAPI.userTimeline(uid, 0, 0, 50, 1, false);
		 try {
			wbs = mainJsonParser.getWbPostList(ret, "statuses");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return wbs;
	}
	
}
