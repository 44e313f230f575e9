/*
 * Shows a swipeable pager of images whose paths come from the intent's EXTRA_IMAGE_PATH list.
 * initAttrs reads the list, and initData inflates one page view per path, starts each image load
 * through app's image loader and hands all the views to the adapter. Every page is built up front,
 * so memory grows with the number of images. The back button finishes the activity.
 */
package com.mirero.smilewall.activity.welfare;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;

import java.util.ArrayList;

/**
 * <br> 功能简述:爱心故事中图片查看
 * <br> 注意:输入参数为
{@link #EXTRA_IMAGE_PATH} 图片路径字符串 ArrayList<String>
 */
public class WelfareImagesPagerActivity extends BaseActivity
{
	private ImageButton					mBack;
	private TextView					mTitle;

	/** 参数key，图片路径列表 */
	public static final String			EXTRA_IMAGE_PATH	= "image_path";
	private ArrayList<String>			imagePath			= null;

	private ViewPager					mImageVp			= null;
	private ImagePagerAdapter			adapter				= null;


	@Override
	protected void initAttrs()
	{
		super.initAttrs();
		// The extra is required: if it is missing, the list is null and the loop in initData
		// throws NullPointerException.
		imagePath = getIntent().getStringArrayListExtra(EXTRA_IMAGE_PATH);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_welfare_image_pager;
	}

	@Override
	protected void initView()
	{
		mImageVp = (ViewPager) findViewById(R.id.vp_images);
		mBack = (ImageButton) findViewById(R.id.ib_back);
		mTitle = (TextView) findViewById(R.id.tv_title);		
	}

	@Override
	protected void initData()
	{
		mTitle.setText("查看图片");
		LayoutInflater inflater = LayoutInflater.from(this);
		ArrayList<View> viewList = new ArrayList<View>();
		// Pages follow the list order, and an empty list gives a pager with no pages.
		for (String imgPath : imagePath)
		{
			// Inflated without a parent because the pager attaches each view later in
			// instantiateItem.
			View rootView = inflater.inflate(R.layout.layout_welfare_image_pager_item, null, false);
			app.imageLoader.displayImage(imgPath, (ImageView) rootView.findViewById(R.id.iv_image), app.imageLoaderLargeOptions);
			viewList.add(rootView);
		}
		adapter = new ImagePagerAdapter(viewList);
		mImageVp.setAdapter(adapter);
	}

	@Override
	protected void setListener()
	{
		mBack.setOnClickListener(this);
	}

	@Override
	protected void onClick(int vId)
	{
		if(vId == R.id.ib_back)
		{
			finish();
		}
	}

	/**
	 * <br> 类描述:图片适配
	 */
	static class ImagePagerAdapter extends PagerAdapter
	{
		private ArrayList<View> viewList;

		public ImagePagerAdapter(ArrayList<View> viewList)
		{
			super();
			this.viewList = viewList;
		}

		@Override
		public int getCount()
		{
			// A null list counts as zero pages.
			return viewList == null ? 0 : viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Each page's key object is its view, so identity comparison matches them.
			return view == object;
		}

		/**
		 * Adds the prebuilt view for this position to the pager and returns that same view as the
		 * page key.
		 */
		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager) container).addView(viewList.get(position), 0);
			return viewList.get(position);
		}

		/**
		 * The view is detached but stays in viewList, so it is added again when the page comes
		 * back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView(viewList.get(position));
		}
	}
}
