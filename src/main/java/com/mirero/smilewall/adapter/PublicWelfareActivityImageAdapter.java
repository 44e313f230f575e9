/*
 * Pages through images in a ViewPager, using either URLs loaded by the application's image loader
 * or local drawable resource ids. With two or more images getCount reports Integer.MAX_VALUE, and
 * instantiateItem maps each position back onto the list with a modulo, so the pager can be swiped
 * endlessly. With zero or one image the real size is used. Each page is a new full-size ImageView,
 * added to the container on instantiate and removed on destroy, and every page shares the one
 * click listener.
 */
package com.mirero.smilewall.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirero.smilewall.AppContext;

import java.util.ArrayList;

public class PublicWelfareActivityImageAdapter extends PagerAdapter {

	// 图片来源
	private ArrayList<String> imageUrlList;// 来自服务器的图片连接
	private ArrayList<Integer> imageIdList;// 来自本地的图片连接
	private Context context = null;
	private AppContext app = null;

	private boolean isUrl = false;

	private View.OnClickListener listener = null;

	/**
	 * 外部调用：来自服务器的图片
	 * 
	 * @param context
	 * @param imageUrlList
	 */
	public PublicWelfareActivityImageAdapter(Context context,
			ArrayList<String> imageUrlList,
			android.view.View.OnClickListener listener) {
		this.imageUrlList = imageUrlList;
		this.context = context;
		// The URL path loads through AppContext's imageLoader, so the context's application must
		// be an AppContext.
		this.app = (AppContext) context.getApplicationContext();
		this.listener = listener;
		this.isUrl = true;
	}

	/**
	 * 外部调用：来自本地的图片
	 * 
	 * @param context
	 * @param imageIdList
	 */
	public PublicWelfareActivityImageAdapter(Context context,
			ArrayList<Integer> imageIdList,
			android.view.View.OnClickListener listener, boolean isUrl) {
		// isUrl keeps its default false here, which sends getCount and instantiateItem to
		// imageIdList.
		this.imageIdList = imageIdList;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		int size = 0;
		if (isUrl) {
			// 图片来自服务器
			if (imageUrlList != null) {
				size = imageUrlList.size() < 2 ? imageUrlList.size()
						: Integer.MAX_VALUE;
			}
		} else {
			// 图片来自本地
			if(imageIdList != null){
				size = imageIdList.size() < 2 ? imageIdList.size()
						: Integer.MAX_VALUE;
			}
		}

		return size;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are the ImageViews themselves, so the key returned by instantiateItem is compared
		// by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = null;
		// Both branches map the pager position onto the list with a modulo: with 3 images,
		// position 7 gives 7 % 3 = 1, the second image.
		if (isUrl) {
			// 图片来自服务器
			String imageUrl = imageUrlList.get(position
					% imageUrlList.size());
			view = new ImageView(context);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(layoutParams);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			app.imageLoader.displayImage(imageUrl, view);
			container.addView(view);
		} else {
			// 图片来自本地
			int imageId = imageIdList.get(position % imageIdList.size());
			view = new ImageView(context);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(layoutParams);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setImageResource(imageId);
			container.addView(view);
		}
		view.setOnClickListener(listener);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
}
