/*
 * Shared base that holds status and msg, where isOk() counts status 0 as success.
 */
package com.mirero.smilewall.bean.mode.res;

/**
 * 请求返回的前两个字段
 */
public class ResponseBase {
	public int status;
	public String msg; 
	
	public boolean isOk(){
		return status == 0;
	}
}
