/*
 * Stands in for the Weibo Android SDK's FriendshipsAPI (not served by any registry): the friendships/* calls.
 * Each method sends its Weibo REST v2 call through WeiboAPI and returns the answer's JSON text.
 */
package com.teltario.davinci.SNS.api.weibo.params;

import com.teltario.davinci.SNS.api.weibo.sdk.android.Oauth2AccessToken;

public class FriendshipsAPI extends WeiboAPI {

	public FriendshipsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public String followers(long uid, int count, int cursor, boolean trimStatus) {
		return get("friendships/followers.json", "uid", uid, "count", count, "cursor", cursor, "trim_status",
				trimStatus);
	}

	/** The users that uid follows and that follow uid back. */
	public String bilateral(long uid, int count, int page) {
		return get("friendships/friends/bilateral.json", "uid", uid, "count", count, "page", page);
	}
}
