/*
 * Stands in for the Weibo Android SDK's Utility (not served by any registry): reads the parameters of the sign-in
 * redirect URL (query and fragment, e.g. access_token, expires_in, error, error_code) into a Bundle.
 */
package com.teltario.davinci.SNS.api.weibo.sdk.android.util;

import android.net.Uri;
import android.os.Bundle;

public class Utility {

	public static Bundle parseUrl(String url) {
		Bundle values = new Bundle();
		Uri uri = Uri.parse(url);
		for (String part : new String[] { uri.getEncodedQuery(), uri.getEncodedFragment() }) {
			if (part == null) {
				continue;
			}
			for (String pair : part.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
				}
			}
		}
		return values;
	}
}
