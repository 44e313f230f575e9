/*
 * Builds a message-type filter: setMsgType turns a bit mask into a comma-separated list stored in
 * type.
 */
package com.mirero.smilewall.bean.mode.req;

public class PersonalMessageReq {
	/**
	 * Each flag uses its own bit, so callers combine them with | before passing the mask to
	 * setMsgType.
	 */
	public static final int MSG_TYPE_REVIEW = 1;
	public static final int MSG_TYPE_INVITE = 2;
	public static final int MSG_TYPE_ADVICES = 4;

	public String uid;

	/*
	 * 消息类型 1：审核类 2：邀请类 3：互动类
	 * 
	 * */
	public String type;
	public String cutdate;

	/**
	 * Flag 4 maps to "3", not "4". For example, mask 5 gives "1,3", and mask 3 gives "1,2" once
	 * the trailing comma is dropped. Mask 0 leaves type as an empty string.
	 */
	public void setMsgType(int type){
		this.type = "";
		if((type & MSG_TYPE_REVIEW) == MSG_TYPE_REVIEW){
			this.type = this.type + "1,";
		}
		if((type & MSG_TYPE_INVITE) == MSG_TYPE_INVITE){
			this.type = this.type + "2,";
		}
		if((type & MSG_TYPE_ADVICES) == MSG_TYPE_ADVICES){
			this.type = this.type + "3";
		}
		if(this.type.endsWith(",")){
			this.type = this.type.substring(0, this.type.length()-1);
		}
	}
}
