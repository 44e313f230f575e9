/*
 * Tests inviting three colleagues from the charity flow as a user who has donated but invited
 * nobody: the suggested slots, filling slots by shaking the device, and picking by search with its
 * refusals. setUp adds a shadow accelerometer so that shake can push a sensor event to whatever
 * listeners are registered, and stubs MediaPlayer info so playback during a shake has a 200 ms
 * length and no prepare delay. openInvitation walks home, my row, the certificate screen and the
 * invitation, then closes the tips cover; each test starts from there. Shake answers are held
 * until two seconds after the shake, so tests advance the idle clock by 2000 before waiting for
 * results.
 */
package com.mirero.smilewall;

import static com.mirero.smilewall.WelfareHomeTest.openWelfareHome;
import static com.mirero.smilewall.WelfareHomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.mirero.smilewall.activity.welfare.WelfareDonationPathActivity;
import com.mirero.smilewall.activity.welfare.WelfareDonationSuccessActivity;
import com.mirero.smilewall.activity.welfare.WelfareHomeActivity;
import com.mirero.smilewall.activity.welfare.WelfareInviteFriendsActivity;
import com.mirero.smilewall.activity.welfare.WelfareSearchFriendsActivity;
import com.mirero.smilewall.fragment.welfare.WelfareSearchFriendShakeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import backend.BackendServer;
import backend.Store;

/** Inviting three colleagues: suggested, shaken or picked by search. */
@RunWith(RobolectricTestRunner.class)
public class WelfareInviteTest {

    /** The colleagues zhaoliu may invite (not invited yet, not donated). */
    private static final List<String> FREE = Arrays.asList("王五", "孙七", "郑十", "冯一");

    /**
     * Made anew before each test and closed after it.
     */
    private AppRun run;
    /**
     * Kept so shake can send events and the last test can count registered listeners.
     */
    private SensorManager sensors;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        sensors = (SensorManager) run.app.getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer the screens would have no sensor to listen to, and shake would
        // reach nobody.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The provider gives every media source a 200 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    @After
    public void tearDown() {
        run.close();
    }

    /** zhaoliu, who donated but invited nobody: home → my row → certificate → the invitation, its tips closed. */
    private WelfareInviteFriendsActivity openInvitation() {
        WelfareHomeActivity welfare = openWelfareHome(run, "zhaoliu", "666666");
        // Confirms the starting state: no invitations yet.
        assertEquals("你还未邀请同事", text(welfare, R.id.tv_my_inviters));
        welfare.findViewById(R.id.rlyt_activity_my_info).performClick();
        // For a donor without invitees the row opens the certificate screen, which goes on to the
        // invitation screen.
        run.next(WelfareDonationSuccessActivity.class);
        WelfareInviteFriendsActivity invite = run.next(WelfareInviteFriendsActivity.class);
        assertEquals(View.VISIBLE, invite.findViewById(R.id.sclv_covery).getVisibility());
        invite.findViewById(R.id.sclv_covery).performClick();
        // The invite button only enables once all three slots hold suggested colleagues.
        run.waitFor(() -> invite.findViewById(R.id.bt_invite).isEnabled());
        return invite;
    }

    /** Empties a slot and taps it: the search page opens for it. */
    private WelfareSearchFriendsActivity searchFromEmptied(WelfareInviteFriendsActivity invite, int slot) {
        // The slot's delete control clears it; tapping the emptied slot then opens search for it.
        invite.findViewById(slot).findViewById(R.id.flyt_delete).performClick();
        run.click(invite, slot);
        return run.next(WelfareSearchFriendsActivity.class);
    }

    private static String slotName(Activity invite, int slot) {
        // An empty slot shows its prompt text here instead of a name.
        return ((TextView) invite.findViewById(slot).findViewById(R.id.tv_name)).getText().toString();
    }

    private void shake() {
        // Equal readings of 30 on each axis; the tests rely on this registering as a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {30, 30, 30}).build());
    }

