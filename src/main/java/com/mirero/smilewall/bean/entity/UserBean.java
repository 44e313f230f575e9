/*
 * Serializable user record with mostly public string fields, plus a private hobby list and a login
 * flag that are reached only through accessors. It can be built empty or with its ten-argument
 * constructor. It also holds the pattern used to validate usernames.
 */
package com.mirero.smilewall.bean.entity;

import java.io.Serializable;
import java.util.List;

public class UserBean implements Serializable {

	/**
	 * Requires a letter or underscore, then 3 to 15 word characters, then a letter or digit,
	 * giving 5 to 17 characters in all. "user_01" matches, while "ab1" is too short.
	 */
	public static final String PATTERN_USERNAME = "^[a-zA-Z_]\\w{3,15}[a-zA-Z0-9]$";
	/**
	 * A fixed id keeps stored or passed instances readable as long as it is left unchanged.
	 */
	private static final long serialVersionUID = 100L;

	public String username;
	public String uid;
	public String password;
	public String birthday;
	public String sex;
	public String realname;
	public String unit;
	public String message;
	public String image;
	public String imgid;
	public String phonenumber;
	public String headpic;
	public String rtx_username;
	public String actid;
	public String hireDate;
	public String bound;
	public String job;
	private List<HobbyBean> hobby;
	

	/**
	 * Not set by either constructor, so it starts false until setLogin is called.
	 */
	private boolean isLogin;

	

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public List<HobbyBean> getHobby() {
		return hobby;
	}

	public void setHobby(List<HobbyBean> hobby) {
		this.hobby = hobby;
	}

	/**
	 * Sets ten fields. birthday, headpic, hireDate and the other fields stay null, and isLogin
	 * stays false.
	 */
	public UserBean(String username, String uid, String password, String sex,
			String realname, String unit, String message, String image,
			String imgid, String phonenumber) {
		super();
		this.username = username;
		this.uid = uid;
		this.password = password;
		this.sex = sex;
		this.realname = realname;
		this.unit = unit;
		this.message = message;
		this.image = image;
		this.imgid = imgid;
		this.phonenumber = phonenumber;
	}

	public UserBean() {

	}

}
