// Stand-in for the ShareSDK one-key-share module (cn.sharesdk.onekeyshare.OnekeyShare), which no
// registry serves: no WeChat or QQ client can be reached, so show() runs the app's customize
// callback and records the share (platform and content) in lastPlatform / lastShare.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {

    /** The platform and content of the last share shown, for tests to read. */
    public static volatile String lastPlatform;
    public static volatile Platform.ShareParams lastShare;

    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private ShareContentCustomizeCallback customizeCallback;

    /** The notification shown while sharing; there is none here. */
    public void setNotification(int icon, String title) {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    /** Shares this picture as the image. */
    public void setViewToShare(Bitmap bitmap) {
        params.setImageData(bitmap);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    public void setVenueName(String venueName) {
        params.setVenueName(venueName);
    }

    public void setVenueDescription(String venueDescription) {
        params.setVenueDescription(venueDescription);
    }

    /** Silent shares skip the edit page; there is no edit page here. */
    public void setSilent(boolean silent) {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** Shows the edit page as a dialog; there is no edit page here. */
    public void setDialogMode() {
    }

    /** Authorization without the platform's client app; nothing is authorized here. */
    public void disableSSOWhenAuthorize() {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void show(Context context) {
        if (customizeCallback != null) {
            customizeCallback.onShare(new Platform(platform), params);
        }
        lastPlatform = platform;
        lastShare = params;
    }
}
