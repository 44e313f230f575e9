/*
 * Response with one pushed message (title, content and time) plus an interval kept as a string.
 */
package com.mirero.smilewall.bean.mode.res;

public class PushResponse extends ResponseBase {
	public PushMessage data;
	public String interval;

	public static class PushMessage {
		public String title;
		public String content;
		public String time;
	}
}
