/*
 * Lets the user find colleagues by keyword and pick some to invite, then hands the picks back to
 * the host activity. When the fragment starts, init loads an initial list into the invites list. A
 * keyword search from the button, the keyboard action or pull-to-refresh fills the paged search
 * list, and a non-empty result swaps from the invites layout to that list. doSelect reads the
 * checked entries from whichever list is visible and checks the count against positionCount from
 * the arguments. It then finishes the container activity with RESULT_OK and the picks.
 */
package com.mirero.smilewall.fragment.welfare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.BaseFragment;
import com.mirero.smilewall.R;
import com.mirero.smilewall.activity.welfare.WelfareSearchFriendsActivity;
import com.mirero.smilewall.bean.mode.req.WelfarePartnerReq;
import com.mirero.smilewall.bean.mode.req.WelfareSearchFriendInterestRequest;
import com.mirero.smilewall.bean.mode.res.WelfarePartnerResp;
import com.mirero.smilewall.bean.mode.res.WelfareSearchPartnerResp;
import com.mirero.smilewall.dialog.CustomAlertDialog;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.net.WandaRequest;

import java.util.ArrayList;

import com.android.volley.VolleyError;

public class WelfareSearchFriendSearchFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, TextWatcher, TextView.OnEditorActionListener {
	private ImageButton mSearchIbtn;
	private EditText mKeywordsEdtv;
	private ListView mInvitesLv;
	private PullToRefreshListView mSearchLv;
	private LinearLayout invitesLlyt;

	/**
	 * Backs the paged keyword-search list; inviesAdapter backs the initial list. Both are built in
	 * onCreate so they exist before onCreateView attaches them.
	 */
	private FriendsAdapter searchAdapter;
	private FriendsAdapter inviesAdapter;

	/**
	 * 表示分页的页数
	 */
	private int page = 1;
	/**
	 * 每次分页请求的条目数
	 */
	private static final int PAGE_SIZE = 10;

	private WelfareSearchFriendsActivity parent;

	private AppContext app;
	/**
	 * Number of colleagues that can still be invited, and the upper bound for a selection.
	 * onCreate reads it from the "positionCount" argument, so arguments must be set before the
	 * fragment is created.
	 */
	private int positionCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchAdapter = new FriendsAdapter(getActivity());
		inviesAdapter = new FriendsAdapter(getActivity());

		// The host must be a WelfareSearchFriendsActivity or this cast throws; parent supplies the
		// dialogs, the loading indicator and request execution.
		parent = (WelfareSearchFriendsActivity) getActivity();
		app = (AppContext) this.getActivity().getApplication();

