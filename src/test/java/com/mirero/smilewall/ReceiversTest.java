/*
 * Sends system broadcasts through AppRun to check the manifest's boot and package-replaced
 * receivers. It also drives NoticeService's alarm through Robolectric's ShadowAlarmManager.
 * tearDown sets LogUtil's static DISABLED flag back to true. The boot test turns debug logging on,
 * and that static flag would otherwise outlast the test.
 */
package com.mirero.smilewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mirero.smilewall.activity.GuideActivity;
import com.mirero.smilewall.service.NoticeService;
import com.mirero.smilewall.util.common.CommunityUtils;
import com.mirero.smilewall.util.common.LogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The manifest's receivers (boot, app update) and NoticeService's alarm. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(LogUtil.class, "DISABLED", true);
        run.close();
    }

    @Test
    public void bootReachesItsReceiverAndAnAppUpdateShowsTheGuideAgain() {
        run.login("zhangsan", "123456");
        LogUtil.debugMode();
        run.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot receiver's work is observed only through the first log line under the
        // NoticeService tag, which must mention the boot action.
        assertTrue(ShadowLog.getLogsForTag("NoticeService").get(0).msg.contains(Intent.ACTION_BOOT_COMPLETED));

        // another app's update changes nothing; this app's brings the guide back at the next start
        run.broadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.other")));
        // After another package is replaced, the first-use flag stays false, so no guide is due.
        // This app's own replacement is then followed by a fresh launch that must open
        // GuideActivity.
        assertFalse(run.app.getSharedPreferences("wanda_share_preference", 0).getBoolean("isFirstUse2_0_0", true));
        run.broadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.mirero.smilewall")));
        run.launch();
        run.next(GuideActivity.class);
    }

    @Test
    public void noticeServiceReArmsItsAlarm() {
        AlarmManager alarmManager = (AlarmManager) run.app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        CommunityUtils.startNoticeService(run.app);
        run.service(NoticeService.class);
        assertTenMinutes(alarms);

        // with no alarm pending, the system ends the service: it arms the alarm again, which starts it again
        alarmManager.cancel(alarms.getScheduledAlarms().get(0).operation);
        run.destroy(NoticeService.class);
        assertTenMinutes(alarms);
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        run.service(NoticeService.class);
        assertTenMinutes(alarms);
    }

    /**
     * Expects exactly one alarm, whose PendingIntent targets NoticeService. It must fire between
     * 590000 and 600000 ms from now; the ten-second slack covers time spent since it was set.
     */
    private static void assertTenMinutes(ShadowAlarmManager alarms) {
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(NoticeService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        long in = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue("alarm in " + in + " ms", in > 590000 && in <= 600000);
    }
}
