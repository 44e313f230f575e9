/*
 * Response holding a list of left image entries, each with an image, a link and a title.
 */
package com.mirero.smilewall.bean.mode.res;

import java.util.ArrayList;

public class HomeLeftResp extends ResponseBase {
	public ArrayList<LeftImage> data;

	public static class LeftImage {
		public String image;
		public String urlsite;
		public String title;

	}
}
