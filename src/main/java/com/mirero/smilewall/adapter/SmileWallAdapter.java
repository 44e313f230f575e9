/*
 * Fills a grid with one RectImageView per user, loading each user's img URL through the shared
 * ImageLoader.
 */
package com.mirero.smilewall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.entity.UserInfoCommonEntity;
import com.mirero.smilewall.view.RectImageView;

/**
 * 笑脸墙网格：每格一张正方形的笑脸照片，getItem 返回该格的用户。
 */
public class SmileWallAdapter extends ItemListAdapter<UserInfoCommonEntity> {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public SmileWallAdapter(Context context) {
		super(context);
		// The same small placeholder shows while loading and after a failure, and images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.def_img_100)
				.showImageOnFail(R.drawable.def_img_100)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RectImageView view;
		if (convertView == null) {
			view = new RectImageView(mContext);
			// The scale type is set only when the cell is created; recycled cells keep it.
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			view = (RectImageView) convertView;
		}
		// Every call rebinds the image, so a reused cell shows the new user's photo.
		imageLoader.displayImage(getItem(position).img, view, options);
		return view;
	}
}
