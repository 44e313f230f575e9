/*
 * Child entry of a DonationPath; isInviter is the only non-string field and starts false.
 */
package com.mirero.smilewall.bean.mode.entity;

public class DonationPathSub {
	public String uid;
	public String image;
	public String username;
	public String peoplenum;
	public String pergood;
	public String money;
	public boolean isInviter = false;
}
