/*
 * Response listing posts, each with module name, input time, author name, author head picture,
 * title and URL, all held as strings.
 */
package com.mirero.smilewall.bean.mode.res;

import java.util.ArrayList;

public class HotPostResp extends ResponseBase {
	public ArrayList<HotPost> data;

	public static class HotPost {
		public String modulename;
		public String inputtime;
		public String user_realname;
		public String user_headpic;
		public String title;
		public String url;
	}
}
