/*
 * Adapts Volley's two callback interfaces onto one object: each wrapper forwards its callback to
 * the abstract onSuccess or onError, so a subclass implements both and passes getSuccessListener
 * and getErrorListener to a request.
 */
package com.mirero.smilewall.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 抽象的请求监听器<br/>
 * 使用该类作为Volley的请求中错误和成功的监听器 
 *
 */
public abstract class AbsRequestListener {

	/**
	 * Created once per listener instance, so both getters hand out the same wrapper objects on
	 * every call.
	 */
	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		
		@Override
		public void onErrorResponse(VolleyError error) {
			onError(error);
		}

	};

	private Response.Listener<String> mSuccessListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			onSuccess(response);
		}

	};

	/**
	 * 服务端返回的数据为空或异常则调用此方法
	 * 
	 * @param error 请求错误
	 */
	public abstract void onError(VolleyError error);
	
	/**
	 * 请求成功时回调服务端返回的字符串
	 * 
	 * @param response
	 */
	public abstract void onSuccess(String response);
	
	/**
	 * 
	 * @return 错误监听器的包装
	 */
	public Response.ErrorListener getErrorListener() {
		return mErrorListener;
	}
	
	/**
	 * 
	 * @return 成功监听器的包装
	 */
	public Response.Listener<String> getSuccessListener() {
		return mSuccessListener;
	}

}
