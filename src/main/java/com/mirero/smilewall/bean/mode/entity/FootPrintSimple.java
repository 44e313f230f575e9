/*
 * Serializable holder of four string fields with no methods.
 */
package com.mirero.smilewall.bean.mode.entity;

import java.io.Serializable;

public class FootPrintSimple implements Serializable{
	public String date;
	public String year;
	public String image;
	public String des;

}
