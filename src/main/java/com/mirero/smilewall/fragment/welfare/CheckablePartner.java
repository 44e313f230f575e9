/*
 * Wraps a partner record with a mutable checked flag for list selection; the constructor copies
 * six fields from the given partner.
 */
package com.mirero.smilewall.fragment.welfare;

import com.mirero.smilewall.bean.mode.res.WelfarePartnerResp;

class CheckablePartner extends WelfarePartnerResp.Partner {

	private static final long serialVersionUID = 1L;

	public boolean isChecked = false;

	/**
	 * The new wrapper always starts unchecked, whatever the source partner held.
	 */
	public CheckablePartner(WelfarePartnerResp.Partner p) {
		this.mobile = p.mobile;
		this.name = p.name;
		this.sex = p.sex;
		this.status = p.status;
		this.unit = p.unit;
		this.username = p.username;
	}
}
