/*
 * Display-only hobby grid for the profile editor, built on HobbyGridAdapter with the
 * hobby_edit_items cell.
 */
package com.mirero.smilewall.adapter;

import android.content.Context;

import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.entity.HobbyBean;

import java.util.List;

/**
 * 个人资料编辑页的爱好网格（只显示）。直接使用调用者的列表。
 */
public class HobbyAdapter extends HobbyGridAdapter<HobbyBean> {

	public HobbyAdapter(Context context, List<HobbyBean> list) {
		super(context, list, R.layout.hobby_edit_items);
	}

	public void addItem(HobbyBean hobby) {
		// Adds to the caller's own list, so the caller sees the new item too.
		list.add(hobby);
		notifyDataSetChanged();
	}
}
