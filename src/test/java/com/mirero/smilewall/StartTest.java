/*
 * Tests for app start-up. The first checks that the application object is the shared context and
 * that the image loader has a disk cache before any screen runs. It then checks that the splash
 * screen puts the fetched WeChat keys both in memory and in the pay-keys preferences file before
 * it moves on to the guide. The second test pages to the end of the four-page guide and taps
 * through to login. It then launches again to show that the guide is skipped once it has been
 * seen.
 */
package com.mirero.smilewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.support.v4.view.ViewPager;

import com.mirero.smilewall.activity.GuideActivity;
import com.mirero.smilewall.activity.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start: AppContext, the splash screen with its pay keys, and the first-use guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
    public void splashFetchesThePayKeysThenOpensTheGuideOnFirstUse() {
        // Both hold as soon as AppRun exists, before any screen is launched, so they are set up
        // when the application is created.
        assertSame(run.app, AppContext.context);
        assertNotNull(ImageLoader.getInstance().getDiskCache());
        run.launch();
        // The partner key is read from the preferences file, not from memory, so it survives the
        // app process.
        assertEquals("standin-app-key", run.app.welfareData.wechatKeys.APP_KEY);
        assertEquals("standin-partner-key",
                run.app.getSharedPreferences(AppContext.SP_PAY_KEYS_FILE, 0).getString(AppContext.SP_PAY_WECHAT_PARTNER_KEY, null));
        run.next(GuideActivity.class);
    }

    @Test
    public void guideLeadsToLoginAndTheNextStartSkipsIt() {
        run.launch();
        GuideActivity guide = run.next(GuideActivity.class);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
        // The guide has four pages; btn_go is pressed on the last one, index 3.
        assertEquals(4, pages.getAdapter().getCount());
        pages.setCurrentItem(3);
        // Idling lets the pager settle on the last page before the button is used.
        run.idle();
        guide.findViewById(R.id.btn_go).performClick();
        run.next(LoginActivity.class);

        // On the second launch the splash goes straight to login, because the guide was marked as
        // seen by the first run.
        run.launch();
        run.next(LoginActivity.class);
    }
}
