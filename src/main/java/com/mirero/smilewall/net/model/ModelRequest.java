package com.mirero.smilewall.net.model;

import com.android.volley.Response;
import com.mirero.smilewall.SolleNiaVolley;

import java.util.Map;

import volley.toolbox.StringRequest;

/**
 * model层的请求, 带参数时以表单参数发送
 */
public class ModelRequest extends StringRequest {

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
	protected Map<String, String> getParams() {
		return params == null ? null : params.getMapParams();
	}
}
