/*
 * Holds uid, actid, mobile and bound, all strings and null until set.
 */
package com.mirero.smilewall.bean.mode.req;

public class WelfareSearchFriendInterestRequest {
	public String uid;
	public String actid;
	public String mobile;
	// 绑定类型
	public String bound;
}
