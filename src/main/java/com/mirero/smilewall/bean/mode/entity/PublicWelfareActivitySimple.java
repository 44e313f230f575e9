/*
 * List-row form of an activity: text fields, an image list, the user's name, image and time, the
 * dates, actid, urlsite and an int status.
 */
package com.mirero.smilewall.bean.mode.entity;

import java.util.ArrayList;

public class PublicWelfareActivitySimple {
	public String title;
	public String content;
	public ArrayList<String> image;
	public String userimg;
	public String username;
	public String usertime;
	public String stattime;
	public String endtime;
	public String actid;
	public String urlsite;
	public int status;

}
