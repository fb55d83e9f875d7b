/*
 * Stands in for com.facebook.android.Facebook of Facebook's Android SDK, which no registry serves: the session's
 * token, expiry and permissions, and the Graph, REST and FQL requests, sent over HTTP with the token to the addresses
 * in the system properties facebook.graph.url and facebook.rest.url (Facebook's own by default). Each request returns
 * the answer's text, error answers included. Single sign-on through the Facebook app is a sign-in service and is not
 * rebuilt.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class Facebook {
	String mAppId;
	String mAccessToken = null;
	long mAccessExpires = 0;
	String[] mPermissions = new String[] {};

	public Facebook(String appId) {
		mAppId = appId;
	}

	/**
	 * No Facebook app is here to take the sign-on, so this only keeps the permissions and answers true: the caller
	 * then opens the OAuth dialog page in its web view, whose redirect hands the listener the token.
	 */
	public boolean startSingleSignOn(Activity activity, String[] permissions) {
		mPermissions = permissions;
		return true;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	/** Seconds from now; "0" means the token never expires. */
	public void setAccessExpiresIn(String expiresIn) {
		long s = Long.parseLong(expiresIn);
		mAccessExpires = s == 0 ? 0 : System.currentTimeMillis() + s * 1000L;
	}

	public void setAccessPermission(String[] permissions) {
		mPermissions = permissions;
	}

	public boolean isSessionValid() {
		return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	/** Expires the session on the server (REST auth.expireSession) and returns the answer ("true" when done). */
	public String logout(Context context) throws MalformedURLException, IOException {
		Bundle b = new Bundle();
		b.putString("method", "auth.expireSession");
		return request(b);
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	public String request(String graphPath, Bundle params) throws MalformedURLException, IOException {
		return request(graphPath, params, "GET");
	}

	public String request(String graphPath, Bundle params, String httpMethod) throws MalformedURLException, IOException {
		String base = System.getProperty("facebook.graph.url", "https://graph.facebook.com");
		return openUrl(base + (graphPath.startsWith("/") ? "" : "/") + graphPath, httpMethod, new Bundle(params));
	}

	/** An old REST API call: params name the method ("method") and its arguments. */
	public String request(Bundle params) throws MalformedURLException, IOException {
		Bundle p = new Bundle(params);
		p.putString("format", "json");
		return openUrl(System.getProperty("facebook.rest.url", "https://api.facebook.com/restserver.php"), "GET", p);
	}

	/** One FQL query, given URL-encoded; returns the bare array of rows. */
	public String fql_request(String encodedQuery) throws MalformedURLException, IOException {
		Bundle b = new Bundle();
		b.putString("method", "fql.query");
		b.putString("query", URLDecoder.decode(encodedQuery, "UTF-8"));
		return request(b);
	}

	/** Named FQL queries as a JSON object; returns the array of {"name", "fql_result_set"}. */
	public String fql_multirequest(String queries) throws MalformedURLException, IOException {
		Bundle b = new Bundle();
		b.putString("method", "fql.multiquery");
		b.putString("queries", queries);
		return request(b);
	}

	String openUrl(String url, String method, Bundle params) throws MalformedURLException, IOException {
		if (mAccessToken != null) params.putString("access_token", mAccessToken);
		if (!method.equals("POST")) url += "?" + encodeUrl(params);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		if (method.equals("POST")) {
			// multipart, so that byte[] values (pictures) go as files
			String boundary = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			OutputStream os = conn.getOutputStream();
			for (String key : params.keySet()) {
				Object v = params.get(key);
				boolean file = v instanceof byte[];
				os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\""
						+ (file ? "; filename=\"" + key + "\"\r\nContent-Type: application/octet-stream" : "")
						+ "\r\n\r\n").getBytes("UTF-8"));
				os.write(file ? (byte[]) v : String.valueOf(v).getBytes("UTF-8"));
				os.write("\r\n".getBytes("UTF-8"));
			}
			os.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			os.close();
		}
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) return "";
		try {
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
	}

	static String encodeUrl(Bundle params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (String key : params.keySet()) {
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
		}
		return sb.toString();
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
