package com.mirero.smilewall.bean.mode.req;

/**
 * Same fields as WelfareAddDonorReq; orderid, money and goodsnum are all strings.
 */
public class DonationSubmitReq {
/*
 * 	uid                    用户UID
	orderid              订单号
	money               捐赠 金额
	goodsnum             数量
	dates              捐赠日期
	type              捐赠方式
	actid                 活动ID
 */
	public String uid;
	public String orderid;
	public String money;
	public String goodsnum;
	public String dates;
	public String type;
	public String actid;

}
