/*
 * Response whose data field holds one PersonalStatistics object.
 */
package com.mirero.smilewall.bean.mode.res;

import com.mirero.smilewall.bean.mode.entity.PersonalStatistics;

public class PersonalStatisticsRes extends ResponseBase {
	public PersonalStatistics data;
}
