/*
 * Paging request with a keyword string; the int page and count start at 0.
 */
package com.mirero.smilewall.bean.mode.req;

public class WelfarePartnerReq {
	public String actid;
	public int page;
	public int count;
	public String keyword;

}
