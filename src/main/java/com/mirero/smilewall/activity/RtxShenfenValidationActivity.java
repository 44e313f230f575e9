/*
 * Verifies a phone number by SMS and then looks the number up on the server. Tapping the code
 * button checks the number's format, starts the GetTime countdown and sends the encrypted number;
 * on success the decrypted code and the number it was sent to are kept in code and oldPhoneNumber.
 * Tapping next (doGetMobile) compares the typed code with code locally and then sends the
 * encrypted number to getMobileReq. A status of 1 opens a dialog that binds the phone alone
 * through mobileBoundRequest, and any other status opens RtxValidationActivity with the returned
 * details.
 */
package com.mirero.smilewall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.entity.UserBean;
import com.mirero.smilewall.bean.mode.req.MobileBoundReq;
import com.mirero.smilewall.bean.mode.req.SendSMSCodeReq;
import com.mirero.smilewall.bean.mode.res.ResponseBase;
import com.mirero.smilewall.bean.mode.res.SendSMSCodeRes;
import com.mirero.smilewall.net.AbsRequestListener;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.util.AESCrypt;
import com.mirero.smilewall.util.KVUtil;
import com.mirero.smilewall.util.RegexValidateUtil;
import android.text.TextUtils;
import com.mirero.smilewall.util.ui.DialogUtilsT;

import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.VolleyError;

public class RtxShenfenValidationActivity extends BaseActivity implements OnClickListener {
	private AppContext appContext;
	private Button mBtnNext;
	private Button mBtnVerification_Code; // 发送验证码
	private EditText mEtphone; // 手机号码
	private EditText mECode;
	/**
	 * showCanle is the exit-confirmation dialog that onKeyDown checks, and showSure is the
	 * number-not-found dialog; each is replaced by a new instance every time its dialog is opened.
	 */
	private DialogUtilsT showCanle,showSure; 
	private GetTime gTime;
	/**
	 * Holds the decrypted code from the last successful SMS request; it starts empty, so next
	 * cannot pass the code check until a code has been received.
	 */
	private String code="";
	/**
	 * Number the last accepted code was sent to; stays null until a send succeeds.
	 */
	private String oldPhoneNumber;
	
