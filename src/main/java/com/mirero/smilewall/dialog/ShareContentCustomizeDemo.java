package com.mirero.smilewall.dialog;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**
 * 分享内容的最后调整 (ShareDialog 交给 OnekeyShare): 朋友圈只显示标题, 所以把 ShareDialog 给朋友圈的
 * 文字 (titleAndText) 作为标题; 微信和QQ的内容不变.
 */
public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if ("WechatMoments".equals(platform.getName()) && !TextUtils.isEmpty(paramsToShare.getText())) {
			paramsToShare.setTitle(paramsToShare.getText());
		}
	}
}
