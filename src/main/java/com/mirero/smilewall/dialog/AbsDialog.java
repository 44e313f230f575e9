/*
 * onCreate fixes the setup order: the three subclass hooks run first, then the window is pinned to
 * the bottom and optionally narrowed.
 */
package com.mirero.smilewall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 底部弹出的对话框基类: 子类在构造方法中设置内容, 显示前依次执行initView, initData, setListener
 */
public abstract class AbsDialog extends Dialog {

	/**
	 * Zero, the default, leaves the window width alone; it must be set before the dialog is first
	 * shown, because onCreate reads it only then.
	 */
	private int widthRate = 0;

	public AbsDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		setListener();

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM;
		if (widthRate > 0) {
			// Integer division, for example a 1080 pixel wide screen with rate 2 gives 540.
			params.width = getContext().getResources().getDisplayMetrics().widthPixels / widthRate;
		}
		getWindow().setAttributes(params);
	}

	/**
	 * @param widthRate 对话框宽度为屏幕宽度的 1/widthRate
	 */
	public void setWidthRate(int widthRate) {
		this.widthRate = widthRate;
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setListener();
}
