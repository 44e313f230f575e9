package com.mirero.smilewall.net;

import com.google.gson.Gson;

import com.android.volley.VolleyError;

/**
 * 使用gson解析json串
 *
 * @param <T>
 */
public abstract class AbsTypedRequestListener<T> extends AbsRequestListener {
	
	private Gson gson = new Gson();
	private Class<T> modelClz;

	public AbsTypedRequestListener(Class<T> clz) {
		this.modelClz = clz;
	}
	
	/**
	 * A null response or a Gson exception becomes onError. If parsing returns null without
	 * throwing (an empty body), onError receives the empty-data error.
	 */
	@Override
	public void onSuccess(String response) {
		T respModel = null;
		VolleyError err = null;
		if(response != null) {
			try{				
				respModel = gson.fromJson(response, modelClz);
			} catch(Exception e) {
				err = new VolleyError("JSON串解析异常");
			}
		} else {
			err = new VolleyError("返回数据为空");
		}
		
		if(respModel != null) {
			this.onSuccess(respModel);
		} else {
			this.onError(err != null ? err : new VolleyError("返回数据为空"));
		}
	}

	/**
	 * 服务端返回的数据不为空且解析出的实体不为空
	 * 
	 * @param model
	 */
	public abstract void onSuccess(T model);

}
