package com.mirero.smilewall.bean.mode.req;

/**
 * Same goodsnum, actid and money as the donation requests, but without an orderid field.
 */
public class OrderIdReq {
/*
 * 参数:(1) 
 ●uid用户 UID
goodsnum数量
actid活动ID
money总额
 */
	public String uid;
	public String goodsnum;
	public String actid;
	public String money;
	
}
