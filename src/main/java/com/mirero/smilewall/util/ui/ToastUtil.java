/*
 * Keeps one shared toast with a custom layout and rebuilds it only when a different Context is
 * passed, so repeated messages reuse one toast object. Callers chain setText and then call show().
 */
package com.mirero.smilewall.util.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.smilewall.R;
import com.mirero.smilewall.util.common.CommunityUtils;

public class ToastUtil {

	private static SingleToast toast=null;
	
	public static SingleToast getSingleToast(Context ctx){
		// Contexts are compared by identity, so each new Activity gets a fresh toast, and the
		// static field holds the last Context until then.
		if(toast==null || ctx != toast.getContext()){
			toast=new SingleToast(ctx);
		}
		return toast;
	}

	public static class SingleToast extends Toast{

		private TextView tv;
		private Context currentContext;

		Context getContext() {
			return currentContext;
		}

		public SingleToast(Context context) {
			super(context);
			init(context);
		}

		private void init(Context ctx){
			this.currentContext=ctx;
			View view=View.inflate(ctx, R.layout.layout_custom_toast_view, null);
			tv=(TextView) view.findViewById(R.id.id_text_toast);
			setView(view);
			//设置显示的位置：居中，垂直方向偏移55dp
			setGravity(Gravity.CENTER, 0, CommunityUtils.dip2px(ctx,55.0F));
		}

		//链式调用返回自身
		public SingleToast setText(String text){
			return setText(text,Toast.LENGTH_SHORT);
		}

		//链式调用返回自身
		public SingleToast setText(String text,int duration){
			// Replaces the text in the existing view, so the latest setText call wins before
			// show().
			tv.setText(text);
			setDuration(duration);
			return this;
		}
	}


}