	private static final String TAG = "RtxShenfenValidationActivity";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (AppContext) getApplication();
		appContext.addUserCenterActivity(activity);
		isNeedLogin = false;
		initNavigationBar("万达员工身份验证");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_shenfenyanzheng;
	}

	@Override
	protected void initView() {
		mBtnNext = (Button) findViewById(R.id.id_btn_next);
		mBtnVerification_Code = (Button)findViewById(R.id.id_btn_verification_code);
		mEtphone = (EditText) findViewById(R.id.id_et_phone);
		mECode = (EditText) findViewById(R.id.id_et_code);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		mBtnNext.setOnClickListener(this);
		mBtnVerification_Code.setOnClickListener(this);
	}
	
	private void showCanleSure() {
		View dialog = LayoutInflater.from(activity).inflate(R.layout.dialog_canlesure, null);
		this.showCanle = new DialogUtilsT();
		showCanle.displayDialogNone1(activity, dialog, Gravity.CENTER);
		dialog.findViewById(R.id.bt_queding).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showCanle.dismissDialog();
				activity.finish();
			}
		});
		
		dialog.findViewById(R.id.bt_quxiao).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showCanle.dismissDialog();
			}
		});
	}
	
	/**
	 * Forces the field to be focusable, focuses it and asks the input method to show the keyboard,
	 * so the user lands on the field that failed validation.
	 */
	private void getFocusAndPopKeyboard(EditText editText){
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();// 获取焦点
	
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
		inputManager.showSoftInput(editText, 0);
	}
	
	/**
	 * Checks run in this order: number present, typed code equal to code, code present, number
	 * unchanged since the code was sent; the first failing check shows a toast and stops. Because
	 * the equality check comes first, an empty code only reaches the emptiness check while code
	 * itself is still empty.
	 */
	private void doGetMobile() {
		if(TextUtils.isEmpty(mEtphone.getText().toString().trim())){
			this.showToast("手机号不能为空");
			getFocusAndPopKeyboard(mEtphone);
			return;
		} 
		if(!mECode.getText().toString().trim().equals(code)){
			this.showToast("验证码不正确");
			getFocusAndPopKeyboard(mECode);
			return;
		}
		if(TextUtils.isEmpty(mECode.getText().toString().trim())){
			this.showToast("验证码不能为空");
			getFocusAndPopKeyboard(mECode);
			return;
		}
		// Keeps a code sent to one number from being used with another: a code sent to number A is
		// rejected here if the field now holds number B, even when the code is right.
		if(!oldPhoneNumber.equals(mEtphone.getText().toString().trim())){
			this.showToast("手机号码已更改请重新获取验证码");
			return;
		}
		
		showLoadingDialog();
		String mobile = mEtphone.getText().toString().trim();
		 mobile = app.encrypt(mobile);
		Request<?> request = RequestApi.getMobileReq(mobile , new AbsRequestListener(){

			@Override
			public void onSuccess(String response) {
				dismissLoadingDialog();
				try{
					JSONObject jsonObject = new JSONObject(response);
					int status = jsonObject.getInt("status");
					// Status 1 leads to the dialog saying the number does not exist, which offers
					// to bind the phone alone.
					if(status == 1) {
						showSure();
					} else {
						// For any status other than 1 the next screen is opened; its four fields
						// are read from data only when status is 0 and stay empty strings
						// otherwise, and a missing field throws into the failure toast below.
						String rtx_username = "", name= "", mobile = "", unit= "";
						if(jsonObject.getInt("status")==0){
							JSONObject data = jsonObject.getJSONObject("data");
							rtx_username = data.getString("rtx_username");
							name = data.getString("name");
							mobile = data.getString("mobile");
							unit = data.getString("unit");
						}
						Intent intent = new Intent(RtxShenfenValidationActivity.this, RtxValidationActivity.class);
						intent.putExtra("rtx_username", rtx_username);
						intent.putExtra("name", name);
						intent.putExtra("mobile", mobile);
						intent.putExtra("unit", unit);
						RtxShenfenValidationActivity.this.startActivity(intent);
						// When app.user_pic_status is 3 this screen is finished behind the new
						// one; otherwise it stays on the back stack.
						if(app.user_pic_status == 3) {
							RtxShenfenValidationActivity.this.finish();
						}
					}
					
				}catch(Exception e){
					dealFailMsgByToast("获取手机号信息失败", null, false);
				}
				
			}

			@Override
			public void onError(VolleyError error) {
				error.printStackTrace();
				dismissLoadingDialog();
			}
		});
		
		this.executeRequest(request);
	}
	
	/**
	 * Only the confirm button is wired. Confirming posts the login user's uid and the encrypted
	 * number; on success the user is marked logged in, given the plain number, and stored both on
	 * app and in KVUtil under the current uid.
	 */
	private void showSure() {
		View dialog = LayoutInflater.from(activity).inflate(R.layout.dialog_sure, null);
		this.showSure = new DialogUtilsT();
		showSure.displayDialogNone(activity, dialog, Gravity.CENTER);
		TextView title = (TextView)dialog.findViewById(R.id.tv_title);
		title.setText("手机号不存在");
		title.setVisibility(View.VISIBLE);
		TextView content = (TextView)dialog.findViewById(R.id.tv_for_us);
		content.setText("绑定手机号成功，但未能绑定万达人力系统账户，请您联系人力系统修改手机号码后，再进行绑定。");
		content.setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.bt_queding).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSure.dismissDialog();
				showLoadingDialog();
				final String mobile = mEtphone.getText().toString().trim();
				MobileBoundReq mobileBoundReq = new MobileBoundReq(
						RtxShenfenValidationActivity.this.getLoginUser().uid, RtxShenfenValidationActivity.this.app.encrypt(mobile));
				Request<?> request = RequestApi.mobileBoundRequest(mobileBoundReq,
						new AbsTypedRequestListener<ResponseBase>(ResponseBase.class) {

					@Override
					public void onSuccess(ResponseBase response) {
						dismissLoadingDialog();
						if (response != null && response.isOk()) {
							UserBean user = RtxShenfenValidationActivity.this.getLoginUser();
							user.setLogin(true);
							user.phonenumber = mEtphone.getText().toString().trim(); 
							RtxShenfenValidationActivity.this.app.user = user;
							KVUtil.getInstance(activity).saveUser(KVUtil.getInstance(activity).getUid(), user);
							// After saving: finish when user_pic_status is 3; otherwise open
							// NavigatorActivity and call appContext.closeActivity if the user has
							// a head picture, or open MustUploadSmileActivity if not.
							if(RtxShenfenValidationActivity.this.app.user_pic_status == 3) {
								RtxShenfenValidationActivity.this.finish();
							} else {
								if (!TextUtils.isEmpty(user.headpic)) {
									Intent intent = new Intent(activity, NavigatorActivity.class);
									RtxShenfenValidationActivity.this.startActivity(intent);
									appContext.closeActivity();
								
								} else {
									Intent intent = new Intent(activity, MustUploadSmileActivity.class);
									startActivity(intent);
								}
							}
							
						} else {
							dealFailMsgByToast(
									"手机号绑定失败！",
									response, false);
						}

					}

					@Override
					public void onError(VolleyError error) {
						dismissLoadingDialog();
						dealErrorMsgByToast(
								"手机号绑定失败！",
								error, false);

					}
				});

		        
				executeRequest(request);
			
			
			
			}
		});
	}
	
	/**
	 * The countdown starts before the request is sent, so the button stays disabled for the full
	 * 60 seconds even if sending fails.
	 */
	private void getVerificationCode() {
		boolean isphone = RegexValidateUtil.checkMobliephone(mEtphone.getText().toString().trim());
		if (isphone) {
		    if (gTime == null) {
		        // 60 000 ms in total with a 1 000 ms interval, so onTick fires about once a
		        // second; the timer is created once and start() on later taps restarts it.
		        gTime = new GetTime(60 * 1000, 1000);
		    }
		    gTime.start();
		    // onStart is this class's own method, not a timer callback, so it has to be called
		    // here to disable the button.
		    gTime.onStart();
		    requestVerificationCode();
		} else {
		    Toast.makeText(RtxShenfenValidationActivity.this, "手机号码格式不对", Toast.LENGTH_LONG).show();
		}
	}
	
	
	private void requestVerificationCode() {
		// The sign is the current time in milliseconds as text, AES-encrypted; if encryption
		// throws, the plain timestamp is sent instead.
		String sign = System.currentTimeMillis() + "";
		try {
			sign = new AESCrypt().encrypt(sign);
		} catch (Exception e) {
		}
		
		 String mobile = mEtphone.getText().toString().trim();
		 

		SendSMSCodeReq req = new SendSMSCodeReq();
		
		req.mobile = app.encrypt(mobile);

		req.sign = sign;
		showLoadingDialog();
		Request<?> request = RequestApi.sendSMScodeRequest(req,
				new AbsTypedRequestListener<SendSMSCodeRes>(
						SendSMSCodeRes.class) {
					

					@Override
					public void onSuccess(SendSMSCodeRes response) {
						dismissLoadingDialog();
						if (response != null && response.isOk()) {
						    // code and oldPhoneNumber are set together and only here, on a
						    // successful send; a failed send leaves the previous pair in place.
						    oldPhoneNumber = mEtphone.getText().toString().trim();
				       		code = app.decrypt(response.data.verify);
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
	 * Counts down the resend delay on the code button: onTick shows whole seconds left (59 800 ms
	 * gives 59 by integer division), and onFinish re-enables the button with resend text.
	 */
	class GetTime extends CountDownTimer {
		public GetTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			
		}

		public void onStart() {
			mBtnVerification_Code.setEnabled(false);
		}

		@Override
		public void onFinish() {
			mBtnVerification_Code.setEnabled(true);
			mBtnVerification_Code.setText("重新获取验证码");
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
		    mBtnVerification_Code.setText(millisUntilFinished / 1000 + "秒后重新获取验证码");
		}
	}
	
	/**
	 * The back key never leaves directly: it closes an open exit dialog or else opens one, and
	 * always returns true to mark the key as handled; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(showCanle != null && showCanle.isShowDialog()) {
				showCanle.dismissDialog();
			} 
			else {
				 showCanleSure();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Shows the same exit confirmation as the back key.
		case R.id.id_back:
			showCanleSure();
			break;

		case R.id.id_btn_verification_code: // 验证码
			getVerificationCode();
			break;
		case R.id.id_btn_next: // 下一步
			doGetMobile();
			break;

		default:
			break;
		}

	}
}
