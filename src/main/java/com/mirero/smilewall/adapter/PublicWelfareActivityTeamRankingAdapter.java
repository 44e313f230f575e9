/*
 * Shows a team ranking in which each row has a rank badge, the launching user's avatar and name, a
 * person count and a money sum. The adapter owns its list: addItem replaces or appends entries and
 * removeItem clears them, each followed by notifyDataSetChanged. Rows reuse a ViewHolder stored in
 * the view tag.
 */
package com.mirero.smilewall.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.entity.TeamRankingSimple;

import java.util.ArrayList;

public class PublicWelfareActivityTeamRankingAdapter extends BaseAdapter {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private BaseActivity act;
	private ArrayList<TeamRankingSimple> list;
	private DisplayImageOptions options; // 发起人头像显示

	public PublicWelfareActivityTeamRankingAdapter(BaseActivity act) {
		this.act = act;
		list = new ArrayList<TeamRankingSimple>();

		// Avatars load through the shared loader with a small placeholder and with memory and disk
		// caching.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.def_img_100).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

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

	/**
	 * isDown true replaces the held items with the given ones. False appends them after the
	 * existing rows, which keeps earlier ranks and their badges in place.
	 */
	public void addItem(ArrayList<TeamRankingSimple> list, boolean isDown) {
		if (isDown) {
			this.list.clear();
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void removeItem() {
		if (list != null) {
			list.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A view lacking a ViewHolder tag is inflated afresh rather than reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(act,
					R.layout.item_public_welfare_activity_team_ranking, null);

			holder = new ViewHolder();
			holder.iv_top = (ImageView) convertView.findViewById(R.id.iv_top);
			holder.iv_launch_head = (ImageView) convertView
					.findViewById(R.id.iv_launch_head);

			holder.tv_team_name = (TextView) convertView
					.findViewById(R.id.tv_team_name);
			holder.tv_launch_name = (TextView) convertView
					.findViewById(R.id.tv_launch_name);
			holder.tv_person_count = (TextView) convertView
					.findViewById(R.id.tv_person_count);
			holder.tv_money_count = (TextView) convertView
					.findViewById(R.id.tv_money_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions 0, 1 and 2 get the first, second and third badge drawables. From position 3
		// on, the badge is INVISIBLE, which keeps its space so names stay aligned. Setting it on
		// every bind also clears a badge that a recycled row showed.
		switch (position) {
		case 0:
			holder.iv_top.setVisibility(View.VISIBLE);
			holder.iv_top.setImageResource(R.drawable.red_one);
			break;
		case 1:
			holder.iv_top.setVisibility(View.VISIBLE);
			holder.iv_top.setImageResource(R.drawable.red_two);
			break;
		case 2:
			holder.iv_top.setVisibility(View.VISIBLE);
			holder.iv_top.setImageResource(R.drawable.red_three);
			break;
		default:
			holder.iv_top.setVisibility(View.INVISIBLE);
			break;
		}
		
		final TeamRankingSimple simple = list.get(position);
		imageLoader.displayImage(simple.image, holder.iv_launch_head, options);
		holder.tv_launch_name.setText(simple.username);

		holder.tv_person_count.setText(simple.pernum);

		holder.tv_money_count.setText(simple.moneysum);

		return convertView;
	}

	class ViewHolder {
		ImageView iv_launch_head, iv_top;
		TextView tv_team_name, tv_launch_name, tv_person_count, tv_money_count;
	}

}
