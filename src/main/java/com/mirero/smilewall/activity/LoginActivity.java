/*
 * Signs a user in by validating the typed account and password, sending a login request and
 * routing on the server's answer. initData pre-fills the form from the "user" preferences file.
 * doLogin hashes the password unless it is the remembered hash, then sends it through RequestApi.
 * On success the user is stored in KVUtil and on app, and savePsw updates or clears the remembered
 * credentials. The user then goes to identity binding, a mandatory photo upload or the main
 * navigator screen, depending on the returned user's fields.
 */
package com.mirero.smilewall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.entity.LoginResponseEntity;
import com.mirero.smilewall.bean.mode.entity.CheckVersionEntity;
import com.mirero.smilewall.net.AbsRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.service.push.PushService;
import com.mirero.smilewall.util.DeviceUtil;
import com.mirero.smilewall.util.KVUtil;
import com.mirero.smilewall.util.common.CommunityUtils;
import com.mirero.smilewall.util.common.LogUtil;
import android.text.TextUtils;
import com.mirero.smilewall.util.ui.DialogUtilsT;

import com.android.volley.Request;
import com.android.volley.VolleyError;

public class LoginActivity extends BaseVersionActivity implements
		View.OnClickListener {
	private Button mBtnLogin;
	private TextView mBtnRegister;
	private EditText mEtUserName, mEtPassword;
	private TextView mTvForgetPassword;// 忘记密码
	private LayoutInflater mLayoutInflater;
	/**
	 * Holds the bind prompt built by showDoBindDialog so its button listener can dismiss the same
	 * dialog.
	 */
	private DialogUtilsT showSure;
	private static final String TAG = "LoginActivity";
	private CheckBox mRememberPsw;// 记住密码复选框
	private static final String KEY_USER_FILE = "user";
	/**
	 * Empty until initData reads "pswMd5"; doLogin compares the typed password against it to tell
	 * a pre-filled hash from a newly typed password.
	 */
	private String rememberedPsw = "";// 记住的密码(登录时发送的MD5值)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.addUserCenterActivity(activity);
		// Cleared here so that the base class does not treat this screen as one that requires an
		// existing login.
		isNeedLogin = false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initView() {
		mLayoutInflater = LayoutInflater.from(this);
		mBtnLogin = (Button) findViewById(R.id.id_btn_login);
		mBtnRegister = (TextView) findViewById(R.id.id_btn_register);
		mEtUserName = (EditText) findViewById(R.id.id_et_username);
		mEtPassword = (EditText) findViewById(R.id.id_et_password);
		mTvForgetPassword = (TextView) findViewById(R.id.tv_forgotton_psw);
		mRememberPsw = (CheckBox) findViewById(R.id.activity_login_home_radiobtn_rememberpwd);
	}

	@Override
	protected void initData() {
		// The guide tip appears only on the first launch of this screen: the flag defaults to true
		// and is written false right after the tip is shown.
		if (getSaveBooleanData("sp_is_first_use_login", true)) {
			showGuiSure();
			saveData("sp_is_first_use_login", false);
		}

		// 如果选中了记住密码，返回的用户名和密码默认填上
		SharedPreferences sp = activity.getSharedPreferences(KEY_USER_FILE, MODE_PRIVATE);
		// "isRemember" defaults to true, so on a fresh install the box starts checked and both
		// fields are filled with the empty-string defaults.
		if (sp.getBoolean("isRemember", true)) {
			mEtUserName.setText(sp.getString("user", ""));
			// 记住的是MD5值，旧版本记住的明文密码照常填入
			rememberedPsw = sp.getString("pswMd5", "");
			// Prefers the stored MD5 value; only when it is empty does the legacy plain "psw"
			// entry fill the field, so one of the two is shown.
			mEtPassword.setText(TextUtils.isEmpty(rememberedPsw) ? sp.getString("psw", "") : rememberedPsw);
			mRememberPsw.setChecked(true);
		} else {
			mRememberPsw.setChecked(false);
		}

	}

	private void showGuiSure() {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.tips_login, null);
		final DialogUtilsT showGuiSure = new DialogUtilsT();
		showGuiSure.displayDialogfillnone(activity, view, Gravity.CENTER);
		// The whole tip view acts as the close button; a tap anywhere on it dismisses the dialog.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showGuiSure.dismissDialog();
			}
		});
	}

	@Override
	protected void setListener() {
		mBtnLogin.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);
		mTvForgetPassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// No listener is attached to id_back in setListener, so this case only runs if one is
		// attached elsewhere; it reports RESULT_CANCELED to the caller.
		case R.id.id_back:
			goBack();
			break;
		case R.id.tv_forgotton_psw:// 忘记密码，跳转到忘记密码界面
			startActivity(new Intent(this, FindPswActivity.class));
			break;
		case R.id.id_btn_register:
			// 注册
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.id_btn_login:
			// 登录
			doLogin();
			break;

		default:
			break;
		}
	}

	private void goBack() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * 执行登录
	 */
	private void doLogin() {
		String username = mEtUserName.getText().toString();
		String password = mEtPassword.getText().toString();
		// The account is checked before the password, so with both empty only the account prompt
		// appears and only that field gets focus.
		if (TextUtils.isEmpty(username)) {
			showToast("请输入账号");
			getFocusAndPopKeyboard(mEtUserName);
		} else if (TextUtils.isEmpty(password)) {
			showToast("请输入密码");
			getFocusAndPopKeyboard(mEtPassword);
		} else {
			showLoadingDialog();
			userName = username;
			// A password equal to the remembered hash is sent unchanged, because it is already an
			// MD5 value; any other text is hashed first. Editing the pre-filled field by even one
			// character therefore makes it hashed as new input.
			passWord = password.equals(rememberedPsw) ? password : CommunityUtils.encryptByMD5(password);
			Request<?> request = RequestApi.getLoginReq(username, passWord,
					DeviceUtil.getDeviceGUID(), new AbsRequestListener() {

						@Override
						public void onSuccess(String response) {
							dismissLoadingDialog();
							LoginResponseEntity loginResponseEntity = null;
							try {
								loginResponseEntity = new Gson().fromJson(
										response, LoginResponseEntity.class);
							} catch (Exception ex) {
								LogUtil.e(TAG, ex);
							}
							if (loginResponseEntity != null
									&& loginResponseEntity.isOk()) {
								// 启动推送服务
								PushService.actionStart(activity, 1,
										loginResponseEntity.user.uid,
										DeviceUtil.getDeviceGUID());
								KVUtil.getInstance(getApplicationContext())
										.saveUid(loginResponseEntity.user.uid);
								KVUtil.getInstance(getApplicationContext())
										.saveUser(loginResponseEntity.user.uid,
												loginResponseEntity.user);
								app.user = loginResponseEntity.user;
								// 保存或清除密码
								savePsw();
								// A bound value of "0" stops the flow at the bind prompt; the user
								// is not marked logged in here, and the activity stays open.
								if ("0".equals(loginResponseEntity.user.bound)) {
									showDoBindDialog();
								} else {
									// The user is saved a second time after setLogin(true) so that
									// the stored copy carries the logged-in flag.
									loginResponseEntity.user.setLogin(true);
									KVUtil.getInstance(activity).saveUser(
											KVUtil.getInstance(activity)
													.getUid(),
											loginResponseEntity.user);
									if (TextUtils
											.isEmpty(loginResponseEntity.user.headpic)) {
										// This branch does not finish the activity, so returning
										// from the upload screen comes back to the login form.
										app.user_pic_status = 1;
										startActivity(new Intent(activity,
												MustUploadSmileActivity.class));
									} else {
										Intent intent = new Intent(activity,
												NavigatorActivity.class);
										startActivity(intent);
										finish();
									}
								}
							} else {
								dealFailMsgByToast("登录失败！",
										loginResponseEntity, false);
							}
						}

						@Override
						public void onError(VolleyError error) {
							dealErrorMsgByToast("登录失败！", error, false);
							dismissLoadingDialog();
						}

					});
			executeRequest(request);
		}
	}

	/**
	 * 保存密码和名字
	 */
	private void savePsw() {
		// The checked branch stores the trimmed account and the hash actually sent, and drops the
		// legacy plain entry. The unchecked branch turns isRemember off, so the next initData
		// leaves the fields blank.
		SharedPreferences sp = activity.getSharedPreferences(KEY_USER_FILE, MODE_PRIVATE);
		if (mRememberPsw.isChecked()) {
			sp.edit()
					.putString("user", mEtUserName.getText().toString().trim())
					.putString("pswMd5", passWord).remove("psw")
					.putBoolean("isRemember", true).commit();
		} else {
			sp.edit().remove("psw").putBoolean("isRemember", false).commit();
		}
	}

	/**
	 * 显示验证信息dialog
	 */
	private void showDoBindDialog() {
		View view = mLayoutInflater.inflate(R.layout.dialog_sure, null);
		showSure = new DialogUtilsT();
		showSure.displayDialogNone(this, view, Gravity.CENTER);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		title.setText("提示");
		title.setVisibility(View.VISIBLE);
		TextView content = (TextView) view.findViewById(R.id.tv_for_us);
		content.setText("登录成功，请验证身份信息");
		content.setVisibility(View.VISIBLE);
		view.findViewById(R.id.bt_queding).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sets user_pic_status to 2 on this path, while the missing-head-picture
						// path in doLogin sets 1.
						app.user_pic_status = 2;
						Intent intent = new Intent(LoginActivity.this,
								RtxShenfenValidationActivity.class);
						startActivity(intent);
						showSure.dismissDialog();
					}
				});
	}

	private void getFocusAndPopKeyboard(EditText et) {
		// Makes the field focusable before requestFocus, because requestFocus has no effect on a
		// view that cannot take focus; then the soft keyboard is asked to open for it.
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(et, 0);
	}

	@Override
	protected void afterCheckVersion(CheckVersionEntity result) {
		// Shows the update dialog only when the server version is newer than the running version
		// name, after storing its details.
		if (isNewVersion(result.version, CommunityUtils.getVersionName())) {
			// 有新版本
			saveNewVersionInfo(result);
			showUpdateDialog(result);
		}
	}
}
