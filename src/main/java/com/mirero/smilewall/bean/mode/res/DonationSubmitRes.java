/*
 * Response whose data field holds one DonationCountInfo, beside the inherited status and msg.
 */
package com.mirero.smilewall.bean.mode.res;

import com.mirero.smilewall.bean.mode.entity.DonationCountInfo;

public class DonationSubmitRes extends ResponseBase {
	public DonationCountInfo data;
}
