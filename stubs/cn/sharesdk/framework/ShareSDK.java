// Stand-in for the ShareSDK library (cn.sharesdk.framework.ShareSDK), which no registry serves:
// there are no WeChat or QQ clients here; see OnekeyShare for what a share does.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context appContext;

    /** The SDK's set-up: keeps the application context, as the platforms would use it. */
    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }
}
