/*
 * Serializable holder of four string fields, so instances can travel in an Intent or Bundle.
 */
package com.mirero.smilewall.bean.entity;

import java.io.Serializable;

/**
 * 个人中心参与过的活动信息
 */
@SuppressWarnings("serial")
public class PersonalEventEntity implements Serializable {
	public String event_name;
	public String event_time;
	public String event_icon;
	public String event_status;
}
