/*
 * Shows the list of events. initData starts one network request, and its success hands the
 * response to the adapter, which keeps the returned list and redraws the ListView. Each row shows
 * the item's image, title, participant count and a running or ended icon. Tapping a row opens
 * WelfareHomeActivity when the item has no urlsite, otherwise WebViewActivity with that link plus
 * a t timestamp parameter. The adapter's list is read by both getView and onItemClick and stays
 * null until the first successful response.
 */
package com.mirero.smilewall.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.activity.welfare.WelfareHomeActivity;
import com.mirero.smilewall.bean.mode.res.ActivityListResp;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;

import java.util.ArrayList;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * 微活动列表页面
 */
public class EventListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView lv = null;
	private ActivityListAdapter adapter = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_act_list;
	}

	@Override
	protected void initView() {
		initNavigationBar(R.string.word_wanda_community);
		lv = (ListView) findViewById(R.id.lv);
		adapter = new ActivityListAdapter();
		lv.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		lv.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		// 请求网络
		requestData();
		lv.scrollTo(0, 0);
	}

	// 请求网络微活动列表
	private void requestData() {
		showLoadingDialog();
		Request<?> request = RequestApi.getActivityListRequest(new AbsTypedRequestListener<ActivityListResp>(
				ActivityListResp.class) {
			@Override
			public void onSuccess(ActivityListResp response) {
				dismissLoadingDialog();
				adapter.update(response);
			}

			@Override
			public void onError(VolleyError error) {
				dismissLoadingDialog();
				// On error the adapter keeps whatever list it already had.
				dealErrorMsgByToast("获取活动列表失败", error, false);
			}
		});
		executeRequest(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = null;
		// Bounds are checked against the adapter's list, so a click before data arrives or on a
		// position past its end starts nothing.
		if (adapter != null && adapter.getDataList() != null && adapter.getDataList().size() > position) {
			ActivityListResp.ActivityListItem item = adapter.getDataList().get(position);
			if (item != null) {
				// 跳转到活动相关
				if (TextUtils.isEmpty(item.urlsite)) {
					it = new Intent(this, WelfareHomeActivity.class);
				} else {
					it = new Intent(this, WebViewActivity.class);
					// Appends the current milliseconds as t, using & when the link already has a
					// query. So "page?id=3" becomes "page?id=3&t=" plus the millis, and "page"
					// becomes "page?t=" plus the millis, giving a different URL on each open.
					it.putExtra("url", new StringBuilder(item.urlsite).append(item.urlsite.contains("?") ? "&t=" : "?t=")
							.append(System.currentTimeMillis()).toString());
				}
			}
		}
		if (it != null) {
			startActivity(it);
		}
	}

	private class ActivityListAdapter extends BaseAdapter {
		private ArrayList<ActivityListResp.ActivityListItem> dataList;
		private DisplayImageOptions imageLoaderOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.shape_activity_list_item_default_image)
				.showImageOnFail(R.drawable.shape_activity_list_item_default_image).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		private Bitmap failBitmap = null;

		public ArrayList<ActivityListResp.ActivityListItem> getDataList() {
			return dataList;
		}

		@Override
		public int getCount() {
			// Null before the first successful update, which makes the list show no rows, so
			// getItem and getView are not called on a null list.
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Inflates a row only when no recycled view is supplied; the Holder stored as the
			// view's tag saves the findViewById calls when a view is reused.
			if (convertView == null) {
				holder = new Holder();
				convertView = getLayoutInflater().inflate(R.layout.layout_activity_list_item, null, false);
				holder.picture = (ImageView) convertView.findViewById(R.id.iv_picture);
				holder.partners = (TextView) convertView.findViewById(R.id.tv_partners);
				holder.posts = (TextView) convertView.findViewById(R.id.tv_posts);
				// 活动状态
				holder.status = (ImageView) convertView.findViewById(R.id.iv_status_flag);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Values are written only when the item is non-null.
			ActivityListResp.ActivityListItem item = (ActivityListResp.ActivityListItem) getItem(position);
			if (item != null) {
				app.imageLoader.displayImage(item.image, holder.picture, imageLoaderOption);
				// 标题内容
				holder.title.setText(item.title);
				// 参与人数
				holder.partners.setText(String.format("已有%d人参加", item.num));
				// 根据状态显示进行中或者结束图标
				if (item.statu != null) {
					// Only the exact trimmed text "进行中" selects the running icon; any other
					// non-null status shows the ended icon, and a null status leaves the icon as
					// it was.
					if (item.statu.trim().equals("进行中")) {
						holder.status.setImageResource(R.drawable.personal_event_start);
					} else {
						holder.status.setImageResource(R.drawable.personal_event_end);
					}
				}
			}
			return convertView;
		}

		class Holder {
			ImageView picture; // 图片
			TextView title; // 标题
			TextView posts; // 回帖
			TextView partners; // 参与数
			ImageView status; // 开始与结束图标
		}

		public void update(ActivityListResp resp) {
			// A null or failed response is ignored, keeping the previous list.
			if (resp != null && resp.isOk()) {
				this.dataList = resp.data;
				// Tells the ListView the old data is no longer valid so it rebuilds its rows from
				// the new list.
				this.notifyDataSetInvalidated();
			}
		}
	}
}
