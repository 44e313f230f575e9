/*
 * Tests the personal centre's lists against a fake backend, run.server. Its store is seeded before
 * the screens open and its call log is read back. Messages and donations are filled past one page
 * so a pull with WallSteps.pull loads a second page. Rows are clicked with performItemClick, and
 * run.next or run.waitForStart shows which screen or intent follows. Screens opened from a list
 * are finished and followed by run.back before the next click, so the list's activity is in front
 * again.
 */
package com.mirero.smilewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.mirero.smilewall.activity.HomeActivity;
import com.mirero.smilewall.activity.WebViewActivity;
import com.mirero.smilewall.activity.personal.DonationsActivity;
import com.mirero.smilewall.activity.personal.FootprintActivity;
import com.mirero.smilewall.activity.personal.MessageActivty;
import com.mirero.smilewall.activity.personal.MyEventActivity;
import com.mirero.smilewall.activity.personal.PersonalActivity;
import com.mirero.smilewall.activity.personal.WinRecordActivity;
import com.mirero.smilewall.activity.smilewall.SinglePicActivity;
import com.mirero.smilewall.activity.welfare.WelfareHomeActivity;
import com.mirero.smilewall.bean.mode.res.MessageResp;
import com.mirero.smilewall.bean.mode.res.PersonalEventRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

