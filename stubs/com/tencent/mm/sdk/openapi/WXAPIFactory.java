// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which no registry serves: makes the
// IWXAPI for an app id.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiImpl(context);
    }
}
