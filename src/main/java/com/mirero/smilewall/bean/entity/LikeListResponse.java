/*
 * Carries like records on top of ResponseBase and joins their names for display.
 */
package com.mirero.smilewall.bean.entity;

import com.mirero.smilewall.bean.mode.res.ResponseBase;

import java.util.ArrayList;

/**
 * 点赞列表：data 中每项是一个点赞记录。
 */
public class LikeListResponse extends ResponseBase {
	public ArrayList<LikeBean> data;

	/**
	 * 点赞人的姓名，以"、"连接，如 "张三、李四"；没有人点赞时返回 null。
	 */
	public String getNameText() {
		if (data == null || data.size() == 0) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (LikeBean like : data) {
			// A separator precedes every name but the first; a null realname is appended as the
			// text null.
			if (sb.length() > 0) {
				sb.append("、");
			}
			sb.append(like.realname);
		}
		return sb.toString();
	}
}
