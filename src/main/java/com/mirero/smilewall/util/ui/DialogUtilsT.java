/*
 * Shows one caller-supplied view in a dialog at a time. A lazily created shared instance holds the
 * current dialog, and each display variant first dismisses any open one. It then builds a new
 * Dialog with the app's dialog style and sets its gravity, its size and whether back or outside
 * touches cancel it. Callers close it through dismissDialog.
 */
package com.mirero.smilewall.util.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mirero.smilewall.R;

/**
 * 显示自定义View的对话框, 对话框上的按钮由调用者设置监听并调用dismissDialog关闭
 */
public class DialogUtilsT {

	private static DialogUtilsT instance;

	private Dialog dialog;

	public static DialogUtilsT getInstance() {
		if (instance == null) {
			instance = new DialogUtilsT();
		}
		return instance;
	}

	/**
	 * 只能通过对话框上的按钮关闭
	 */
	public void displayDialogNone(Context context, View view, int gravity) {
		display(context, view, gravity, ViewGroup.LayoutParams.WRAP_CONTENT, false);
	}

	/**
	 * 点击对话框外部也可关闭
	 */
	public void displayDialogNone1(Context context, View view, int gravity) {
		display(context, view, gravity, ViewGroup.LayoutParams.WRAP_CONTENT, true);
	}

	/**
	 * 铺满屏幕, 点击外部也可关闭
	 */
	public void displayDialogfillnone(Context context, View view, int gravity) {
		display(context, view, gravity, ViewGroup.LayoutParams.MATCH_PARENT, true);
	}

	private void display(Context context, View view, int gravity, int size, boolean cancelable) {
		// Dismissing first means a second display replaces the open dialog instead of stacking
		// another on top.
		dismissDialog();
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = gravity;
		// Width and height take the same value, so the MATCH_PARENT variant fills both directions
		// and the others wrap both.
		params.width = size;
		params.height = size;
		window.setAttributes(params);
		dialog.show();
	}

	public boolean isShowDialog() {
		return dialog != null && dialog.isShowing();
	}

	public void dismissDialog() {
		if (isShowDialog()) {
			dialog.dismiss();
		}
		// The reference is cleared even when the dialog was not showing, so isShowDialog stays
		// false until the next display.
		dialog = null;
	}
}
