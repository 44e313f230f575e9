/*
 * Holder of three strings, site, image and dates, with no behavior.
 */
package com.mirero.smilewall.bean.mode.entity;

public class HonorSimple {
	public String site;
	public String image;
	public String dates;
}
