/*
 * Paging request with actid, page and count all kept as strings.
 */
package com.mirero.smilewall.bean.mode.req;

public class WelfareAllDonorsReq {
	public String actid;
	public String page;
	public String count;

}
