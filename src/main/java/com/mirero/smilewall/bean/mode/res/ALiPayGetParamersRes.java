/*
 * Response that adds a single pay_sign string to the status and msg it inherits.
 */
package com.mirero.smilewall.bean.mode.res;

public class ALiPayGetParamersRes extends ResponseBase {
	public String pay_sign;
}
