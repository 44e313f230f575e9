/*
 * Serializable request carrying a uid and a pic, both stored as text.
 */
package com.mirero.smilewall.bean.mode.entity;

import java.io.Serializable;

public class PersonalUploadHeadRequ implements Serializable {
	public String uid;
	public String pic;

}
