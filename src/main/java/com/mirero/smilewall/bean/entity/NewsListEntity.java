/*
 * Response type whose data list holds items, each with only a title and content as strings.
 */
package com.mirero.smilewall.bean.entity;

import com.mirero.smilewall.bean.mode.res.ResponseBase;

import java.util.ArrayList;

public class NewsListEntity extends ResponseBase{
	public ArrayList<ActivityNewsListItem> data;
	
	public static class ActivityNewsListItem{
		public String content;
		public String title;
	}
}
