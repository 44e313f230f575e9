/*
 * Response whose data groups three lists (invites, advices and reviews), and each item type keeps
 * all its fields as strings.
 */
package com.mirero.smilewall.bean.mode.res;

import java.util.ArrayList;

public class PersonalMessageRes extends ResponseBase {
	public Data data;
	
	/**
	 * The three lists sit side by side, so callers read each one separately.
	 */
	public static class Data{
		public ArrayList<Invite> invite;
		public ArrayList<Advices> advices;
		public ArrayList<Review> review;
	}
	
	public static class Advices{
		public String title;
		public String content;
		public String addtime;
	}
	
	/**
	 * A review names its sender both by sendid and by sendname, and carries its own rev_time.
	 */
	public static class Review{
		public String content;
		public String sendid;	 
		public String sendname;
		public String rev_time;	 
		public String image;
	}
	
	/**
	 * An invite holds both id and invid, plus uid, initiator, actid, team, donation and speech,
	 * all as strings.
	 */
	public static class Invite{
		public String id;
		public String realname;
		public String invtime;
		public String image;
		public String invid;
		public String uid;
		public String status;
		public String donation;
		public String team;
		public String initiator;
		public String actid;
		public String speech;
		public String addtime;
	}
}
