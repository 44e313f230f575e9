/*
 * Serializable user record of eight strings; num and imgid are text here, while PersonalInfoData
 * holds them as ints.
 */
package com.mirero.smilewall.bean.mode.entity;

import java.io.Serializable;

public class UserEntity implements Serializable {
	public String addtime;
	public String img;
	public String num;
	public String greetings;
	public String uid;
	public String imgid;
	public String unit;
	public String realname;
}
