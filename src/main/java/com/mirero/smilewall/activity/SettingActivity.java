/*
 * Settings screen: initView binds the rows, initData shows the app version and hides the
 * account-binding row and its divider for users whose bound value is "2", and setListener routes
 * taps to onClick. onClick opens other screens or the store page, runs a version check, turns push
 * off, or asks before logging out. afterCheckVersion chooses between the update dialog and an
 * up-to-date notice. The nested SettingInfo keeps the push flag in a private preferences file that
 * switchPush writes and isPushOn reads back.
 */
package com.mirero.smilewall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.entity.CheckVersionEntity;
import com.mirero.smilewall.bean.mode.req.SettingPushModeReq;
import com.mirero.smilewall.bean.mode.res.ResponseBase;
import com.mirero.smilewall.dialog.CustomAlertDialog;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.service.push.PushService;
import com.mirero.smilewall.util.DeviceUtil;
import com.mirero.smilewall.util.KVUtil;
import com.mirero.smilewall.util.common.CommunityUtils;
import com.mirero.smilewall.util.common.LogUtil;
import com.mirero.smilewall.util.ui.DialogUtilsT;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * 设置项
 */
public class SettingActivity extends BaseVersionActivity implements View.OnClickListener {

	private Button mLogout;
	private RelativeLayout mScore, id_yaoyiyao;
	private RelativeLayout mAbout;
	private Button mBtnPush;

	private DialogUtilsT showCanle;

