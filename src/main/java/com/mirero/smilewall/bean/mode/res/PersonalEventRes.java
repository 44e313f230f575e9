/*
 * Response listing activity entries with an image, int count, time, status code, title and link,
 * like ActivityListResp's item plus stattime.
 */
package com.mirero.smilewall.bean.mode.res;

import java.util.ArrayList;

public class PersonalEventRes extends ResponseBase {
	public ArrayList<MyActivityListItem> data;
	public static class MyActivityListItem {
		public String image;
		public int num;
		public String stattime;  // 活动时间
		public String statu; // 活动状态 1-募捐中 2-审核中 3-已结束 4开(未开始)
		public String title;
		public String urlsite;
	}
}
