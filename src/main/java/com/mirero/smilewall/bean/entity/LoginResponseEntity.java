/*
 * Response type that adds the returned UserBean, in user, to ResponseBase's fields.
 */
package com.mirero.smilewall.bean.entity;

import com.mirero.smilewall.bean.mode.res.ResponseBase;

public class LoginResponseEntity extends ResponseBase{
	public UserBean user;
}
