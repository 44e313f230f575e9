/*
 * Splash screen that requests the payment keys, then after a two-second delay sends first-time
 * users to the guide screen and everyone else to login. It clears the first-run flag so that later
 * launches skip the guide. Pressing back while it shows ends the whole process.
 */
package com.mirero.smilewall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.bean.mode.res.PayKeyRes;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.pay.wechatpay.WechatPayArguments;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {
	private AppContext app;
	/**
	 * Delay in milliseconds before the runnable posted in initData chooses the next screen.
	 */
	private final int DELAY_TIME = 2000;
	private boolean isFirstUse;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_splash;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNeedLogin = false;
		app = (AppContext) getApplication();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		initBaseConfigs();

		// The Handler uses the looper of the thread that calls initData, so the runnable runs on
		// that thread once DELAY_TIME has passed.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 读取sp文件，看本app是否是第一次启动
				isFirstUse = getSaveBooleanData("isFirstUse2_0_0", true);
				if (isFirstUse) {
					startActivity(new Intent(SplashActivity.this, GuideActivity.class));
					finish();
				} else {
					Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
				// Written on every run, after the first launch has already been routed, so the
				// flag is false from then on; calling finish does not stop this line from running.
				saveData("isFirstUse2_0_0", false);
			}
		}, DELAY_TIME);
	}

	/**
	 * 初始化基础配置：获取支付用的key、发送推送模式、提交捐赠信息
	 */
	private void initBaseConfigs() {
		requestPayKeys();
		sendPushMode();
		commitDonationMsg();
	}

	private void commitDonationMsg() {

	}

	private void sendPushMode() {
	}

	/**
	 * 获取支付用的key
	 */
	private void requestPayKeys() {
		Request<?> request = RequestApi.getPayInfoReq(new AbsTypedRequestListener<PayKeyRes>(PayKeyRes.class) {

			@Override
			public void onSuccess(PayKeyRes response) {
				// A null response, or one whose decrypted text is null, leaves the app's pay keys
				// untouched; otherwise Gson parses the decrypted JSON into WechatPayArguments and
				// hands it to AppContext. Errors are ignored.
				if (response == null) {
					return;
				}

				response.decrypt();
				if (response.decrptStr == null) {
					return;
				}
				Gson gson = new Gson();
				WechatPayArguments wechatPayArguments = gson.fromJson(response.decrptStr, WechatPayArguments.class);
				app.updatePayKeys(wechatPayArguments);
			}

			@Override
			public void onError(VolleyError error) {
			}
		});
		executeRequest(request);
	}

	@Override
	protected void setListener() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back kills the whole process at once instead of just closing this screen.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);// 完全退出程序
			SplashActivity.this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
