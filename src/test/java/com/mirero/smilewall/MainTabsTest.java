package com.mirero.smilewall;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.mirero.smilewall.activity.EventListActivity;
import com.mirero.smilewall.activity.HomeActivity;
import com.mirero.smilewall.activity.NavigatorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Main tabs: after login the navigator shows home, and each tab button shows its screen. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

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
    public void tabsShowHomeThenTheActivityList() {
        NavigatorActivity nav = run.start(run.login("zhangsan", "123456"), NavigatorActivity.class);
        HomeActivity home = run.tab(nav, HomeActivity.class);
        run.waitForCall("/app/bbs/indexfocus/type/1");
        // one status dot per banner picture
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.llyt_pic_status)).getChildCount());

        ((RadioButton) nav.findViewById(R.id.rbtn_act)).setChecked(true);
        run.idle();
        EventListActivity list = run.tab(nav, EventListActivity.class);
        run.waitFor(() -> ((ListView) list.findViewById(R.id.lv)).getAdapter().getCount() == 2);
    }
}
