/*
 * Holds a user id and a hobby list set through setters; there are no getters, so only field access
 * reads them back.
 */
package com.mirero.smilewall.bean.entity;

import com.mirero.smilewall.bean.mode.entity.HobbyEntity;

import java.util.List;

/**
 * 编辑用户爱好的请求体：{uid, hobby:[{id,name}]}。
 */
public class EditSubHobby {
	private int uid;
	private List<HobbyEntity> hobby;

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setHobby(List<HobbyEntity> hobby) {
		this.hobby = hobby;
	}
}
