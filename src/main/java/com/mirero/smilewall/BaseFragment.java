/*
 * Gives each fragment hosted in a BaseActivity a fixed set-up sequence and sends dialogs, toasts,
 * requests and fragment swaps to the host activity. onCreate caches the host, its application
 * object and the shared image loader and options, then passes the arguments to initAttrs.
 * onCreateView inflates getLayoutId into a root view for findViews, and onActivityCreated runs
 * init and then finish. The casts in onCreate mean the host must be a BaseActivity and the
 * application an AppContext, or a ClassCastException is thrown.
 */
package com.mirero.smilewall;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.mirero.smilewall.bean.mode.res.ResponseBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Fragment基类, 宿主为BaseActivity.<br/>
 * 依次调用: initAttrs(onCreate), getLayoutId, findViews(onCreateView), init, finish(onActivityCreated).
 * getLayoutId返回0的子类自己实现onCreateView.<br/>
 * 对话框、Toast、请求等交给宿主BaseActivity处理
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set in onCreate and never cleared; every delegating helper below calls through it, so none
	 * of them may be used before onCreate has run.
	 */
	protected BaseActivity containnerActivity;
	protected AppContext app;
	protected Context context;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions imageOptions;

	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		containnerActivity = (BaseActivity) getActivity();
		context = containnerActivity;
		app = (AppContext) containnerActivity.getApplication();
		imageLoader = app.imageLoader;
		// Fragments get the application's round-corner display options, not its default ones.
		imageOptions = app.imageLoaderRoundOptions;
		initAttrs(getArguments(), savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		rootView = inflater.inflate(getLayoutId(), container, false);
		findViews(rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated runs after the host activity's onCreate has returned, so init can rely
		// on the activity being set up.
		init(getArguments(), savedInstanceState);
		finish(savedInstanceState);
	}

	/**
	 * Does nothing; subclasses that register this fragment as a click listener override it.
	 */
	@Override
	public void onClick(View v) {
	}

	protected abstract void initAttrs(Bundle arguments, Bundle savedInstanceState);

	protected abstract int getLayoutId();

	protected abstract void findViews(View rootView);

	protected abstract void init(Bundle arguments, Bundle savedInstanceState);

	protected abstract void finish(Bundle savedInstanceState);

	protected View findViewById(int id) {
		// Uses the root cached in onCreateView and falls back to getView for subclasses that
		// inflate their own view. If both are null, this throws NullPointerException, so it works
		// only once the view exists.
		return (rootView != null ? rootView : getView()).findViewById(id);
	}

	protected void replaceFragment(Fragment fragment) {
		containnerActivity.replaceFragment(fragment);
	}

	protected void executeRequest(Request<?> request) {
		containnerActivity.executeRequest(request);
	}

	protected void showLoadingDialog() {
		containnerActivity.showLoadingDialog();
	}

	protected void dismissLoadingDialog() {
		containnerActivity.dismissLoadingDialog();
	}

	protected void showMsgByDialog(String errDesc, boolean needFinish) {
		containnerActivity.showMsgByDialog(errDesc, needFinish);
	}

	protected void showMsgByDialog(String title, String errDesc, boolean needFinish) {
		containnerActivity.showMsgByDialog(title, errDesc, needFinish);
	}

	protected void showMsgByToast(String errDesc, boolean needFinish) {
		containnerActivity.showMsgByToast(errDesc, needFinish);
	}

	protected void showToastMsg(String msg, int duration) {
		containnerActivity.showToast(msg, duration);
	}

	protected void dealFailMsgByToast(String failDes, ResponseBase result, boolean needFinish) {
		containnerActivity.dealFailMsgByToast(failDes, result, needFinish);
	}

	protected void dealErrorMsgByToast(String failDes, VolleyError error, boolean needFinish) {
		containnerActivity.dealErrorMsgByToast(failDes, error, needFinish);
	}

	protected void dealFailMsgByDialog(String failDes, ResponseBase result, boolean needFinish) {
		containnerActivity.dealFailMsgByDialog(failDes, result, needFinish);
	}

	protected void dealErrorMsgByDialog(String failDes, VolleyError error, boolean needFinish) {
		containnerActivity.dealErrorMsgByDialog(failDes, error, needFinish);
	}
}
