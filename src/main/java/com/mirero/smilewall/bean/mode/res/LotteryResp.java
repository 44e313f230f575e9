/*
 * Response wrapping one lottery result with a title, description, image, link, string code and int
 * flag.
 */
package com.mirero.smilewall.bean.mode.res;

public class LotteryResp extends ResponseBase {
	public LotteryResult data;

	public static class LotteryResult {
		/**
		 * The flag values: LOSE is 0 and BINGOO is 1; nothing here checks that flag holds one of
		 * them.
		 */
		public static final int LOSE = 0;
		public static final int BINGOO = 1;
		public String title;
		public String description;
		public String image;
		public String url;
		public int flag;
		public String code;		
	}
}
