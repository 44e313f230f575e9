package com.mirero.smilewall.bean.mode.entity;

/*
参数(1)
uid           用户uid
title                 名        称
dates              获得  时间
speech             获得  感言
image              奖品图片
site                   拍摄地点
 */

public class HonorAdd {
	public String dates;
	public String image;
	public String site;
	/**
	 * uid is an int here, unlike the string uid in WorkAddReq, which has the same fields.
	 */
	public int uid;
	public String speech;
	public String title;
}
