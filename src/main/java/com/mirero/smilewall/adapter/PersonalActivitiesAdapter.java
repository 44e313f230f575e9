/*
 * Feeds a list view with activity entries, one row per ActivityResItem showing title, content and
 * the first image. The list given to the constructor is held by reference and is either replaced
 * or appended to by update, which then invalidates the data set so the view re-reads getCount and
 * rebinds its rows. getView reuses rows through a ViewHolder stored in the view tag, and fillData
 * writes the item's fields into it.
 */
package com.mirero.smilewall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.res.PersonalActivitiesRes.ActivityResItem;

import java.util.ArrayList;

public class PersonalActivitiesAdapter extends AbsSmallWallCommonAdapter {

	public PersonalActivitiesAdapter(Context context,
			ArrayList<ActivityResItem> activitiesModelList) {
		super(context);
		this.activitiesModelList = activitiesModelList;
	}

	private ArrayList<ActivityResItem> activitiesModelList;

	/**
	 * With isAdd true the new entries are appended to the held list object, so 10 held plus 5
	 * given gives 15 rows. With isAdd false, or when nothing is held yet, the given list simply
	 * becomes the held one.
	 */
	public void update(ArrayList<ActivityResItem> activitiesModelList,
			boolean isAdd) {
		if (this.activitiesModelList != null) {
			if (isAdd) {
				this.activitiesModelList.addAll(activitiesModelList);
			} else {
				this.activitiesModelList = activitiesModelList;
			}
		} else {
			this.activitiesModelList = activitiesModelList;
		}
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return activitiesModelList == null ? 0 : activitiesModelList.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(getContext(),
					R.layout.personal_activities_list, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.content);
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.volunteer_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		fillData(holder, activitiesModelList.get(position));
		return convertView;
	}

	/**
	 * Binding is skipped when item or holder is null. Only the first image path is loaded, and
	 * only when it is non-empty, through the loader the base class provides.
	 */
	private void fillData(ViewHolder holder, ActivityResItem item) {
		if (item != null && holder != null) {
			holder.tvTitle.setText(item.getTitle());
			holder.tvContent.setText(item.getContent());

			final String[] iconPaths = item.getImage();
			if (iconPaths != null && iconPaths.length > 0) {
				String iconPath = iconPaths[0];
				if (!TextUtils.isEmpty(iconPath)) {
					getImageLoader().displayImage(iconPath, holder.ivIcon);
				}
			}
		}
	}

	class ViewHolder {
		private TextView tvTitle;
		private TextView tvContent;
		private ImageView ivIcon;

	}
}
