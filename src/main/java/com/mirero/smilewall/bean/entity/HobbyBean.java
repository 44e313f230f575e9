package com.mirero.smilewall.bean.entity;

import java.io.Serializable;

/**
 * 兴趣爱好：id 与名称。HobbyEntity 继承本类，所以 HobbyEntity 列表可当作 HobbyBean 列表读取。
 */
public class HobbyBean implements Serializable {
	public String id;
	public String name;
}
