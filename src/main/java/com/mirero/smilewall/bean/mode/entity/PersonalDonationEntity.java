/*
 * Holder of dates, title and money, all kept as strings.
 */
package com.mirero.smilewall.bean.mode.entity;

public class PersonalDonationEntity {
	public String dates;
	public String title;
	public String money;
}
