package com.mirero.smilewall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.entity.UserInfoCommonEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 风云榜列表，每行是一个 FaceTopView。
 */
public class FaceTopAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<UserInfoCommonEntity> beanList = new ArrayList<UserInfoCommonEntity>();

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public FaceTopAdapter(Context context) {
		this.mContext = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.def_img_150)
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
		FaceTopView view;
		if (convertView == null) {
			view = new FaceTopView(mContext);
		} else {
			view = (FaceTopView) convertView;
		}
		view.setData(getItem(position), imageLoader, options);
		return view;
	}
}
