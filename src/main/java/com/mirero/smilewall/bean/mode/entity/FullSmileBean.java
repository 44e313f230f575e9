/*
 * Being Serializable, it can go into an Intent or Bundle extra; only img and greetings have
 * getters, the rest are read directly.
 */
package com.mirero.smilewall.bean.mode.entity;

import java.io.Serializable;

/**
 * 用户的笑脸照片及寄语（/app/api/imageinfo 的 data）。
 */
public class FullSmileBean implements Serializable {
	public String imgid;
	public String addtime;
	public String greetings;
	public String img;
	public String num;

	public String getImg() {
		return img;
	}

	public String getGreetings() {
		return greetings;
	}
}
