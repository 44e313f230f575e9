/*
 * Hosts the main tab screen: four tab activities are registered by parallel arrays, and a radio
 * group switches between them. On creation it also starts the share SDK and an update check. It
 * hides the system navigation bar, and when a layout change shows the bar again it runs a
 * five-second background countdown, restarted by any touch, before hiding it again. Each resume
 * sends a user who is not logged in to LoginActivity, and back shows an exit confirmation.
 */
package com.mirero.smilewall.activity;

import android.annotation.TargetApi;
import android.app.TabActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import cn.sharesdk.framework.ShareSDK;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.mirero.smilewall.R;
import com.mirero.smilewall.activity.personal.PersonalActivity;
import com.mirero.smilewall.dialog.CustomAlertDialog;
import com.mirero.smilewall.util.KVUtil;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NavigatorActivity extends TabActivity implements View.OnClickListener {

	/**
	 * The tag, activity class and radio id arrays are matched by index, so they must keep the same
	 * length and order; initData walks tabTagArr and findIndexById maps radio ids to the same
	 * indexes.
	 */
	private static final String tabTagArr[] = { "HOME", "ACTIVITY", "COMMUNITY", "INFO" };

	private static final Class<?> tabActivityClzArr[] = { HomeActivity.class, EventListActivity.class, WebViewActivity.class, PersonalActivity.class };

	private static final int radioIdArr[] = { R.id.rbtn_home, R.id.rbtn_act, R.id.rbtn_community, R.id.rbtn_info };

	private TabHost tabHost;

	private boolean isNavigatorBarShow = false;// navigator状态

	/**
	 * True between onStart and onStop; it gates re-hiding the bar in onPostExecute.
	 */
	private boolean isActivityVisible = false;// activity状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigator);
		initAttrs();
		initView();
		setListener();
		initData();
		hiddenNavigator();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void hiddenNavigator() {
		// The hide flag is cleared by the system when the user interacts, which is why the layout
		// listener is installed to notice the bar returning.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

			decorView.setSystemUiVisibility(uiOptions);
			decorView.addOnLayoutChangeListener(uiListener);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		isActivityVisible = true;
		// The task reference is cleared, so the next time the bar appears a new countdown is
		// created.
		task = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		isActivityVisible = false;
		// Cancelling with interrupt lets onCancelled clear execute, which ends the loop in
		// doInBackground.
		if (task != null) {
			task.cancel(true);
		}
		
	}

	private View.OnLayoutChangeListener uiListener = new View.OnLayoutChangeListener() {

		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

			// A shrinking bottom edge means the bar has reappeared, for example when bottom drops
			// from 1080 to 1000.
			if (oldBottom > bottom) {// navigator位置改变了
				isNavigatorBarShow = true;

				boolean dealed = false;
				// A countdown that is already running is restarted by zeroing its counter instead
				// of starting a second task.
				if (task != null && task.isExecuted()) {
					task.time = 0;
					dealed = true;
				}

				if (!dealed) {
					task = new TimerAsyncTask();
					task.execute("");
				}
			}
		}
	};

	private TimerAsyncTask task = null;

	private class TimerAsyncTask extends AsyncTask<String, String, String> {

		/**
		 * Counts one-second sleeps, so the bar is re-hidden after about five seconds without
		 * touches.
		 */
		public final int TIME_OUT = 5;// 超时设置为5秒
		volatile int time = 0;

		private volatile boolean execute = false;

		@Override
		protected String doInBackground(String... params) {
			execute = true;
			// The loop exits after five ticks or once execute is cleared. An interrupted sleep
			// still counts as a tick.
			while (time < TIME_OUT && execute) {// 执行挂起5秒操作

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				time++;
				System.out.println(">>> run");
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("onPostExecute");
			if (isNavigatorBarShow && isActivityVisible) {// 如果navigator处理显示状态，则隐藏它
				// execute confirms the background loop really ran; once the task is cancelled,
				// onPostExecute is not called.
				if (execute) {// 确保执行了异步任务
					hiddenNavigator();
				}
			}
			execute = false;
		}

		@Override
		protected void onCancelled() {
			execute = false;
			System.out.println("onCancelled");
		}

		/**
		 * Read from the UI thread while doInBackground writes the flag.
		 */
		synchronized boolean isExecuted() {
			return execute;
		}

	}

	private void initAttrs() {
		ShareSDK.initSDK(this);
		checkVersionCode();
	}

	private void initView() {
		tabHost = getTabHost();

	}

	/**
	 * 检查新版本
	 */
	private void checkVersionCode() {
		// The automatic popup is turned off before the update check is forced; the listener
		// receives the status but no case handles it.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.forceUpdate(this);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				}
			}
		});
	}

	protected void initData() {
		for (int i = 0; i < tabTagArr.length; i++) {
			Intent intent = new Intent(this, tabActivityClzArr[i]);
			// Only the community tab gets a start URL and a flag to hide its back button on the
			// home page.
			if (tabActivityClzArr[i] == WebViewActivity.class) {
				intent.putExtra("url", "http://community.example/bbs/");
				intent.putExtra("showBackBtnIfHomepage", false);
			}
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTagArr[i]).setIndicator(tabTagArr[i]).setContent(intent);
			tabHost.addTab(tabSpec);
		}

		// The first tab is shown at start.
		tabHost.setCurrentTabByTag(tabTagArr[0]);
	}


	protected void setListener() {
		((RadioGroup) findViewById(R.id.rgrp)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int index = findIndexById(checkedId);
				// Ids not found in radioIdArr map to -1 and leave the current tab unchanged.
				if (index != -1) {
					tabHost.setCurrentTab(index);
				}
			}
		});
	}

	private int findIndexById(int id) {
		for (int i = 0; i < radioIdArr.length; i++) {
			if (id == radioIdArr[i]) {
				return i;
			}
		}
		return -1;
	}


	/**
	 * 获取用户是否已经登陆
	 */
	public boolean isLogined() {
		boolean result = false;
		try {
			// Any exception, such as a missing user record, counts as not logged in.
			result = KVUtil.getInstance(this).getUser(KVUtil.getInstance(this).getUid()).isLogin();
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// This runs on every resume, so losing the login at any point sends the user to
		// LoginActivity and closes these tabs.
		if (!isLogined()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN of back opens the dialog; the matching ACTION_UP still passes to the
		// superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			showExitDialog();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 退出的提示框
	 */
	protected final void showExitDialog() {
		String title = getString(R.string.word_reminder);
		String message = getString(R.string.main_reminder_content, getString(R.string.app_name));
		String buttonNames[] = { "确定", "取消" };
		showAlertDialog(title, message, buttonNames, new CustomAlertDialog.DialogButtonClickListener() {

			@Override
			public void positiveButtonClick() {
				// Calling onBackPressed directly skips dispatchKeyEvent, so the dialog does not
				// open again.
				onBackPressed();
			}

			@Override
			public void neutralButtonClick() {

			}

			@Override
			public void negativeButtonClick() {

			}
		});
	}

	/**
	 * 显示一个AlertDialog
	 */
	protected final CustomAlertDialog showAlertDialog(String title, String message, String buttonNames[], CustomAlertDialog.DialogButtonClickListener callback) {
		CustomAlertDialog confirmDialog = createAlertDialog(title, message, buttonNames, callback).create();

		// A finishing activity gets the dialog built and returned but not shown.
		if (!isFinishing()) {
			confirmDialog.show();
		}
		return confirmDialog;
	}

	/**
	 * 创建一个AlertDialog.Builder
	 */
	private CustomAlertDialog.Builder createAlertDialog(String title, String message, String buttonNames[], CustomAlertDialog.DialogButtonClickListener callback) {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle(title);
		// The dialog cannot be cancelled, so it closes only through its buttons.
		builder.setCancelable(false);
		builder.addButton(buttonNames, callback);
		return builder;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch restarts a running countdown, so the bar stays visible while the user keeps
		// touching.
		if (null != task && task.isExecuted()) {
			task.time = 0;
		}
		return super.dispatchTouchEvent(ev);
	}
}
