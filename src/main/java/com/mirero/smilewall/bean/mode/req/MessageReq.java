package com.mirero.smilewall.bean.mode.req;

public class MessageReq {
/*
参数（1）
●uid                    用户UID
page
count=20
 */
	public String uid;
	public String page;
	/**
	 * Strings, not ints; count has no default here, unlike the 20 in LoveRankReq.
	 */
	public String count;

}
