package com.mirero.smilewall;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void applicationStartsWithItsServices() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.context);
        assertNotNull(app.welfareData.wechatKeys);
        assertSame(app.getString(R.string.app_name), app.getResources().getString(0x7f060000));
        assertNotNull(ImageLoader.getInstance().getDiskCache());
    }
}
