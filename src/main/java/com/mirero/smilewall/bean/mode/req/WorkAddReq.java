package com.mirero.smilewall.bean.mode.req;

/*
参数(1)
uid           用户uid
title                 名        称
dates              获得  时间
speech             获得  感言
image              奖品图片
site                   拍摄地点
 */

public class WorkAddReq {
	public String dates;
	/**
	 * uid is a string here, while HonorAdd, which has the same fields, uses an int.
	 */
	public String uid;
	public String image;
	public String site;
	public String speech;
	public String title;
}
