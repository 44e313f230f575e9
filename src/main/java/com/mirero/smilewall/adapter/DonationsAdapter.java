/*
 * Lists donation records, one title and one date per row, drawn as a vertical timeline whose
 * connector lines depend on the row's position. addItem appends a batch, or first empties the list
 * when clear is true, and removeItem empties it; both refresh the view. getView reuses rows
 * through a ViewHolder tag and then sets top_line, bom_line and splite_line visibility for the
 * first, last and single-row cases.
 */
package com.mirero.smilewall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.entity.PersonalDonationEntity;

import java.util.ArrayList;

/**
 * 善款公示adapter
 */
public class DonationsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PersonalDonationEntity> list;

	public DonationsAdapter(Context context) {
		this.context = context;
		list = new ArrayList<PersonalDonationEntity>();
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// Rows are recycled, so every visibility below is set explicitly on each call; otherwise a
		// reused first row would keep its hidden top line in the middle of the list.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.listview_donation, null);
			mHolder.top_line = convertView.findViewById(R.id.top_line);
			mHolder.bom_line = convertView.findViewById(R.id.bom_line);
			mHolder.splite_line = convertView.findViewById(R.id.splite_line);
			mHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_doation_title);
			mHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_doation_time);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Connector lines. With 3 rows, row 0 hides its top line, row 2 hides its bottom line and
		// splite_line, and row 1 shows both lines and splite_line.
		if (position == 0 && getCount() != 1) {
			mHolder.top_line.setVisibility(View.INVISIBLE);
			mHolder.splite_line.setVisibility(View.VISIBLE);
		} else {
			mHolder.top_line.setVisibility(View.VISIBLE);
		}
		if (position == getCount() - 1 ) {
			mHolder.bom_line.setVisibility(View.INVISIBLE);
			mHolder.splite_line.setVisibility(View.INVISIBLE);
		} else {
			mHolder.bom_line.setVisibility(View.VISIBLE);
			mHolder.splite_line.setVisibility(View.VISIBLE);
		}
		// A single row is both first and last. The first check takes its else branch and shows
		// top_line, and the second hides bom_line and splite_line. This block then hides top_line
		// again, leaving no lines at all.
		if (getCount() == 1) {
			mHolder.top_line.setVisibility(View.INVISIBLE);
			mHolder.bom_line.setVisibility(View.INVISIBLE);
		}
		PersonalDonationEntity donationEntity = list.get(position);
		mHolder.tv_title.setText(donationEntity.title);
		mHolder.tv_date.setText(donationEntity.dates);
		return convertView;
	}

	public void addItem(ArrayList<PersonalDonationEntity> list, boolean clear) {
		if (clear) {
			this.list.clear();
		}
		// The batch must be non-null, since ArrayList.addAll throws NullPointerException on a null
		// argument.
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 清除数据
	 */
	public void removeItem() {
		if (list != null) {
			list.clear();
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		private View top_line;
		private View bom_line;
		private View splite_line;
		private TextView tv_title;
		private TextView tv_date;
	}
}
