/*
 * Response type that adds an int sso_status and the returned UserBean to ResponseBase's fields.
 */
package com.mirero.smilewall.bean.entity;

import com.mirero.smilewall.bean.mode.res.ResponseBase;

public class RegisterResponseEntity extends ResponseBase{
	public int sso_status;
	public UserBean user;
}
