/*
 * Response whose data field holds a list of SmileJoinActivity entries.
 */
package com.mirero.smilewall.bean.mode.res;

import com.mirero.smilewall.bean.mode.entity.SmileJoinActivity;

import java.util.ArrayList;

public class SmileJoinActivityRes extends ResponseBase {
	public ArrayList<SmileJoinActivity> data;
}
