/*
 * Response holding a list of activity entries, each with an image, title, link, status code and an
 * int participant count.
 */
package com.mirero.smilewall.bean.mode.res;

import java.util.ArrayList;

public class ActivityListResp extends ResponseBase {
	public ArrayList<ActivityListItem> data;
	public static class ActivityListItem {
		public String image;
		public String title;
		public String urlsite;
		public String statu; // 活动状态 1-募捐中 2-审核中 3-已结束 4开(未开始)
		public int num; // 参加活动的人数
	}
}
