package com.mirero.smilewall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirero.smilewall.bean.entity.ReviewBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 留言列表，每行是一个 ReviewView。
 */
public class ReviewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ReviewBean> beanList = new ArrayList<ReviewBean>();

	public ReviewAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * isClear 为 true 时替换原有数据，否则追加在后面。
	 */
	public void addItem(List<ReviewBean> list, boolean isClear) {
		if (isClear) {
			beanList.clear();
		}
		beanList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return beanList.size();
	}

	@Override
	public ReviewBean getItem(int position) {
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReviewView view;
		if (convertView == null) {
			view = new ReviewView(mContext);
		} else {
			view = (ReviewView) convertView;
		}
		view.setData(getItem(position));
		return view;
	}
}
