// Stands in for Renren's mobile SDK, which no registry serves: the session a sign-in leaves.
package com.meltavex.mobile.rmsdk.core.base;

public class UserInfo {
	private final String accessToken;
	private final long expiredIn;

	public UserInfo(String accessToken, long expiredIn) {
		this.accessToken = accessToken;
		this.expiredIn = expiredIn;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getExpiredIn() {
		return expiredIn;
	}
}
