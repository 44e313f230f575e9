/*
 * Shows win records from a WinRecordEntity response, one row per WinRecordTwoEntity with its code,
 * input time, title and address. update is the only way data enters, and getView reuses rows
 * through a ViewHolder kept in the view tag.
 */
package com.mirero.smilewall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.entity.WinRecordEntity;
import com.mirero.smilewall.bean.entity.WinRecordEntity.WinRecordTwoEntity;

import java.util.List;

public class PersonalLotteryAdapter extends BaseAdapter {
	
	private List<WinRecordTwoEntity> mList;
	private Context mContext;
	
	public PersonalLotteryAdapter(Context context) {
		mContext = context;
	}
	
	/**
	 * A null response, or one whose isOk check fails, is ignored, so the list already shown stays.
	 * Otherwise the response's data list replaces it and the rows are rebuilt.
	 */
	public void update(WinRecordEntity resp) {
		if (resp != null && resp.isOk()) {
			this.mList = resp.data;
			notifyDataSetInvalidated();
		}
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public WinRecordTwoEntity getItem(int position) {
		// Valid only for positions below getCount after a successful update.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_personal_lottery_result_list_item_relative, null);
			viewHolder.cdkey = (TextView) convertView.findViewById(R.id.personal_cdkey);
			viewHolder.time = (TextView) convertView.findViewById(R.id.personal_time);
			viewHolder.title = (TextView) convertView.findViewById(R.id.personal_win_title);
			viewHolder.address = (TextView) convertView.findViewById(R.id.personal_address);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Every bind overwrites all four texts, so a recycled row keeps nothing from its previous
		// item.
		viewHolder.cdkey.setText(mList.get(position).code);
		viewHolder.time.setText(mList.get(position).inputtime);
		viewHolder.title.setText(mList.get(position).title);
		viewHolder.address.setText(mList.get(position).address);
		return convertView;
	}

	static class ViewHolder {
		public TextView cdkey;
		public TextView time;
		private TextView title;
		private TextView address;
	}
}
