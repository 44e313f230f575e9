/*
 * Serializable user-info update request; sex is an int and hobby lists HobbyBean items.
 */
package com.mirero.smilewall.bean.mode.req;

import com.mirero.smilewall.bean.entity.HobbyBean;

import java.io.Serializable;
import java.util.List;

public class UploadUserInfoReq implements Serializable{

	/**
	 * A fixed serialVersionUID keeps already serialized instances readable after compatible class
	 * changes.
	 */
	private static final long serialVersionUID = 100L;
	public String uid;
	public String realname;
	public int sex;
	public String unit;
	public String phonenumber;
	public String image;
	public List<HobbyBean> hobby;
	public String message;
}
