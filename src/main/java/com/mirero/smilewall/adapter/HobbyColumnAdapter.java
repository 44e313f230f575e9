package com.mirero.smilewall.adapter;

import android.app.Activity;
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
 * 可选爱好网格。直接使用调用者的列表，调用者改动列表后调用 update() 或 notifyDataSetChanged()。
 * 每格的 column_tv_id 显示爱好名，其 tag 为该项在列表中的下标。
 */
public class HobbyColumnAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HobbyEntity> list;

	/**
	 * @param activity 承载网格的页面（HobbyActivity 传入的与 context 是同一个对象）
	 */
	public HobbyColumnAdapter(Context context, Activity activity, List<HobbyEntity> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void addItems(HobbyEntity hobby) {
		list.add(hobby);
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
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
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.column_tv_id);
		tvName.setText(getItem(position).name);
		tvName.setTag(position);
		return convertView;
	}
}
