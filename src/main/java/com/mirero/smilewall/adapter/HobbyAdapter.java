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
 * 个人资料编辑页的爱好网格（只显示）。直接使用调用者的列表。
 */
public class HobbyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<HobbyBean> list;

	public HobbyAdapter(Context context, List<HobbyBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void addItem(HobbyBean hobby) {
		list.add(hobby);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HobbyBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hobby_edit_items, parent, false);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.column_tv_id);
		tvName.setText(getItem(position).name);
		tvName.setTag(position);
		return convertView;
	}
}
