/*
 * Drives the main screen of the app through an AppRun harness. setUp builds a new harness for each
 * test and tearDown closes it. Each test logs in as zhangsan and starts NavigatorActivity with the
 * intent that login returns. Tabs are switched by checking a radio button, then calling run.idle
 * so the change is handled before run.tab fetches that tab's activity. The tests check the setup
 * the navigator does, the content of each tab, the exit confirmation on back, the community page's
 * back button and the return to login after logging out.
 */
package com.mirero.smilewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mirero.smilewall.activity.EventListActivity;
import com.mirero.smilewall.activity.HomeActivity;
import com.mirero.smilewall.activity.LoginActivity;
import com.mirero.smilewall.activity.NavigatorActivity;
import com.mirero.smilewall.activity.WebViewActivity;
import com.mirero.smilewall.activity.personal.PersonalActivity;
import com.mirero.smilewall.util.KVUtil;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.sharesdk.framework.ShareSDK;

/** Main tabs: after login the navigator shows home, each tab button shows its screen, back asks first. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Shared by setUp, the test and tearDown, and replaced before every test.
     */
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        // Runs after every test, including failing ones, so one test's harness is gone before the
        // next test builds its own.
        run.close();
    }

    @Test
    public void tabsShowEachScreenAndBackAsksBeforeLeaving() {
        // Static fields outlive a single test in the JVM, so both are cleared first. The
        // assertions below can then pass only if starting the navigator sets them again.
        ReflectionHelpers.setStaticField(ShareSDK.class, "appContext", null);
        ReflectionHelpers.setStaticField(UmengUpdateAgent.class, "listener", null);
        NavigatorActivity nav = run.start(run.login("zhangsan", "123456"), NavigatorActivity.class);
        // the navigator set up ShareSDK and asked Umeng for an update
        assertSame(run.app, ReflectionHelpers.getStaticField(ShareSDK.class, "appContext"));
        assertNotNull(ReflectionHelpers.getStaticField(UmengUpdateAgent.class, "listener"));
        // and hid the navigation bar
        assertTrue((nav.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

        HomeActivity home = run.tab(nav, HomeActivity.class);
        // Counting the dots is only meaningful once the server has seen the home focus request;
        // two dots are expected for the two banner pictures it returns.
        run.waitForCall("/app/bbs/indexfocus/type/1");
        // one status dot per banner picture
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.llyt_pic_status)).getChildCount());

        ((RadioButton) nav.findViewById(R.id.rbtn_act)).setChecked(true);
        // Lets the navigator handle the checked change before run.tab looks up the activity now
        // showing.
        run.idle();
        EventListActivity list = run.tab(nav, EventListActivity.class);
        // The event list fills after its request returns, so the test waits for its two rows
        // instead of reading the adapter at once.
        run.waitFor(() -> ((ListView) list.findViewById(R.id.lv)).getAdapter().getCount() == 2);

        ((RadioButton) nav.findViewById(R.id.rbtn_community)).setChecked(true);
        run.idle();
        WebViewActivity community = run.tab(nav, WebViewActivity.class);
        assertEquals("http://community.example/bbs/", shadowOf((WebView) community.findViewById(R.id.wv_main)).getLastLoadedUrl());

        ((RadioButton) nav.findViewById(R.id.rbtn_info)).setChecked(true);
        run.idle();
        PersonalActivity personal = run.tab(nav, PersonalActivity.class);
        assertEquals("张三", ((TextView) personal.findViewById(R.id.tv_personal_name)).getText().toString());

        // Only a key-down is sent. That alone brings up the confirmation dialog, and the navigator
        // must stay open until its left button is pressed.
        nav.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("是否确定退出<微笑墙>？", AppRun.dialogText(R.id.tv_message));
        assertFalse(nav.isFinishing());
        AppRun.lastDialog().findViewById(R.id.bt_left).performClick();
        assertTrue(nav.isFinishing());
    }

    @Test
    public void communityBackButtonShowsOnceThereIsAPageToGoBackTo() {
        // Only the community and home tabs are used here, so the third-party state checked in the
        // first test is left as it is.
        NavigatorActivity nav = run.start(run.login("zhangsan", "123456"), NavigatorActivity.class);
        ((RadioButton) nav.findViewById(R.id.rbtn_community)).setChecked(true);
        run.idle();
        WebViewActivity community = run.tab(nav, WebViewActivity.class);
        WebView web = (WebView) community.findViewById(R.id.wv_main);
        View back = community.findViewById(R.id.btn_privious);
        // On the community tab's first page there is nothing to go back to, so the button takes up
        // space but is hidden.
        assertEquals(View.INVISIBLE, back.getVisibility());

        // the user follows a link on the page; the browser engine keeps both pages in its history
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        // The page-load callbacks run after the first URL is in the shadow's history. The second
        // page then adds a second entry, and run.idle lets the activity react, so the button
        // shows.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl("http://community.example/bbs/topic/1");
        shadowOf(web).pushEntryToHistory("http://community.example/bbs/topic/1");
        run.idle();
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        // On the community tab the button goes back within the web view, calling goBack once, and
        // the activity stays open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(community.isFinishing());

        // a page opened from home has its back button at once, and it closes the page
        ((RadioButton) nav.findViewById(R.id.rbtn_home)).setChecked(true);
        run.idle();
        // The home view with id 1 starts a separate WebViewActivity. Its back button is visible
        // from the start and finishes that activity instead of stepping back through history.
        run.tab(nav, HomeActivity.class).findViewById(1).performClick();
        WebViewActivity volunteer = run.next(WebViewActivity.class);
        assertEquals(View.VISIBLE, volunteer.findViewById(R.id.btn_privious).getVisibility());
        volunteer.findViewById(R.id.btn_privious).performClick();
        assertTrue(volunteer.isFinishing());
    }

    @Test
    public void aLoggedOutUserComingBackGoesToLogin() {
        NavigatorActivity nav = run.start(run.login("zhangsan", "123456"), NavigatorActivity.class);
        run.tab(nav, HomeActivity.class);
        // logging out in the settings (SettingActivity) forgets the stored user
        KVUtil.getInstance(run.app).removeUser();
        // Together with removeUser this leaves no stored user for the navigator to find when it
        // resumes.
        KVUtil.getInstance(run.app).saveUid("");
        // Resuming with no stored user makes the navigator start LoginActivity and finish itself;
        // waitForStart returns that started intent.
        run.resume(nav);
        assertEquals(LoginActivity.class.getName(), run.waitForStart().getComponent().getClassName());
        assertTrue(nav.isFinishing());
    }
}
