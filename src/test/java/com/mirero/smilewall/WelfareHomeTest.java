/*
 * Tests the charity home screen and the screens reached from its rows: all donors, the donation
 * relay, progress pictures, a love-wall entry and the home banner. openWelfareHome and text are
 * static so that WelfareInviteTest can reuse them. Each test logs in through a fresh AppRun, waits
 * for the screen's data, then clicks views and waits on visible text, started intents or the
 * server's recorded calls. Server state changes, such as an added invitation, are made before the
 * screen is opened so the first load already sees them.
 */
package com.mirero.smilewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iss.view.pulltorefresh.PullToRefreshGridView;
import com.mirero.smilewall.activity.HomeActivity;
import com.mirero.smilewall.activity.WebViewActivity;
import com.mirero.smilewall.activity.welfare.WelfareAllDonorsActivity;
import com.mirero.smilewall.activity.welfare.WelfareDonationPathActivity;
import com.mirero.smilewall.activity.welfare.WelfareHomeActivity;
import com.mirero.smilewall.activity.welfare.WelfareImagesPagerActivity;
import com.mirero.smilewall.activity.welfare.WelfareLoveWallDetailActivity;
import com.mirero.smilewall.activity.welfare.WelfareProcessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The charity activity home and the screens its rows open; the banner of the welfare screens. */
@RunWith(RobolectricTestRunner.class)
public class WelfareHomeTest {

    /**
     * Made anew before each test and closed after it.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.close();
    }

    /** Logs in and opens the charity home from the home grid; waits for its counts and donors. */
    static WelfareHomeActivity openWelfareHome(AppRun run, String username, String password) {
        HomeActivity home = run.home(username, password);
        // The charity entry is the home grid's view with id 3.
        home.findViewById(3).performClick();
        WelfareHomeActivity welfare = run.next(WelfareHomeActivity.class);
        // Waits on both the package count and the donor rows so that no later assertion races
        // either load.
        run.waitFor(() -> text(welfare, R.id.package_count).length() > 0
                && ((ViewGroup) welfare.findViewById(R.id.lvll_new_donors_clickable)).getChildCount() > 0);
        return welfare;
    }

