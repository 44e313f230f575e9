/*
 * Serializable wrapper whose data list holds HobbyEntity items and stays null until assigned.
 */
package com.mirero.smilewall.bean.mode.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HobbyGetResponse implements Serializable {

	public ArrayList<HobbyEntity> data;
}
