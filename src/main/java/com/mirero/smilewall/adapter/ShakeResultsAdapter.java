/*
 * Shows users as rows of head photo, name, department and like count, reading straight from the
 * list the caller passed in. Rows are recycled, and each row's four views are kept in a ViewHolder
 * stored as the row's tag.
 */
package com.mirero.smilewall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.entity.UserInfoCommonEntity;

import java.util.List;

/**
 * 摇一摇结果列表：头像、姓名、部门和点赞数，与摇一摇页面的结果项相同。
 */
public class ShakeResultsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Kept by reference, not copied; a null list makes getCount throw.
	 */
	private List<UserInfoCommonEntity> beanList;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public ShakeResultsAdapter(Context context, List<UserInfoCommonEntity> list) {
		this.mInflater = LayoutInflater.from(context);
		this.beanList = list;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.def_img_150)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	@Override
	public int getCount() {
		return beanList.size();
	}

	@Override
	public UserInfoCommonEntity getItem(int position) {
		return beanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing parent with attachToRoot false keeps the row's layout params without adding
			// the row to the list yet.
			convertView = mInflater.inflate(R.layout.item_shake_results, parent, false);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.id_img_head);
			holder.name = (TextView) convertView.findViewById(R.id.id_name);
			holder.depart = (TextView) convertView.findViewById(R.id.id_depart_name);
			holder.like = (TextView) convertView.findViewById(R.id.id_txt_like);
			// With the holder in the tag, a recycled row skips the four findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserInfoCommonEntity bean = getItem(position);
		// Each call rebinds every view, so a reused row does not keep the previous user's photo or
		// text.
		imageLoader.displayImage(bean.img, holder.head, options);
		holder.name.setText(bean.realname);
		holder.depart.setText(bean.unit);
		holder.like.setText(bean.num);
		return convertView;
	}

	/**
	 * Inner rather than static, so each holder keeps a reference to its adapter.
	 */
	class ViewHolder {
		ImageView head;
		TextView name;
		TextView depart;
		TextView like;
	}
}
