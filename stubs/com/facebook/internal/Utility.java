/*
 * Stands in for com.facebook.internal.Utility of Facebook's Android SDK (not served by any registry): builds a
 * Facebook page's address and clears Facebook's cookies from the web views' cookie store.
 */
package com.facebook.internal;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;

public final class Utility {
	public static Uri buildUri(String authority, String path, Bundle parameters) {
		Uri.Builder builder = new Uri.Builder().scheme("https").authority(authority).path(path);
		for (String key : parameters.keySet()) {
			builder.appendQueryParameter(key, String.valueOf(parameters.get(key)));
		}
		return builder.build();
	}

	public static void clearFacebookCookies(Context context) {
		CookieManager cm = CookieManager.getInstance();
		for (String domain : new String[] {"facebook.com", ".facebook.com", "https://m.facebook.com"}) {
			String cookies = cm.getCookie(domain);
			if (cookies == null) continue;
			for (String cookie : cookies.split(";")) {
				String name = cookie.split("=")[0].trim();
				cm.setCookie(domain, name + "=;expires=Sat, 1 Jan 2000 00:00:01 UTC;");
			}
		}
	}
}
