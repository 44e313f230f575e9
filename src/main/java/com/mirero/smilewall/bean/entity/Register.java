/*
 * Request body whose four private fields are filled through setters and have no getters.
 */
package com.mirero.smilewall.bean.entity;

/**
 * 注册请求体：密码为 MD5，手机号为 AES 加密，性别 "1" 男 / "2" 女。
 */
public class Register {
	private String username;
	private String password;
	private String mobile;
	private String sex;

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Takes the password as given; nothing here hashes it.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
}
