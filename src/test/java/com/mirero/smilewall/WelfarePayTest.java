/*
 * Drives the donation screens end to end through AppRun, which pairs a running app with a test
 * server whose store tables and call log the tests read back to see what a payment wrote. Each
 * test gets a new AppRun in setUp, closed in tearDown, logs a user in through openWelfareHome,
 * then clicks views and follows started activities with next and deliver. The WeChat path is
 * finished by launching WXPayEntryActivity with result extras. The Alipay path swaps PayTask for
 * PaidAlipay through Robolectric shadows, so its pay call returns a fixed answer and records the
 * order string it was given.
 */
package com.mirero.smilewall;

import static com.mirero.smilewall.WelfareHomeTest.openWelfareHome;
import static com.mirero.smilewall.WelfareHomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.mirero.smilewall.activity.welfare.WelfareDonateActivity;
import com.mirero.smilewall.activity.welfare.WelfareDonationSuccessActivity;
import com.mirero.smilewall.activity.welfare.WelfareHomeActivity;
import com.mirero.smilewall.activity.welfare.WelfareInviteFriendsActivity;
import com.mirero.smilewall.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import backend.Store;
import cn.sharesdk.onekeyshare.OnekeyShare;

/** Donating and paying (WeChat, Alipay) and the certificate. */
@RunWith(RobolectricTestRunner.class)
public class WelfarePayTest {

    /** An Alipay cashier where the payment goes through; it keeps the orders it was handed. */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        /**
         * Static so that the shadow Robolectric creates and the test share one list; nothing here
         * clears it, so the test reads the last entry rather than the first.
         */
        static final List<String> orders = new ArrayList<>();

