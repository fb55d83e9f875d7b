/*
 * Stands in for the Weibo Android SDK's AccountAPI (not served by any registry): the account/* calls.
 * Each method sends its Weibo REST v2 call through WeiboAPI and returns the answer's JSON text.
 */
package com.teltario.davinci.SNS.api.weibo.params;

import com.teltario.davinci.SNS.api.weibo.sdk.android.Oauth2AccessToken;

public class AccountAPI extends WeiboAPI {

	public AccountAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/** The signed-in account's uid: {"uid": n}. */
	public String getUid() {
		return get("account/get_uid.json");
	}
}
