/*
 * A smaller activity record than PublicWelfareActivityDetail, with text, dates, an int status, an
 * InviterInfo and an image list.
 */
package com.mirero.smilewall.bean.mode.entity;

import java.util.ArrayList;

public class PublicWelfareActivityDetailInvite {
	public String title;
	public String content;
	public String stattime;
	public String endtime;
	public String actid;
	public String version;
	public int status;

	public InviterInfo info;

	public ArrayList<String> image;

}
