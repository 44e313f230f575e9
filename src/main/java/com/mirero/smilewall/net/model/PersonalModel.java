/*
 * Personal-profile model with four calls: info, hobby list, head upload and info upload. Each call
 * has its own broadcast action, which also serves as the cache key for its stored response. A
 * requestX method passes its request object to doRequestString, and the matching obtainX method
 * parses the stored string for that action into its response class. GET requests format uid and
 * the current time into the URL, while POST requests fill requestParams in getRequestParams.
 */
package com.mirero.smilewall.net.model;

import com.mirero.smilewall.bean.entity.HobbyBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.android.volley.Request;

public class PersonalModel extends AbsCommunityModel {

	/**
	 * Each action is both the intent action of the result broadcast and the preference key of the
	 * stored response.
	 */
	public static final String BROADCAST_PERSONAL_INFO = BROADCAST_HEAD + "personal.info";
	public static final String BROADCAST_PERSONAL_HOBBY_LIST = BROADCAST_HEAD + "personal.hobbylist";
	public static final String BROADCAST_PERSONAL_UPLOAD_HEAD = BROADCAST_HEAD + "personal.upload.head";
	public static final String BROADCAST_PERSONAL_UPLOAD_INFO = BROADCAST_HEAD + "personal.upload.info";
	
	public static class HobbyListReq extends AbsReq {
		public String uid = null; 
		
		public HobbyListReq() {
			// The two %s placeholders take uid and the current time, so the path ends like
			// /api/userhobby?uid=7&t=1000. A null uid is formatted as "null".
			this.requestUrl = BASE_URL + "/api/userhobby?uid=%s&t=%s";
			this.requestMethod = Request.Method.GET;
		}
		
		@Override
		protected String getRequestUrl() {
			return String.format(Locale.CHINESE, requestUrl, uid, String.valueOf(System.currentTimeMillis()));
		}

		@Override
		protected ModelRequestParams getRequestParams() {
			// Not read for GET requests, since obtainModelRequest sends parameters only for other
			// methods.
			return requestParams;
		}
		
	}
	
	public static class HobbyListResp extends AbsResp {
		public ArrayList<HobbyBean> data;
	}
	
	public static class PersonalInfoReq extends AbsReq {
		
		public String uid = null;
		
		public PersonalInfoReq() {
			this.requestUrl = BASE_URL + "/api/imageinfo/uid/%s/t/%s";
			this.requestMethod = Request.Method.GET;
		}
		
		@Override
		protected String getRequestUrl() {
			return String.format(Locale.CHINESE, requestUrl, uid, String.valueOf(System.currentTimeMillis()));
		}

		@Override
		protected ModelRequestParams getRequestParams() {
			return requestParams;
		}
		
	}
	
	public static class PersonalInfoResp extends AbsResp {
		public PersonalInfoWrap data;
		
		public static class PersonalInfoWrap {
			public String img;
			public int imgid;
			public int num;
			public String greetings;
			public String addtime;
		}
	}
	
	public static class UploadHeadReq extends AbsReq {
		
		public String uid = null;
		public String pic = null;
		
		public UploadHeadReq() {
			this.requestUrl = BASE_URL + "/oauth/headpic";
			this.requestMethod = Request.Method.POST;
		}
		
		@Override
		protected String getRequestUrl() {
			return requestUrl;
		}

		@Override
		protected ModelRequestParams getRequestParams() {
			// With isTrim off, uid and pic go out as plain strings even if they look like JSON.
			// Each call writes the same keys again, so repeated calls replace the earlier values.
			requestParams.isTrim = false;
			requestParams.addParam("uid", uid);
			requestParams.addParam("pic", pic);
			return requestParams;
		}
		
	}
	
	public static class UploadHeadResp extends AbsResp{
		public UploadHeadWrap data;
		
		public static class UploadHeadWrap {
			public String headpic;
			public String pic;
		}
	}
	
	public static class UploadInfoReq extends AbsReq implements Serializable {
		private static final long serialVersionUID = 1L;
		public String uid;
		public int sex;
		public String realname;
		public String message;
		public String unit;
		public String image;
		public String phonenumber;
		public List<HobbyBean> hobby;
		
		public UploadInfoReq() {
			reset();
		}
		
		/**
		 * After deserialization only AbsReq's initializers run, leaving the URL at BASE_URL and
		 * the method at GET until reset is called.
		 */
		public void reset() {
			this.requestUrl = BASE_URL + "/api/upload";
			this.requestMethod = Request.Method.POST;
		}
		
		@Override
		protected String getRequestUrl() {
			return requestUrl;
		}

		@Override
		protected ModelRequestParams getRequestParams() {
			requestParams.addParam("uid", uid);
			requestParams.addParam("sex", sex);
			requestParams.addParam("realname", realname);
			requestParams.addParam("message", message);
			requestParams.addParam("unit", unit);
			requestParams.addParam("image", image);
			requestParams.addParam("phonenumber", phonenumber);
			// The hobby list becomes JSON text, which isTrim later nests as an array. A null list
			// becomes the text "null", which parses to a JSON null and so stays a string.
			requestParams.addParam("hobby", gson.toJson(hobby));
			
			return requestParams;
		}
	}
	
	public static class UploadInfoResp extends AbsResp{
	}
	
	public void requestPersonalInfo(PersonalInfoReq req, boolean useCache) {
		doRequestString(req, BROADCAST_PERSONAL_INFO, useCache);
	}
	
	/**
	 * Returns null if no info response is stored or it cannot be parsed.
	 */
	public PersonalInfoResp obtainPersonalInfoResp () {
		return obtainResult(BROADCAST_PERSONAL_INFO, PersonalInfoResp.class);
	}
	
	public void requestHobbyList(HobbyListReq req, boolean useCache) {
		doRequestString(req, BROADCAST_PERSONAL_HOBBY_LIST, useCache);
	}
	
	public HobbyListResp obtainHobbyList() {
		return obtainResult(BROADCAST_PERSONAL_HOBBY_LIST, HobbyListResp.class);
	}
	
	public void requestUploadHead(UploadHeadReq req, boolean useCache) {
		doRequestString(req, BROADCAST_PERSONAL_UPLOAD_HEAD, useCache);
	}
	
	public UploadHeadResp obtainUploadHeadResult() {
		return obtainResult(BROADCAST_PERSONAL_UPLOAD_HEAD, UploadHeadResp.class);
	}
	
	/**
	 * With useCache true and a result stored less than 60 s ago, no upload is sent and success is
	 * broadcast.
	 */
	public void requestUploadInfo(UploadInfoReq req, boolean useCache) {
		doRequestString(req, BROADCAST_PERSONAL_UPLOAD_INFO, useCache);
	}
	
	public UploadInfoResp obtainUploadInfoResp() {
		return obtainResult(BROADCAST_PERSONAL_UPLOAD_INFO, UploadInfoResp.class);
	}
}
