/*
 * Grid of selectable hobbies that adds to, clears and refreshes the caller's list in place,
 * redrawing after each change.
 */
package com.mirero.smilewall.adapter;

import android.app.Activity;
import android.content.Context;

import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.entity.HobbyEntity;

import java.util.List;

/**
 * 可选爱好网格。直接使用调用者的列表，调用者改动列表后调用 update() 或 notifyDataSetChanged()。
 */
public class HobbyColumnAdapter extends HobbyGridAdapter<HobbyEntity> {

	/**
	 * @param activity 承载网格的页面（HobbyActivity 传入的与 context 是同一个对象）
	 */
	public HobbyColumnAdapter(Context context, Activity activity, List<HobbyEntity> list) {
		// The activity argument is not used and only context reaches the base class, so null is
		// accepted for it, as HobbyDropColumnAdapter passes.
		super(context, list, R.layout.hobby_items);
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
}
