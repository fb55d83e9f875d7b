/*
 * Stands in for the Weibo Android SDK's UsersAPI (not served by any registry): the users/* calls.
 * Each method sends its Weibo REST v2 call through WeiboAPI and returns the answer's JSON text.
 */
package com.teltario.davinci.SNS.api.weibo.params;

import com.teltario.davinci.SNS.api.weibo.sdk.android.Oauth2AccessToken;

public class UsersAPI extends WeiboAPI {

	public UsersAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public String show(long uid) {
		return get("users/show.json", "uid", uid);
	}
}
