/*
 * Response whose data field holds one CheckVersionEntity, beside the inherited status and msg.
 */
package com.mirero.smilewall.bean.mode.res;

import com.mirero.smilewall.bean.mode.entity.CheckVersionEntity;

public class CheckVersionResult extends ResponseBase {
	// 检查版本
	public CheckVersionEntity data;
}
