/*
 * Checks a phone number before moving on to RtxValidationActivity. The user requests an SMS code,
 * then submits the code and phone, and the server's record for that number decides the next step.
 * requestVerificationCode stores the returned code and the phone it was sent to in code and
 * codePhone, and doGetMobile checks the typed values against both before querying the server.
 * Status 1 shows a dialog saying the number doesn't exist; other statuses open
 * RtxValidationActivity, with details filled in only for status 0. Both the back button and the
 * back key go through a confirmation dialog that returns to LoginActivity.
 */
package com.mirero.smilewall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.SolleNiaVolley;
import com.mirero.smilewall.net.AbsRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.util.RegexValidateUtil;
import android.text.TextUtils;
import com.mirero.smilewall.util.ui.DialogUtilsT;

import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * 验证手机号
 *
 */
public class RtxLoginValidationActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton mBack;
	private Button mBtnVerification_Code;
	private Button mBtnNext;

	private EditText mEtphone;
	private EditText mECode;

	private AppContext appContext;
	private RequestParams requestParams;
	/**
	 * This screen, used as the context for inflating and showing dialogs.
	 */
	private Activity activity = RtxLoginValidationActivity.this;
	private DialogUtilsT showCanle;
	private DialogUtilsT showSure;

	/**
	 * Empty until a code reply with status 0 arrives, so doGetMobile rejects every attempt before
	 * then.
	 */
	private String code = "";
	private String codePhone = "";// 验证码发往的手机号

	private GetTime gTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appContext = (AppContext) this.getApplication();
		appContext.addUserCenterActivity(this);
	}

	@Override
	protected void initView() {
		mBtnNext = (Button) RtxLoginValidationActivity.this
				.findViewById(R.id.id_btn_next);
		mBtnVerification_Code = (Button) RtxLoginValidationActivity.this
				.findViewById(R.id.id_btn_verification_code);

		mEtphone = (EditText) RtxLoginValidationActivity.this
				.findViewById(R.id.id_et_phone);
		mECode = (EditText) RtxLoginValidationActivity.this
				.findViewById(R.id.id_et_code);
		mBack = (ImageButton) findViewById(R.id.id_back);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		mBtnNext.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mBtnVerification_Code.setOnClickListener(this);
	}

	/**
	 * Asks before leaving: confirming opens LoginActivity, closes the dialog and finishes this
	 * screen, while cancelling only closes the dialog. Each call builds a new DialogUtilsT and
	 * keeps it in showCanle.
	 */
	private void showCanleSure() {
		View dialog_sure = LayoutInflater.from(activity).inflate(
				R.layout.dialog_canlesure, null);
		showCanle = new DialogUtilsT();
		showCanle.displayDialogNone(activity, dialog_sure, Gravity.CENTER);
		View bt_queding = dialog_sure.findViewById(R.id.bt_queding);
		bt_queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RtxLoginValidationActivity.this.activity,
						LoginActivity.class);
				startActivity(intent);
				showCanle.dismissDialog();
				RtxLoginValidationActivity.this.activity.finish();
			}
		});
		View bt_quxiao = dialog_sure.findViewById(R.id.bt_quxiao);
		bt_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showCanle.dismissDialog();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 用户点击的是返回键，而且用户没有长按该了返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Returning true consumes the key, so the default back handling, which would finish
			// the screen, does not run.
			showCanleSure();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:
			showCanleSure();
			break;
		case R.id.id_btn_verification_code:
			getVerificationCode();
			break;
		case R.id.id_btn_next:
			doGetMobile();
			break;
		}
	}

	private void getFocusAndPopKeyboard(EditText et) {
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(et, 0);
	}

	private void doGetMobile() {
		// The typed code is compared untrimmed; an empty stored code fails even when the field is
		// empty too.
		if (TextUtils.isEmpty(code) || !mECode.getText().toString().equals(code)) {
			showToast("验证码不正确");
			getFocusAndPopKeyboard(mECode);
			return;
		} else if (TextUtils.isEmpty(mEtphone.getText().toString())) {
			showToast("手机号不能为空");
			getFocusAndPopKeyboard(mEtphone);
		} else if (!mEtphone.getText().toString().trim().equals(codePhone)) {
			showToast("手机号码已更改请重新获取验证码");
		} else {
			showLoadingDialog();
			String phoneNubmer = mEtphone.getText().toString();
			final Request<?> request = RequestApi.getMobileReq(app.encrypt(phoneNubmer),
					new AbsRequestListener() {

						@Override
						public void onSuccess(String response) {
							dismissLoadingDialog();
							try {
								JSONObject jsonObject = new JSONObject(response);
								// Status 1 means the number is unknown; any other status opens the
								// next screen, but only status 0 reads the data object, so other
								// statuses pass empty strings. Bad JSON or a missing field ends in
								// the failure toast.
								if (jsonObject.getInt("status") == 1) {
									showSure();
								} else {
									String rtx_username = "";
									String name = "";
									String mobile = "";
									String unit = "";
									if (jsonObject.getInt("status") == 0) {
										JSONObject jsonObject1 = jsonObject
												.getJSONObject("data");
										rtx_username = jsonObject1
												.getString("rtx_username");
										name = jsonObject1.getString("name");
										mobile = jsonObject1.getString("mobile");
										unit = jsonObject1.getString("unit");
									}
									Intent intent = new Intent(
											RtxLoginValidationActivity.this,
											RtxValidationActivity.class);
									intent.putExtra("rtx_username", rtx_username);
									intent.putExtra("name", name);
									intent.putExtra("mobile", mobile);
									intent.putExtra("unit", unit);
									startActivity(intent);
								}
							} catch (Exception e) {
								dealFailMsgByToast("获取手机号信息失败", null, false);
							}
						}

						@Override
						public void onError(VolleyError error) {
							error.printStackTrace();
							// A network failure only closes the loading dialog and shows no
							// message.
							dismissLoadingDialog();
						}
					});
			executeRequest(request);
		}
	}

	/**
	 * Tells the user the number is unknown; the single button closes the dialog kept in showSure.
	 */
	private void showSure() {
		View dialog_sure = LayoutInflater.from(activity).inflate(
				R.layout.dialog_sure, null);
		showSure = new DialogUtilsT();
		showSure.displayDialogNone(activity, dialog_sure, Gravity.CENTER);
		TextView tv_title = (TextView) dialog_sure
				.findViewById(R.id.tv_title);
		tv_title.setText("手机号不存在");
		TextView mTvforus = (TextView) dialog_sure
				.findViewById(R.id.tv_for_us);
		mTvforus.setText("您可以登录员工自助系统修改手机号或告知人力部门帮您更新手机号");
		mTvforus.setVisibility(View.VISIBLE);
		View but = dialog_sure.findViewById(R.id.bt_queding);
		but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showSure.dismissDialog();
			}
		});
	}

	private void getVerificationCode() {
		boolean isphone = RegexValidateUtil.checkMobliephone(
				mEtphone.getText().toString().trim());
		if (isphone) {
			// The timer is made once and reused; here the button is disabled from onTick rather
			// than from an onStart call.
			if (gTime == null) {
				gTime = new GetTime(60 * 1000, 1000);
			}
			gTime.start();// 开始计时
			requestVerificationCode();
		} else {
			Toast.makeText(this,
					"手机号码格式不对", Toast.LENGTH_LONG).show();
		}
	}

	private void requestVerificationCode() {
		// Sends the untrimmed-free phone as phonenum with a 5-second timeout through a separate
		// async client, not through executeRequest.
		AsyncHttpClient client = new AsyncHttpClient();// 异步小框架
		client.setTimeout(5000);
		requestParams = new RequestParams();
		final String phone = mEtphone.getText().toString().trim();
		requestParams.put("phonenum", phone);
		client.get(SolleNiaVolley.hostUrl("http://app.smileapp.example/smileapp/smile/getmesssage.do"),
				requestParams, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// Only status 0 stores the code and the phone it was sent to; other
							// statuses, parse errors and network failures are ignored and leave
							// the previous values in place.
							if (jsonObject.getInt("status") == 0) {
								code = jsonObject.getString("code");
								codePhone = phone;
							}
						} catch (Exception e) {
						}

					}

					@Override
					public void onFailure(Throwable arg0) {

					}
				});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_rtx_login_validation;
	}

	/**
	 * 60-second countdown for the code button: each tick disables it and paints it black, and
	 * onFinish enables it again and restores the status background.
	 */
	class GetTime extends CountDownTimer {

		public GetTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mBtnVerification_Code.setEnabled(true);
			mBtnVerification_Code.setText("点击获取验证码");
			mBtnVerification_Code.setBackgroundResource(R.drawable.bg_btn_with_status);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mBtnVerification_Code.setEnabled(false);
			mBtnVerification_Code.setBackgroundColor(getResources().getColor(R.color.color_black));
			// Seconds are floored by integer division, e.g. 12700 ms left shows 12.
			mBtnVerification_Code.setText(millisUntilFinished / 1000 + "秒重新获取验证码");
		}
	}

}
