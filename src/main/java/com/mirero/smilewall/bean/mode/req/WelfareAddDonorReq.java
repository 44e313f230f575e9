/*
 * Holds the same seven string fields as DonationSubmitReq: uid, orderid, money, goodsnum, dates,
 * type and actid.
 */
package com.mirero.smilewall.bean.mode.req;

public class WelfareAddDonorReq {
	public String uid;
	public String orderid;
	public String money;
	public String goodsnum;
	public String dates;
	public String type;
	public String actid;

}
