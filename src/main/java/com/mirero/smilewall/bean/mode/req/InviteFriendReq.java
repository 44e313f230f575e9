package com.mirero.smilewall.bean.mode.req;

/**
 * Only invid, mobile, speech and actid; this request has no uid field.
 */
public class InviteFriendReq {
/*
参数
●invid
mobile              被邀请人手机号码(多个逗号分隔)
●speech                    邀 请  感  言
●actid                  活动ID
 */
	public String invid;
	public String mobile;
	public String speech;
	public String actid;

}
