/*
 * Plain holder of nine public string fields with no logic; every value stays a string.
 */
package com.mirero.smilewall.bean.entity;

public class LikeBean {

	public String pra_id;
	public String img_id;
	public String user_id;
	public String user_name;
	public String realname;
	public String pra_time;
	public String pra_ip;
	public String pra_mac;
	public String client;
	
}
