/*
 * Plain holder of six donation count values, all kept as strings, with no behavior.
 */
package com.mirero.smilewall.bean.mode.entity;

public class DonationCountInfo {


	public String peoplenum;
	public String goodsnum;
	public String moneynum;
	public String donornum;
	public String pergood;
	public String permoney;

}
