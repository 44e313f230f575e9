/*
 * Exercises the home screen after login against seeded server data. It covers unread-message
 * counting, the tiles, message icon and four-cell grid each starting their screen, the birthday
 * and hiring-anniversary greetings, and the fallbacks when the server has no focus pictures of a
 * type. Each test edits the server store before calling run.home, because home reads that data
 * while it loads. Greeting dialogs are gathered from every dialog shown so far, so a second visit
 * on the same day is checked against the first visit's count.
 */
package com.mirero.smilewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirero.smilewall.activity.HomeActivity;
import com.mirero.smilewall.activity.WebViewActivity;
import com.mirero.smilewall.activity.WelfareTypeActivity;
import com.mirero.smilewall.activity.personal.MessageActivty;
import com.mirero.smilewall.activity.smilewall.SmileWallActivity;
import com.mirero.smilewall.activity.welfare.WelfareHomeActivity;
import com.mirero.smilewall.bean.entity.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The home dashboard: banner, tiles, unread badge, message icon, grid, and the greetings of the day. */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {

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
    public void dashboardCountsUnreadMessagesAndOpensItsPages() {
        // lisi commented on zhangsan's smile photo and invited him (those calls belong to other screens)
        JsonObject comment = new JsonObject();
        comment.addProperty("sendname", "李四");
        comment.addProperty("sendid", "2");
        comment.addProperty("imgid", "1");
        comment.addProperty("content", "笑得真好");
        // Two messages are seeded before home loads, so the badge read below must count both.
        run.server.store.addMessage("1", "1", comment);
        JsonObject invitation = new JsonObject();
        invitation.addProperty("realname", "李四");
        invitation.addProperty("speech", "一起来吧");
        run.server.store.addMessage("1", "2", invitation);

        HomeActivity home = run.home("zhangsan", "123456");
        // Waits for both the unread-count call and the type-3 focus call, so the badge and the
        // tiles are settled before they are read.
        run.waitForCall("/app/oauth/advicenum");
        run.waitForCall("/app/bbs/indexfocus/type/3");
        // The badge keeps its number in a private field, which is read here by reflection.
        assertEquals(2, (int) ReflectionHelpers.getField(home.findViewById(R.id.iv_messages), "mCount"));

        run.click(home, R.id.ibtn_left_bottom);
        assertEquals("http://portal.example/reading", run.waitForStart().getStringExtra("url"));
        run.click(home, R.id.iv_messages);
        Intent messages = run.waitForStart();
        assertEquals(MessageActivty.class.getName(), messages.getComponent().getClassName());
        // The message screen must receive the logged-in user, whose uid is 1.
        assertEquals("1", ((UserBean) messages.getSerializableExtra("userBean")).uid);
        Class<?>[] grid = {SmileWallActivity.class, WebViewActivity.class, WelfareTypeActivity.class, WelfareHomeActivity.class};
        // Grid cells are found by view ids 0 to 3, so array entry i is the screen that the cell
        // with id i must start.
        for (int id = 0; id < grid.length; id++) {
            home.findViewById(id).performClick();
            assertEquals(grid[id].getName(), run.waitForStart().getComponent().getClassName());
        }

        run.click(home, R.id.ibtn_left_top);
        // run.next waits for the start and also creates the activity, so the url the web view
        // loaded can be checked.
        WebViewActivity tile = run.next(WebViewActivity.class);
        assertEquals("http://portal.example/sports", shadowOf((WebView) tile.findViewById(R.id.wv_main)).getLastLoadedUrl());
    }

    @Test
    public void birthdayAndWorkAnniversaryGreetOnceADay() {
        // The dates are built from the real date today, so the greetings fire on whatever day the
        // test runs. substring(4) keeps the "-MM-dd" part.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        int year = Integer.parseInt(today.substring(0, 4));
        JsonObject user = run.server.store.find("users", "username", "zhangsan");
        user.addProperty("birthday", "1988" + today.substring(4));
        // A hire date of exactly three years ago today; the anniversary text must then name the
        // third year.
        user.addProperty("hireDate", (year - 3) + today.substring(4));

        run.home("zhangsan", "123456");
        List<Dialog> shown = greetings();
        // The anniversary dialog comes first and the birthday dialog second, as the indexes below
        // assume.
        assertEquals(2, shown.size());
        assertTrue(((TextView) shown.get(0).findViewById(R.id.tv_hiredate_msg2)).getText().toString().contains("第3个年头"));
        assertEquals("Happy Birthday  张三", ((TextView) shown.get(1).findViewById(R.id.tv_birthday_title)).getText().toString());
        // The birthday dialog's close button must dismiss it.
        shown.get(1).findViewById(R.id.ib_birthday_finsh).performClick();
        assertFalse(shown.get(1).isShowing());

        // the same day, home again greets no more
        run.start(new Intent(run.app, HomeActivity.class), HomeActivity.class);
        assertEquals(2, greetings().size());
    }

    @Test
    public void accountWithoutDatesIsNotGreeted() {
        // as a new account has them
        JsonObject user = run.server.store.find("users", "username", "zhangsan");
        // The keys are set to empty strings rather than removed, so home must parse them without
        // failing and show no greeting.
        user.addProperty("birthday", "");
        user.addProperty("hireDate", "");

        HomeActivity home = run.home("zhangsan", "123456");
        // isFinishing staying false shows that the empty dates did not end the screen.
        assertFalse(home.isFinishing());
        assertEquals(0, greetings().size());
    }

    /** The greeting dialogs shown so far (the anniversary's and the birthday's layouts). */
    private static List<Dialog> greetings() {
        List<Dialog> greetings = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog counts if it holds the key view of either greeting layout; other dialogs
            // are skipped.
            if (dialog.findViewById(R.id.tv_hiredate_msg2) != null || dialog.findViewById(R.id.tv_birthday_title) != null) {
                greetings.add(dialog);
            }
        }
        return greetings;
    }

    @Test
    public void tilesKeepTheirPicturesWhenTheServerHasNone() {
        List<JsonElement> focus = run.server.store.table("focus").asList();
        // Removing every type-3 focus row leaves the tiles with no server pictures.
        focus.removeIf(row -> "3".equals(row.getAsJsonObject().get("type").getAsString()));

        HomeActivity home = run.home("zhangsan", "123456");
        run.waitForCall("/app/bbs/indexfocus/type/3");
        assertFalse(home.isFinishing());
        // The last dialog shown must be closed once the empty answer has been handled.
        assertFalse(AppRun.lastDialog().isShowing());
    }

    @Test
    public void bannerShowsTheLocalPictureWhenTheServerHasNone() {
        List<JsonElement> focus = run.server.store.table("focus").asList();
        // Type-1 rows feed the banner; removing them all leaves its answer empty.
        focus.removeIf(row -> "1".equals(row.getAsJsonObject().get("type").getAsString()));

        HomeActivity home = run.home("zhangsan", "123456");
        run.waitForCall("/app/bbs/indexfocus/type/1");
        // No indicator dots are drawn for the fallback page.
        assertEquals(0, ((LinearLayout) home.findViewById(R.id.llyt_pic_status)).getChildCount());
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_pics);
        // The pager falls back to a single page showing the bundled welfare head picture.
        assertEquals(1, pager.getAdapter().getCount());
        ImageView picture = (ImageView) pager.getChildAt(0);
        assertEquals(R.drawable.welfare_home_head_pic, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }
}
