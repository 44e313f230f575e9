/*
 * Hosts a JavaScript-enabled WebView with a title that follows the page title, a progress bar
 * shown while a page loads, and a back button. The button and the hardware back key both step back
 * through page history first. When there is no history, the button finishes the activity and the
 * key falls back to default handling. The button's visibility is recomputed in initData and after
 * each page finishes.
 */
package com.mirero.smilewall.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;

/**
 * 网页页面: 打开extra "url"; 也作为NavigatorActivity的社区标签页
 * <p>
 * extra "showBackBtnIfHomepage"(默认true): 为false时, 在首页(没有可后退的历史)隐藏返回按钮, 作为标签页时不会关闭本页
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;
	private View backBtn;
	private TextView titleTv;
	private View progressBar;
	private boolean showBackBtnIfHomepage;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_web_view;
	}

	@Override
	protected void initAttrs() {
		showBackBtnIfHomepage = getIntent().getBooleanExtra("showBackBtnIfHomepage", true);
	}

	@Override
	protected void initView() {
		webView = (WebView) findViewById(R.id.wv_main);
		backBtn = findViewById(R.id.btn_privious);
		titleTv = (TextView) findViewById(R.id.tv_title);
		progressBar = findViewById(R.id.progress_bar);

		webView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	protected void setListener() {
		backBtn.setOnClickListener(this);

		// 页面内的链接都在本WebView中打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				// History changes with each load, so visibility is rechecked once canGoBack
				// reflects the new page.
				updateBackBtn();
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				titleTv.setText(title);
			}
		});
	}

	@Override
	protected void initData() {
		// Runs before any load, when there is no history yet, so the button is set correctly even
		// if no url is given.
		updateBackBtn();
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	private void updateBackBtn() {
		// INVISIBLE rather than GONE keeps the button's space in the title bar layout.
		backBtn.setVisibility(showBackBtnIfHomepage || webView.canGoBack() ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 有网页历史时后退一页, 否则关闭本页
	 */
	private void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onClick(int vId) {
		if (vId == R.id.btn_privious) {
			goBack();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the key only when history exists; otherwise the key goes to the superclass as
		// usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
