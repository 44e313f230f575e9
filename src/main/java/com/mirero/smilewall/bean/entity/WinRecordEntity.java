/*
 * Response type whose data list holds prize records. Both the response and each record are
 * Serializable, so they can travel in an Intent or Bundle.
 */
package com.mirero.smilewall.bean.entity;

import com.mirero.smilewall.bean.mode.res.ResponseBase;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 个人中心中礼物实体类
 */
public class WinRecordEntity extends ResponseBase implements Serializable{
	public ArrayList<WinRecordTwoEntity> data;
	
	/**
	 * The serial warning is suppressed and no serialVersionUID is declared, so the runtime
	 * computes one from the class's shape.
	 */
	@SuppressWarnings("serial")
	public static class WinRecordTwoEntity implements Serializable{
		/**
		 * 奖品ID
		 */
		public String id;
		/**
		 * 奖品名称
		 */
		public String title;
		/**
		 * 奖品类型
		 */
		public String type;
		/**
		 * 中奖时间
		 */
		public String inputtime;
		/**
		 * 中奖国旗图片
		 */
		public String images;
		/**
		 * URL
		 */
		public String url;
		/**
		 * 中奖地址5 实体单
		 */
		public String address;
		/**
		 * 序号
		 */
		public String code;
		/**
		 * 含义是0：未提交CDkey；1：已经提交cdkey；2：刮刮卡
		 */
		public int isCode;
		/**
		 * 关联用户id
		 */
		public String userid;
	}
	

}
