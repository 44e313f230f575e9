/*
 * First-run guide that shows the PAGE_LAYOUTS pages in a ViewPager with one dot per page. initView
 * fills the pages and dots lists at matching positions, and the adapter and page listener index
 * both lists by position. setListener must therefore run after initView, because it also reads the
 * last page to wire btn_go.
 */
package com.mirero.smilewall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.util.common.CommunityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次使用的引导页: 左右滑动浏览引导图, 最后一页进入登录
 */
public class GuideActivity extends BaseActivity {

	/**
	 * Page order; its length sets the number of pages and dots.
	 */
	private static final int[] PAGE_LAYOUTS = { R.layout.guid_item01, R.layout.guid_item02, R.layout.guid_item03,
			R.layout.guid_item04 };

	private ViewPager guidePages;
	private ViewGroup dotGroup;
	/**
	 * Pages are inflated once and kept, so the adapter reattaches the same View objects instead of
	 * recreating them.
	 */
	private List<View> pages = new ArrayList<View>();
	private List<ImageView> dots = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNeedLogin = false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.guid_main;
	}

	@Override
	protected void initView() {
		guidePages = (ViewPager) findViewById(R.id.guidePages);
		dotGroup = (ViewGroup) findViewById(R.id.viewGroup);

		LayoutInflater inflater = getLayoutInflater();
		int padding = CommunityUtils.dip2px(this, 5);
		for (int i = 0; i < PAGE_LAYOUTS.length; i++) {
			// Inflated without a parent because the adapter attaches each page to the pager later.
			pages.add(inflater.inflate(PAGE_LAYOUTS[i], null));

			// 每页一个圆点, 当前页为高亮圆点
			ImageView dot = new ImageView(this);
			dot.setPadding(padding, 0, padding, 0);
			dot.setImageResource(i == 0 ? R.drawable.page_indicator_focused : R.drawable.page_indicator);
			dots.add(dot);
			dotGroup.addView(dot);
		}
	}

	@Override
	protected void setListener() {
		guidePages.setAdapter(new GuidePagerAdapter());
		// Every dot is reset on each selection, so exactly one is highlighted whichever page was
		// shown before.
		guidePages.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.size(); i++) {
					dots.get(i).setImageResource(i == position ? R.drawable.page_indicator_focused
							: R.drawable.page_indicator);
				}
			}
		});
		// 最后一页的按钮进入登录
		pages.get(pages.size() - 1).findViewById(R.id.btn_go).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// 引导只显示一次, 下次启动直接进入登录
		saveData("isFirstUse2_0_0", false);
	}

	@Override
	protected void onClick(int vId) {
		if (vId == R.id.btn_go) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key, because instantiateItem returns the page view itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the page from the container frees it for a later instantiateItem, while the
			// view itself stays in pages.
			container.removeView((View) object);
		}
	}
}