	/** 新版本检测 */
	private RelativeLayout mVersion;
	private RelativeLayout rl_account_bound;
	private TextView mVersionTv;
	private View v_line;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBar(R.string.app_set);
		cancelable = true;
	}

	@Override
	protected void initView() {
		mAbout = (RelativeLayout) findViewById(R.id.id_about);
		mLogout = (Button) findViewById(R.id.id_logout);
		// The logout button is only shown while isLogined reports a session; when it is GONE it
		// keeps its listener but cannot be tapped.
		mLogout.setVisibility(isLogined() ? View.VISIBLE : View.GONE);
		mScore = (RelativeLayout) findViewById(R.id.id_score);
		mVersion = (RelativeLayout) findViewById(R.id.id_version_check);
		id_yaoyiyao = (RelativeLayout) findViewById(R.id.id_yaoyiyao);
		mBtnPush = (Button) findViewById(R.id.id_switch_push);
		mVersionTv = (TextView) findViewById(R.id.tv_version);
		rl_account_bound = (RelativeLayout)findViewById(R.id.rl_account_bound);
		v_line = findViewById(R.id.v_line);
	}

	@Override
	protected void initData() {

		// Expects initView to have bound mVersionTv, rl_account_bound and v_line already; for
		// version name 1.2 the label reads "V 1.2".
		String curVersionName = CommunityUtils.getVersionName();
		mVersionTv.setText("V " + curVersionName);
		// Only the exact string "2" hides the binding row and its divider; any other value shows
		// both, so repeated calls keep them in step with the current user.
		if(getLoginUser().bound.equals("2")){
			rl_account_bound.setVisibility(View.GONE);
			v_line.setVisibility(View.GONE);
		}else{
			rl_account_bound.setVisibility(View.VISIBLE);
			v_line.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setListener() {
		mAbout.setOnClickListener(this);
		mLogout.setOnClickListener(this);
		mScore.setOnClickListener(this);
		mVersion.setOnClickListener(this);
		id_yaoyiyao.setOnClickListener(this);
		mBtnPush.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_account_bound:
			app.user_pic_status = 3;
			startAc(RtxShenfenValidationActivity.class);
			break;
		case R.id.id_yaoyiyao:
			Intent intent2 = new Intent(SettingActivity.this,WebShareActivity.class);
			startActivity(intent2);
			break;
		case R.id.id_score:// 跳转到应用市场
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
			break;
		case R.id.rl_change_password:
			startAc(EditPasswordActivity.class);
			break;
		case R.id.id_about:
			startAc(AboutActivity.class);
			break;
		case R.id.id_version_check:
			// The empty string is used when nothing is stored; a fresh checkVersion request is
			// made only when isNeedShowUpdateDialog returns false for this name.
			String newVersionName = getSaveStringData("sp_new_version_name", "");
			if (!isNeedShowUpdateDialog(newVersionName)) {
				checkVersion();
			}
			break;

		case R.id.id_switch_push:
			switchPush();
			break;

		case R.id.id_logout:
			showCanleSure();
			break;
		}
	}

	/**
	 * 关闭推送模式
	 */
	private void switchPush() {
		// Fixed at false, so every tap asks the server to turn push off and stores false locally,
		// and this path never switches push back on; the local write does not wait for or depend
		// on the server reply.
		boolean isPushOn = false;
		requestPushModeChange(isPushOn);
		SettingInfo.changePushMode(this, isPushOn);
	}

	/**
	 * 请求推送模式修改
	 * 
	 * @param isPushOn
	 */
	private void requestPushModeChange(final boolean isPushOn) {
		AppContext app = (AppContext) getApplication();
		SettingPushModeReq req = new SettingPushModeReq();
		// The request identifies the user by the current user's uid and the device by its IMEI,
		// sent in the token field.
		req.uid = app.user.uid;
		req.token = DeviceUtil.getInstance(this).getIMEI();
		req.setPushMode(isPushOn);

		Request<?> mRequest = RequestApi.getPushModeChangeReq(req, new AbsTypedRequestListener<ResponseBase>(
				ResponseBase.class) {

			// Both callbacks are empty, so the reply changes nothing on screen or in storage.
			@Override
			public void onSuccess(ResponseBase response) {

			}

			@Override
			public void onError(VolleyError error) {

			}
		});

		executeRequest(mRequest);

	}
	private void showCanleSure() {

		// The positive button logs out; the neutral and negative buttons only close the dialog.
		showAlertDialog("是否需要退出", "", new String[] { "确定", "取消" },
				new CustomAlertDialog.DialogButtonClickListener() {
					@Override
					public void positiveButtonClick() {
						// Logout stops the push service, drops the stored user, blanks the saved
						// uid and sets the global logOutFlag before closing this screen.
						PushService.actionStop(SettingActivity.this);
						KVUtil.getInstance(SettingActivity.this.activity).removeUser();
						KVUtil.getInstance(SettingActivity.this.activity).saveUid("");
						AppContext.logOutFlag = true;
						finish();
					}

					@Override
					public void neutralButtonClick() {
					}

					@Override
					public void negativeButtonClick() {
					}
				});
	}
	private void startAc(Class clz) {
		startActivity(new Intent(this, clz));
	}

	@Override
	protected void afterCheckVersion(CheckVersionEntity result) {
		// When the server's version is newer than the installed one, its info is saved before the
		// update dialog appears; otherwise a confirm dialog reports that the app is current.
		if (isNewVersion(result.version, CommunityUtils.getVersionName())) {
			saveNewVersionInfo(result);
			showUpdateDialog(result);
		} else {

			showConfirmDialog("当前是最新版本！");

		}
	}

	/**
	 * 设置的一些信息，包括 推送模式
	 */
	public static class SettingInfo {
		public static final String TAG = "SettingInfo";

		/**
		 * Both SettingInfo methods open this file in private mode, with the push flag stored as a
		 * boolean under SETTING_PUSH_MODE.
		 */
		private static final String SETTING_FILE = "simle_setting";
		public static final String SETTING_PUSH_MODE = "push_mode";

		/**
		 * 是否开启推送
		 */
		public static boolean isPushOn(Context context) {
			// A null context only logs and yields false, while a file with no stored flag yields
			// true, so push counts as on until changePushMode writes false.
			boolean result = false;
			if (context == null) {
				LogUtil.e(TAG, "context is null！！", new Object[0]);
			} else {
				SharedPreferences sharedPre = context.getSharedPreferences(SETTING_FILE,
						Activity.MODE_PRIVATE);
				result = sharedPre.getBoolean(SETTING_PUSH_MODE, true);
			}
			return result;
		}

		/**
		 * 改变推送模式
		 * 
		 * @param context
		 * @param on
		 *            是否开启
		 */
		public static void changePushMode(Context context, boolean on) {
			if (context == null) {
				LogUtil.e(TAG, "context is null！！", new Object[0]);
			} else {
				// 保存设置
				SharedPreferences sharedPre = context.getSharedPreferences(SETTING_FILE,
						Activity.MODE_PRIVATE);
				// commit writes synchronously on the calling thread, and its success result is
				// ignored; a null context above logs and stores nothing.
				sharedPre.edit().putBoolean(SETTING_PUSH_MODE, on).commit();
			}
		}
	}

}
