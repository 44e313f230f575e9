/*
 * Push settings request; setPushMode maps true to "1" and false to "2", and client starts as "2".
 */
package com.mirero.smilewall.bean.mode.req;

public class SettingPushModeReq {

public static String PUSH_MODE_ON = "1";
public static String PUSH_MODE_OFF = "2";
	public String uid;
	public String client = "2";
	public String token;
	public String push;
	
	public void setPushMode(boolean on){
		this.push = on?PUSH_MODE_ON:PUSH_MODE_OFF;
	}

}