    @Test
    public void suggestedColleaguesAreInvitedGetAMessageAndShowInTheRelay() {
        WelfareInviteFriendsActivity invite = openInvitation();
        assertEquals("王五", slotName(invite, R.id.ll_invite_01));
        assertEquals("孙七", slotName(invite, R.id.ll_invite_02));
        assertEquals("郑十", slotName(invite, R.id.ll_invite_03));

        // Sending the invitations closes the invitation screen.
        run.click(invite, R.id.bt_invite);
        run.waitFor(invite::isFinishing);
        int invited = 0;
        for (JsonElement row : run.server.store.table("invitations")) {
            // Counts invitation rows whose inviter id is "6", the id these rows get for this user.
            invited += Store.str(row.getAsJsonObject(), "invid").equals("6") ? 1 : 0;
        }
        assertEquals(3, invited);
        // Each invitee gets a stored message; this one, for uid 3, is of type 2 and carries the
        // inviter's real name and the activity title.
        JsonObject message = run.server.store.find("messages", "uid", "3"); // 王五
        assertEquals("2", Store.str(message, "type"));
        assertEquals("赵六", Store.str(message, "realname"));
        assertEquals("关爱打工子弟，我送爱心书包", Store.str(message, "title"));
        // back returns the activity under the closed one, the certificate screen.
        Activity certificate = run.back();
        ViewPager banner = (ViewPager) invite.findViewById(R.id.vp_pics);
        int page = banner.getCurrentItem();
        run.idleFor(4000);
        // Same page after four seconds: the closed screen's banner timer is stopped.
        assertEquals(page, banner.getCurrentItem()); // the closed invitation's banner turns no more
        // back on the home, the user's relay shows them
        run.click(certificate, R.id.btn_back);
        // Leaving the certificate returns to the charity home, which reloads the new invitees.
        WelfareHomeActivity welfare = (WelfareHomeActivity) run.back();
        run.waitFor(() -> "我邀请了王五、孙七、郑十".equals(text(welfare, R.id.tv_my_inviters)));
        welfare.findViewById(R.id.rlyt_activity_my_info).performClick();
        WelfareDonationPathActivity path = run.next(WelfareDonationPathActivity.class);
        run.waitFor(() -> "已邀请王五、孙七、郑十来参加".equals(text(path, R.id.tv_self_partners_msg)));
    }

    @Test
    public void shakingFillsTheEmptySlots() {
        WelfareInviteFriendsActivity invite = openInvitation();
        for (int slot : new int[] {R.id.ll_invite_01, R.id.ll_invite_02, R.id.ll_invite_03}) {
            invite.findViewById(slot).findViewById(R.id.flyt_delete).performClick();
        }
        // With all three slots emptied the invite button is disabled.
        assertFalse(invite.findViewById(R.id.bt_invite).isEnabled());
        shake();
        // The shake sends the request at once.
        run.waitForCall("/app/oauth/sharkit");
        // the answer waits out the two seconds from the shake while the screen runs on
        assertFalse(invite.findViewById(R.id.bt_invite).isEnabled());
        // Moves the clock past the two seconds so the held answer is applied.
        run.idleFor(2000);
        run.waitFor(() -> invite.findViewById(R.id.bt_invite).isEnabled());
        HashSet<String> names = new HashSet<>();
        for (int slot : new int[] {R.id.ll_invite_01, R.id.ll_invite_02, R.id.ll_invite_03}) {
            assertTrue(slotName(invite, slot), FREE.contains(slotName(invite, slot)));
            names.add(slotName(invite, slot));
        }
        // Three distinct names: a shake never fills two slots with the same colleague.
        assertEquals(3, names.size());
    }

    @Test
    public void aShakeAnsweredWithAnEmptyBodyAsksToTryAgain() {
        WelfareInviteFriendsActivity invite = openInvitation();
        invite.findViewById(R.id.ll_invite_01).findViewById(R.id.flyt_delete).performClick();
        // Replaces the shake route with a JSON reply that has an empty body.
        run.server.route("/app/oauth/sharkit", call -> new BackendServer.Binary("application/json", new byte[0]));
        shake();
        run.waitFor(() -> "未能获取数据，请重试".equals(AppRun.lastToast()));
        // The slot keeps its empty prompt.
        assertEquals("添加第一个同事", slotName(invite, R.id.ll_invite_01));
    }

