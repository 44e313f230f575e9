package com.mirero.smilewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.mirero.smilewall.activity.personal.MessageActivty;
import com.mirero.smilewall.service.push.PushService;
import com.mirero.smilewall.util.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** Push: started at login, PushService polls for the user's messages at the server's interval until logout. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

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
    public void messagesBecomeNotificationsAtTheServersIntervalUntilLogout() {
        // lisi comments on zhangsan's smile photo (the comment screen is not in this tree yet: his
        // action leaves its message in the stand-in's store directly)
        JsonObject comment = new JsonObject();
        comment.addProperty("sendname", "李四");
        comment.addProperty("content", "笑得真好");
        JsonObject message = run.server.store.addMessage("1", "1", comment);

        run.login("zhangsan", "123456");
        run.service(PushService.class);
        NotificationManager notifications = (NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE);
        run.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("李四评论了你的笑脸", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MessageActivty.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra(MessageActivty.EXTRA_START_FROM_PUSH, false));
        assertEquals("1", open.getStringExtra(MessageActivty.EXTRA_KEY_UID));
        assertTrue(message.get("read").getAsBoolean());

        // the first poll asks again in a minute; its answer set the server's interval (5 minutes)
        ShadowAlarmManager alarms = shadowOf((AlarmManager) run.app.getSystemService(Context.ALARM_SERVICE));
        assertInMinutes(1, alarms.getScheduledAlarms());
        JsonObject invitation = new JsonObject();
        invitation.addProperty("realname", "王五");
        invitation.addProperty("title", "爱心书包");
        run.server.store.addMessage("1", "2", invitation);
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        run.service(PushService.class);
        run.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 2);
        assertInMinutes(5, alarms.getScheduledAlarms());

        // logging out (SettingActivity) stops the service and its polls
        PushService.actionStop(run.app);
        run.service(PushService.class);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void anotherUsersLoginOrARestartWithNewCredentialsPollsForThatUser() {
        JsonObject comment = new JsonObject();
        comment.addProperty("sendname", "李四");
        comment.addProperty("content", "笑得真好");
        run.login("zhangsan", "123456");
        run.service(PushService.class);
        NotificationManager notifications = (NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE);

        // the app is opened again and sunqi logs in while the service still runs
        JsonObject forSunqi = run.server.store.addMessage("4", "1", comment);
        run.login("sunqi", "111111");
        run.service(PushService.class);
        run.waitFor(() -> forSunqi.get("read").getAsBoolean());
        // waits for each answer too: Robolectric keeps notifications across tests, and a late one
        // would be counted by the next test
        run.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);

        // a restart with zhangsan's id and token polls for him
        JsonObject forZhangsan = run.server.store.addMessage("1", "1", comment);
        PushService.actionRestart(run.app, PushService.START_TYPE_CLIENT, "1", DeviceUtil.getDeviceGUID());
        run.service(PushService.class);
        run.waitFor(() -> forZhangsan.get("read").getAsBoolean());
        run.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 2);
    }

    private static void assertInMinutes(int minutes, List<ShadowAlarmManager.ScheduledAlarm> scheduled) {
        assertEquals(1, scheduled.size());
        long in = scheduled.get(0).triggerAtTime - System.currentTimeMillis();
        assertTrue("alarm in " + in + " ms", in > minutes * 60000L - 10000 && in <= minutes * 60000L);
    }
}
