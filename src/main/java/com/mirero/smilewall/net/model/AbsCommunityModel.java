/*
 * Base for models that fetch a server response as a string, store it in shared preferences keyed
 * by its broadcast action, and announce the outcome by broadcast under that action.
 * doRequestString either reports a cached result that is still fresh, or builds a ModelRequest
 * through obtainModelRequest and queues it through RequestManager. The listeners save a non-empty
 * response before broadcasting. Receivers then call obtainResult with the action to parse the
 * stored string. The preferences and Gson are static, shared by all subclasses and set by the
 * first constructor call, so the static helpers depend on an instance having been constructed.
 */
package com.mirero.smilewall.net.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.net.RequestManager;
import com.mirero.smilewall.util.common.LogUtil;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * model的抽象类<br/>
 * 在ctx初始化时建议使用{@link com.mirero.smilewall.AppContext#context}
 * 
 */
public abstract class AbsCommunityModel {
	
	/**
	 * Two preference files share the same keys, the action string: one holds each response string
	 * and the other holds the time it was saved.
	 */
	private static final String TAG = "AbsCommunityModel";
	private static final String SP_NAME_LAST_UPDATE_TIME = "model_last_update_time";
	private static final String SP_NAME_RESULT = "model_result";
	
	/**
	 * These extra keys are read back by CommunityBroadcastReceiver.
	 */
	protected static final String BROADCAST_HEAD = "cn.wanda.community.";
	protected static final String BROADCAST_KEY_RESULT = "request_result";
	protected static final String BROADCAST_KEY_RESULT_MESSAGE = "request_result_message";
	protected static final String BROADCAST_KEY_ACTION = "request_id";
	
	protected static SharedPreferences lastUpdateTimeSP;
	protected static SharedPreferences resultSP;
	protected static Gson gson = null;
	
	protected Context ctx;
	
	/** 超时长度为一分钟 */
	public static final long TIME_OUT_LENGTH = 1000 * 60;
	
	
	/**
	 * AppContext.context must already be set, because initStaticAttrs calls getSharedPreferences
	 * on it.
	 */
	protected AbsCommunityModel() {
		this.ctx = AppContext.context;
		initStaticAttrs();
	}
	
	private void initStaticAttrs () {
		if(lastUpdateTimeSP == null) {
			lastUpdateTimeSP = ctx.getSharedPreferences(SP_NAME_LAST_UPDATE_TIME, Context.MODE_PRIVATE);
		}
		
		if(resultSP == null) {
			resultSP = ctx.getSharedPreferences(SP_NAME_RESULT, Context.MODE_PRIVATE);
		}
		
		if(gson == null) {
			gson = new Gson();
		}
	}

	/**
	 * Broadcasts only when the context, the intent and its action are all present. Otherwise it
	 * logs a NullPointerException naming the first missing piece instead of throwing.
	 */
	protected void sendBroadcast(Intent data) {
		if(ctx != null && data != null && !TextUtils.isEmpty(data.getAction())) {
			ctx.sendBroadcast(data);
		} else {
			if(ctx == null) {
				LogUtil.e(TAG, new NullPointerException("context is null"));
			} else if(data == null) {
				LogUtil.e(TAG, new NullPointerException("intent is null"));
			} else if(TextUtils.isEmpty(data.getAction())) {
				LogUtil.e(TAG, new NullPointerException("intent action is null"));
			}
		}
	}
	
	protected static void doRequest(Request<?> request, String id) {
		RequestManager.addRequest(request, id);
	}
	
	/**
	 * A key that was never saved reads as 0, so it always counts as timed out. A result saved 30
	 * 000 ms ago gives 30 000 < 60 000 and is still fresh; at exactly 60 000 ms it has timed out.
	 */
	protected static boolean isResultTimeOut(String key) {
		long lastUpdateTime = lastUpdateTimeSP.getLong(key, 0);
		long now = System.currentTimeMillis();
		
		return (now - lastUpdateTime) >= TIME_OUT_LENGTH;
	}
	
	/**
	 * The timestamp is written only if the result commit succeeded. A fresh timestamp therefore
	 * implies a stored string, which the cache branch of doRequestString relies on.
	 */
	protected static void saveResult(String key, String result) {
		boolean resultBol = resultSP.edit().putString(key, result).commit();
		if(resultBol) {
			lastUpdateTimeSP.edit().putLong(key, System.currentTimeMillis()).commit();
		}
	}
	
	protected static String readResult(String key, String defValue) {
		return resultSP.getString(key, defValue);
	}
	
	/**
	 * Returns null when Gson throws, after logging the exception.
	 */
	protected static <T> T convert(String json, Class<T> clz) {
		T t = null;
		try {
			t = gson.fromJson(json, clz);
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		}
		
		return t;
	}
	
	/**
	 * A cache hit broadcasts success with no payload. The receiver reads the stored string through
	 * obtainResult with the same action.
	 */
	protected void doRequestString(final AbsReq req, final String action, boolean useCache) {
		if(useCache && !isResultTimeOut(action)) {
			Intent it = new Intent(action);
			it.putExtra(BROADCAST_KEY_RESULT, true);
			it.putExtra(BROADCAST_KEY_ACTION, action);
			sendBroadcast(it);
		} else {
			ModelRequest modelRequest = obtainModelRequest(req, action);
			
			doRequest(modelRequest, action);
		}
	}
	
	/**
	 * Both listeners capture action, so the broadcast, the extras and the storage key all match
	 * the caller's action.
	 */
	private ModelRequest obtainModelRequest(final AbsReq req, final String action) {
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Intent it = new Intent(action);
				
				// The response is saved before the broadcast goes out, so a receiver calling
				// obtainResult sees the new string. An empty or null response is reported as a
				// failure and nothing is stored.
				if(!TextUtils.isEmpty(response)) {
					saveResult(action, response);
					it.putExtra(BROADCAST_KEY_RESULT, true);
					it.putExtra(BROADCAST_KEY_ACTION, action);
				} else {
					it.putExtra(BROADCAST_KEY_RESULT, false);
					it.putExtra(BROADCAST_KEY_RESULT_MESSAGE, "response is null");
					it.putExtra(BROADCAST_KEY_ACTION, action);
				}
				
				sendBroadcast(it);
			}
			
		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Intent it = new Intent(action);
				
				it.putExtra(BROADCAST_KEY_RESULT, false);
				// The message may be null if the VolleyError carries none.
				it.putExtra(BROADCAST_KEY_RESULT_MESSAGE, error.getMessage());
				it.putExtra(BROADCAST_KEY_ACTION, action);
				
				sendBroadcast(it);
			}

		};
		
		ModelRequest volleyRequest = null;
		// GET builds the request from the URL alone and never calls getRequestParams. Every other
		// method also sends the parameters, which are read at this moment.
		if(req.requestMethod == Request.Method.GET) {
			volleyRequest = new ModelRequest(req.requestMethod, req.getRequestUrl(), listener, errorListener);
		} else {
			volleyRequest = new ModelRequest(req.requestMethod, req.getRequestUrl(), req.getRequestParams(), listener, errorListener);
		}
		
		return volleyRequest;
	}
	
	/**
	 * Returns null when nothing is stored, when the string is empty, or when parsing fails.
	 */
	protected static <T> T obtainResult(String id, Class<T> clz) {
		String result = readResult(id, null);
		
		T resp = null;
		if(!TextUtils.isEmpty(result)) {
			resp = convert(result, clz);
		}
		return resp;
	}

	/**
	 * Subclasses set requestUrl and requestMethod in their constructors; getRequestUrl produces
	 * the final URL from them. Each request object owns its own ModelRequestParams, seeded with
	 * the default fields.
	 */
	protected abstract static class AbsReq {

		protected static final String BASE_URL = "https://api.example/app";
		
		/** 请求参数 */
		protected ModelRequestParams requestParams = new ModelRequestParams();
		
		protected String requestUrl = BASE_URL;
		
		protected int requestMethod = Request.Method.GET;
		
		protected abstract String getRequestUrl();
		protected abstract ModelRequestParams getRequestParams();
	}
	
	protected abstract static class AbsResp {
		public String msg;
		public int status;
	
		/**
		 * Only status 0 counts as success.
		 */
		public boolean isOk () {
			return status == 0;
		}
	}
	
}
