/*
 * Binds public welfare activities to list rows showing a title, an end time, a large image and,
 * when an inviting user is present, an invitation line with that user's avatar. The adapter owns
 * its list: addItem either replaces or extends its contents and removeItem empties it, each
 * followed by notifyDataSetChanged. Images load through the shared Universal Image Loader instance
 * with two option sets, one per image size. Taps on a row's button go to the listener set through
 * setOnActivityClickListener.
 */
package com.mirero.smilewall.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.entity.PublicWelfareActivitySimple;

import java.util.ArrayList;

public class PublicWelfareActivityListAdapter extends BaseAdapter {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private BaseActivity act;
	private ArrayList<PublicWelfareActivitySimple> list;
	private DisplayImageOptions options; // 活动大图显示
	private  OnActivityClickListener listener;

	private DisplayImageOptions options_header; // 头像
	
	public void setOnActivityClickListener(OnActivityClickListener listener){
		this.listener=listener;
	}
	
	public interface OnActivityClickListener{
		public void onClick(PublicWelfareActivitySimple activity);
	}

	public PublicWelfareActivityListAdapter(BaseActivity act) {
		this.act = act;
		list = new ArrayList<PublicWelfareActivitySimple>();

		// Both option sets cache in memory and on disk and honor EXIF orientation. They differ
		// only in the placeholder drawable shown while loading.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.def_img_640).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		
		

		options_header = new DisplayImageOptions.Builder()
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
	 * isDown true clears the held items first, as for a refresh, and false appends, as for a next
	 * page. The given list's elements are copied into the held list, which is never replaced.
	 */
	public void addItem(ArrayList<PublicWelfareActivitySimple> list,boolean isDown) {
		if(isDown){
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
		// A view without a ViewHolder tag is treated like no view and is inflated afresh.
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(act,
					R.layout.item_public_welfare_activity, null);

			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);

			holder.ll_request = (LinearLayout) convertView
					.findViewById(R.id.ll_request);
			holder.iv_request_head = (ImageView) convertView
					.findViewById(R.id.iv_request_head);
			holder.tv_request_content = (TextView) convertView
					.findViewById(R.id.tv_request_content);
			holder.bt_show_des = (Button) convertView
					.findViewById(R.id.bt_show_des);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PublicWelfareActivitySimple pwas = list.get(position);
		holder.tv_title.setText(pwas.title);
		holder.tv_date.setText(pwas.endtime);
		// Each item's image list must hold at least one URL. Only the first one is shown.
		imageLoader.displayImage(pwas.image.get(0), holder.iv_image, options);

		// With no username the invitation line is hidden. Recycled rows may have shown it, so both
		// branches set its visibility. The text reads: name, a space, usertime, then the
		// invitation phrase.
		if (TextUtils.isEmpty(pwas.username)) {
			holder.ll_request.setVisibility(View.GONE);
		} else {
			holder.ll_request.setVisibility(View.VISIBLE);
			holder.tv_request_content.setText(pwas.username + " "
					+ pwas.usertime + " 邀请你参加");
			imageLoader.displayImage(pwas.userimg, holder.iv_request_head,
					options_header);
		}

		// A new listener per bind captures this row's item, so a recycled view reports what it now
		// shows. listener is read at click time, so it may be set after binding.
		holder.bt_show_des.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onClick(pwas);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView tv_title, tv_date, tv_request_content;
		LinearLayout ll_request;
		ImageView iv_image, iv_request_head;
		Button bt_show_des;
	}

}
