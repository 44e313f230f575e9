/*
 * Pairs a uid kept as an int with a list of PersonalEntity title and detail rows.
 */
package com.mirero.smilewall.bean.mode.entity;

import java.util.ArrayList;

public class PersonalStatistics {
	public ArrayList<PersonalEntity> info;
	public int uid;


}
