// Stand-in for the ShareSDK one-key-share module (cn.sharesdk.onekeyshare), which no registry
// serves: the app's hook to change the content just before it goes to a platform.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
