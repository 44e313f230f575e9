/*
 * Shows a pull-to-refresh grid of user photos fetched page by page, plus a popup menu that opens
 * the search, ranking, shake and upload screens. refresh() resets the shared page counter to 1 and
 * reloads, while load() requests the current page and appends. Both advance the counter only on a
 * successful response. The mode extra from the launching intent decides whether child screens are
 * started for result with code 153. When such a result comes back OK, this activity passes it to
 * its own caller and finishes. Results with request codes 1 and 2 lead to the crop screen.
 */
package com.mirero.smilewall.activity.smilewall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshGridView;
import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.adapter.SmileWallAdapter;
import com.mirero.smilewall.bean.entity.SmileWallResponse;
import com.mirero.smilewall.dialog.PhotoDialog;
import com.mirero.smilewall.net.AbsRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.net.WandaRequest;
import com.mirero.smilewall.util.common.CommunityUtils;

import java.io.File;

import com.android.volley.VolleyError;

/** 卡通墙界面 */
public class SmileWallActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView> {
	/**
	 * Request code for the single-picture screen. An OK result carrying a true isFavorited extra
	 * reloads the grid from page one.
	 */
	public static final int REQUEST_CODE_NORMAL = 601;
	public static final String EXTRA_KEY_LAUCH_FLAG = "extra_flag";// 用来判断是跳转到搜索，摇一摇，和风云榜的key
	/** 一般VIEW跳转的flag */
	public static final int LAUCH_FLAG_NORMAL = 0x000;
	/** 需要直接跳转的flag（搜索，摇一摇，或者风云榜直接跳转） */
	public static final int LAUCH_FLAG_JUMP = 0x001;

	private PullToRefreshGridView mPullRefreshGridView;
	private GridView gridView;
	private PopupWindow pop;
	private SmileWallAdapter adapter;
	/**
	 * Number of items asked for in each page request.
	 */
	private final int PAGE_SIZE = 48;
	/**
	 * Next page to request. refresh() sets it to 1 and each successful response increments it, so
	 * after a refresh it is 2 and a pull-up asks for page 2. An error leaves it unchanged, so the
	 * next pull-up asks for the same page again.
	 */
	private int page = 1;// 当前页数

