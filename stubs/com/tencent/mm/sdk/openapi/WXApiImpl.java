// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves. There is no
// WeChat here to pay in: a pay request comes straight back to the app's .wxapi.WXPayEntryActivity
// as not paid (errCode -2, user cancelled). The answer travels in the intent's extras, and
// handleIntent reads it back from whatever intent it is given.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

class WXApiImpl implements IWXAPI {

    private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";

    private static final int TYPE_PAY = 5;
    private static final int ERR_USER_CANCEL = -2;

    private final Context context;

    WXApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || req.getType() != TYPE_PAY) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
        intent.putExtra(EXTRA_COMMAND_TYPE, TYPE_PAY);
        intent.putExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
        intent.putExtra(EXTRA_ERR_STR, "");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != TYPE_PAY) {
            return false;
        }
        BaseResp resp = new PayResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        handler.onResp(resp);
        return true;
    }
}
