/*
 * Stands in for the Weibo Android SDK's Weibo entry class (not served by any registry). Sign-in is a service that is
 * not rebuilt: this only builds the OAuth 2 authorize URL (implicit grant) that the sign-in page loads, and holds the
 * redirect URL and the token. The address is WeiboAPI.address(), a system property.
 */
package com.teltario.davinci.SNS.api.weibo.sdk.android;

import android.net.Uri;

import com.teltario.davinci.SNS.api.weibo.params.WeiboAPI;

public class Weibo {

	public static String redirecturl;
	private static Weibo instance;
	private String appKey;
	private Oauth2AccessToken accessToken;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		instance.appKey = appKey;
		redirecturl = redirectUrl;
		return instance;
	}

	public String getUrl() {
		return WeiboAPI.address() + "/oauth2/authorize?client_id=" + Uri.encode(appKey)
				+ "&response_type=token&display=mobile&redirect_uri=" + Uri.encode(redirecturl);
	}

	public Oauth2AccessToken getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}
}
