/*
 * Response whose data field holds one SMSCode object.
 */
package com.mirero.smilewall.bean.mode.res;

import com.mirero.smilewall.bean.mode.entity.SMSCode;

public class SendSMSCodeRes extends ResponseBase {
	
	public SMSCode data;
}
