/*
 * Holds one node of a donation path. It has its own user and amount strings, one DonationPathSub
 * in invper, and a list of DonationPathSub entries in sub.
 */
package com.mirero.smilewall.bean.mode.entity;

import java.util.ArrayList;

public class DonationPath {
	public String initiator;
	public String uid;
	public String image;
	public String username;
	public String peoplenum;
	public String pergood;
	public String money;
	public String unit;
	public DonationPathSub invper;
	public ArrayList<DonationPathSub> sub;

	/**
	 * Only the exact string "1" counts; null or any other value gives false because equals is
	 * called on the literal.
	 */
	public boolean isInitiator() {
		return "1".equals(initiator);
	}
}
