package com.mirero.smilewall.bean.mode.res;

import com.mirero.smilewall.bean.mode.entity.FullSmileBean;

/**
 * Response wrapping a single FullSmileBean in data.
 */
public class PersonalImgRes extends ResponseBase {
	public FullSmileBean data;
}
