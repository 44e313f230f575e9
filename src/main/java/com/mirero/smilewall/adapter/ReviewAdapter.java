/*
 * Fills ReviewView rows from the review items held by ItemListAdapter, building a new ReviewView
 * only when no recycled row is offered.
 */
package com.mirero.smilewall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mirero.smilewall.bean.entity.ReviewBean;

/**
 * 留言列表，每行是一个 ReviewView。
 */
public class ReviewAdapter extends ItemListAdapter<ReviewBean> {

	public ReviewAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReviewView view;
		if (convertView == null) {
			view = new ReviewView(mContext);
		} else {
			// The cast holds because getView only hands out ReviewView rows.
			view = (ReviewView) convertView;
		}
		view.setData(getItem(position));
		return view;
	}
}
