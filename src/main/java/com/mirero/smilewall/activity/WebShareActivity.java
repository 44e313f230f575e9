/*
 * Shows the app download page in a WebView; the share button opens a ShareDialog built from the
 * app name and SHARE_URL.
 */
package com.mirero.smilewall.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.dialog.ShareDialog;

/**
 * 分享应用: 显示应用的下载页, 分享按钮把这个页面分享给朋友
 */
public class WebShareActivity extends BaseActivity {

	/** 应用下载页, 与ShareDialog分享到QQ时默认的链接相同 */
	private static final String SHARE_URL = "http://app.example/mobile/down";

	private WebView webView;

	@Override
	protected int getLayoutId() {
		return R.layout.web_share;
	}

	@Override
	protected void initView() {
		initNavigationBar(R.string.app_share);
		webView = (WebView) findViewById(R.id.wv_main);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.ibtn_share).setOnClickListener(this);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void initData() {
		webView.loadUrl(SHARE_URL);
	}

	@Override
	protected void onClick(int vId) {
		if (vId == R.id.ibtn_share) {
			String text = getString(R.string.app_name);
			new ShareDialog(this, text, null, SHARE_URL, text, null, text).show();
		}
	}
}
