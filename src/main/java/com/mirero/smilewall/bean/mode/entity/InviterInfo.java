/*
 * Describes an inviter as five strings; each activity detail, invite and introduce class embeds
 * one as info.
 */
package com.mirero.smilewall.bean.mode.entity;

public class InviterInfo {
    public String image;
    public String invtime;
    public String speech;
    public String uid;
    public String username;

}
