package com.teltario.davinci.SNS.api.plurk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * HTTP for PlurkApi: GETs of its API addresses and the picture upload. The session cookie that the login answer sets
 * is kept and sent with every later call until shutDown. The system property plurk.api.url, when set, stands for
 * PlurkApi.REST_URL, Plurk's own address.
 */
public class NetworkUtils {
	static CookieManager mCookies = new CookieManager();

	/** The answer's text, error answers included. */
	public static String getStrResponse(String url) throws IOException {
		return read(open(url));
	}

	/** Uploads the picture at path and returns its full-size address on Plurk, or null when that fails. */
	public static String Plurk_uploadPhoto(String path) {
		try {
			String boundary = "----PlurkPictureBoundary";
			HttpURLConnection conn = open(PlurkApi.REST_URL + "/Timeline/uploadPicture");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream os = conn.getOutputStream();
			os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"api_key\"\r\n\r\n" + PlurkApi.API_KEY
					+ "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\""
					+ new File(path).getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(path);
			try {
				os.write(in.readAllBytes());
			} finally {
				in.close();
			}
			os.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			os.close();
			return new JSONObject(read(conn)).getString("full");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Forgets the session (the logout). */
	public static void shutDown() {
		mCookies = new CookieManager();
	}

	static HttpURLConnection open(String url) throws IOException {
		if (url.startsWith(PlurkApi.REST_URL))
			url = System.getProperty("plurk.api.url", PlurkApi.REST_URL) + url.substring(PlurkApi.REST_URL.length());
		// the ids=[...] lists go out percent-encoded, as a valid address carries them
		url = url.replace("[", "%5B").replace("]", "%5D");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		Map<String, List<String>> cookies = mCookies.get(uri(conn), new HashMap<String, List<String>>());
		for (Map.Entry<String, List<String>> e : cookies.entrySet()) {
			for (String v : e.getValue()) conn.addRequestProperty(e.getKey(), v);
		}
		return conn;
	}

	static String read(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		mCookies.put(uri(conn), conn.getHeaderFields());
		if (in == null) return "";
		try {
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
	}

	static URI uri(HttpURLConnection conn) {
		URL u = conn.getURL();
		return URI.create(u.getProtocol() + "://" + u.getAuthority() + "/");
	}
}
