package com.mirero.smilewall.bean.mode.res;

import java.util.ArrayList;

public class MessageResp extends ResponseBase {
	// 1评论 2邀请 3系统消息 4社区
    public static final String MESSAGE_TYPE_COMMENT = "1";
    public static final String MESSAGE_TYPE_INVITATION = "2";
    public static final String MESSAGE_TYPE_SYSTEM = "3";
    public static final String MESSAGE_TYPE_COMMUNITY = "4";
	
    /**
     * Match each Message type against the string constants above with equals, since they are
     * Strings.
     */
    public ArrayList<Message> data;

    /**
     * Fields for all four message types share this one class; the group comments below say which
     * type uses each.
     */
    public class Message {
		public String type; // 消息类型: 1评论 2邀请 3系统消息 4社区
		public String addtime; 
        
		// 1:评论
		public String title; // 评论标题
		public String caption;
		public String imgid; // 评论ID
		public String content; // 评论内容
		public String donation; // 捐赠公里数 单位为公里, 1为1公里 0为0公里 整数
        public String sendname;  // 评论人
        public String rev_type; // 评论图片类型   1 为jpg 格式   2为 png
	    public String sendid;  // 评论人id
		public String speech;  // 演讲内容
		public String actid; 
		
		// 2:邀请
		public String realname;
		public String invtime; 
		public String headpic; 
		public String invid; // 邀请id
		public String invstat; // 是否同意  0-默认 1-拒绝 2-同意        0或空  为未回复         1或2  为已回复
		public String status; // 全部显示  3未审核  4未通过
		
		//热门活动
		public String advid; // 活动id 
		public String url; // 活动链接 
	}
}
