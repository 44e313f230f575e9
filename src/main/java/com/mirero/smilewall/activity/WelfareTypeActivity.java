/*
 * Welfare screen that fills a metro-style grid with lottery types, a rotating image banner and a
 * scrolling news line, each from its own request. initData starts all three requests and attaches
 * the adapter. onResume repeats the banner and lottery requests, so both refresh when the user
 * returns. Tapping a grid item opens LotteryActivity with that item's id, and when the banner
 * request fails or yields no usable image, one bundled image is shown instead.
 */
package com.mirero.smilewall.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sollenia.uilib.view.metro.MetroGridView;
import com.mirero.smilewall.R;
import com.mirero.smilewall.activity.welfare.WelfareBaseActivity;
import com.mirero.smilewall.adapter.WelfareTypeAdapter;
import com.mirero.smilewall.bean.entity.LotteryListEntity;
import com.mirero.smilewall.bean.entity.NewsListEntity;
import com.mirero.smilewall.bean.entity.WelfareTypeEntity;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;

import java.util.ArrayList;
import java.util.HashMap;

import com.android.volley.Request;
import com.android.volley.VolleyError;

public class WelfareTypeActivity extends WelfareBaseActivity implements MetroGridView.OnItemClickListener {

	private WelfareTypeAdapter mAdapter;
	private MetroGridView<?> mtrgv = null;
	// 滚动的公告文字
	private TextView marquee;

	private ImageButton ibtn_back;
	/**
	 * Made visible while the banner request runs and hidden when either of its callbacks finishes.
	 */
	private View coveryView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_welfaretype;
	}

	@Override
	protected void initView() {
		super.initView();
		marquee = (TextView) findViewById(R.id.tv_hint_marquee);
		mtrgv = (MetroGridView) findViewById(R.id.mtrgv_main);
		ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
		coveryView = findViewById(R.id.cover_view);
		initNavigationBar(R.string.word_wanda_welfare);
	}

	@Override
	protected void initAttrs() {
		super.initAttrs();
	}

	@Override
	protected void initData() {
		super.initData();
		requestMarqueeData();// 跑马灯活动
		getNews();// 文字公告
		// The adapter is built before requestLottery, so the success callback always has an
		// adapter to update.
		mAdapter = new WelfareTypeAdapter(this, app);
		requestLottery();
		mtrgv.setAdapter(mAdapter);
	}

	@Override
	protected void setListener() {
		super.setListener();
		ibtn_back.setOnClickListener(this);
		mtrgv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(View v, int position) {
		// Taps are ignored while the adapter holds no items; otherwise the tapped item's id is
		// passed under the extra key "id".
		if (!mAdapter.isEmpty()) {
			Intent intent = new Intent(this, LotteryActivity.class);
			String id = mAdapter.getItem(position).id;
			intent.putExtra("id", id);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestMarqueeData();// 跑马灯活动
		requestLottery();
	}

	/**
	 * 请求抽奖
	 */
	private void requestLottery() {
		Request<?> mRequest = RequestApi.getLotteryListRequest(new AbsTypedRequestListener<WelfareTypeEntity>(
				WelfareTypeEntity.class) {

			@Override
			public void onSuccess(WelfareTypeEntity response) {
				// Only an ok response with at least one entry replaces the grid contents; failures
				// and empty lists keep what is already shown.
				if (response != null && response.isOk()) {
					if (response.data != null && response.data.size() > 0) {
						mAdapter.update(response);
					}
				}
			}

			@Override
			public void onError(VolleyError error) {
				System.out.println("13211111");
			}
		});

		executeRequest(mRequest);
	}

	/**
	 * 请求跑马灯图片
	 */
	private void requestMarqueeData() {
		coveryView.setVisibility(View.VISIBLE);
		showLoadingDialog();
		Request<?> mRequest = RequestApi.getLotteryMarqueeRequest(new AbsTypedRequestListener<LotteryListEntity>(
				LotteryListEntity.class) {
			@Override
			public void onSuccess(LotteryListEntity response) {
				boolean loadCloudDataSuccess = false;
				if (response != null && response.isOk()) {
					if (response.data != null && response.data.size() > 0) {
						// Each kept item adds to all three lists and each skipped item adds to
						// none, so index i refers to the same banner item in every list; items
						// with images a, none and c give urlList [a, c].
						ArrayList<String> urlList = new ArrayList<String>();
						ArrayList<String> titleList = new ArrayList<String>();

						ArrayList<MarqueeAction> actionList = new ArrayList<MarqueeAction>();
						for (LotteryListEntity.ActivityWeListItem item : response.data) {
							if (TextUtils.isEmpty(item.img_path)) {
								continue;// 若图片url为空则不处理
							}

							MarqueeAction action;
							// A non-empty link becomes action type 0; otherwise the action is type
							// 1, built from the link text with a ?t= timestamp appended.
							if (!TextUtils.isEmpty(item.url)) {
								action = MarqueeAction.getAction(item.url, 0);
							} else {
								action = MarqueeAction.getAction(item.url + "?t=" + System.currentTimeMillis(),
										1);
							}
							urlList.add(item.img_path);
							actionList.add(action);
							titleList.add(item.title);
						}

						if (!urlList.isEmpty()) {
							updateImageView(urlList, actionList, titleList);
							loadCloudDataSuccess = true;
						}
					}
				}
				// Falls back to the bundled image when the response is not ok, has no entries, or
				// none of its entries has an image path.
				if (!loadCloudDataSuccess) {
					loadDefaultMarquee();
				}
				dismissLoadingDialog();
				coveryView.setVisibility(View.GONE);
			}

			@Override
			public void onError(VolleyError error) {
				loadDefaultMarquee();
				System.out.println("error");
				dismissLoadingDialog();
				coveryView.setVisibility(View.GONE);
			}
		});

		executeRequest(mRequest);
	}

	private void getNews() {
		// This method and requestMarqueeData both show the loading dialog, and each dismisses it
		// when its own request finishes.
		showLoadingDialog();
		Request<?> mRequest = RequestApi.getNewsListRequest(new AbsTypedRequestListener<NewsListEntity>(
				NewsListEntity.class) {

			@Override
			public void onSuccess(NewsListEntity response) {
				if (response != null && response.isOk()) {
					if (response.data != null && response.data.size() > 0) {
						// Each item becomes its title, a full-width colon, its content and a run
						// of spaces, so items (A, x) and (B, y) scroll as "A：x" and then "B：y"
						// with wide gaps; an empty or failed reply leaves the previous text.
						StringBuilder str = new StringBuilder();
						for (NewsListEntity.ActivityNewsListItem item : response.data) {
							str.append(item.title + "：").append(item.content).append("             ");
						}
						String newstitle = str.toString();
						System.out.println("xinwen新闻" + newstitle);
						marquee.setText(newstitle);
					}
				}
				dismissLoadingDialog();
			}

			@Override
			public void onError(VolleyError error) {
				System.out.println("getNews error");
				dismissLoadingDialog();
			}
		});

		executeRequest(mRequest);
	}

	/**
	 * 加载默认跑马灯内容
	 */
	private void loadDefaultMarquee() {
		// 图片id
		ArrayList<Integer> imageIdList = new ArrayList<Integer>();
		imageIdList.add(R.drawable.welfare_home_head_pic);
		// 要跳转的action
		ArrayList<MarqueeAction> actionList = new ArrayList<MarqueeAction>();
		// A single action of type 1 with a null map, matching the single image so both lists have
		// length 1.
		actionList.add(MarqueeAction.getAction((HashMap) null, 1));
		updateImageViewByResource(imageIdList, actionList);
	}
}