	/**
	 * Read in initData with a default of 2. Only the value 1 changes behaviour in this class.
	 */
	private int mode;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_smile_wall;
	}

	@Override
	protected void initView() {
		mPullRefreshGridView = (PullToRefreshGridView) this.findViewById(R.id.gridView);
		// The adapter and item clicks go on the inner GridView, while the pull listener goes on
		// the wrapper.
		gridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setOnRefreshListener(this);
	}

	@Override
	protected void initData() {
		adapter = new SmileWallAdapter(this);
		gridView.setAdapter(adapter);
		refresh(true);
		mode = getIntent().getIntExtra("extra_smile_mode", 2);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.ib_back).setOnClickListener(this);
		findViewById(R.id.ib_more).setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(activity, SinglePicActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("msg", "meg");
				intent.putExtra("user", adapter.getItem(position));
				
				// In mode 1 the detail screen is started with code 153, so its OK result also
				// closes this activity and forwards the data.
				if(mode == 1){
					intent.putExtra("extra_smile_mode", 1);
					activity.startActivityForResult(intent, 153);
				}else{					
					activity.startActivityForResult(intent, REQUEST_CODE_NORMAL);
				}
			}
		});

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.ib_more:
			// The popup is built on the first tap and reused afterwards.
			if (pop == null) {
				View view = View.inflate(activity, R.layout.popup_smile_wall_menu, null);
				pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				pop.setOutsideTouchable(true);
				pop.setFocusable(true);
				// A background drawable is set so that, together with outside touchable, a touch
				// outside the popup dismisses it.
				pop.setBackgroundDrawable(new ColorDrawable());
			}
			// Places the popup 110dp to the left of the more button's left edge and 2dp below it.
			pop.showAsDropDown(v, CommunityUtils.dip2px(activity, -110), CommunityUtils.dip2px(activity, 2));
			break;
		case R.id.ll_menu_01:
			// 搜索
			pop.dismiss();
			Intent intent = new Intent(activity, SearchActivity.class);
			if(mode == 1){
				intent.putExtra("extra_smile_mode", 1);
				startActivityForResult(intent, 153);
			}else{
				startActivity(intent);
			}
			
			break;
		case R.id.ll_menu_02:
			// 风云榜
			pop.dismiss();
			Intent intent1 = new Intent(this, FaceTopActivity.class);
			if(mode == 1){
				intent1.putExtra("extra_smile_mode", 1);
				startActivityForResult(intent1, 153);
			}else{
				startActivity(intent1);
			}
			
			break;
		case R.id.ll_menu_03:
			// 摇一摇
			pop.dismiss();
			Intent intent2 = new Intent(this, ShakeActivity.class);
			if(mode == 1){
				intent2.putExtra("extra_smile_mode", 1);
				startActivityForResult(intent2, 153);
			}else{
				startActivity(intent2);
			}
			
			break;
		case R.id.ll_menu_04:
			// 上传
			pop.dismiss();
			PhotoDialog dialog = new PhotoDialog(activity);
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Code 1 sends the image stored at AppContext.TEMP_PHOTO to the crop screen through
			// startCrop with flag "1".
			case 1:
				startCrop(Uri.fromFile(new File(AppContext.TEMP_PHOTO)));// 调用系统拍照之后,需要对图片进行裁剪
				break;
			// Code 2 is a picked image. It arrives either as a data Uri, cropped with flag "2", or
			// only in the extras, which are passed on unchanged.
			case 2:
				if (data != null) {
					Uri url = data.getData();
					// Code 2 is a picked image. It comes either as a data Uri, which goes to the
					// crop screen with flag "2", or only in the extras, passed on as they are.
					if (url != null) {// 获取到url,则为单个图片
						Intent intent = new Intent(this, CropPicActivity.class);
						intent.setData(url);
						intent.putExtra("flag", "2");
						startActivity(intent);
					} else {// 未获取到url,则使用extras中的数据
						Bundle extras = data.getExtras();
						Intent intent = new Intent(this, CropPicActivity.class);
						intent.putExtras(extras);
						startActivity(intent);
					}
				}
				break;
			// Relays the child screen's result and data to this activity's caller, then closes
			// this activity.
			case 153:
				setResult(resultCode, data);
				activity.finish();
				break;
			case REQUEST_CODE_NORMAL:
				boolean isfav = data.getBooleanExtra("isFavorited", false);
				if (isfav) {
					refresh(true);
				}
				break;
			default:
				break;
			}
		}
	}

	/** 第一次刷新加载 第一页数据 */
	private void refresh(final boolean showDialog) {
		if (showDialog) {
			showLoadingDialog();
		}
		page = 1;
		WandaRequest request = RequestApi.getUserListReq(page, PAGE_SIZE, new AbsRequestListener() {
			@Override
			public void onSuccess(String result) {

				SmileWallResponse bean = new Gson().fromJson(result, SmileWallResponse.class);
				// A null or empty list leaves the adapter untouched, but page is still incremented
				// below.
				if (bean.data != null && bean.data.size() > 0) {
					// refresh() passes true to addItem and load() passes false.
					adapter.addItem(bean.data, true);
				}

				page++;
				// onRefreshComplete is called in both callbacks, so the pull indicator stops on
				// success and on error.
				mPullRefreshGridView.onRefreshComplete();
				if (showDialog) {
					dismissLoadingDialog();
				}
			}

			@Override
			public void onError(VolleyError error) {
				mPullRefreshGridView.onRefreshComplete();
				if (showDialog) {
					dismissLoadingDialog();
				}
			}
		});
		executeRequest(request);
	}

	/** 加载分页数据 */
	private void load() {
		WandaRequest request = RequestApi.getUserListReq(page, PAGE_SIZE, new AbsRequestListener() {
			@Override
			public void onSuccess(String result) {
				SmileWallResponse bean = new Gson().fromJson(result, SmileWallResponse.class);
				if (bean.data != null && bean.data.size() > 0) {
					// Pages after the first are handed to the adapter with false.
					adapter.addItem(bean.data, false);
				}
				page++;
				mPullRefreshGridView.onRefreshComplete();
			}

			@Override
			public void onError(VolleyError error) {
				mPullRefreshGridView.onRefreshComplete();
			}
		});
		executeRequest(request);
	}

	private void startCrop(Uri uri) {
		Intent intent = new Intent(this, CropPicActivity.class);
		intent.setData(uri);
		// Flag "1" marks the camera path, and flag "2" in onActivityResult marks a picked image.
		intent.putExtra("flag", "1");
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// A pull-down reloads page one without the loading dialog.
		refresh(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// A pull-up fetches the page held in page.
		load();
	}
}
