/*
 * Holds an activity introduction with counts, an inviter and a list of invite names. The nested
 * STATUS and INVITE_STATUS classes give int codes of the same type as status and inv_status.
 * Invite carries only a username.
 */
package com.mirero.smilewall.bean.mode.entity;

import java.util.ArrayList;

public class PublicWelfareActivityIntroduce {
    public String title;
    public String content;
    public ArrayList<String> image;
    public String username;
    public String stattime;
    public String endtime;
    public String actid;
    public String version;
    public int status;
    public InviterInfo info;
    public int donornum;
    public String teamnum;
    public String moneynum;
    public String goodsnum;
    public String pergood;
    public ArrayList<Invite> invite;
    public int inv_status;

    /**
     * Codes 0, 1 and 2 are plain int constants, not an enum, so any other value in status matches
     * none of them.
     */
    public static class STATUS{
    	public final static int UN_INTRODUCED = 0;
		public final static int INTRODUCED = 1;
		public final static int CONTRIBUTED = 2;
    }
    /**
     * Codes 0 and 1 for comparing against inv_status.
     */
    public static class INVITE_STATUS{
    	public final static int UNINVITE = 0;
		public final static int INVITED = 1;
    }
    public static class Invite{
    	public String username;
    }
}
