/*
 * Adds only a setter for the num field inherited from UserEntity.
 */
package com.mirero.smilewall.bean.entity;

import com.mirero.smilewall.bean.mode.entity.UserEntity;

/**
 * 笑脸墙上的一个用户（照片、点赞数、寄语等），字段见 UserEntity。
 */
public class UserInfoCommonEntity extends UserEntity {

	public void setNum(String num) {
		this.num = num;
	}
}
