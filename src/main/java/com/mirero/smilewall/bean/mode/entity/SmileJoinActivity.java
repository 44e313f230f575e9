/*
 * Pairs an image string with a uid kept as an int, not a string.
 */
package com.mirero.smilewall.bean.mode.entity;

public class SmileJoinActivity {
	public String image;
	public int uid;

}
