/*
 * Drives the activity-list tab after a login. It checks that each row shows its participant count
 * and a status icon, and that tapping a row starts the right screen. AppRun owns the app, the test
 * server and the queue of started intents. It is created before each test and closed after it, and
 * the intent its login returns is what starts the navigator.
 */
package com.mirero.smilewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mirero.smilewall.activity.EventListActivity;
import com.mirero.smilewall.activity.NavigatorActivity;
import com.mirero.smilewall.activity.WebViewActivity;
import com.mirero.smilewall.activity.welfare.WelfareHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The activity list: each item shows its status, and opens its page or the charity home. */
@RunWith(RobolectricTestRunner.class)
public class EventListTest {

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
    public void itemsShowTheirStatusAndOpenTheirPage() {
        NavigatorActivity nav = run.start(run.login("zhangsan", "123456"), NavigatorActivity.class);
        ((RadioButton) nav.findViewById(R.id.rbtn_act)).setChecked(true);
        // Lets the tab switch, triggered by checking the radio button, run before the tab activity
        // is looked up.
        run.idle();
        EventListActivity list = run.tab(nav, EventListActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.lv);
        // The list fills asynchronously from the server. Waiting for both seeded rows keeps
        // getView from being called on an empty adapter.
        run.waitFor(() -> lv.getAdapter().getCount() == 2);

        // 爱心书包 is going on and has no page of its own; 员工运动会 is over and has one
        View running = lv.getAdapter().getView(0, null, lv);
        assertEquals("已有128人参加", ((TextView) running.findViewById(R.id.tv_partners)).getText().toString());
        assertEquals(R.drawable.personal_event_start, statusIcon(running));
        assertEquals(R.drawable.personal_event_end, statusIcon(lv.getAdapter().getView(1, null, lv)));

        // The first row has no page of its own, so its tap must fall back to the charity home
        // screen rather than a web page.
        lv.performItemClick(running, 0, 0);
        assertEquals(WelfareHomeActivity.class.getName(), run.waitForStart().getComponent().getClassName());
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Intent page = run.waitForStart();
        assertTrue(page.getStringExtra("url").startsWith("http://portal.example/sports?t="));
        // Starting the web view with the captured intent checks that the screen can be created
        // from that url.
        run.start(page, WebViewActivity.class);
    }

    /**
     * Reads which drawable resource the status ImageView was created from, so icons are compared
     * as resource ids.
     */
    private static int statusIcon(View item) {
        return shadowOf(((ImageView) item.findViewById(R.id.iv_status_flag)).getDrawable()).getCreatedFromResId();
    }
}
