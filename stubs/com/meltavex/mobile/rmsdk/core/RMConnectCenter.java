// Stands in for Renren's mobile SDK, which no registry serves: the session and the REST calls.
// A request becomes a POST of its method and parameters, with the session's access token, to Renren's REST
// address (system property renren.api.url); the JSON answer becomes the request's response type, and an error
// answer an RRException. The session is kept in the shared preferences "rmsdk_session" (access_token,
// expired_in). Renren's sign-in page is a sign-in service and is not rebuilt: login() reports a cancelled sign-in.
package com.meltavex.mobile.rmsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meltavex.mobile.rmsdk.core.base.RequestBase;
import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.base.UserInfo;
import com.meltavex.mobile.rmsdk.core.exception.RRException;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class RMConnectCenter {

	public static final String API_URL = "http://api.renren.com/restserver.do";

	public interface LoginListener {
		void onLoginSuccess();

		void onLoginCanceled();
	}

	private static RMConnectCenter instance;
	private final Context context;
	private String apiKey;
	private String secret;
	private LoginListener loginListener;

	private RMConnectCenter(Context context) {
		this.context = context;
	}

	public static synchronized RMConnectCenter getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) instance = new RMConnectCenter(app);
		return instance;
	}

	public void setClientInfo(String apiKey, String secret, String appId) {
		this.apiKey = apiKey;
		this.secret = secret;
	}

	private SharedPreferences session() {
		return context.getSharedPreferences("rmsdk_session", Context.MODE_PRIVATE);
	}

	public boolean hasLogin() {
		return !TextUtils.isEmpty(session().getString("access_token", null));
	}

	/** The session is read from its preferences on each call, so there is nothing to take from the launcher. */
	public void initFromLauncher(Activity activity) {
	}

	public void setLoginListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

	/** Stand-in for Renren's sign-in page: with no page to sign in on, the sign-in is cancelled. */
	public void login(Activity activity) {
		if (loginListener != null) loginListener.onLoginCanceled();
	}

	public void logout() {
		session().edit().clear().commit();
	}

	public UserInfo getUserInfo() {
		if (!hasLogin()) return null;
		return new UserInfo(session().getString("access_token", null), session().getLong("expired_in", 0));
	}

	@SuppressWarnings("unchecked")
	public <T extends ResponseBase> T request(RequestBase<T> request) throws RRException {
		Map<String, Object> params = request.getParams();
		params.put("v", "1.0");
		params.put("format", "JSON");
		if (apiKey != null) params.put("api_key", apiKey);
		if (hasLogin()) params.put("access_token", session().getString("access_token", null));
		try {
			params.put("sig", sign(params));
			HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("renren.api.url", API_URL)).openConnection();
			http.setDoOutput(true);
			post(http, params);
			int status = http.getResponseCode();
			InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) in.transferTo(body);
			Object json = new JSONTokener(body.toString("UTF-8")).nextValue();
			if (json instanceof JSONObject && ((JSONObject) json).has("error_code")) {
				throw new RRException(((JSONObject) json).getInt("error_code"), ((JSONObject) json).optString("error_msg"));
			}
			if (status >= 400) throw new RRException(status, body.toString("UTF-8"));
			return (T) ResponseBase.fromJson(json, request.getResponseType());
		} catch (RRException e) {
			throw e;
		} catch (Exception e) {
			throw new RRException(-1, e.toString());
		}
	}

	/** MD5 of the sorted name=value pairs (files left out) followed by the application's secret. */
	private String sign(Map<String, Object> params) throws Exception {
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, Object> e : new TreeMap<String, Object>(params).entrySet()) {
			if (!(e.getValue() instanceof File)) s.append(e.getKey()).append('=').append(e.getValue());
		}
		s.append(secret);
		byte[] md5 = MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, md5));
	}

	/** A form, or a multipart form when a parameter is a file, such as an uploaded photo. */
	private static void post(HttpURLConnection http, Map<String, Object> params) throws Exception {
		String boundary = null;
		for (Object v : params.values()) if (v instanceof File) boundary = "rmsdk" + System.nanoTime();
		http.setRequestProperty("Content-Type", boundary == null ? "application/x-www-form-urlencoded; charset=UTF-8"
				: "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = http.getOutputStream()) {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> e : params.entrySet()) {
				Object v = e.getValue();
				if (boundary == null) {
					if (form.length() > 0) form.append('&');
					form.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(v), "UTF-8"));
					continue;
				}
				String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\""
						+ (v instanceof File ? "; filename=\"" + ((File) v).getName() + "\"\r\nContent-Type: application/octet-stream" : "")
						+ "\r\n\r\n";
				out.write(head.getBytes(StandardCharsets.UTF_8));
				out.write(v instanceof File ? Files.readAllBytes(((File) v).toPath()) : String.valueOf(v).getBytes(StandardCharsets.UTF_8));
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			if (boundary != null) form.append("--").append(boundary).append("--\r\n");
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
	}
}