		positionCount = getArguments().getInt("positionCount");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_welfare_search_firends_search_mode, container, false);
		mSearchIbtn = (ImageButton) rootView.findViewById(R.id.ibtn_search);
		mKeywordsEdtv = (EditText) rootView.findViewById(R.id.edtv_key_word);

		mInvitesLv = (ListView) rootView.findViewById(R.id.lv_invites);
		mInvitesLv.setAdapter(inviesAdapter);
		invitesLlyt = (LinearLayout) rootView.findViewById(R.id.llyt_invites);

		mSearchIbtn.setOnClickListener(this);
		mKeywordsEdtv.setOnClickListener(this);
		mKeywordsEdtv.addTextChangedListener(this);
		mKeywordsEdtv.setOnEditorActionListener(this);

		mSearchLv = (PullToRefreshListView) rootView.findViewById(R.id.lv_friends_msg);
		mSearchLv.setAdapter(searchAdapter);
		// Pull-down reloads from page 1 and pull-up appends the next page. Neither shows the
		// loading dialog, so the list's own refresh indicator is what gets closed when the request
		// ends.
		mSearchLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				doSearch(true, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				doSearch(false, false);
			}
		});

		return rootView;
	}

	@Override
	protected void initAttrs(Bundle arguments, Bundle savedInstanceState) {

	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void findViews(View rootView) {

	}

	@Override
	protected void init(Bundle arguments, Bundle savedInstanceState) {
		/*
		 * 获取最初的列表
		 */
		requestInterested();
	}

	@Override
	protected void finish(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View v) {
		// onCreateView registers this listener only on the search button and the keyword field, so
		// a click on the keyword field falls to the default case.
		switch (v.getId()) {
		/*
		 * 返回
		 */
		case R.id.ibtn_back:
			containnerActivity.setResult(Activity.RESULT_CANCELED);
			containnerActivity.finish();
			break;
		/*
		 * 搜索相关接口请求后台, 并更新数据
		 */
		case R.id.ibtn_search:
			// A button search always restarts at page 1 and shows the blocking loading dialog
			// rather than the list refresh indicator.
			doSearch(true, true);
			break;
		/*
		 * 确认选择
		 */
		case R.id.tv_select:
			doSelect();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择其中的几个选人, 作为我们邀请的同事, 返回给父亲Activity
	 */
	private void doSelect() {
		ArrayList<CheckablePartner> partnerList;
		// The visible list decides whose checks count. After any non-empty search the search list
		// is shown; otherwise the invites list from requestInterested is used.
		if (mSearchLv.getVisibility() == View.VISIBLE) {
			partnerList = searchAdapter.getBeanList();
			ArrayList<WelfarePartnerResp.Partner> friendsList = getCheckedFriends(partnerList);
			if (friendsList.size() == 0) {
				/*
				 * 至少需要选一个
				 */
				showMsgByDialog("请至少选择一名同事", false);
			} else if (friendsList.size() > positionCount) {
				String src = "您邀请太多人啦！当前还可以邀请%d名同事";
				showMsgByDialog(String.format(src, positionCount), false);
			} else {
				/*
				 * 更新返回结果, 并通知父亲Activity
				 */
				Intent data = new Intent();
				// The count extra is stored under the key "friednCount" exactly as spelled, so the
				// receiving activity must read that same key.
				data.putExtra("positionCount", positionCount);
				data.putExtra("friednCount", friendsList.size());
				data.putExtra("result", friendsList);
				containnerActivity.setResult(Activity.RESULT_OK, data);
				containnerActivity.finish();
			}

		} else {
			partnerList = inviesAdapter.getBeanList();
			ArrayList<WelfarePartnerResp.Partner> friendsList = getCheckedFriends(partnerList);

			if (friendsList.size() == 0) {
				/* 至少需要选一个 */
				showMsgByDialog("请至少选择一名同事", false);
			} else if (friendsList.size() > positionCount) {
				String src = "您当前还可以邀请%d名同事," + "现在选择了%d名," + "请把多出来的人删除";
				showMsgByDialog(String.format(src, positionCount, friendsList.size()), false);
			} else {
				/* 更新返回结果, 并通知父亲Activity */
				Intent data = new Intent();
				data.putExtra("positionCount", positionCount);
				data.putExtra("friednCount", friendsList.size());
				data.putExtra("result", friendsList);
				containnerActivity.setResult(Activity.RESULT_OK, data);
				containnerActivity.finish();
			}
		}
	}

	/**
	 * Builds a new list, empty for null or empty input, holding the CheckablePartner entries whose
	 * isChecked flag is set, in adapter order.
	 */
	private ArrayList<WelfarePartnerResp.Partner> getCheckedFriends(ArrayList<CheckablePartner> partnerList) {
		ArrayList<WelfarePartnerResp.Partner> targetList = new ArrayList<WelfarePartnerResp.Partner>();
		if (partnerList == null || partnerList.size() == 0) {
			return targetList;
		}
		for (CheckablePartner p : partnerList) {
			if (p.isChecked) {
				targetList.add(p);
			}
		}
		return targetList;
	}

	/**
	 * @param isFirst
	 *            : 是否从第一页重新加载, 否则追加加载下一页
	 * @param showLoading
	 *            : 是否需要显示加载框, 如果是, 那么加载结束后需要隐藏加载框
	 */
	private void doSearch(boolean isFirst, boolean showLoading) {
		/* 搜索栏输入的关键字 */
		String keyword = mKeywordsEdtv.getText().toString().trim();
		// A pull refresh may already be showing its indicator when the keyword is empty, so the
		// dialog's confirm button ends it with onRefreshComplete.
		if (TextUtils.isEmpty(keyword)) {
			parent.showControlDialog("搜索同事", "请输入关键字", new String[]{"确定"}, new CustomAlertDialog.DialogButtonClickListener() {
						@Override
						public void positiveButtonClick() {
							mSearchLv.onRefreshComplete();
						}

						@Override
						public void neutralButtonClick() {

						}

						@Override
						public void negativeButtonClick() {

						}
					});
		} else {
			// isFirst is inverted into append: a first-page load replaces the adapter contents, a
			// later page is added to them.
			sendRequest(keyword, !isFirst, showLoading);
		}
	}

	/**
	 * page is shared with the success callback below: it is reset here for a fresh search and
	 * advanced there only after a non-empty result, so an empty page leaves it unchanged and the
	 * next pull-up asks for the same page again.
	 */
	private void sendRequest(String keyword, final boolean append, final boolean showLoading) {
		// The same showLoading flag is captured by both callbacks, so each closes whichever
		// indicator was opened here.
		if (showLoading) {
			parent.showLoading();
		} else {
			mSearchLv.setRefreshing();
		}
		/*
		 * 设置page参数
		 */
		if (!append) {
			page = 1;
		}
		WelfarePartnerReq req = new WelfarePartnerReq();
		req.keyword = keyword;
		req.count = PAGE_SIZE;
		req.page = page;

		// The activity id comes from app.welfareData.actInfo, which must already be loaded before
		// a search runs.
		req.actid = app.welfareData.actInfo.actid;
		WandaRequest request = RequestApi.getPartnerSearchRequest(req, new AbsTypedRequestListener<WelfareSearchPartnerResp>(WelfareSearchPartnerResp.class) {

					@Override
					public void onSuccess(WelfareSearchPartnerResp response) {
						if (showLoading) {
							parent.dismissLoading();
						} else {
							mSearchLv.onRefreshComplete();
						}
						if (response == null || !response.isOk()) {
							showMsgByDialog("未能成功获取联系人信息", false);
							return;
						}
						// A successful but empty response changes nothing: the adapter, page and
						// which list is visible all stay as they were.
						if (response.data != null && response.data.size() > 0) {
							/* 更新界面 */
							searchAdapter.update(response.data, append);
							// For example, the first search requests page 1 and on success sets
							// page to 2, so the next pull-up requests page 2.
							++page;
							mSearchLv.setVisibility(View.VISIBLE);
							invitesLlyt.setVisibility(View.GONE);
						}
					}

					@Override
					public void onError(VolleyError error) {
						if (showLoading) {
							parent.dismissLoading();
						} else {
							mSearchLv.onRefreshComplete();
						}
						showMsgByDialog("未能成功获取联系人信息", false);
					}
				});
		parent.executeRequest(request);
	}

	/*
	 * 请求最初显示的同事列表, bound 字段固定传2
	 */
	private void requestInterested() {
		parent.showLoading();
		WelfareSearchFriendInterestRequest req = new WelfareSearchFriendInterestRequest();
		req.actid = app.welfareData.actInfo.actid;
		req.uid = app.user.uid;
		// The phone number is passed through app.encrypt before it goes into the request.
		req.mobile = app.encrypt(app.user.phonenumber);
		req.bound = String.valueOf(2);
		WandaRequest request = RequestApi.getInteredRequest(req, new AbsTypedRequestListener<WelfareSearchPartnerResp>(WelfareSearchPartnerResp.class) {
					@Override
					public void onSuccess(WelfareSearchPartnerResp response) {
						parent.dismissLoading();
						// A failed or non-OK response is ignored without a message, leaving the
						// views as the layout declares them.
						if (response == null || !response.isOk()) {
							return;
						}
						if (response.data != null && response.data.size() > 0) {
							/* 更新界面 */
							inviesAdapter.update(response.data, false);
							// Showing the invites layout hides the search list, which makes
							// doSelect read from inviesAdapter.
							mSearchLv.setVisibility(View.GONE);
							invitesLlyt.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onError(VolleyError error) {
						parent.dismissLoading();
					}
				});
		parent.executeRequest(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}
 
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Handles both a plain Enter key (IME_NULL) and the keyboard's search action, but starts a
		// search only when a KeyEvent comes with the action. Returning false lets the default
		// editor handling continue.
		if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (event != null) {
				doSearch(true, true);
			}
		}
		return false;
	}

}
