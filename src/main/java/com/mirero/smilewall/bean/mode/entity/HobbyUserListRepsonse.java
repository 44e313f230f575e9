package com.mirero.smilewall.bean.mode.entity;

import java.util.ArrayList;

public class HobbyUserListRepsonse {
	/**
	 * Same shape as HobbyGetReponse but not Serializable; null until assigned.
	 */
	public ArrayList<HobbyEntity> data;
}
