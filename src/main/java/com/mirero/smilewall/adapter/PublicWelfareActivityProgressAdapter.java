/*
 * Lists the progress entries of an activity as a vertical timeline, where each row shows a time, a
 * description and up to three thumbnails. update replaces the held list and invalidates the data
 * set. getView binds rows through a ViewHolder in the view tag and sets the connecting lines by
 * row position. The adapter itself is the click listener of each row's image strip; the strip
 * carries the entry's full image list in its tag, and a click hands that list to the
 * OnProcessItemImageClickListener when one was given.
 */
package com.mirero.smilewall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.res.PublicWelfareActivityProcessRes.ActivityProcess;

import java.util.ArrayList;

public class PublicWelfareActivityProgressAdapter extends BaseAdapter implements View.OnClickListener{
	
	private ArrayList<ActivityProcess> data;
	private Context context;
	private AppContext app;
	private OnProcessItemImageClickListener listener = null;
	
	public interface OnProcessItemImageClickListener {
		public void onImageClick (final ArrayList<String> imagePaths);
	}

	/**
	 * 无图片监听
	 * @param context
	 */
	public PublicWelfareActivityProgressAdapter(Context context) {
		this.context = context;
		this.app = (AppContext) context.getApplicationContext();
	}

	public PublicWelfareActivityProgressAdapter(Context context, OnProcessItemImageClickListener listener) {
		this.context = context;
		this.app = (AppContext) context.getApplicationContext();
		this.listener = listener;
	}

	public void update(ArrayList<ActivityProcess> data) {
		this.data = data;
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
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
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(context, R.layout.listview_activity_infomation, null);
			holder = new ViewHolder();
			holder.v_top_line = convertView.findViewById(R.id.v_top_line);
			holder.v_bom_line = convertView.findViewById(R.id.v_bom_line);
			holder.v_split_line = convertView.findViewById(R.id.v_split_line);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_days_of_working);
			holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
			holder.ll_images = (LinearLayout) convertView.findViewById(R.id.ll_images);
			holder.iv_images = new ImageView[3];
			holder.iv_images[0] = (ImageView) convertView.findViewById(R.id.iv_image_01);
			holder.iv_images[1] = (ImageView) convertView.findViewById(R.id.iv_image_02);
			holder.iv_images[2] = (ImageView) convertView.findViewById(R.id.iv_image_03);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The top connector is hidden on the first row, and the bottom connector and split line on
		// the last. With 3 rows, row 0 lacks the top line, row 2 lacks the other two, and row 1
		// shows all three. A single row hides all three.
		if (position == 0) {
			holder.v_top_line.setVisibility(View.INVISIBLE);
		} else {
			holder.v_top_line.setVisibility(View.VISIBLE);
		}

		if(position == getCount() - 1) {
			holder.v_bom_line.setVisibility(View.INVISIBLE);
			holder.v_split_line.setVisibility(View.INVISIBLE);
		} else {
			holder.v_bom_line.setVisibility(View.VISIBLE);
			holder.v_split_line.setVisibility(View.VISIBLE);
		}
		
		ActivityProcess progBean = data.get(position);
		if (progBean != null) {
			holder.tv_time.setText(progBean.protime);
			holder.tv_des.setText(progBean.content);
			if (progBean.image != null && progBean.image.size() > 0) {
				// a recycled row may have had its image area hidden
				holder.ll_images.setVisibility(View.VISIBLE);
				// All three slots are hidden first so a recycled row does not keep thumbnails from
				// an earlier entry. INVISIBLE keeps their space in the layout.
				for (ImageView imgView : holder.iv_images) {
					imgView.setVisibility(View.INVISIBLE);
				}
				// Stops at the shorter of the image list and the three slots: 2 images fill slots
				// 0 and 1, and 5 images fill all three.
				for (int i = 0; i < progBean.image.size() && i < holder.iv_images.length; i++) {
					holder.iv_images[i].setVisibility(View.VISIBLE);
					app.imageLoader.displayImage(progBean.image.get(i), holder.iv_images[i], app.imageLoaderLargeOptions);
				}
				// The tag keeps the whole list, so with 5 images the listener still receives all 5
				// although only 3 are shown.
				holder.ll_images.setTag(progBean.image);
				holder.ll_images.setOnClickListener(this);
			} else {
				holder.ll_images.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ViewHolder {
		View v_top_line, v_bom_line, v_split_line;
		TextView tv_time, tv_des;
		LinearLayout ll_images;
		ImageView[] iv_images;
	}

	@Override
	public void onClick(View v) {
		// Only views with a tag are handled. The tag is the image list set in getView.
		if (v.getTag() != null) {
			@SuppressWarnings("unchecked")
			ArrayList<String> imagePath = (ArrayList<String>) v.getTag();
			if (listener != null) {
				listener.onImageClick(imagePath);
			}
		}
	}
}
