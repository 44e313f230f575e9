/*
 * Plain holder of four public strings with no behavior; every field starts null.
 */
package com.mirero.smilewall.bean.mode.entity;

public class CheckVersionEntity {
	public String version;
	public String describe;
	public String downurl;
	public String upgrade;

}
