/*
 * Holds one activity's detail: mostly strings, an image list, an int status and an embedded
 * InviterInfo. Counts such as moneynum, goodsnum and teamnum stay strings.
 */
package com.mirero.smilewall.bean.mode.entity;

import java.util.ArrayList;

public class PublicWelfareActivityDetail {
	public String title;
	public String use;
	public String moneynum;
	public String organ;
	public String content;
	public ArrayList<String> image;
	public String username;
	public String stattime;
	public String endtime;
	public String actid;
	public String version;
	public int status;
	public String goodsnum;

	public String teamnum;
	public InviterInfo info;

}
