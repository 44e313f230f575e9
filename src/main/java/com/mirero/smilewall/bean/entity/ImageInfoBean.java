/*
 * Public string fields only, with no logic; even num is a string.
 */
package com.mirero.smilewall.bean.entity;

/**
 * 用户笑脸照片信息（/app/api/imageinfo 的 data）。
 */
public class ImageInfoBean {
	public String imgid;
	public String addtime;
	public String greetings;
	public String img;
	public String num;
}
