/*
 * Stands in for com.facebook.android.Util of Facebook's Android SDK (not served by any registry): reads the parameters
 * of the sign-in page's redirect address, and shows an alert.
 */
package com.facebook.android;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public final class Util {
	/** The query's and the fragment's parameters of url, e.g. fbconnect://success#access_token=...&expires_in=0. */
	public static Bundle parseUrl(String url) {
		Uri uri = Uri.parse(url);
		Bundle b = decodeUrl(uri.getEncodedQuery());
		b.putAll(decodeUrl(uri.getEncodedFragment()));
		return b;
	}

	static Bundle decodeUrl(String s) {
		Bundle b = new Bundle();
		if (s != null) {
			for (String pair : s.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) b.putString(Uri.decode(kv[0]), Uri.decode(kv[1]));
			}
		}
		return b;
	}

	public static void showAlert(Context context, String title, String text) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(text).create().show();
	}
}
