/*
 * Shows a user's donation totals and a paged list of donations that grows on pull-up and starts
 * over on pull-down. refresh and load both call requestData. They differ only in whether page goes
 * back to 1 and whether a blocking loading dialog is shown. A successful response updates the
 * count and money labels, hands the rows to the adapter and advances page. A failure shows a toast
 * and leaves page as it was. initData needs listView from initView, and it sets user before the
 * first request, because requestData reads user.uid.
 */
package com.mirero.smilewall.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.adapter.DonationsAdapter;
import com.mirero.smilewall.bean.entity.UserBean;
import com.mirero.smilewall.bean.mode.res.PersonalDonationRes;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;

import com.android.volley.Request;
import com.android.volley.VolleyError;

public class DonationsActivity extends BaseActivity {
	private ListView listView;
	private PullToRefreshListView p2rlv_content;
	private DonationsAdapter donationsAdapter;
	private UserBean user;
	private TextView tv_count;
	private TextView tv_money;

	/**
	 * Next page to ask for. Example: the first load asks for page 1 and leaves 2; a pull-up then
	 * asks for page 2 and leaves 3; a pull-down asks for page 1 again.
	 */
	private int page = 1;// 当前页
	private int count = 10;// 每页数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_donation;
	}

	@Override
	protected void initView() {
		initNavigationBar("捐款");
		p2rlv_content = (PullToRefreshListView) findViewById(R.id.listView);
		tv_count = (TextView) findViewById(R.id.tv_donation_count);
		tv_money = (TextView) findViewById(R.id.tv_donation_money);
		listView = p2rlv_content.getRefreshableView();

	}

	@Override
	protected void initData() {
		// 获取用户信息
		donationsAdapter = new DonationsAdapter(this);
		listView.setAdapter(donationsAdapter);
		// Must be set before refresh below, since every request reads user.uid.
		user = getLoginUser();
		// 加载第一页
		refresh(true);
	}

	@Override
	protected void setListener() {
		p2rlv_content
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refresh(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						load();
					}
				});
	}

	private void load() {
		requestData(false, false);
	}
	private void refresh(boolean needLoadingDialog) {
		requestData(needLoadingDialog, true);
	}
	/**
	 * needLoadingDialog decides how the end of the request is shown. It is true only from
	 * initData, which uses the blocking dialog. Pull gestures pass false, so both callbacks
	 * instead end the pull indicator the gesture started.
	 */
	private void requestData(final boolean needLoadingDialog,final boolean isRefresh) {
		if (isRefresh) {
			page = 1;
		}
		if (needLoadingDialog) showLoadingDialog();
		Request<?> request = RequestApi.getPersonalDonation(
				Integer.valueOf(user.uid), page, count,

				new AbsTypedRequestListener<PersonalDonationRes>(
						PersonalDonationRes.class) {
					@Override
					public void onSuccess(PersonalDonationRes response) {
						if (needLoadingDialog) {
							dismissLoadingDialog();
						} else {
							p2rlv_content.onRefreshComplete();
						}
						if (response != null && response.isOk()) {
							// Missing or empty totals are shown as 0 instead of a blank label.
							if (TextUtils.isEmpty(response.number)) {
								tv_count.setText("0");
							} else {
								tv_count.setText(response.number);
							}
							if (TextUtils.isEmpty(response.moneynum)) {
								tv_money.setText("0");
							} else {
								tv_money.setText(response.moneynum);
							}
							donationsAdapter.addItem(response.data, isRefresh);
							// Advanced only here, so after a failed response the next pull-up asks
							// for the same page again.
							page++;
						} else {
							dealFailMsgByToast("", response, false);
						}
					}

					@Override
					public void onError(VolleyError error) {
						if (needLoadingDialog) dismissLoadingDialog();
						else p2rlv_content.onRefreshComplete();
						dealErrorMsgByToast("", error, false);
					}
				});
		executeRequest(request);
	}
}
