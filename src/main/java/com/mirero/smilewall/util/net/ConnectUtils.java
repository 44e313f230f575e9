/*
 * Sends HTTP requests with Apache HttpClient and returns the reply as a string or as a live
 * entity. Each call builds its own client from createParams and sets the same three headers:
 * clientid, version and hashcode. Only status 200 counts as success. post and get shut the client
 * down before returning. getHttpEntity leaves the client open on success so the caller can stream
 * the content.
 */
package com.mirero.smilewall.util.net;

import com.google.gson.Gson;
import com.mirero.smilewall.util.common.CommunityUtils;
import com.mirero.smilewall.util.common.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class ConnectUtils {
	/**
	 * Serializes the request object's fields to JSON with Gson and sends that string as the body
	 * through the String overload.
	 */
	public static String post(Request_Base req, String url) throws Exception {
		return post(new Gson().toJson(req), url);
	}

	/**
	 * Unlike get and getHttpEntity, any failure here reaches the caller exactly as thrown,
	 * including the non-200 exception; it is neither logged nor rewrapped.
	 */
	public static String post(String entity, String url) throws Exception {
		Log.log("ConnectUtils", "POST-url:" + url);
		Log.log("ConnectUtils", "POST-entity:" + entity);

		HttpParams params = createParams();
		// A new client per call; the finally block shuts its connection manager down whether the
		// request succeeds or throws.
		HttpClient client = new DefaultHttpClient(params);

		HttpPost methodPost = new HttpPost(url);
		methodPost.setHeader("clientid", "android");
		methodPost.setHeader("version", CommunityUtils.getVersionName());
		// The hashcode header is whatever CommunityUtils.encryptByMD5 returns for a fixed string,
		// so it is the same on every request.
		methodPost.setHeader("hashcode",
				CommunityUtils.encryptByMD5("YOUR_APP_SECRET"));
		StringEntity stringEntity = new StringEntity(entity, "UTF-8");
		stringEntity.setContentType("application/x-www-form-urlencoded");
		methodPost.setEntity(stringEntity);

		try {
			HttpResponse response = client.execute(methodPost);
			// Only 200 is accepted; any other code, 204 included, ends in an exception.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(response.getEntity(), "UTF-8");
				Log.log("ConnectUtils", "POST-response:" + result);
				return result;
			} else {
				throw new Exception("连接服务器失败！");
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	public static String get(String url) throws Exception {
		try {
			Log.log("ConnectUtils", "GET-url:" + url);

			HttpParams params = createParams();
			HttpClient client = new DefaultHttpClient(params);

			HttpGet methodGet = new HttpGet(url);
			methodGet.setHeader("clientid", "android");
			methodGet.setHeader("version", CommunityUtils.getVersionName());
			methodGet.setHeader("hashcode", CommunityUtils.encryptByMD5("YOUR_APP_SECRET"));

			try {
				HttpResponse response = client.execute(methodGet);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(response.getEntity(), "UTF-8");
					Log.log("ConnectUtils", "GET-response:" + result);
					return result;
				} else {
					throw new Exception("连接服务器失败！");
				}
			} finally {
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			Log.log("ConnectUtils", e);
			throw new Exception("连接失败！");
		}
	}

	public static HttpEntity getHttpEntity(String url) throws Exception {
		try {
			Log.log("ConnectUtils", "GET-getInputStrean-url:" + url);

			HttpParams params = createParams();
			HttpClient client = new DefaultHttpClient(params);

			HttpGet methodGet = new HttpGet(url);
			methodGet.setHeader("clientid", "android");
			methodGet.setHeader("version", CommunityUtils.getVersionName());
			methodGet.setHeader("hashcode", CommunityUtils.encryptByMD5("YOUR_APP_SECRET"));

			// On success the client is not shut down, because the returned entity is still backed
			// by the open connection and the caller reads its content afterwards, as Downloader
			// does.
			HttpResponse response = client.execute(methodGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return response.getEntity();
			} else {
				client.getConnectionManager().shutdown();
				throw new Exception("连接服务器失败！");
			}
		} catch (Exception e) {
			Log.log("ConnectUtils", e);
			throw new Exception("连接失败！");
		}
	}

	/**
	 * Shared settings: HTTP/1.1, UTF-8 content charset, 10 second connect timeout, 30 second
	 * socket read timeout, no stale-connection check, and redirects followed automatically.
	 */
	private static HttpParams createParams() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUserAgent(params, "Apache-HttpClient/Android");
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		// Turn off stale checking.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpClientParams.setRedirecting(params, true);

		return params;
	}

}
