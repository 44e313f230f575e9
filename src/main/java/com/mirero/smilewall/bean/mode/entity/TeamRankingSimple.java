/*
 * One ranking row of five strings, so a value like "200.00" keeps its two decimals as text.
 */
package com.mirero.smilewall.bean.mode.entity;

/**
         * {"uid":"1", "username":"用户", "image":"http://" ,
         * " pernum":"2", "moneysum":"200.00"},
 * 
 */
public class TeamRankingSimple {
	public String uid;
	public String username;
	public String image;
	public String pernum;
	public String moneysum;

}
