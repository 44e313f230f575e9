/*
 * Response whose data field holds one DonationPath object, beside the inherited status.
 */
package com.mirero.smilewall.bean.mode.res;

import com.mirero.smilewall.bean.mode.entity.DonationPath;

public class DonationPathRes extends ResponseBase {
	public DonationPath data;
}
