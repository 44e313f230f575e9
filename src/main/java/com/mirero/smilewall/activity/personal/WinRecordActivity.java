/*
 * Shows the signed-in user's win records in a list, loaded once from the server when initData
 * runs, with a text shown in its place when nothing is returned. initView must run before
 * setListener and initData, because both use the views it looks up, and the row click listener
 * reads mAdapter, which initData creates. Tapping a row opens one of two custom dialogs, chosen by
 * the record's isCode flag. Both dialog builders store their dialog in the shared mDialog field,
 * and each OK button dismisses it through that field.
 */
package com.mirero.smilewall.activity.personal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.adapter.PersonalLotteryAdapter;
import com.mirero.smilewall.bean.entity.WinRecordEntity;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.util.common.CommunityUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * 中奖纪录Activity
 */
public class WinRecordActivity extends BaseActivity {
	/**
	 * Shown only when the server returns at least one record; otherwise it is hidden in favour of
	 * tvNoRecord.
	 */
	private ListView mListView;
	private PersonalLotteryAdapter mAdapter;
	private ImageButton ibtn_back;
	/**
	 * Holds the most recently built dialog; each new dialog overwrites it, so the dismiss handlers
	 * always close the latest one.
	 */
	private AlertDialog mDialog;
	private TextView tv_title;
	private TextView tvNoRecord;

	@Override
	protected int getLayoutId() {
		return R.layout.layout_personal_lottery_result_list;
	}

	@Override
	protected void initView() {
		mListView = (ListView) findViewById(R.id.personal_win_record_listview);
		ibtn_back = (ImageButton) findViewById(R.id.person_ibtn_setting);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tvNoRecord = (TextView) findViewById(R.id.tv_no_record);
	}

	@Override
	protected void setListener() {
		/**
		 * 点击抽奖码弹出抽奖金额
		 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				WinRecordEntity.WinRecordTwoEntity entity = mAdapter
						.getItem(position);
				// isCode == 1 selects the richer dialog with code, title, image and link; any
				// other value falls back to a plain title/code dialog.
				if(entity.isCode == 1 ){
					createMovieDailog(entity);
				}else{
					createDailog(entity.title, entity.code);
				}

			}
		});
		ibtn_back.setOnClickListener(this);
	}

	/**
	 * 拍电影
	 * @param result
	 */
	@SuppressLint("NewApi")
	private void createMovieDailog(WinRecordEntity.WinRecordTwoEntity result){
		// The Builder constructor that takes a theme only exists above API level 10, so older
		// devices get the default-themed builder.
		if (Build.VERSION.SDK_INT > 10) {
			 mDialog = new AlertDialog.Builder(this,
					R.style.dialog_normal).create();
		} else {
			 mDialog = new AlertDialog.Builder(this).create();
		}
		mDialog.setCanceledOnTouchOutside(false);
		int w = CommunityUtils.getScreenWidthPX(this);
		// Dialog is full screen width and 80% of screen height, e.g. 1920 px high gives
		// (int)(1920*0.8) = 1536.
		int h = (int) (CommunityUtils.getScreenHeightPX(this)*0.8);
		// The dialog is shown first, and only then is the window's content replaced with the
		// custom layout and resized.
		mDialog.show();
		RelativeLayout layout = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.layout_lottery_result_success,
						null);
		mDialog.getWindow().setContentView(layout);
		mDialog.getWindow().setLayout(w, h);
		TextView ticketCode = (TextView) layout.findViewById(R.id.tv_ticket_code);
		TextView title = (TextView) layout.findViewById(R.id.tv_ticket_msg);
		TextView link = (TextView) layout.findViewById(R.id.tv_instructions);

		ImageView iv = (ImageView) layout.findViewById(R.id.iv_lottery_pic);
		TextView tv_fetch_ticket_msg = (TextView)layout.findViewById(R.id.tv_fetch_ticket_msg);
		// INVISIBLE rather than GONE keeps the message's space in the layout.
		tv_fetch_ticket_msg.setVisibility(View.INVISIBLE);
		ticketCode.setText(result.code);
		title.setText(result.title);
		// Wraps result.url in an anchor; LinkMovementMethod below makes that anchor clickable
		// inside the TextView.
		link.setText(Html.fromHtml("<a href=\""+result.url+"\">"+ "  兑换说明 ></a> "));
		link.setMovementMethod(LinkMovementMethod.getInstance());
		// The image is loaded only when a non-empty URL is present; otherwise the ImageView keeps
		// its layout default.
		if(result.images != null && !result.images.isEmpty() && !result.images.equals("")){
			app.imageLoader.displayImage(result.images,iv,app.imageLoaderLargeOptions);
		}

		mDialog.getWindow().findViewById(R.id.btn_sure)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
	}

	/**
	 * 抽奖结果对话框显示
	 */
	public void createDailog(String title, String description) {
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.setCanceledOnTouchOutside(false);
		int w = CommunityUtils.getScreenWidthPX(this);
		// Height follows width at a 580:640 ratio, multiplied before dividing so integer math
		// keeps precision, e.g. width 720 gives 720*580/640 = 652.
		int h = CommunityUtils.getScreenWidthPX(this)*580/640;
		mDialog.show();
		LinearLayout layout = (LinearLayout) LayoutInflater
				.from(this).inflate(R.layout.activity_winrecord_info,
						null);
		mDialog.getWindow().setContentView(layout);
		mDialog.getWindow().setLayout(w, h);

		/**
		 * 设置显示内容
		 */
		TextView alert_title = (TextView) layout.findViewById(R.id.lottery_alert_title);
		TextView msg = (TextView) layout.findViewById(R.id.lottery_alert_meg);
		alert_title.setText(title);
		msg.setText(description);

		mDialog.getWindow().findViewById(R.id.lottery_alert_ok)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the back button is handled here; every click is first passed to the base class.
		switch (v.getId()) {
		case R.id.person_ibtn_setting:
			finish();
			break;
		}

	};

	@Override
	protected void initData() {
		ibtn_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("我的福袋");
		mAdapter = new PersonalLotteryAdapter(this);
		mListView.setAdapter(mAdapter);
		// Requires a logged-in user, since app.user.uid is read directly.
		requestData(app.user.uid);
	}

	private void requestData(String uid) {
		showLoadingDialog();
		Request<?> request = RequestApi.getWinRecordRequest(uid,
				new AbsTypedRequestListener<WinRecordEntity>(
						WinRecordEntity.class) {
					@Override
					public void onSuccess(WinRecordEntity response) {
						dismissLoadingDialog();
						// The list is filled only for an OK response with a non-empty data list; a
						// null, failed or empty response shows the no-record text instead.
						if (response != null && response.isOk()
								&& response.data != null && response.data.size() > 0) {
							tvNoRecord.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							mAdapter.update(response);
						}else{
							mListView.setVisibility(View.GONE);
							tvNoRecord.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onError(VolleyError error) {
						// On a network error only the loading dialog is closed; the list and
						// no-record views keep their current visibility.
						dismissLoadingDialog();
					}
				});
		executeRequest(request);
	}

}
