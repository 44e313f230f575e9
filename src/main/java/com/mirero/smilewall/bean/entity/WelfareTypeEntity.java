/*
 * Response type whose data list feeds WelfareTypeAdapter, which shows each item's img_path as an
 * image.
 */
package com.mirero.smilewall.bean.entity;

import com.mirero.smilewall.bean.mode.res.ResponseBase;

import java.util.ArrayList;

public class WelfareTypeEntity extends ResponseBase{
	public ArrayList<ActivityListItem> data;
	
	public static class ActivityListItem{
		public String id;
		public String img_path;
		public String title;
	}
}
