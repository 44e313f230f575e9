/*
 * Grid of chosen hobbies that reuses the selectable grid's cells and then gives each cell the
 * hobby_select background.
 */
package com.mirero.smilewall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.entity.HobbyEntity;

import java.util.List;

/**
 * 已选爱好网格: 与可选爱好网格相同, 每格显示选中样式的背景。
 */
public class HobbyDropColumnAdapter extends HobbyColumnAdapter {

	public HobbyDropColumnAdapter(Context context, List<HobbyEntity> list) {
		super(context, null, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Set on every bind, recycled cells included, so no cell keeps a background from an
		// earlier binding.
		view.findViewById(R.id.column_tv_id).setBackgroundResource(R.drawable.hobby_select);
		return view;
	}
}