        @Implementation
        public String pay(String orderInfo) {
            orders.add(orderInfo);
            // The same answer comes back for every order, and the Alipay test expects it to lead
            // straight to the certificate screen.
            return "resultStatus={9000};memo={};result={success=\"true\"}";
        }
    }

    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.close();
    }

    /**
     * Returns the newest row of the donations table, the one a submitted payment appends; on an
     * empty table the index size() - 1 is -1 and get throws.
     */
    private JsonObject lastDonation() {
        return run.server.store.table("donations").get(run.server.store.table("donations").size() - 1).getAsJsonObject();
    }

    @Test
    public void weChatNotPaidFailsThenAPaidAnswerSubmitsAndShowsTheCertificate() {
        openWelfareHome(run, "zhaoliu", "666666");
        WelfareDonateActivity donate = run.start(new Intent(run.app, WelfareDonateActivity.class), WelfareDonateActivity.class);
        // Reducing from the starting count is refused with a dialog, so the count starts at one;
        // one add then gives 2 packs, and 200 yuan for 2 means 100 per pack.
        run.click(donate, R.id.tv_reduce);
        assertEquals("至少选择一个爱心书包！", AppRun.dialogText(R.id.tv_message));
        run.click(donate, R.id.tv_add);
        assertEquals("2", text(donate, R.id.tv_package_count));
        assertEquals("200元", text(donate, R.id.tv_total_money));

        // The first WeChat round trip comes back to the same donate screen as a failure, and the
        // donation count is taken only afterwards, so the later check counts just the row added by
        // the paid answer.
        run.click(donate, R.id.bt_donation_now);
        run.next(WXPayEntryActivity.class);
        assertSame(donate, run.deliver(WelfareDonateActivity.class));
        assertEquals("支付失败", AppRun.dialogText(R.id.tv_message));
        int donations = run.server.store.table("donations").size();

        // WeChat answering paid (errcode 0), as only a test can make it
        run.start(new Intent(run.app, WXPayEntryActivity.class).putExtra("_wxapi_command_type", 5)
                .putExtra("_wxapi_baseresp_errcode", 0), WXPayEntryActivity.class);
        // Delivering the paid result to the donate screen is what adds the donation row and opens
        // the certificate.
        run.deliver(WelfareDonateActivity.class);
        WelfareDonationSuccessActivity certificate = run.next(WelfareDonationSuccessActivity.class);
        assertEquals(donations + 1, run.server.store.table("donations").size());
        assertEquals("6", Store.str(lastDonation(), "uid"));
        assertEquals("200.00", Store.str(lastDonation(), "money"));
        // These figures are not the 2 packs just chosen, so the certificate takes them from server
        // data, not from the donate screen's count.
        assertEquals("3 个爱心书包", text(certificate, R.id.tv_good_number));
        assertEquals("3", text(certificate, R.id.tv_person_count_all));
        assertEquals("6", text(certificate, R.id.tv_package_count_all));
        assertEquals("3", text(certificate, R.id.tv_donation_number));
        // not having invited anyone yet, the user is asked to
        run.next(WelfareInviteFriendsActivity.class);
    }

    @Test
    @Config(shadows = PaidAlipay.class, instrumentedPackages = "com.alipay")
    public void alipayPaidSubmitsTheSignedOrder() {
        openWelfareHome(run, "zhaoliu", "666666");
        WelfareDonateActivity donate = run.start(new Intent(run.app, WelfareDonateActivity.class), WelfareDonateActivity.class);
        // Choosing Alipay before donating sends the default single pack through the shadowed
        // PayTask.
        run.click(donate, R.id.llyt_ali_pay);
        run.click(donate, R.id.bt_donation_now);
        WelfareDonationSuccessActivity certificate = run.next(WelfareDonationSuccessActivity.class);
        String order = PaidAlipay.orders.get(PaidAlipay.orders.size() - 1);
        // The order string must carry the order id stored in the new donation row, the 100.0 fee
        // for one pack, a sign field, and the RSA sign type as its final part.
        assertTrue(order, order.contains("out_trade_no=\"" + Store.str(lastDonation(), "orderid") + "\""));
        assertTrue(order, order.contains("total_fee=\"100.0\"") && order.contains("&sign=") && order.endsWith("sign_type=\"RSA\""));
        assertEquals("2", Store.str(lastDonation(), "type"));
        assertEquals("2 个爱心书包", text(certificate, R.id.tv_good_number));
    }

    @Test
    public void alipayOrderRefusedSaysWhyAndTheButtonWorksAgain() {
        openWelfareHome(run, "zhaoliu", "666666");
        WelfareDonateActivity donate = run.start(new Intent(run.app, WelfareDonateActivity.class), WelfareDonateActivity.class);
        // Done after the donate screen has opened, so the refusal comes from the server at payment
        // time, not when the screen loads.
        run.server.store.table("welfareActs").remove(0); // the activity is taken down meanwhile
        run.click(donate, R.id.llyt_ali_pay);
        run.click(donate, R.id.bt_donation_now);
        // The message is waited for because it arrives only after the request returns; the button
        // must then be enabled again so the user can retry.
        run.waitForDialog(R.id.tv_message, "用户或活动不存在");
        assertTrue(donate.findViewById(R.id.bt_donation_now).isEnabled());
    }

    @Test
    public void readOnlyCertificateFromTheHomeFetchesTheCountsAndShares() {
        // A second user, whose existing donations give the read-only certificate its counts.
        WelfareHomeActivity welfare = openWelfareHome(run, "zhangsan", "123456");
        welfare.findViewById(R.id.rlyt_my_certificate_clickable).performClick();
        WelfareDonationSuccessActivity certificate = run.next(WelfareDonationSuccessActivity.class);
        // The certificate fills its text only once its request returns, so the test waits for a
        // non-empty pack count before checking anything.
        run.waitFor(() -> text(certificate, R.id.tv_good_number).length() > 0);
        assertTrue(run.server.calls.contains("/app/oauth/mycertificate"));
        assertEquals("张三", text(certificate, R.id.tv_name));
        assertEquals("2 个爱心书包", text(certificate, R.id.tv_good_number));
        assertEquals("4", text(certificate, R.id.tv_package_count_all));
        assertEquals("1", text(certificate, R.id.tv_donation_number));
        // Opened from the home, the certificate starts no further screen, unlike the one shown
        // after paying, which goes on to inviting friends.
        assertNull(shadowOf(run.app).getNextStartedActivity());

        // bt_right opens the share dialog; picking WeChat hands the share to OnekeyShare, whose
        // last platform and share the test reads back.
        run.click(certificate, R.id.bt_right);
        AppRun.lastDialog().findViewById(R.id.shared_weixin).performClick();
        assertEquals("Wechat", OnekeyShare.lastPlatform);
        assertTrue(OnekeyShare.lastShare.getTitle().endsWith("义工，全国联动"));
    }
}