    @Test
    public void aColleaguePickedBySearchFillsTheSlot() {
        WelfareInviteFriendsActivity invite = openInvitation();
        WelfareSearchFriendsActivity search = searchFromEmptied(invite, R.id.ll_invite_02);
        ListView suggested = (ListView) search.findViewById(R.id.lv_invites);
        // The search page first lists eight suggested colleagues.
        run.waitFor(() -> suggested.getAdapter().getCount() == 8);

        ((TextView) search.findViewById(R.id.edtv_key_word)).setText("冯");
        run.click(search, R.id.ibtn_search);
        // Results show in a separate pull list, made visible once the search answers.
        PullToRefreshListView found = (PullToRefreshListView) search.findViewById(R.id.lv_friends_msg);
        run.waitFor(() -> found.getVisibility() == View.VISIBLE);
        ListView list = found.getRefreshableView();
        // The pull list wraps its rows with header views, so the wrapped adapter is read to count
        // only the result rows.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(1, rows.getCount());
        rows.getView(0, null, list).performClick(); // checks the row
        // Confirming the selection finishes the search screen.
        run.click(search, R.id.tv_select);
        assertTrue(search.isFinishing());

        // Hands the finished search's result back to the invitation, which fills the emptied slot
        // from it.
        run.returnResult();
        assertEquals("冯一", slotName(invite, R.id.ll_invite_02));
        assertEquals("工程部", ((TextView) invite.findViewById(R.id.ll_invite_02).findViewById(R.id.tv_job)).getText().toString());
        // All three slots are full again, so the invite button enables.
        assertTrue(((Button) invite.findViewById(R.id.bt_invite)).isEnabled());
    }

    @Test
    public void pickingNoneTooManyOrOneAlreadyInASlotIsRefused() {
        WelfareInviteFriendsActivity invite = openInvitation();
        WelfareSearchFriendsActivity search = searchFromEmptied(invite, R.id.ll_invite_02);
        ListView suggested = (ListView) search.findViewById(R.id.lv_invites);
        run.waitFor(() -> suggested.getAdapter().getCount() == 8);
        run.click(search, R.id.tv_select);
        // Confirming with nothing checked is refused.
        assertEquals("请至少选择一名同事", AppRun.dialogText(R.id.tv_message));

        // rows 3 and 7 are 孙七 and 冯一, row 2 is 王五 (in slot 1); invited ones cannot be checked
        suggested.getAdapter().getView(3, null, suggested).performClick();
        suggested.getAdapter().getView(7, null, suggested).performClick();
        run.click(search, R.id.tv_select);
        // Only slot 2 is empty, so one may be picked; checking two is refused with both counts.
        assertEquals("您当前还可以邀请1名同事,现在选择了2名,请把多出来的人删除", AppRun.dialogText(R.id.tv_message));

        // Tapping rows 3 and 7 again unchecks them; row 2 is then checked alone.
        suggested.getAdapter().getView(3, null, suggested).performClick();
        suggested.getAdapter().getView(7, null, suggested).performClick();
        suggested.getAdapter().getView(2, null, suggested).performClick();
        run.click(search, R.id.tv_select);
        run.returnResult();
        // The check against slots happens on return, in the invitation screen.
        assertEquals("王五已添加，请重新选择", AppRun.dialogText(R.id.tv_message));
        assertEquals("添加第二个同事", slotName(invite, R.id.ll_invite_02));
        run.click(invite, R.id.bt_invite);
        // Inviting with a slot still empty is refused.
        assertEquals("必须邀请3个同事！", AppRun.dialogText(R.id.tv_message));
    }

    @Test
    public void shakeModeShowsAShakenColleague() {
        WelfareInviteFriendsActivity invite = openInvitation();
        WelfareSearchFriendsActivity search = searchFromEmptied(invite, R.id.ll_invite_01);
        // nothing in the app shows this mode: the test puts it where the search page is
        search.getSupportFragmentManager().beginTransaction()
                .replace(R.id.flyt_containner, new WelfareSearchFriendShakeFragment()).commitNow();
        View result = search.findViewById(R.id.id_shake_result_item);
        // The result card stays hidden until a shake is answered.
        assertEquals(View.GONE, result.getVisibility());
        shake();
        run.waitForCall("/app/oauth/sharkit");
        assertEquals(View.GONE, result.getVisibility()); // shown two seconds from the shake
        run.idleFor(2000);
        run.waitFor(() -> result.getVisibility() == View.VISIBLE);
        // The shaken colleague is one who may still be invited, shown as not yet invited.
        assertTrue(FREE.contains(((TextView) result.findViewById(R.id.id_name)).getText().toString()));
        assertEquals("用户还未被邀请", ((TextView) result.findViewById(R.id.id_txt_like)).getText().toString());

        // left at once: only the invitation listens for shakes, then and two seconds on
        run.click(search, R.id.ibtn_back);
        // Leaves search and the fragment at once, before the two seconds run out.
        run.back();
        run.idleFor(2000);
        // One listener left, the invitation's: leaving unregistered the fragment's listener, and
        // its delayed answer registered none.
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }
}
