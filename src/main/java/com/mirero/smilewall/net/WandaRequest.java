/*
 * The subclass's getPostJson decides both method and body: getMethod and getBody each call it, and
 * the GET passed to the constructor is only a starting value.
 */
package com.mirero.smilewall.net;

import android.text.TextUtils;

import com.mirero.smilewall.SolleNiaVolley;

import java.io.UnsupportedEncodingException;

import volley.toolbox.StringRequest;

/**
 * 项目统一的请求<br/>
 * getPostJson()为空时发GET请求, 否则以该JSON串作UTF-8请求体发POST请求
 */
public abstract class WandaRequest extends StringRequest {

	private static final String CHARSET = "utf-8";

	public WandaRequest(String url, AbsRequestListener listener) {
		super(Method.GET, SolleNiaVolley.hostUrl(url), listener.getSuccessListener(), listener.getErrorListener());
	}

	/**
	 * @return POST的JSON串, GET请求返回""
	 */
	public abstract String getPostJson();

	@Override
	public int getMethod() {
		super.getMethod();
		// getPostJson runs on every call here and again in getBody, so it has to return the same
		// text each time.
		return TextUtils.isEmpty(getPostJson()) ? Method.GET : Method.POST;
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=" + CHARSET;
	}

	@Override
	public byte[] getBody() {
		String json = getPostJson();
		try {
			// A null JSON gives a zero-length body.
			return json == null ? new byte[0] : json.getBytes(CHARSET);
		} catch (UnsupportedEncodingException e) {
			return json.getBytes();
		}
	}
}
