/*
 * Holder of a title and detail pair; PersonalStatistics keeps a list of them.
 */
package com.mirero.smilewall.bean.mode.entity;

public class PersonalEntity {
	public String title;
	public String detail;

}
