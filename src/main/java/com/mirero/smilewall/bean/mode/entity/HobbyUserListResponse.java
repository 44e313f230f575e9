package com.mirero.smilewall.bean.mode.entity;

import java.util.ArrayList;

public class HobbyUserListResponse {
	/**
	 * Same shape as HobbyGetResponse but not Serializable; null until assigned.
	 */
	public ArrayList<HobbyEntity> data;
}
