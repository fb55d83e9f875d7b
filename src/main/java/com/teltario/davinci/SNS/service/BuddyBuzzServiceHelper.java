/*
 * Turns app requests into explicit Intents for BuddyBuzzService. Each public method builds one
 * Intent whose action string selects the work, adds its arguments as extras under fixed keys, and
 * targets the service class by name. It then passes the Intent to the private startService
 * wrapper. The only shared state is the single instance and the Context it captured when first
 * created. performLogin is the one method that reads stored credentials and decrypts them with
 * SimpleCrypto; the per-service login methods send credentials given by the caller. Every method
 * returns void and reports nothing about whether the work succeeded.
 */
package com.teltario.davinci.SNS.service;

import android.content.Context;
import android.content.Intent;

import com.teltario.davinci.SNS.api.facebook.User;
import com.teltario.davinci.SNS.api.renren.RenrenComment;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.storage.SNSPhoto;
import com.teltario.davinci.SNS.storage.SNSPlace;
import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.utils.AppUtils;
import com.teltario.davinci.SNS.utils.SimpleCrypto;

import java.util.ArrayList;
import java.util.List;

public class BuddyBuzzServiceHelper {
	
	/**
	 * Single shared instance. It is volatile so that the unlocked null check in getInstance sees a
	 * fully built object once another thread has published it.
	 */
	private static volatile BuddyBuzzServiceHelper mInstance = null;
	/**
	 * Context from the first getInstance call. It is used for every setClassName and startService
	 * call afterwards and is never replaced.
	 */
	private Context mContext = null;
	
	private BuddyBuzzServiceHelper(Context context) {
		mContext = context;
	}
	
	/**
	 * Lazily creates the singleton with double-checked locking. The outer check skips the lock
	 * once an instance exists, and the inner check stops two threads that both saw null from
	 * building two helpers. The context argument matters only on the first call; later calls
	 * return the existing helper and ignore the context they pass.
	 */
	public static BuddyBuzzServiceHelper getInstance(Context context) {
		if(mInstance == null) {
			synchronized (BuddyBuzzServiceHelper.class) {
				if(mInstance == null) {
					mInstance = new BuddyBuzzServiceHelper(context);
				}
			}
		}
		
		return mInstance;
	}
	
