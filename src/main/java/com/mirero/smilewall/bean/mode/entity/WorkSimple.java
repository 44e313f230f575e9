/*
 * Holder of five strings, dates, site, image, speech and title, with no behavior.
 */
package com.mirero.smilewall.bean.mode.entity;

public class WorkSimple {
	public String dates;
	public String site;
	public String image;
	public String speech;
	public String title;
}
