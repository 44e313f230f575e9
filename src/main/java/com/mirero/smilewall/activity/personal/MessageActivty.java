/*
 * Shows the user's system messages in a pull-to-refresh list that loads ten at a time. initAttrs
 * picks the user, either a bare uid when launched from a push or a full UserBean. initData then
 * makes the first load with a loading dialog. Pulling down resets to page 1 and replaces the list.
 * Pulling up loads the next page and appends it. Tapping a message acts by its type code.
 */
package com.mirero.smilewall.activity.personal;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.activity.WebViewActivity;
import com.mirero.smilewall.activity.smilewall.SinglePicActivity;
import com.mirero.smilewall.adapter.MessageAdapter;
import com.mirero.smilewall.bean.entity.UserBean;
import com.mirero.smilewall.bean.mode.req.MessageReq;
import com.mirero.smilewall.bean.mode.res.MessageResp;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.net.WandaRequest;

import com.android.volley.VolleyError;

/**
 * 查看和处理系统消息
 *
 */
public class MessageActivty extends BaseActivity implements AdapterView.OnItemClickListener {

	private PullToRefreshListView refreshLv;
	/**
	 * The next page to request. It goes up only after a non-empty page has arrived.
	 */
	private int page = 1;
	private final int COUNT =10 ;
	public static final String EXTRA_KEY_UID = "uid";
	public static final String EXTRA_KEY_UBEAN = "userBean";
	public static final String EXTRA_START_FROM_PUSH = "start_from_push";
	private MessageAdapter mMsgsAdater;
	private UserBean mUserBean;

	@Override
	protected void initAttrs() {
		super.initAttrs();
		Intent it = getIntent();
		if (it != null) {
			boolean isFromPush = it.getBooleanExtra(EXTRA_START_FROM_PUSH, false);
			if (isFromPush) {
				mUserBean = new UserBean();
				// A push launch carries only the uid, so a minimal UserBean is built. Loading
				// needs nothing more than the uid.
				mUserBean.uid = it.getStringExtra(EXTRA_KEY_UID);
			} else {
				mUserBean = (UserBean) it.getSerializableExtra(EXTRA_KEY_UBEAN);
			}

		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_message;
	}

	@Override
	protected void initView() {
		initNavigationBar("消息");

		refreshLv = (PullToRefreshListView) findViewById(R.id.listview_msg);

	}

	@Override
	protected void initData() {
		mMsgsAdater = new MessageAdapter(this);

		refreshLv.setAdapter(mMsgsAdater);
		loadMessage(true);
	}

	@Override
	protected void setListener() {

		ListView lv = refreshLv.getRefreshableView();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one ahead of adapter indexes, so position 1 is the first
				// message. The range check ignores taps outside the adapter.
				int i = position - 1;
				if (i >= 0 && i < mMsgsAdater.getCount()) {
					MessageResp.Message msg = mMsgsAdater.getItem(i);
					if (msg.type != null) {

						// 笑墙
						if ("1".equals(msg.type.trim())) {
							Intent target = new Intent(MessageActivty.this, SinglePicActivity.class);
							// Passes the logged-in user's uid, not a value taken from the tapped
							// message.
							target.putExtra("sendid", app.user.uid);
							System.out.println("用户的Id" + app.user.uid);
							target.putExtra("msg", "message");
							startActivity(target);

						} else if ("2".equals(msg.type.trim())) {
							// Types 2 and 3 just close the message screen.
							activity.finish();

						} else if ("3".equals(msg.type.trim())) {
							activity.finish();
						} else if ("4".equals(msg.type.trim())) {
							Intent target = new Intent(MessageActivty.this, WebViewActivity.class);
							target.putExtra("url", mMsgsAdater.getItem(i).url);
							System.out.println("社区跳转url==" + mMsgsAdater.getItem(i).url);
							startActivity(target);

						}
					}
				}

			}
		});
		refreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				loadMessage(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMessage(false);
			}
		});

	}

	@Override
	protected void onClick(int vId) {
	}

	/**
	 * showLoading picks the progress UI: a dialog for the first load, the list's refresh indicator
	 * for pulls. Each callback clears the matching one.
	 */
	protected void loadMessage(final boolean showLoading) {

		if (showLoading) {
			showLoadingDialog();
		} else {
			// 下拉刷新
			refreshLv.setRefreshing();
		}
		MessageReq reqBean = new MessageReq();
		reqBean.uid = mUserBean.uid;
		reqBean.page = String.valueOf(page);
		reqBean.count = String.valueOf(COUNT);
		WandaRequest request = RequestApi.getMessageRequest(reqBean, new AbsTypedRequestListener<MessageResp>(
				MessageResp.class) {

			@Override
			public void onSuccess(MessageResp response) {
				if (showLoading) {
					dismissLoadingDialog();
				} else {
					refreshLv.onRefreshComplete();
				}
				if (response != null && response.isOk()) {
					if (response.data != null && response.data.size() > 0) {
						// Page 1 replaces the list, later pages append. For example, the first
						// load fills page 1 and sets page to 2, a pull-up appends page 2, and a
						// pull-down resets to 1 and replaces.
						if (page == 1) {
							mMsgsAdater.update(response.data, false);
						} else {
							mMsgsAdater.update(response.data, true);
						}
						// An empty page leaves page unchanged, so the next pull-up asks for the
						// same page again.
						page++;
					}
				} else {
					showMsgByDialog("消息列表未能成功加载 ", false);
				}
			}

			@Override
			public void onError(VolleyError error) {
				if (showLoading) {
					dismissLoadingDialog();
				} else {
					refreshLv.onRefreshComplete();
				}
				dealErrorMsgByToast("", error, false);
			}
		});
		executeRequest(request);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

}
