/*
 * One test walks the settings screen, opened from the personal centre, in order. It turns push off
 * and checks both the server's pushSettings row and the local flag. It opens About and the share
 * page, sends the share to WeChat and checks the share library's recorded platform and URL. It
 * then asks for a rating and runs a version check. It ends with the log-out confirm, which stops
 * the push service and clears the saved user and uid.
 */
package com.mirero.smilewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.mirero.smilewall.activity.AboutActivity;
import com.mirero.smilewall.activity.SettingActivity;
import com.mirero.smilewall.activity.WebShareActivity;
import com.mirero.smilewall.service.push.PushService;
import com.mirero.smilewall.util.KVUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Store;
import cn.sharesdk.onekeyshare.OnekeyShare;

/** Settings: push off, about, share the app, rate, version check, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.close();
    }

    @Test
    public void settingsTurnPushOffShowAboutShareRateCheckAndLogOut() {
        // the personal centre's ibtn_setting opens the settings
        run.click(PersonalTest.open(run, "zhangsan", "123456"), R.id.ibtn_setting);
        SettingActivity settings = run.next(SettingActivity.class);

        // The switch starts on, so one click turns push off; the server records push "2" for uid
        // 1, and the local setting then reads off.
        run.click(settings, R.id.id_switch_push);
        run.waitForCall("/app/oauth/push");
        JsonObject push = run.server.store.table("pushSettings").get(0).getAsJsonObject();
        assertEquals("1", Store.str(push, "uid"));
        assertEquals("2", Store.str(push, "push"));
        assertFalse(SettingActivity.SettingInfo.isPushOn(run.app));

        run.click(settings, R.id.id_about);
        AboutActivity about = run.next(AboutActivity.class);
        // The About screen shows the installed version with a "V " prefix.
        assertEquals("V 2.0.0", AppRun.text(about, R.id.tv_version));
        run.click(about, R.id.id_back);
        assertTrue(about.isFinishing());

        run.click(settings, R.id.id_yaoyiyao);
        WebShareActivity share = run.next(WebShareActivity.class);
        // The share page loads the app's download page, and that same URL is what gets handed to
        // the share library.
        assertEquals("http://app.example/mobile/down", shadowOf((WebView) share.findViewById(R.id.wv_main)).getLastLoadedUrl());
        run.click(share, R.id.ibtn_share);
        AppRun.lastDialog().findViewById(R.id.shared_weixin).performClick();
        assertEquals("Wechat", OnekeyShare.lastPlatform);
        assertEquals("http://app.example/mobile/down", OnekeyShare.lastShare.getUrl());

        run.click(settings, R.id.id_score);
        // Rating starts an intent whose data is the market Uri with the app's package id.
        assertEquals("market://details?id=com.mirero.smilewall", run.waitForStart().getDataString());

        // the login screen's check may have saved 2.1.0 already, else the server is asked
        run.click(settings, R.id.id_version_check);
        run.waitForDialog(R.id.tv_title, "最新版本\t2.1.0");

        run.click(settings, R.id.id_logout);
        assertEquals("是否需要退出", AppRun.dialogText(R.id.tv_title));
        // bt_left is the confirming button of the log-out dialog.
        AppRun.lastDialog().findViewById(R.id.bt_left).performClick();
        List<Intent> services = shadowOf(run.app).getAllStartedServices();
        // The newest started service is taken, since earlier starts of PushService may also be in
        // the list.
        Intent stop = services.get(services.size() - 1);
        assertEquals(PushService.class.getName(), stop.getComponent().getClassName());
        // Log-out asks the push service to stop through an action ending in .STOP rather than
        // through stopService.
        assertTrue(stop.getAction().endsWith(".STOP"));
        // The saved user "1" and the uid are both cleared, and the settings screen finishes.
        assertNull(KVUtil.getInstance(run.app).getUser("1"));
        assertEquals("", KVUtil.getInstance(run.app).getUid());
        assertTrue(settings.isFinishing());
    }
}
