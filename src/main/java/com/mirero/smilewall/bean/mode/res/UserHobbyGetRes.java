/*
 * Response whose data field holds a list of HobbyBean entries taken from the bean.entity package.
 */
package com.mirero.smilewall.bean.mode.res;

import com.mirero.smilewall.bean.entity.HobbyBean;

import java.util.ArrayList;

/**
 * 兴趣数据返回结构 data:[{id:1,name:爬山,status:1}]
 */
public class UserHobbyGetRes extends ResponseBase {
	public ArrayList<HobbyBean> data;
}
