/*
 * Base for the hobby grids; it shows each item's name in the cell's column_tv_id view and inflates
 * the subclass's layout only when no recycled cell is offered. The list is the caller's object,
 * not a copy, so a change made on either side appears after notifyDataSetChanged.
 */
package com.mirero.smilewall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.entity.HobbyBean;

import java.util.List;

/**
 * 爱好网格：直接使用调用者的列表，每格的 column_tv_id 显示爱好名，其 tag 为该项在列表中的下标。
 */
public abstract class HobbyGridAdapter<T extends HobbyBean> extends BaseAdapter {

	private LayoutInflater mInflater;
	protected List<T> list;
	private int layoutId;

	protected HobbyGridAdapter(Context context, List<T> list, int layoutId) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The parent is passed for layout params but the cell is not attached, because the
			// AdapterView adds it itself.
			convertView = mInflater.inflate(layoutId, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.column_tv_id);
		tvName.setText(getItem(position).name);
		// Rewritten on every bind so a recycled cell always carries its current position.
		tvName.setTag(position);
		return convertView;
	}
}