    /** A view's text with the non-breaking spaces of the app's HTML as plain ones, trimmed. */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString().replace('\u00a0', ' ').trim();
    }

    @Test
    public void homeShowsTheCountsTheInviteStateTheNewestDonorsAndTheSteps() {
        WelfareHomeActivity welfare = openWelfareHome(run, "zhangsan", "123456");
        assertEquals("3 人", text(welfare, R.id.people_count));
        assertEquals("4 个", text(welfare, R.id.package_count));
        assertEquals("我已购买 2 个爱心书包", text(welfare, R.id.tv_info));
        assertEquals("我邀请了李四、吴九、周八", text(welfare, R.id.tv_my_inviters));
        // The certificate row is shown and the invite message hidden for this seeded user.
        assertEquals(View.VISIBLE, welfare.findViewById(R.id.rlyt_my_certificate_clickable).getVisibility());
        assertEquals(View.GONE, welfare.findViewById(R.id.llyt_invited_msg_containner).getVisibility());
        // one row of the donor grid, three of its six cells used
        ViewGroup row = (ViewGroup) ((ViewGroup) welfare.findViewById(R.id.lvll_new_donors_clickable)).getChildAt(0);
        // Unused cells are INVISIBLE rather than GONE, so they keep their space and the three used
        // cells keep their width.
        assertEquals(View.VISIBLE, row.getChildAt(2).getVisibility());
        assertEquals(View.INVISIBLE, row.getChildAt(3).getVisibility());
        assertEquals(4, ((ListView) welfare.findViewById(R.id.lv_process)).getAdapter().getCount());
        assertTrue(text(welfare, R.id.tv_for_us).startsWith("致每一位同事："));

        // The call count before the tap: lastIndexOf returns an index at or past this only if the
        // request was recorded after the refresh tap.
        int calls = run.server.calls.size();
        run.click(welfare, R.id.iv_fresh);
        run.waitFor(() -> run.server.calls.lastIndexOf("/app/oauth/actintr") >= calls);
    }

    @Test
    public void allDonorsPageThroughAndADonorOpensTheRelay() {
        WelfareHomeActivity welfare = openWelfareHome(run, "zhangsan", "123456");
        welfare.findViewById(R.id.rlyt_more_donations).performClick();
        WelfareAllDonorsActivity donors = run.next(WelfareAllDonorsActivity.class);
        GridView grid = ((PullToRefreshGridView) donors.findViewById(R.id.gv_donors)).getRefreshableView();
        run.waitFor(() -> grid.getAdapter().getCount() == 3);
        // page 2 is empty
        donors.onPullUpToRefresh(null);
        run.waitFor(() -> "没有更多捐款人了".equals(AppRun.lastToast()));
        // The empty page leaves the three rows already loaded.
        assertEquals(3, grid.getAdapter().getCount());

        // Position 0 is the newest donor.
        grid.performItemClick(null, 0, 0);
        Intent relay = run.waitForStart();
        assertEquals(WelfareDonationPathActivity.class.getName(), relay.getComponent().getClassName());
        assertEquals("6", relay.getStringExtra("extra_uid")); // the latest to donate
    }

    @Test
    public void relayShowsInviterUserAndInviteesAndReloadsForATappedOne() {
        WelfareHomeActivity welfare = openWelfareHome(run, "zhangsan", "123456");
        // The user's own row opens the relay centred on the logged-in user.
        welfare.findViewById(R.id.rlyt_activity_my_info).performClick();
        WelfareDonationPathActivity path = run.next(WelfareDonationPathActivity.class);
        run.waitFor(() -> "张三".equals(text(path, R.id.tv_self_name)));
        // The inviter block is hidden because this user was invited by nobody.
        assertEquals(View.GONE, path.findViewById(R.id.llyt_inviter).getVisibility());
        assertEquals("已邀请李四、吴九、周八来参加", text(path, R.id.tv_self_partners_msg));
        View lisi = path.findViewById(R.id.p_one);
        assertEquals("已购买1个爱心书包", ((TextView) lisi.findViewById(R.id.tv_msg)).getText().toString());
        View wujiu = path.findViewById(R.id.p_two);
        assertEquals("未购买", ((TextView) wujiu.findViewById(R.id.tv_msg)).getText().toString());

        // 吴九 does not use the app: no relay of his own
        wujiu.findViewById(R.id.icon).performClick();
        run.idle();
        // Refused with a dialog instead of a reload; idle lets the dialog appear first.
        assertEquals("此用户还未参加活动", AppRun.dialogText(R.id.tv_message));

        // Tapping an invitee reloads the same relay activity for that user rather than starting a
        // new one, so the same path instance is read again.
        lisi.findViewById(R.id.icon).performClick();
        run.waitFor(() -> "李四".equals(text(path, R.id.tv_self_name)));
        assertEquals("由张三邀请", text(path, R.id.tv_inviter_name));
        assertEquals("还未有邀请人", text(path, R.id.tv_self_partners_msg));
        // and up again to the inviter
        path.findViewById(R.id.inviter).performClick();
        run.waitFor(() -> "张三".equals(text(path, R.id.tv_self_name)));
    }

    @Test
    public void relayOfAUserWithFewerInviteesLeavesTheOtherPlacesEmpty() {
        JsonObject invitation = new JsonObject(); // 李四 invited 王五
        invitation.addProperty("actid", "1");
        // invid is the inviting user's id; the invitee is given by mobile number.
        invitation.addProperty("invid", "2");
        invitation.addProperty("mobile", "13800000003");
        run.server.store.table("invitations").add(invitation);
        WelfareHomeActivity welfare = openWelfareHome(run, "zhangsan", "123456");
        welfare.findViewById(R.id.rlyt_activity_my_info).performClick();
        WelfareDonationPathActivity path = run.next(WelfareDonationPathActivity.class);
        run.waitFor(() -> "张三".equals(text(path, R.id.tv_self_name)));

        path.findViewById(R.id.p_one).findViewById(R.id.icon).performClick();
        run.waitFor(() -> "李四".equals(text(path, R.id.tv_self_name)));
        assertEquals("已邀请王五来参加", text(path, R.id.tv_self_partners_msg));
        // With a single invitee only the first place is filled; the second is emptied of the name
        // it showed for the previous user.
        assertEquals("王五", ((TextView) path.findViewById(R.id.p_one).findViewById(R.id.tv_name)).getText().toString());
        View second = path.findViewById(R.id.p_two);
        assertEquals("", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        // The icon's tag is cleared, so a tap on the emptied place has no user left to open.
        assertNull(second.findViewById(R.id.icon).getTag()); // 吴九's place no more
    }

    @Test
    public void progressRowsOpenTheirPictures() {
        WelfareHomeActivity welfare = openWelfareHome(run, "zhangsan", "123456");
        welfare.findViewById(R.id.rlyt_activity_process_clickable).performClick();
        WelfareProcessActivity process = run.next(WelfareProcessActivity.class);
        ListView list = (ListView) process.findViewById(R.id.lv_content);
        // Two progress entries are served, and only the first has pictures.
        run.waitFor(() -> list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("第一批爱心书包已采购完毕。", ((TextView) first.findViewById(R.id.tv_des)).getText().toString());
        // An entry without pictures hides its picture strip.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.ll_images).getVisibility());

        // Tapping the strip opens a pager with one page per picture of that entry.
        first.findViewById(R.id.ll_images).performClick();
        WelfareImagesPagerActivity pictures = run.next(WelfareImagesPagerActivity.class);
        assertEquals(2, ((ViewPager) pictures.findViewById(R.id.vp_images)).getAdapter().getCount());
    }

    @Test
    public void loveWallEntryShowsItsPictureAndPlace() {
        run.login("zhangsan", "123456");
        // Started directly with the image id extra instead of through navigation; login comes
        // first so the detail request is made as this user.
        WelfareLoveWallDetailActivity detail = run.start(new Intent(run.app, WelfareLoveWallDetailActivity.class)
                .putExtra(WelfareLoveWallDetailActivity.EXTRA_IMAGE_ID, "1"), WelfareLoveWallDetailActivity.class);
        run.waitFor(() -> "张三, 2".equals(text(detail, R.id.tv_title)));
        assertEquals("北京CBD广场", text(detail, R.id.tv_location));
        // The picture is fetched from the test server's files path.
        run.waitFor(() -> run.server.calls.contains("/files/smile_1.png"));
    }

    @Test
    public void bannerPagesAdvanceAndATapOpensItsPage() {
        HomeActivity home = run.home("zhangsan", "123456");
        // asked for when the screen is made and again when it shows; each answer restarts the turning
        run.waitFor(() -> run.server.calls.stream().filter("/app/bbs/indexfocus/type/1"::equals).count() == 2);
        run.waitForCall("/app/bbs/indexfocus/type/1");
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_pics);
        // Each banner page opens its link in the web view activity, passed as the url extra.
        pager.getChildAt(0).performClick();
        Intent page = run.waitForStart();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://portal.example/news/1", page.getStringExtra("url"));

        // Four seconds of idle clock turn the banner from page 0 to page 1.
        run.idleFor(4000);
        assertEquals(1, pager.getCurrentItem());
        ViewGroup dots = (ViewGroup) home.findViewById(R.id.llyt_pic_status);
        // The dot for the current page is drawn with the white solid circle.
        assertEquals(R.drawable.shape_welfare_marquee_iv_status_white_solid_circle,
                shadowOf(((android.widget.ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        // pages out of reach are taken off: the current one and one each side stay (turned on to
        // page 3 whenever the banner's second answer came)
        run.waitFor(() -> {
            // Idles four seconds at a time until the pager reaches page 3, however late the second
            // answer reset the turning.
            run.idleFor(4000);
            return pager.getCurrentItem() >= 3;
        });
        // ViewPager keeps one page either side of the current one by default, so three children
        // remain.
        assertEquals(3, pager.getChildCount());
    }
}
