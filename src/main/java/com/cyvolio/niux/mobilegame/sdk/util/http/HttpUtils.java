/*
 * Wraps Apache HttpClient. Both GETs append the params as a UTF-8 URL-encoded query, and the POST
 * sends them as a UTF-8 form body. All three go through execute, which adds an optional Cookie
 * header and sends with a new client that routes by the JVM's default ProxySelector. The
 * cookie-free GET returns the raw response, or null on IOException, while the cookie variants
 * throw. getCookieKeyValue reads one value out of a Set-Cookie header.
 */
package com.cyvolio.niux.mobilegame.sdk.util.http;

import android.util.Log;

import java.io.IOException;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	private static String TAG = HttpUtils.class.getName();

	private static final String CHARSET = "UTF-8";

	/**
	 * GET 请求，失败时返回 null
	 */
	public static org.apache.http.HttpResponse get(String url, Map<String, String> params) {
		try {
			// An empty map still appends "?", so the URL ends with a bare question mark.
			return execute(new HttpGet(url + "?" + URLEncodedUtils.format(toPairs(params), CHARSET)), null);
		} catch (IOException e) {
			Log.e(TAG, "get " + url, e);
			return null;
		}
	}

	/**
	 * GET 请求，带上 cookie（可为 null），返回以 UTF-8 读出的正文
	 */
	public static HttpResponse get(String url, Map<String, String> params, Map<String, String> cookies) throws IOException {
		org.apache.http.HttpResponse response = execute(new HttpGet(url + "?" + URLEncodedUtils.format(toPairs(params), CHARSET)), cookies);
		// EntityUtils uses the charset the response declares and falls back to UTF-8 only when
		// none is given. It reads the whole body.
		return new HttpResponse(EntityUtils.toString(response.getEntity(), CHARSET));
	}

	/**
	 * 以表单 POST，带上 cookie
	 */
	public static org.apache.http.HttpResponse postByCookie(String url, Map<String, String> params, Map<String, String> cookies) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(toPairs(params), CHARSET));
		return execute(post, cookies);
	}

	/**
	 * 从 Set-Cookie 的值（如 jumpkey=abc; path=/）中取 key 的值，没有时返回 ""
	 */
	public static String getCookieKeyValue(String setCookieValue, String key) {
		// For "jumpkey=J7; path=/" and key "jumpkey" the parts are "jumpkey=J7" and "path=/", so
		// the first match returns "J7". Because "=" is part of the prefix, key "jump" does not
		// match.
		for (String part : setCookieValue.split(";")) {
			part = part.trim();
			if (part.startsWith(key + "=")) {
				// Everything after the first "=" is kept, including any further "=".
				return part.substring(key.length() + 1);
			}
		}
		// A missing key and an empty value such as "k=" both give "".
		return "";
	}

	private static org.apache.http.HttpResponse execute(HttpUriRequest request, Map<String, String> cookies) throws IOException {
		if (cookies != null) {
			StringBuilder cookie = new StringBuilder();
			for (Map.Entry<String, String> entry : cookies.entrySet()) {
				// For the entries a=1 and b=2 this builds "a=1; b=2", in the map's iteration
				// order. An empty map sends an empty Cookie header.
				cookie.append(cookie.length() > 0 ? "; " : "").append(entry.getKey()).append('=').append(entry.getValue());
			}
			request.setHeader("Cookie", cookie.toString());
		}
		// 按系统代理设置（http.proxyHost/http.proxyPort）选择路由
		DefaultHttpClient client = new DefaultHttpClient();
		// The tests rely on this planner: ProxyServer sets http.proxyHost, and every request then
		// reaches the mock server whatever host the URL names.
		client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		// A fresh client per call shares no connections or cookie store with earlier calls, so
		// only the cookies passed in are sent.
		return client.execute(request);
	}

	private static List<NameValuePair> toPairs(Map<String, String> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return pairs;
	}
}
