package com.mirero.smilewall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.entity.HobbyEntity;

import java.util.List;

/**
 * 已选爱好网格。直接使用调用者的列表，调用者改动列表后调用 update() 或 notifyDataSetChanged()。
 * 每格的 column_tv_id 显示爱好名（选中样式的背景），其 tag 为该项在列表中的下标。
 */
public class HobbyDropColumnAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HobbyEntity> list;

	public HobbyDropColumnAdapter(Context context, List<HobbyEntity> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void update() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HobbyEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hobby_items, parent, false);
			convertView.findViewById(R.id.column_tv_id).setBackgroundResource(R.drawable.hobby_select);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.column_tv_id);
		tvName.setText(getItem(position).name);
		tvName.setTag(position);
		return convertView;
	}
}