/** The personal centre's lists: messages, my activities, my winnings, footprints. */
@RunWith(RobolectricTestRunner.class)
public class PersonalListsTest {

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
    public void messagesComePagedAndOpenThePhotoOrThePage() {
        // Ten system messages (type 3), then one comment (type 1), then one post reply (type 4),
        // twelve in all. Listed newest first, the reply is row 1, the comment row 2, and the
        // notices run from 10 down to 1.
        for (int i = 1; i <= 10; i++) {
            JsonObject system = new JsonObject();
            system.addProperty("caption", "系统通知");
            system.addProperty("title", "通知 " + i);
            // The second argument is the type that comes back as message.type.
            run.server.store.addMessage("1", "3", system);
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("sendname", "李四");
        comment.addProperty("imgid", "1");
        comment.addProperty("content", "笑得真好看");
        run.server.store.addMessage("1", "1", comment);
        JsonObject post = new JsonObject();
        post.addProperty("sendname", "王五");
        post.addProperty("content", "回复了你的帖子");
        post.addProperty("url", "http://community.example/bbs/topic/7");
        run.server.store.addMessage("1", "4", post);

        HomeActivity home = run.home("zhangsan", "123456");
        run.click(home, R.id.iv_messages);
        MessageActivty messages = run.next(MessageActivty.class);
        PullToRefreshListView refresh = (PullToRefreshListView) messages.findViewById(R.id.listview_msg);
        ListView list = refresh.getRefreshableView();
        // newest first, ten a page; the list's row 0 is the pull header
        run.waitFor(() -> list.getAdapter().getCount() == 11);
        assertEquals("4", message(list, 1).type);
        assertEquals("1", message(list, 2).type);
        // The next page brings the remaining two messages, making 13. Row 12 is the first notice
        // added, the oldest.
        WallSteps.pull(run, refresh, false);
        run.waitFor(() -> list.getAdapter().getCount() == 13);
        assertEquals("通知 1", message(list, 12).title);

        // a comment opens his own photo
        list.performItemClick(null, 2, 0);
        SinglePicActivity photo = run.next(SinglePicActivity.class);
        assertEquals("1", photo.getIntent().getStringExtra("sendid"));
        run.waitForCall("/app/api/getuser/");
        photo.finish();
        // Finishing the photo and going back puts the message list in front again before the next
        // click.
        run.back();

        list.performItemClick(null, 1, 0);
        WebViewActivity page = run.next(WebViewActivity.class);
        assertEquals("http://community.example/bbs/topic/7", shadowOf((WebView) page.findViewById(R.id.wv_main)).getLastLoadedUrl());
    }

    @Test
    public void myActivitiesOpenTheCharityHomeOrTheirPage() {
        PersonalActivity personal = PersonalTest.open(run, "zhangsan", "123456");
        PersonalTest.row(personal, PersonalTest.ROW_ACTIVITIES).performClick();
        MyEventActivity events = run.next(MyEventActivity.class);
        ListView list = (ListView) events.findViewById(R.id.lv_personal_event);
        run.waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 0 is read straight from the adapter to check its title and start time.
        PersonalEventRes.MyActivityListItem books = (PersonalEventRes.MyActivityListItem) list.getAdapter().getItem(0);
        assertEquals("爱心书包", books.title);
        assertEquals("2025-12-01", books.stattime);

        // without a page of its own, an activity opens the charity home
        list.performItemClick(null, 0, 0);
        assertEquals(WelfareHomeActivity.class.getName(), run.waitForStart().getComponent().getClassName());
        list.performItemClick(null, 1, 1);
        WebViewActivity page = run.next(WebViewActivity.class);
        assertEquals("http://portal.example/sports", shadowOf((WebView) page.findViewById(R.id.wv_main)).getLastLoadedUrl());
        page.finish();
        run.back();

        // The back button finishes the list screen itself.
        run.click(events, R.id.ibtn_back);
        assertTrue(events.isFinishing());
    }

    @Test
    public void winningsListTheDrawsWithTheirPrizes() throws IOException {
        // The two draws go straight to the server's shake endpoint for prizes 1 and 2, without the
        // lottery screen.
        PersonalActivity personal = PersonalTest.open(run, "zhangsan", "123456");
        // he shook twice (LotteryActivity) and won the movie ticket, then a cup
        draw("1");
        draw("2");

        PersonalTest.row(personal, PersonalTest.ROW_WINNINGS).performClick();
        WinRecordActivity winnings = run.next(WinRecordActivity.class);
        ListView list = (ListView) winnings.findViewById(R.id.personal_win_record_listview);
        run.waitFor(() -> list.getAdapter().getCount() == 2);
        // The empty-list notice is hidden once there are records.
        assertEquals(View.GONE, winnings.findViewById(R.id.tv_no_record).getVisibility());
        // The cup, drawn last, is row 0, so the list shows the latest draw first.
        View cup = list.getAdapter().getView(0, null, list);
        assertEquals("保温杯", WallSteps.text(cup, R.id.personal_win_title));
        assertEquals("行政部前台", WallSteps.text(cup, R.id.personal_address));

        // a prize with a code shows the ticket; one without, its name
        list.performItemClick(null, 1, 1);
        // Row 1, the movie ticket, has a code and shows it in a ticket dialog. The dialog is
        // closed before row 0, the cup, which has no code, shows its name.
        assertEquals("MV20250001", AppRun.dialogText(R.id.tv_ticket_code));
        AppRun.lastDialog().findViewById(R.id.btn_sure).performClick();
        list.performItemClick(null, 0, 0);
        assertEquals("保温杯", AppRun.dialogText(R.id.lottery_alert_title));
    }

    @Test
    public void footprintsStandUnderTheirYears() {
        run.login("zhangsan", "123456");
        FootprintActivity footprints = run.start(new Intent(run.app, FootprintActivity.class), FootprintActivity.class);
        ExpandableStickyListHeadersListView list = (ExpandableStickyListHeadersListView) footprints.findViewById(R.id.eslhlv_foot);
        ListView rows = list.getWrappedList();
        // 13 entries a year from 2010; each year's first entry carries its header
        assertEquals("2010", header(rows, 0));
        assertEquals(null, header(rows, 1));
        assertEquals("2011", header(rows, 13));
        assertEquals("2014", header(rows, 52));
        // Row 1 is 2010's second entry, which has no header but does have its description.
        assertEquals("涨工资100元", WallSteps.text(rows.getAdapter().getView(1, null, rows), R.id.tv_des));
    }

    private static MessageResp.Message message(ListView list, int position) {
        return (MessageResp.Message) list.getAdapter().getItem(position);
    }

    /** The year header the row shows, or null. */
    private static String header(ListView rows, int position) {
        // Each row comes back as a WrapperView. Only the first row of a year has a header view
        // holding the year.
        WrapperView row = (WrapperView) rows.getAdapter().getView(position, null, rows);
        return row.hasHeader() ? WallSteps.text(row.getHeader(), R.id.tv_year) : null;
    }

    private void draw(String prize) throws IOException {
        // The request names uid 1 and the prize id in its path. A response with flag 0 counts as a
        // failed draw.
        try (InputStream in = new URL(run.server.url() + "/app/bbs/shake/uid/1/id/" + prize).openStream()) {
            assertFalse(new String(in.readAllBytes()).contains("\"flag\":0"));
        }
    }

    @Test
    public void donationHistoryShowsTheTotalsAndPagesOn() {
        // eleven earlier donations beside the one the seed has: twelve rows, ten a page
        for (int i = 1; i <= 11; i++) {
            JsonObject donation = new JsonObject();
            donation.addProperty("orderid", "WX14300000000" + i);
            donation.addProperty("uid", "1");
            donation.addProperty("actid", "1");
            donation.addProperty("goodsnum", "1");
            donation.addProperty("money", "100.00");
            // %02d pads the day to two digits.
            donation.addProperty("dates", String.format("2015-04-%02d", i));
            run.server.store.table("donations").add(donation);
        }
        run.login("zhangsan", "123456");
        DonationsActivity history = run.start(new Intent(run.app, DonationsActivity.class), DonationsActivity.class);
        // The totals arrive after the request, so the test waits for the count before reading the
        // amount.
        run.waitFor(() -> "12".equals(AppRun.text(history, R.id.tv_donation_count)));
        assertEquals("1300.00", AppRun.text(history, R.id.tv_donation_money));
        PullToRefreshListView refresh = (PullToRefreshListView) history.findViewById(R.id.listView);
        ListView list = refresh.getRefreshableView();
        // The count is 11: the pull header plus the first ten donations.
        assertEquals(11, list.getAdapter().getCount()); // the pull header and the first ten
        WallSteps.pull(run, refresh, false);
        // The second page adds the remaining two rows.
        run.waitFor(() -> list.getAdapter().getCount() == 13);
    }
}
