/*
 * Base list adapter that keeps its own ArrayList of rows and leaves getView to subclasses.
 */
package com.mirero.smilewall.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有自己的数据列表的适配器: addItem 替换或追加, getItem 返回该行的数据。
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/**
	 * Holds its own rows: addItem copies the caller's elements in, so later changes to the
	 * caller's list are not seen here.
	 */
	private ArrayList<T> beanList = new ArrayList<T>();

	protected ItemListAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * isClear 为 true 时替换原有数据，否则追加在后面。
	 */
	public void addItem(List<T> list, boolean isClear) {
		if (isClear) {
			beanList.clear();
		}
		// A null list makes addAll throw NullPointerException, after the clear when isClear is
		// true.
		beanList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return beanList.size();
	}

	@Override
	public T getItem(int position) {
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
