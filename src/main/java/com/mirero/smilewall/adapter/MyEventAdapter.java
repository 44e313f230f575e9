/*
 * Lists the user's activities, each with an image, a title, a status badge and a start time.
 * update takes a PersonalEventRes and, only when it is non-null and reports ok, adopts its data
 * list by reference and invalidates the view. Otherwise the rows already shown stay. Images load
 * through the loader and large-image options held by the AppContext passed to the constructor.
 */
package com.mirero.smilewall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.res.PersonalEventRes;

import java.util.List;

/**
 * 我的活动页面适配器
 */
public class MyEventAdapter extends BaseAdapter {
	// 获得PersonalEventRes里data字段，才有相关数据
	private List<PersonalEventRes.MyActivityListItem> list;

	/** 获取活动列表 */
	public List<PersonalEventRes.MyActivityListItem> getList() {
		// Returns the adapter's own list object, which stays null until the first ok update.
		return list;
	}

	private Context context;
	private AppContext app;

	public MyEventAdapter(Context context, AppContext app) {
		this.context = context;
		this.app = app;
	}

	/**
	 * 数据更新
	 */
	public void update(PersonalEventRes per) {
		// A null or failed response leaves the current list untouched, so an error never clears
		// the rows on screen.
		if (per != null && per.isOk()) {
			list = per.data;
			notifyDataSetInvalidated();
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {

		// list is non-null here, because getCount returns 0 until update sets it.
		PersonalEventRes.MyActivityListItem item = list.get(position);
		ViewHolder vHolder = null;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.personal_info_fragment_activity_item, null);
			vHolder.pe_iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_personal_activity_item_icon);
			vHolder.pe_tv_name = (TextView) convertView
					.findViewById(R.id.tv_personal_activity_item_name);
			vHolder.pe_iv_status = (ImageView) convertView
					.findViewById(R.id.iv_personal_activity_item_status);
			vHolder.pe_tv_time = (TextView) convertView
					.findViewById(R.id.tv_personal_activity_item_time);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		// 设置活动图片
		app.imageLoader.displayImage(item.image, vHolder.pe_iv_icon,
				app.imageLoaderLargeOptions);
		vHolder.pe_tv_name.setText(item.title);// 文字标题
		// The status picks the badge. "进行中" after trimming gives the start image, and any other
		// value gives the end image. A null status or the literal text "null" sets no image, so a
		// recycled row keeps the badge of its previous item.
		if (item.statu != null) {
			if (!item.statu.trim().equals("null")) {
				if (item.statu.trim().equals("进行中"))
					vHolder.pe_iv_status
							.setImageResource(R.drawable.personal_event_start);
				else
					vHolder.pe_iv_status
							.setImageResource(R.drawable.personal_event_end);
			}
		}
		vHolder.pe_tv_time.setText(item.stattime);
		return convertView;
	}

	class ViewHolder {
		ImageView pe_iv_icon;// 活动图片
		TextView pe_tv_name;// 文字标题
		ImageView pe_iv_status;// 活动状态:进行中or结束中（图片背景不一样）
		TextView pe_tv_time;// 开始时间
	}
}
