/*
 * Serializable holder of four string fields with a toString that prints all of them. It can be
 * filled in one step through the four-argument constructor, or left empty and assigned field by
 * field.
 */
package com.mirero.smilewall.bean.entity;

import java.io.Serializable;

/**
 * 个人中心中获奖记录信息
 */
@SuppressWarnings("serial")
public class PersonalWinRecordEntity implements Serializable {

	public String name;
	public String cdkey;
	public String yaoyiyao;
	public String time;
	
	
	public PersonalWinRecordEntity(String name, String cdkey, String yaoyiyao,
			String time) {
		super();
		this.name = name;
		this.cdkey = cdkey;
		this.yaoyiyao = yaoyiyao;
		this.time = time;
	}
	
	/**
	 * Leaves every field null for callers that assign the fields one by one.
	 */
	public PersonalWinRecordEntity(){
		
	}

	@Override
	public String toString() {
		return "PersonalWinRecordEntity [name=" + name + ", cdkey=" + cdkey
				+ ", yaoyiyao=" + yaoyiyao + ", time=" + time + "]";
	}
}
