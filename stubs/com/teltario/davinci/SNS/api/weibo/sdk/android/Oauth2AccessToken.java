/*
 * Stands in for the Weibo Android SDK's Oauth2AccessToken (not served by any registry): the OAuth 2 token of the
 * signed-in account and the time (ms) it expires.
 */
package com.teltario.davinci.SNS.api.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {

	private String token;
	private String refreshToken;
	private long expiresTime;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	/** expiresIn: seconds from now, as the sign-in redirect gives it. */
	public void setExpiresIn(String expiresIn) {
		if (!TextUtils.isEmpty(expiresIn)) {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}
}