	/**
	 * Every request passes through here. Any exception from Context.startService is printed and
	 * swallowed, so callers return normally whether or not the service started, and they get no
	 * signal of failure.
	 */
	private void startService(Intent intent) {
		try {
			mContext.startService(intent);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * ###############################################
	 * 	system action
	 * ###############################################
	 */
	public void performLogin(boolean[] service) {
		// Builds one login Intent covering every service whose flag is set. The service array is
		// read by position: 0 Facebook, 1 Twitter, 2 Plurk, 3 Weibo, 4 Renren, so it needs at
		// least five entries. Each service has its own try block. A failure while loading or
		// decrypting one service's credentials clears that service's saved keys and calls
		// FinishLogin with the same index. The remaining services are still processed and the
		// Intent is still sent.
		Intent intent = new Intent("com.teltario.davinci.SNS.action.PERFORM_LOGIN");		
		try {
			if(service[0]){
				intent.putExtra("com.teltario.davinci.SNS.data.FACEBOOK", true);
				String fbToken = AppUtils.getStringSharedPreference(mContext, "fb_token");
				// The stored token is kept encrypted. decrypt takes the service name as its first
				// argument, and a throw here goes to the catch below.
				fbToken = SimpleCrypto.decrypt("facebook", fbToken);
				intent.putExtra("com.teltario.davinci.SNS.pref.FACEBOOK_LOGIN_DATA", fbToken);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Removes the login flag together with the stored token, then reports index 0 to
			// FinishLogin, matching Facebook's position in the service array.
			AppUtils.removeStringSharedPreference(mContext, new String[]{"facebook_login", "fb_token"});
			BuddyBuzzService.FinishLogin(0, mContext);
		}

		try {
			if(service[1]) {
				// The username is used as stored; only the password goes through decrypt.
				String username = AppUtils.getStringSharedPreference(mContext, "twitter_user_name");
				String pwd = AppUtils.getStringSharedPreference(mContext, "twitter_password");
				pwd = SimpleCrypto.decrypt("twitter", pwd);
				
				// The flag and the two-element array of username and password are added only after
				// decryption returns. If decryption throws, the Intent carries nothing for
				// Twitter.
				intent.putExtra("com.teltario.davinci.SNS.data.TWITTER", true);
				intent.putExtra("com.teltario.davinci.SNS.pref.TWITTER_LOGIN_DATA", new String[] { username, pwd });
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Same recovery as for Facebook, with index 1 and the three Twitter preference keys.
			AppUtils.removeStringSharedPreference(mContext, new String[]{"twitter_login", "twitter_user_name", "twitter_password"});
			BuddyBuzzService.FinishLogin(1, mContext);
		}
		try {
			if(service[2]) {
				String username = AppUtils.getStringSharedPreference(mContext, "plurk_user_name");
				String pwd = AppUtils.getStringSharedPreference(mContext, "plurk_password");
				pwd = SimpleCrypto.decrypt("plurk", pwd);
				
				intent.putExtra("com.teltario.davinci.SNS.data.PLURK", true);
				intent.putExtra("com.teltario.davinci.SNS.pref.PLURK_LOGIN_DATA", new String[] { username, pwd });
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Index 2 here matches the Plurk slot in the service array and the SOURCE value that
			// getPlurkReplies sends.
			AppUtils.removeStringSharedPreference(mContext, new String[]{"plurk_login", "plurk_user_name", "plurk_password"});
			BuddyBuzzService.FinishLogin(2, mContext);
		}
		
		try {
			if(service[3]) {
				// Weibo sends an array of token and expiry time. Only the token is decrypted; the
				// expiry string is passed as stored.
				String token = AppUtils.getStringSharedPreference(mContext, "weibo_token");
				String token_expiresTime = AppUtils.getStringSharedPreference(mContext, "weibo_expiresTime");
				token = SimpleCrypto.decrypt("weibo", token);
				
				intent.putExtra("com.teltario.davinci.SNS.data.WEIBO", true);
				intent.putExtra("com.teltario.davinci.SNS.pref.WEIBO_LOGIN_DATA", new String[] { token, token_expiresTime });
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Index 3 matches the Weibo slot and the SOURCE value used by getWeiboComments.
			AppUtils.removeStringSharedPreference(mContext, new String[]{"weibo_login", "weibo_token", "weibo_expiresTime"});
			BuddyBuzzService.FinishLogin(3, mContext);
		}
		
		try {
			if(service[4]) {
				// Renren uses the same token-plus-expiry layout as Weibo, at index 4.
				String token = AppUtils.getStringSharedPreference(mContext, "renren_token");
				String token_expiresTime = AppUtils.getStringSharedPreference(mContext, "renren_expiresTime");
				token = SimpleCrypto.decrypt("renren", token);
				
				intent.putExtra("com.teltario.davinci.SNS.data.RENREN", true);
				intent.putExtra("com.teltario.davinci.SNS.pref.RENREN_LOGIN_DATA", new String[] { token, token_expiresTime });
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			AppUtils.removeStringSharedPreference(mContext, new String[]{"renren_login", "renren_token", "renren_expiresTime"});
			BuddyBuzzService.FinishLogin(4, mContext);
		}
			
		// REMOVE is set to false on every call. If no flag in service is true, the Intent still
		// reaches the service, with no service-specific extras.
		intent.putExtra("com.teltario.davinci.SNS.data.REMOVE", false);
		// setClassName makes the Intent explicit, so the action string only chooses the work and
		// plays no part in finding the component. Every method in this class does the same.
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}

	public void performFreqUpdate() {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.PERFORM_FREQ_UPDATE");
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}

	/**
	 * The type and delay are passed through unchanged; this class neither checks nor interprets
	 * either value.
	 */
	public void performTimeline(int type, long delay) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.PERFORM_TIMELINE");
		intent.putExtra("com.teltario.davinci.SNS.data.TIMELINE_TYPE", type);
		intent.putExtra("com.teltario.davinci.SNS.data.TIMELINE_DELAY", delay);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}

	public void insertStreamBuffer() {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.INSERT_BUFFERSTREAM");
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	/**
	 * ###############################################
	 * 	user action
	 * ###############################################
	 */
	public void performFbLogin(String access_token, boolean isFromHome) {
		// Unlike performLogin, the token comes from the caller in plain form and is sent as is. It
		// is sent with the caller's isFromHome flag, which performLogin never sets.
		Intent intent = new Intent("com.teltario.davinci.SNS.action.PERFORM_LOGIN");
		intent.putExtra("com.teltario.davinci.SNS.pref.FACEBOOK_LOGIN_DATA", access_token);
		intent.putExtra("com.teltario.davinci.SNS.data.FACEBOOK", true);
		intent.putExtra("com.teltario.davinci.SNS.data.FROM_HOME", isFromHome);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	/**
	 * Logout requests carry only the service flag, which is the sole thing telling the service
	 * which account to drop.
	 */
	public void performFbLogout() {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.PERFORM_LOGOUT");
		intent.putExtra("com.teltario.davinci.SNS.data.FACEBOOK", true);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	/**
	 * Sends the same array shape of user name and password that performLogin builds from stored
	 * preferences. Both paths give identical Twitter extras apart from FROM_HOME.
	 */
	public void performTwitterLogin(String user_name, String pwd, boolean isFromHome) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.PERFORM_LOGIN");
		intent.putExtra("com.teltario.davinci.SNS.pref.TWITTER_LOGIN_DATA", new String[] { user_name, pwd });
		intent.putExtra("com.teltario.davinci.SNS.data.TWITTER", true);
		intent.putExtra("com.teltario.davinci.SNS.data.FROM_HOME", isFromHome);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void performTwitterLogout() {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.PERFORM_LOGOUT");
		intent.putExtra("com.teltario.davinci.SNS.data.TWITTER", true);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	/**
	 * Plurk login mirrors the Twitter form, with the PLURK flag and PLURK_LOGIN_DATA key.
	 */
	public void performPlurkLogin(String user_name, String pwd, boolean isFromHome) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.PERFORM_LOGIN");
		intent.putExtra("com.teltario.davinci.SNS.pref.PLURK_LOGIN_DATA", new String[] { user_name, pwd });		
		intent.putExtra("com.teltario.davinci.SNS.data.PLURK", true);
		intent.putExtra("com.teltario.davinci.SNS.data.FROM_HOME", isFromHome);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void performPlurkLogout() {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.PERFORM_LOGOUT");
		intent.putExtra("com.teltario.davinci.SNS.data.PLURK", true);		
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void performWeiboLogin(String token, long token_expiresTime, boolean isFromHome)
	{
		Intent intent = new Intent("com.teltario.davinci.SNS.action.PERFORM_LOGIN");
		// Converts the expiry long to its decimal string, for example 1500 becomes "1500". The
		// extra is then a String array like the one performLogin builds from the stored
		// weibo_expiresTime.
		intent.putExtra("com.teltario.davinci.SNS.pref.WEIBO_LOGIN_DATA", new String[] { token, String.valueOf(token_expiresTime)});
		intent.putExtra("com.teltario.davinci.SNS.data.WEIBO", true);
		intent.putExtra("com.teltario.davinci.SNS.data.FROM_HOME", isFromHome);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void performWeiboLogout()
	{
		Intent intent = new Intent("com.teltario.davinci.SNS.action.PERFORM_LOGOUT");
		intent.putExtra("com.teltario.davinci.SNS.data.WEIBO", true);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void performRenrenLogin(String token, long token_expiresTime, boolean isFromHome)
	{
		Intent intent = new Intent("com.teltario.davinci.SNS.action.PERFORM_LOGIN");
		// Same conversion as for Weibo, under the Renren keys.
		intent.putExtra("com.teltario.davinci.SNS.pref.RENREN_LOGIN_DATA", new String[] { token, String.valueOf(token_expiresTime)});
		intent.putExtra("com.teltario.davinci.SNS.data.RENREN", true);
		intent.putExtra("com.teltario.davinci.SNS.data.FROM_HOME", isFromHome);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void performRenrenLogout()
	{
		Intent intent = new Intent("com.teltario.davinci.SNS.action.PERFORM_LOGOUT");
		intent.putExtra("com.teltario.davinci.SNS.data.RENREN", true);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}

	/**
	 * All three comment requests share the GET_COMMENT action and differ by SOURCE: 0 here, 2 for
	 * Plurk and 3 for Weibo. These are the same numbers as the positions in performLogin's service
	 * array. The offset is passed through untouched.
	 */
	public void getFbComments(String postId, int offset) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.GET_COMMENT");
		intent.putExtra("com.teltario.davinci.SNS.data.POST_ID", postId);
		intent.putExtra("com.teltario.davinci.SNS.data.SOURCE", 0);
		intent.putExtra("com.teltario.davinci.SNS.data.COMMENT_OFFSET", offset);
		
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	

	public void getPlurkReplies(String postId, int offset) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.GET_COMMENT");
		intent.putExtra("com.teltario.davinci.SNS.data.POST_ID", postId);
		intent.putExtra("com.teltario.davinci.SNS.data.SOURCE", 2);
		intent.putExtra("com.teltario.davinci.SNS.data.COMMENT_OFFSET", offset);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void getWeiboComments(String postId, int offset) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.GET_COMMENT");
		intent.putExtra("com.teltario.davinci.SNS.data.POST_ID", postId);
		intent.putExtra("com.teltario.davinci.SNS.data.SOURCE", 3);
		intent.putExtra("com.teltario.davinci.SNS.data.COMMENT_OFFSET", offset);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void AddWeiboComment(final String PostId, final String CommentId, final String _msg)
	{
		// Weibo comments use the short keys "PostId", "CommentId" and "MESSAGE" rather than the
		// namespaced data keys.
		Intent intent = new Intent("com.teltario.davinci.SNS.action.WEIBO_COMMENT");
		intent.putExtra("PostId", PostId);
		intent.putExtra("CommentId", CommentId);
		intent.putExtra("MESSAGE", _msg);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void getRenrenComments(RenrenPost post, int offset) {
		// Renren comments have their own action and carry the whole RenrenPost rather than an id.
		// RenrenPost must therefore be Parcelable or Serializable for this putExtra overload to
		// compile.
		Intent intent = new Intent("com.teltario.davinci.SNS.action.GET_RENREN_COMMENT");
		intent.putExtra("com.teltario.davinci.SNS.data.COMMENT_OFFSET", offset);
		intent.putExtra("com.teltario.davinci.SNS.data.POST", post);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void broadcastRenrenComment(String message, RenrenPost post, RenrenComment replyTo) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.RENREN_COMMENT");
		intent.putExtra("MESSAGE", message);
		intent.putExtra("com.teltario.davinci.SNS.data.POST", post);
		// The comment being replied to travels under the COMMENT key next to the post, under the
		// same type rule.
		intent.putExtra("com.teltario.davinci.SNS.data.COMMENT", replyTo);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void addFavoriteRenrenPost(String PostId, String OwnerId, int FavoriteType, String user_id){
		// Maps the arguments to keys: PostId to "PostId", OwnerId to "USERID", FavoriteType to
		// "RelationType", and user_id to the FROM data key.
		Intent intent = new Intent("com.teltario.davinci.SNS.action.RENREN_FAVORITE_POST");
		intent.putExtra("PostId", PostId);
		intent.putExtra("USERID", OwnerId);
		intent.putExtra("RelationType", FavoriteType);
		intent.putExtra("com.teltario.davinci.SNS.data.FROM", user_id);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void post(String msg, String imgpath, String latlong, boolean favorite, 
			boolean twitter, boolean plurk, boolean weibo, boolean renren){
		// One Intent fans a post out to any mix of services, and each flag is written even when
		// false. The favorite argument fills the FACEBOOK flag, and latlong travels under the
		// USERID key.
		Intent intent = new Intent("com.teltario.davinci.SNS.action.POST");
		intent.putExtra("com.teltario.davinci.SNS.data.FACEBOOK", favorite);
		intent.putExtra("com.teltario.davinci.SNS.data.PLURK", plurk);
		intent.putExtra("com.teltario.davinci.SNS.data.TWITTER", twitter);
		intent.putExtra("com.teltario.davinci.SNS.data.WEIBO", weibo);
		intent.putExtra("com.teltario.davinci.SNS.data.RENREN", renren);
		intent.putExtra("MESSAGE", msg);
		intent.putExtra("IMAGEPATH", imgpath );
		intent.putExtra("USERID", latlong);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void getNotifications() {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.GET_NOTIFICATION");
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void setFBNotificationRead(String id) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.SET_FB_NOTIFICATION_READ");
		intent.putExtra("com.teltario.davinci.SNS.data.NOTIFICATION_ID", id);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void setPlurkNotificationRead(String id) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.SET_PLURK_NOTIFICATION_READ");
		intent.putExtra("com.teltario.davinci.SNS.data.NOTIFICATION_ID", id);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void setRenrenNotificationRead(String id , String more_ids) {
		// Renren mark-as-read also carries a second id string under MORE_NOTIFICATION_ID. Both
		// strings are passed as given; nothing here splits or joins ids.
		Intent intent = new Intent("com.teltario.davinci.SNS.action.SET_RENREN_NOTIFICATION_READ");
		intent.putExtra("com.teltario.davinci.SNS.data.NOTIFICATION_ID", id);
		intent.putExtra("MORE_NOTIFICATION_ID", more_ids);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void setAllNotificationsToRead() {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.SET_ALL_NOTIFICATION_READ");
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void LocationSearch(int source, String keyKind, String searchKey, double location_latitude, double location_longitude) {
		// source goes under the bare key "source", while the search fields use namespaced keys.
		// Latitude and longitude are sent as doubles.
		Intent intent = new Intent("com.teltario.davinci.SNS.action.LOCATION_SEARCH");
		intent.putExtra("source", source);
		intent.putExtra("com.teltario.davinci.SNS.data.SEARCH_BY", keyKind);
		intent.putExtra("com.teltario.davinci.SNS.data.SEARCH_KEY", searchKey);
		intent.putExtra("com.teltario.davinci.SNS.data.LATITUDE", location_latitude);
		intent.putExtra("com.teltario.davinci.SNS.data.LONGITUDE", location_longitude);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void checkin(int source, String message, SNSPlace place, List<User> tagfriends) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.CHECKIN");
		intent.putExtra("source", source);
		intent.putExtra("com.teltario.davinci.SNS.data.DATA_MESSAGE", message);
		intent.putExtra("com.teltario.davinci.SNS.data.PLACE", place);
		// tagfriends is cast to a raw ArrayList for putParcelableArrayListExtra, so callers must
		// pass an ArrayList or null. Any other List implementation throws ClassCastException here,
		// outside the catch in startService.
		intent.putParcelableArrayListExtra("com.teltario.davinci.SNS.data.TAG", (ArrayList) tagfriends);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}

	public void getFriendsAndStreams() {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.FRIEND_LIST_AND_STREAM");
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void getFriendsAndStreamsForFunfact() {
		// Uses the same action as getFriendsAndStreams. The only difference is the
		// UPDATE_FUNFACT_FRIEND boolean, whose key sits in the action namespace rather than the
		// data namespace.
		Intent intent = new Intent("com.teltario.davinci.SNS.action.FRIEND_LIST_AND_STREAM");
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		intent.putExtra("com.teltario.davinci.SNS.action.UPDATE_FUNFACT_FRIEND", true);
		startService(intent);
	}

	public void getMeAndStreams() {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.ME_LIST_AND_STREAM");
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void getUserFollowAndFans() {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.GET_USER_FOLLOW_AND_FANS");
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void getAlbum(String albumId, int service) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.GET_ALBUM");
		// getAlbum and GetPhotosOfAlbum both use the ALBUM_ID and SERVICE keys for the album id
		// and the service number.
		intent.putExtra("com.teltario.davinci.SNS.data.ALBUM_ID", albumId);
		intent.putExtra("com.teltario.davinci.SNS.data.SERVICE", service);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void downloadFullSizePhotoAndComments(SNSPhoto photo) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.GET_PHOTO");
		// The whole photo object is sent, so SNSPhoto must be Parcelable or Serializable.
		intent.putExtra("com.teltario.davinci.SNS.data.PHOTO", photo);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void getMyWall() {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.GET_WALL");
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void getUserAllAlbums(String UserId) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.GET_USER_ALL_ALBUMS");
		// This request and getRenrenUserAllAlbums differ only in action; both put the user id
		// under USERID.
		intent.putExtra("USERID", UserId);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void getRenrenUserAllAlbums(String UserId) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.GET_RENREN_USER_ALL_ALBUMS");
		intent.putExtra("USERID", UserId);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void getFavoriteStream() {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.GET_FAVORITE_STREAM");
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void getStreamOfFavoriteBuddy() {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.GET_STREAM_OF_FAVORITE_BUDDY");
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void broadcastComment(String message, String postid, String objid) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.COMMENT");
		// None of the three strings is checked here; null values are sent as null extras.
		intent.putExtra("MESSAGE", message);
		intent.putExtra("PostId", postid);
		intent.putExtra("ObjId", objid);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void likePost(String postid, boolean like) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.LIKE_POST");
		intent.putExtra("PostId", postid);
		// The LIKE key carries the boolean in likePost, likeComment, likePhoto,
		// TwitterFavoritePost, WeiboAddFavorite and PlurkLike alike.
		intent.putExtra("LIKE", like);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void likeComment(String commentid, String postid, boolean like) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.LIKE_COMMENT");
		intent.putExtra("CommentId", commentid);
		intent.putExtra("PostId", postid);
		intent.putExtra("LIKE", like);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void likePhoto(String objid, boolean like) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.LIKE_PHOTO");
		intent.putExtra("ObjId", objid);
		intent.putExtra("LIKE", like);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void TwitterReply(String message, String postcreatorID, String PostId) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.TWITTER_REPLY");
		intent.putExtra("MESSAGE", message);
		intent.putExtra("PostId", PostId);
		// The post creator's id travels under the USERNAME key.
		intent.putExtra("USERNAME", postcreatorID);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}

	public void TwitterRetweet(SNSPost p) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.TWITTER_RETWEET");
		// Sends the whole post object rather than its id.
		intent.putExtra("com.teltario.davinci.SNS.data.POST", p);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void TwitterUndoRetweet(SNSPost p) {
		try{
			Intent intent = new Intent("com.teltario.davinci.SNS.action.TWITTER_UNDORETWEET");
			// Parses the post's id string into a long first, so "123" is sent as 123. A null post,
			// null content, or an unparseable id throws inside the try. The error is printed and
			// no Intent is sent.
			intent.putExtra("PostId", Long.parseLong(p.SNS_getPostContent().getId()));
			intent.setClassName(mContext, BuddyBuzzService.class.getName());
			startService(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * For callers that already hold the numeric id; the boxed Long goes to putExtra as given.
	 */
	public void TwitterUndoRetweet(Long id) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.TWITTER_UNDORETWEET");
		intent.putExtra("PostId", id);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void TwitterFavoritePost(String postid, boolean Favorite) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.TWITTER_FAVORITE_POST");
		intent.putExtra("PostId", postid);
		intent.putExtra("LIKE", Favorite);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void WeiboAddFavorite(boolean LikeIt, String id) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.WEIBO_FAVORITE_POST");
		intent.putExtra("PostId", id);
		intent.putExtra("LIKE", LikeIt);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}

	public void WeiboRepost(final String id, final String msg) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.WEIBO_REPOST");
		intent.putExtra("PostId", id);
		// The repost message goes under MESSAGE beside the post id.
		intent.putExtra("MESSAGE", msg);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void GetPhotosOfAlbum(String aid, int mServiceType, String pass) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.GET_ALBUM_PHOTOS");
		intent.putExtra("com.teltario.davinci.SNS.data.ALBUM_ID", aid);
		intent.putExtra("com.teltario.davinci.SNS.data.SERVICE", mServiceType);
		// The album password is sent as given, possibly null, under ALBUM_PASSWORD.
		intent.putExtra("com.teltario.davinci.SNS.data.ALBUM_PASSWORD", pass);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}

	public void GetUserStream(String UserId, int Type) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.GET_USER_STREAM");
		intent.putExtra("USERID", UserId);
		// The int goes under "ServiceType" here, while GetGroupPageStream puts its int under
		// "RelationType".
		intent.putExtra("ServiceType", Type);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void GetGroupPageStream(String id, int Type) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.GET_GROUP_AND_PAGE_STREAM");
		intent.putExtra("USERID", id);
		intent.putExtra("RelationType", Type);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void PlurkReply(String PlurkID, String msg, String qual) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.PLURK_REPLY");
		intent.putExtra("PostId", PlurkID);
		intent.putExtra("MESSAGE", msg);
		// The qualifier string goes under QUAL next to the reply text.
		intent.putExtra("QUAL", qual);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}

	public void PlurkMute(boolean bMute, String id) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.PLURK_MUTE");
		intent.putExtra("PostId", id);
		// ISMUTE carries the mute state for the given post id.
		intent.putExtra("ISMUTE", bMute);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	public void PlurkLike(boolean Favorite, String id) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.PLURK_LIKE");
		intent.putExtra("PostId", id);
		intent.putExtra("LIKE", Favorite);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void OpenPostLikesDialog(String objectId, String SourceType) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.GET_POST_LIKES");
		intent.putExtra("PostId", objectId);
		// The SourceType string is sent under the ObjId key.
		intent.putExtra("ObjId", SourceType);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void getEvents() {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.GET_EVENTS");
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void performFunfactUpdate() {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.UPDATE_FUNFACT");
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void performCheckinUpdate() {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.UPDATE_CHECKIN");
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}

	
	public void GCTask(String WhichTask){
		Intent intent = new Intent("com.teltario.davinci.SNS.action.GC_TASK");
		// The TASK extra is set to the GC_GetMyWallTask string on every call.
		intent.putExtra("com.teltario.davinci.SNS.data.TASK", "com.teltario.davinci.SNS.data.GC_GetMyWallTask");
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
	
	public void stopTask(int source) {
		Intent intent = new Intent("com.teltario.davinci.SNS.action.STOP_TASK");
		// Uses the same SOURCE key as the comment requests to say which work to stop.
		intent.putExtra("com.teltario.davinci.SNS.data.SOURCE", source);
		intent.setClassName(mContext, BuddyBuzzService.class.getName());
		startService(intent);
	}
}
