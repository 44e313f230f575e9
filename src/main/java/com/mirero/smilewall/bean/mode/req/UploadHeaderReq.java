/*
 * Holds uid and pic strings, the same fields as PersonalUploadHeadRequ but not Serializable.
 */
package com.mirero.smilewall.bean.mode.req;

/**
 * 上传头像实体
 * 
 * 
 */
public class UploadHeaderReq {
	public String uid;
	public String pic;
}
