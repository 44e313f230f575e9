/*
 * A Volley string request whose URL goes through SolleNiaVolley.hostUrl and whose body is the
 * params' JSON; the short constructor leaves params null, so getBody then yields zero bytes.
 */
package com.mirero.smilewall.net.model;

import com.android.volley.Response;
import com.mirero.smilewall.SolleNiaVolley;

import java.io.UnsupportedEncodingException;

import volley.toolbox.StringRequest;

/**
 * model层的请求, 带参数时以参数的JSON串({@link ModelRequestParams#getJsonStrParams()})作UTF-8请求体
 */
public class ModelRequest extends StringRequest {

	private static final String CHARSET = "utf-8";

	/**
	 * Set only by the longer constructor and not changed afterwards.
	 */
	private ModelRequestParams params;

	public ModelRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, SolleNiaVolley.hostUrl(url), listener, errorListener);
	}

	public ModelRequest(int method, String url, ModelRequestParams params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		this(method, url, listener, errorListener);
		this.params = params;
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=" + CHARSET;
	}

	/**
	 * @return 参数的JSON串, 无参数时为空
	 */
	@Override
	public byte[] getBody() {
		String json = params == null ? "" : params.getJsonStrParams();
		try {
			// Every Java platform must support UTF-8, so the catch branch with the default charset
			// is not expected to run.
			return json.getBytes(CHARSET);
		} catch (UnsupportedEncodingException e) {
			return json.getBytes();
		}
	}
}
