/*
 * Extends ResponseBase with a list of activity items; getImage returns the item's own array, so
 * changing it changes the item.
 */
package com.mirero.smilewall.bean.mode.res;

import java.util.ArrayList;

/**
 * 个人参加的活动列表，每项有标题、内容和图片地址。
 */
public class PersonalActivitiesRes extends ResponseBase {
	public ArrayList<ActivityResItem> data;

	public static class ActivityResItem {
		public String title;
		public String content;
		public String[] image;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String[] getImage() {
			return image;
		}
	}
}
