/*
 * Receives WeChat SDK callbacks and turns a finished payment into a launch of the donation screen.
 * The SDK API is built in onCreate, and both the launching intent and any later intent are passed
 * to it, which calls back onReq or onResp on this activity. Only pay responses are acted on.
 */
package com.mirero.smilewall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.mirero.smilewall.AppContext;
import com.mirero.smilewall.R;
import com.mirero.smilewall.activity.welfare.WelfareDonateActivity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	private AppContext app;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        app = (AppContext) getApplication();
        AppContext.WeChatKeys wechatKeys = app.welfareData.wechatKeys;
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The SDK reads the intent and calls back onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return this delivery, not the
		// launching one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// 5 is the WeChat pay command type
		if (resp.getType() == 5) {
            Intent intent = new Intent(this, WelfareDonateActivity.class);
            // Only errCode 0 sets isSuccess to true; any other code sends false.
            if (resp.errCode == 0) {
                intent.putExtra("isSuccess", true);
            } else {
                intent.putExtra("isSuccess", false);
            }
            intent.putExtra("extra_is_from_pay", true);
            startActivity(intent);
			// Finishing here keeps this callback screen off the back stack once the result is
			// passed on.
			this.finish();
		}
	}
}
