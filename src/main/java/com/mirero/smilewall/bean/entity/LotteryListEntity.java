/*
 * Response type whose data list holds items, each with an image path, a title and a url as
 * strings.
 */
package com.mirero.smilewall.bean.entity;

import com.mirero.smilewall.bean.mode.res.ResponseBase;

import java.util.ArrayList;

public class LotteryListEntity extends ResponseBase{

	public ArrayList<ActivityWeListItem> data;
	
	public static class ActivityWeListItem{
		public String img_path;
		public String title;
		public String url;
	}
}
