package com.mirero.smilewall.bean.mode.entity;

import java.io.Serializable;

/**
 * Hobby as an id and name pair, both strings; Serializable like the response holding it.
 */
public class HobbyEntity implements Serializable{
	public String id;
	public String name;
}
