/*
 * The animation runs only while the dialog is shown: show starts it once the window is up, and
 * dismiss stops it before closing.
 */
package com.mirero.smilewall.dialog;

import android.app.Dialog;
import android.content.Context;

import com.mirero.smilewall.R;
import com.mirero.smilewall.view.LoadingAnimView;

/**
 * 加载中对话框, 显示时播放加载动画
 */
public class LoadingDialog extends Dialog {

	private LoadingAnimView loadingView;

	public LoadingDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.loading);
		setCancelable(false);
		// Looked up right after setContentView, so show and dismiss can use it directly.
		loadingView = (LoadingAnimView) findViewById(R.id.loading_view);
	}

	@Override
	public void show() {
		super.show();
		loadingView.start();
	}

	@Override
	public void dismiss() {
		loadingView.stop();
		super.dismiss();
	}
}
