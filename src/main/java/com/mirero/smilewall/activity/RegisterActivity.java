/*
 * Runs a sign-up screen. The user requests an SMS code for a phone number, then fills in account,
 * password, confirmation, code and sex. requestVerificationCode stores the decrypted code and the
 * phone it was sent to in mCode and oldPhoneNumber. doNext checks the typed code and phone against
 * them, so a code must be fetched before Next can pass. doCheckPhoneNumber then either shows a
 * dialog for an unknown number or calls doRegister, which saves the returned user and opens
 * RtxValidationActivity, while GetTime drives a 60-second countdown on the code button.
 */
package com.mirero.smilewall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.entity.Register;
import com.mirero.smilewall.bean.entity.RegisterResponseEntity;
import com.mirero.smilewall.bean.mode.req.SendSMSCodeReq;
import com.mirero.smilewall.bean.mode.res.SendSMSCodeRes;
import com.mirero.smilewall.net.AbsRequestListener;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.util.KVUtil;
import com.mirero.smilewall.util.common.CommunityUtils;
import com.mirero.smilewall.util.RegexValidateUtil;
import android.text.TextUtils;
import com.mirero.smilewall.util.ui.DialogUtilsT;

import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private final static String TAG = RegisterActivity.class.getSimpleName();
	private Button mBtnNext;
	private EditText mEtUserName;
	private EditText mEtPassword;
	private EditText mEtPasswordConfirm;
	private EditText mEtphone;
	private ImageButton mBack;
	private Button mBtnVerification_Code;
	private EditText mECode;
	/**
	 * Code sent by the server, decrypted; it stays empty until a code request succeeds, so the
	 * code check in doNext rejects any non-empty input before then.
	 */
	private String mCode = "";

	private ImageView mRadioMan;
	private ImageView mRadioWoman;
	/**
	 * False until a sex icon is tapped, so doRegister sends "2" when no choice was made.
	 */
	private boolean isMan;

	private String username = "";
	private String password = "";
	/**
	 * Phone that the current mCode was sent to; it is set together with mCode, so once the code
	 * check in doNext passes it is never null.
	 */
	private String oldPhoneNumber;
	private GetTime gTime;

	/**
	 * Countdown for the code button; the button is disabled by onStart, which CountDownTimer never
	 * calls, so the caller must invoke it right after start().
	 */
	class GetTime extends CountDownTimer {

		public GetTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mBtnVerification_Code.setEnabled(true);
			mBtnVerification_Code.setText("重新获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division floors the remaining seconds, e.g. 59400 ms left shows 59.
			mBtnVerification_Code.setText(millisUntilFinished / 1000 + "秒后"
					+ "重新获取验证码");
		}

		public void onStart() {
			mBtnVerification_Code.setEnabled(false);
		}
	}

	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (AppContext) this.getApplication();
		appContext.addUserCenterActivity(activity);
		isNeedLogin = false;
	}
	
	@Override
	protected void initView() {
		mBtnNext = (Button) this.findViewById(R.id.id_btn_next);
		mBtnVerification_Code = (Button) this
				.findViewById(R.id.id_btn_verification_code);
		mEtUserName = (EditText) this.findViewById(R.id.id_et_username);
		mEtPassword = (EditText) this.findViewById(R.id.id_et_password);
		mEtPasswordConfirm = (EditText) this
				.findViewById(R.id.id_et_password_confirm);
		mEtphone = (EditText) this.findViewById(R.id.id_et_phone);
		mECode = (EditText) this.findViewById(R.id.id_et_code);

		mRadioMan = (ImageView) this.findViewById(R.id.id_radio_btn_man);
		mRadioWoman = (ImageView) this.findViewById(R.id.id_radio_btn_woman);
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

		mRadioMan.setOnClickListener(this);
		mRadioWoman.setOnClickListener(this);
	}
	
	private void requestVerificationCode() {
		// The current time in milliseconds is encrypted and sent as the sign, and the phone is
		// encrypted as well.
		String sign = String.valueOf(System.currentTimeMillis());
		sign = app.encrypt(sign);
		String phoneNumber = mEtphone.getText().toString().trim();
		SendSMSCodeReq req = new SendSMSCodeReq();
		req.mobile = app.encrypt(phoneNumber);
		req.sign = sign;
		showLoadingDialog();
		Request<?> request = RequestApi.sendSMScodeRequest(req,
				new AbsTypedRequestListener<SendSMSCodeRes>(
						SendSMSCodeRes.class) {

					@Override
					public void onSuccess(SendSMSCodeRes result) {
						dismissLoadingDialog();
						if (result != null && result.isOk()) {
							// The phone is re-read from the field when the reply arrives and is
							// paired with mCode for the checks in doNext.
							oldPhoneNumber = mEtphone.getText().toString()
									.trim();
							mCode = app.decrypt(result.data.verify);
							showToast("验证码已发送,请查收");
						} else {
							showToast("获取验证码不成功");
						}
					}

					@Override
					public void onError(VolleyError error) {
						dismissLoadingDialog();
						showToast("获取验证码不成功");
					}
				});
		executeRequest(request);
	}

	/**
	 * 切换性别的选中状态
	 */
	private void switchSexSelectStatus(int imageButtonId) {
		// Any id other than the man icon selects woman; both icons are redrawn so exactly one
		// shows checked.
		isMan = imageButtonId == R.id.id_radio_btn_man;
		mRadioMan.setImageResource(isMan ? R.drawable.icon_check
				: R.drawable.icon_uncheck);
		mRadioWoman.setImageResource(isMan ? R.drawable.icon_uncheck
				: R.drawable.icon_check);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.id_back:
			finish();
			break;
		case R.id.id_btn_verification_code:
			getVerificationCode();
			break;
		case R.id.id_radio_btn_man:
		case R.id.id_radio_btn_woman:
			switchSexSelectStatus(view.getId());
			break;
		case R.id.id_btn_next:
			doNext();
			break;
		default:
			break;
		}
	}

	private void doNext() {
		username = mEtUserName.getText().toString().trim();
		password = mEtPassword.getText().toString().trim();
		// Checks run in order and stop at the first failure, focusing the field concerned and
		// showing the keyboard.
		String passwordConfirm = mEtPasswordConfirm.getText().toString();

		if (TextUtils.isEmpty(username)) {
			showToast("请输入账号");
			getFocusAndPopKeyboard(mEtUserName);
			return;
		} else if (TextUtils.isEmpty(password)) {
			showToast("请输入密码");
			getFocusAndPopKeyboard(mEtPassword);
			return;
		} else if (password.trim().length() < 6) {
			showToast("密码位数至少6位");
			getFocusAndPopKeyboard(mEtPassword);
			return;
		} else if (!password.equals(passwordConfirm)) {
			showToast("密码与确认密码不一致，请重新输入。");
			getFocusAndPopKeyboard(mEtPasswordConfirm);
			return;
		} else if (TextUtils.isEmpty(mECode.getText().toString().trim())) {
			showToast("验证码不能为空");
			getFocusAndPopKeyboard(mECode);
			return;
		} else if (!mECode.getText().toString().trim().equals(mCode)) {
			showToast("验证码不正确");
			getFocusAndPopKeyboard(mECode);
			return;
		} else if (TextUtils.isEmpty(mEtphone.getText().toString())) {
			showToast("手机号不能为空");
			getFocusAndPopKeyboard(mEtphone);
		} else {
			// Stores the raw name and the MD5 of the password in userName and passWord; doRegister
			// computes the MD5 again for its own request.
			userName = username;
			passWord = CommunityUtils.encryptByMD5(password);
			// A phone edited after the code was requested is rejected, since the code only counts
			// for the number it was sent to.
			if (!oldPhoneNumber.equals(mEtphone.getText().toString().trim())) {
				showToast("手机号码已更改请重新获取验证码");
			} else {
				// Next stays disabled until the phone check replies, and both callbacks re-enable
				// it, so a second tap cannot start a parallel check.
				mBtnNext.setEnabled(false);
				doCheckPhoneNumber(mEtphone.getText().toString().trim());
			}
		}
	}

	private void doCheckPhoneNumber(String phoneNumber) {
		String encryptedPhone = app.encrypt(phoneNumber);
		showLoadingDialog();
		Request<?> request = RequestApi.getMobileReq(encryptedPhone,
				new AbsRequestListener() {

					@Override
					public void onSuccess(String response) {
						dismissLoadingDialog();
						mBtnNext.setEnabled(true);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Status 1 means the number is unknown and shows a dialog; any other
							// status goes on to register. A reply that isn't JSON or lacks an
							// integer status ends in the failure toast.
							if (jsonObject.getInt("status") == 1) {
								phoneNumberNoExistMessage();
							} else {
								doRegister();
							}
						} catch (Exception e) {
							dealFailMsgByToast("获取手机号信息失败", null, false);
						}
					}

					@Override
					public void onError(VolleyError error) {
						error.printStackTrace();
						dismissLoadingDialog();
						mBtnNext.setEnabled(true);
					}
				});
		executeRequest(request);
	}

	private void doRegister() {
		Register registerReq = new Register();
		registerReq.setUsername(username);
		registerReq.setPassword(CommunityUtils.encryptByMD5(password));
		String phoneNumber = mEtphone.getText().toString();
		registerReq.setMobile(app.encrypt(phoneNumber));
		// "1" for man, "2" otherwise.
		registerReq.setSex(isMan ? "1" : "2");
		if (registerReq != null) {
			showLoadingDialog();
			Request<?> request = RequestApi.getRegisterReq(registerReq,
					new AbsRequestListener() {

						@Override
						public void onSuccess(String response) {
							dismissLoadingDialog();
							RegisterResponseEntity registerResponseEntity = new Gson()
									.fromJson(response,
											RegisterResponseEntity.class);
							String msg = getString(R.string.string_register_success);
							// The uid and user are saved whenever the reply is OK, even when
							// sso_status then reports failure.
							if (registerResponseEntity.isOk()) {
								KVUtil.getInstance(getApplicationContext())
										.saveUid(registerResponseEntity.user.uid);
								KVUtil.getInstance(getApplicationContext())
										.saveUser(
												registerResponseEntity.user.uid,
												registerResponseEntity.user);
								// An sso_status of 1 turns the success message into a failure
								// message. Any other value opens the next validation screen with
								// the returned account details.
								if (registerResponseEntity.sso_status == 1) {
									msg = "注册失败！";
								} else {
									app.user_pic_status = 0;
									String rtx_username = registerResponseEntity.user.rtx_username;
									String name = registerResponseEntity.user.realname;
									String mobile = app
											.decrypt(registerResponseEntity.user.phonenumber);
									String unit = registerResponseEntity.user.unit;
									Intent intent = new Intent(
											RegisterActivity.this.activity,
											RtxValidationActivity.class);
									intent.putExtra("rtx_username",
											rtx_username);
									intent.putExtra("name", name);
									intent.putExtra("mobile", mobile);
									intent.putExtra("unit", unit);
									startActivity(intent);
								}
							} else {
								// On a non-OK reply the server's own message is shown instead.
								msg = registerResponseEntity.msg;
							}
							showToast(msg);
						}

						@Override
						public void onError(VolleyError error) {
							error.printStackTrace();
							dismissLoadingDialog();
							showToast(getString(R.string.string_register_fail));
						}
					});
			executeRequest(request);
		}
	}

	/**
	 * Uses the shared singleton dialog to say the number is unknown; its confirm button only
	 * closes it.
	 */
	private void phoneNumberNoExistMessage() {
		View dialog_sure = LayoutInflater.from(activity).inflate(
				R.layout.dialog_sure, null);
		DialogUtilsT.getInstance().displayDialogNone(activity, dialog_sure,
				Gravity.CENTER);
		TextView mTvTitle = (TextView) dialog_sure
				.findViewById(R.id.tv_title);
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText("手机号不存在");
		TextView mTvValidation = (TextView) dialog_sure
				.findViewById(R.id.tv_for_us);
		mTvValidation.setText("您可以登录员工自助系统修改手机号或告知人力部门帮您更新手机号");
		mTvValidation.setVisibility(View.VISIBLE);
		View but = dialog_sure.findViewById(R.id.bt_queding);
		but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (DialogUtilsT.getInstance().isShowDialog()) {
					DialogUtilsT.getInstance().dismissDialog();
				}
			}
		});
	}

	/**
	 * Makes the field focusable, moves focus to it and asks the input method to show the keyboard.
	 */
	private void getFocusAndPopKeyboard(EditText et) {
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(et, 0);
	}

	/**
	 * 获取验证码
	 */
	private void getVerificationCode() {
		// Format is checked first; an invalid number only gets a toast and starts neither timer
		// nor request.
		boolean isphone = RegexValidateUtil.checkMobliephone(mEtphone.getText().toString().trim());
		if (isphone) {
			// One timer is created lazily and reused for later requests.
			if (gTime == null) {
				gTime = new GetTime(60 * 1000, 1000);
			}
			gTime.start();// 开始计时
			// Disables the button for the countdown; GetTime.onFinish enables it again.
			gTime.onStart();
			requestVerificationCode();
		} else {
			Toast.makeText(this, "手机号码格式不对", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	protected void onDestroy() {
		// Closes the singleton dialog so it does not outlive this screen.
		DialogUtilsT.getInstance().dismissDialog();
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_register;
	}
}
