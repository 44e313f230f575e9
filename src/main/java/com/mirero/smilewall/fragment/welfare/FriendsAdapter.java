/*
 * Backs a selectable list of partners whose rows hold checkboxes. The update method wraps each
 * incoming partner in a CheckablePartner. It then replaces or extends the shared beanList and
 * refreshes the views. The getView method binds each row, and only uninvited partners get a live
 * checkbox. Checking the box, or tapping the row (which flips the box), writes the state back into
 * beanList, where getBeanList callers read the selections.
 */
package com.mirero.smilewall.fragment.welfare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.res.WelfarePartnerResp;

import java.util.ArrayList;

class FriendsAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private Context ctx;
	private LayoutInflater inflater;
	private AppContext app;

	private ArrayList<CheckablePartner> beanList = new ArrayList<CheckablePartner>();

	public FriendsAdapter(Context ctx) {
		this.ctx = ctx;
		this.app = (AppContext) ctx.getApplicationContext();
		this.inflater = LayoutInflater.from(ctx);
	}

	/**
	 * With append true, existing rows keep their checked flags. With false, the list is cleared,
	 * so every earlier selection is lost.
	 */
	public void update(ArrayList<WelfarePartnerResp.Partner> beanList, boolean append) {
		ArrayList<CheckablePartner> checkBeanList = convert(beanList);
		if (append) {
			this.beanList.addAll(checkBeanList);
		} else {
			this.beanList.clear();
			this.beanList.addAll(checkBeanList);
		}
		this.notifyDataSetChanged();
	}

	private ArrayList<CheckablePartner> convert(ArrayList<WelfarePartnerResp.Partner> partners) {
		ArrayList<CheckablePartner> targetList = new ArrayList<CheckablePartner>();
		for (WelfarePartnerResp.Partner p : partners) {
			targetList.add(new CheckablePartner(p));
		}
		return targetList;
	}

	/**
	 * Returns the adapter's own list, not a copy, so caller edits change what the rows show.
	 */
	public ArrayList<CheckablePartner> getBeanList() {
		return beanList;
	}

	@Override
	public int getCount() {
		return beanList == null ? 0 : beanList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A recycled row already carries the Holder stored by setTag below, which skips the
		// findViewById lookups.
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.layout_welfare_search_friend_list_item, null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.dept = (TextView) convertView.findViewById(R.id.tv_dept);
			holder.status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.disable = (ImageView) convertView.findViewById(R.id.iv_disable);
			holder.select = (CheckBox) convertView.findViewById(R.id.ckb_select);
			convertView.setTag(holder);
		}
		final WelfarePartnerResp.Partner entity = beanList.get(position);
		holder.name.setText(entity.name);
		holder.dept.setText(entity.unit);
		holder.icon.setImageResource(entity.isMale() ? R.drawable.welfare_search_friend_icon_male : R.drawable.welfare_search_friend_icon_female);
		if (!entity.isInvited()) {
			holder.select.setVisibility(View.VISIBLE);
			// The position tag is set before setChecked. A recycled checkbox still has this
			// adapter as its listener, so any callback fired by setChecked then writes to the
			// current item rather than the row's previous one.
			holder.select.setTag(position);
			holder.select.setChecked(beanList.get(position).isChecked);
			holder.select.setOnCheckedChangeListener(this);
			convertView.setEnabled(true);
			convertView.setOnClickListener(this);
			holder.disable.setVisibility(View.GONE);
			holder.status.setVisibility(View.GONE);
		} else {
			// Invited partners get no checkbox, so their isChecked is left as it was.
			convertView.setEnabled(false);
			holder.select.setVisibility(View.GONE);
			holder.disable.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The position comes from the tag set in getView. For example, the box on row 3 updates
		// beanList element 3.
		int position = (Integer) buttonView.getTag();
		beanList.get(position).isChecked = isChecked;
	}

	@Override
	public void onClick(View v) {
		// The tapped row is the view, and flipping its checkbox fires onCheckedChanged, which
		// updates the model.
		CheckBox cb = (CheckBox) v.findViewById(R.id.ckb_select);
		cb.setChecked(!cb.isChecked());
	}

	/**
	 * Caches a row's child views, so rebinding a recycled row needs no lookups.
	 */
	public class Holder {
		public TextView name;
		public TextView dept;
		public TextView status;
		public ImageView icon;
		public CheckBox select;
		public ImageView disable;
	}
}
