/*
 * Adapter for the ranking list that binds each UserInfoCommonEntity held by ItemListAdapter into a
 * reusable FaceTopView, with one image loader and one set of display options shared by all rows.
 */
package com.mirero.smilewall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.entity.UserInfoCommonEntity;

/**
 * 风云榜列表，每行是一个 FaceTopView。
 */
public class FaceTopAdapter extends ItemListAdapter<UserInfoCommonEntity> {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public FaceTopAdapter(Context context) {
		super(context);
		// Images are cached in memory and on disk and follow EXIF orientation, with def_img_150
		// shown while loading.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.def_img_150)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaceTopView view;
		if (convertView == null) {
			view = new FaceTopView(mContext);
		} else {
			// Every row this adapter returns is a FaceTopView created here, so a recycled view can
			// be cast and rebound.
			view = (FaceTopView) convertView;
		}
		view.setData(getItem(position), imageLoader, options);
		return view;
	}
}
