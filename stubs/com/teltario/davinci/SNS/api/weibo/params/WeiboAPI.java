/*
 * Stands in for the Weibo Android SDK's API base class (not served by any registry): sends one Weibo REST v2 call
 * with the account's access token and returns the answer's text; an error answer becomes a WeiboException.
 * The address is the system property weibo.api.url (Weibo's own address by default).
 */
package com.teltario.davinci.SNS.api.weibo.params;

import com.teltario.davinci.SNS.api.weibo.sdk.android.Oauth2AccessToken;
import com.teltario.davinci.SNS.api.weibo.sdk.android.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WeiboAPI {

	/** Values of the API's numeric filters: the constant's position is the number sent. */
	public enum FEATURE { ALL }
	public enum SRC_FILTER { ALL }
	public enum AUTHOR_FILTER { ALL }
	public enum COMMENTS_TYPE { NONE }

	private static final String BOUNDARY = "----WeiboFormBoundary7MA4YWxk";

	public static String address() {
		return System.getProperty("weibo.api.url", "https://api.weibo.com");
	}

	private final Oauth2AccessToken accessToken;

	protected WeiboAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	protected String get(String path, Object... params) {
		String url = address() + "/2/" + path + "?" + form(withToken(params));
		return send(url, "GET", null, null);
	}

	/** A File among the values sends the call as multipart/form-data, as the upload calls need. */
	protected String post(String path, Object... params) {
		String url = address() + "/2/" + path;
		for (int i = 1; i < params.length; i += 2) {
			if (params[i] instanceof File) {
				return send(url, "POST", "multipart/form-data; boundary=" + BOUNDARY, multipart(withToken(params)));
			}
		}
		return send(url, "POST", "application/x-www-form-urlencoded",
				form(withToken(params)).getBytes(StandardCharsets.UTF_8));
	}

	private static String value(Object v) {
		if (v instanceof Boolean) {
			return (Boolean) v ? "1" : "0";
		}
		if (v instanceof Enum) {
			return String.valueOf(((Enum<?>) v).ordinal());
		}
		return String.valueOf(v);
	}

	/** The names and values of a call, access_token first; null values are left out of the request. */
	private Object[] withToken(Object[] params) {
		Object[] all = new Object[params.length + 2];
		all[0] = "access_token";
		all[1] = accessToken.getToken();
		System.arraycopy(params, 0, all, 2, params.length);
		return all;
	}

	private static String form(Object[] all) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < all.length; i += 2) {
			if (all[i + 1] != null) {
				sb.append(sb.length() == 0 ? "" : "&").append(all[i]).append('=')
						.append(URLEncoder.encode(value(all[i + 1]), StandardCharsets.UTF_8));
			}
		}
		return sb.toString();
	}

	private static byte[] multipart(Object[] all) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < all.length; i += 2) {
				Object v = all[i + 1];
				if (v == null) {
					continue;
				}
				String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + all[i] + "\"";
				if (v instanceof File) {
					head += "; filename=\"" + ((File) v).getName() + "\"\r\nContent-Type: application/octet-stream";
				}
				out.write((head + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				out.write(v instanceof File ? Files.readAllBytes(((File) v).toPath())
						: value(v).getBytes(StandardCharsets.UTF_8));
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
			return out.toByteArray();
		} catch (IOException e) {
			throw new WeiboException(e.toString());
		}
	}

	private static String send(String url, String method, String contentType, byte[] body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body);
				}
			}
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			conn.disconnect();
			if (code != HttpURLConnection.HTTP_OK) {
				throw error(text, code);
			}
			return text;
		} catch (IOException e) {
			throw new WeiboException(e.toString());
		}
	}

	/** Weibo's error answer: {"error": "...", "error_code": n, "request": "..."}. */
	private static WeiboException error(String text, int httpCode) {
		try {
			JSONObject o = new JSONObject(text);
			return new WeiboException(o.optString("error", text), o.optInt("error_code", httpCode));
		} catch (JSONException e) {
			return new WeiboException(text, httpCode);
		}
	}
}
