/*
 * Serializable wrapper around a nested PersonalInfoData, whose imgid and num are ints while
 * addtime, greetings and img are strings.
 */
package com.mirero.smilewall.bean.mode.entity;

import java.io.Serializable;

public class PersonalInfoResponse implements Serializable {

	public PersonalInfoData data;
	
	public static class PersonalInfoData{
		public int imgid;
		public String addtime;
		public String greetings;
		public String img;
		public int num;
	}
	
	
}
