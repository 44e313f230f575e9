package com.mirero.smilewall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.entity.UserInfoCommonEntity;
import com.mirero.smilewall.view.RectImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 笑脸墙网格：每格一张正方形的笑脸照片，getItem 返回该格的用户。
 */
public class SmileWallAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<UserInfoCommonEntity> beanList = new ArrayList<UserInfoCommonEntity>();

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public SmileWallAdapter(Context context) {
		this.mContext = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.def_img_100)
				.showImageOnFail(R.drawable.def_img_100)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	/**
	 * isClear 为 true 时替换原有数据，否则追加在后面。
	 */
	public void addItem(List<UserInfoCommonEntity> list, boolean isClear) {
		if (isClear) {
			beanList.clear();
		}
		beanList.addAll(list);
		notifyDataSetChanged();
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
		RectImageView view;
		if (convertView == null) {
			view = new RectImageView(mContext);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			view = (RectImageView) convertView;
		}
		imageLoader.displayImage(getItem(position).img, view, options);
		return view;
	}
}
