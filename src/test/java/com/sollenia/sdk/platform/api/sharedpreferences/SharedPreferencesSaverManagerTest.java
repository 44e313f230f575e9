/*
 * Checks that the saver manager picks an implementation by platform level. Under Robolectric,
 * build gives the Gingerbread saver. Its synchronous save reports success, and its asynchronous
 * save is readable once the main looper is idled. The second test builds anonymous
 * PlatformSupportManager subclasses that register class names at levels. It checks that build
 * returns the very default instance passed in, both when no registered level applies and when the
 * highest applicable class cannot be loaded.
 */
package com.sollenia.sdk.platform.api.sharedpreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.sollenia.sdk.platform.PlatformSupportManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesSaverManagerTest {

    @Test
    public void buildGivesTheGingerbreadSaverWhichSaves() {
        SharedPreferencesSaverInterface saver = new SharedPreferencesSaverManager().build();
        assertTrue(saver instanceof GingerbreadSharedPreferencesSaverInterface);

        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences sp = ctx.getSharedPreferences("saver", Context.MODE_PRIVATE);
        assertTrue(saver.syncSave(sp.edit().putString("name", "zhangsan")));
        saver.asyncSaveWithBackup(ctx, sp.edit().putInt("age", 30));
        // Runs whatever the asynchronous save left queued on the main looper, so the reread below
        // sees both the name and the age.
        ShadowLooper.idleMainLooper();
        SharedPreferences reread = ctx.getSharedPreferences("saver", Context.MODE_PRIVATE);
        assertEquals("zhangsan", reread.getString("name", null));
        assertEquals(30, reread.getInt("age", 0));
    }

    @Test
    public void defaultWhenNoImplementationAppliesOrLoads() {
        final SharedPreferencesSaverInterface dflt = new DefaultSharedPreferencesSaverInterface();
        // level above the SDK
        assertSame(dflt, new PlatformSupportManager<SharedPreferencesSaverInterface>(SharedPreferencesSaverInterface.class, dflt) {{
            addImplementationClass(1000, GingerbreadSharedPreferencesSaverInterface.class.getName());
        }}.build());
        // the applicable (highest) one cannot be loaded
        assertSame(dflt, new PlatformSupportManager<SharedPreferencesSaverInterface>(SharedPreferencesSaverInterface.class, dflt) {{
            addImplementationClass(4, GingerbreadSharedPreferencesSaverInterface.class.getName());
            // The unloadable name at level 9 outranks the loadable class at level 4, yet build
            // still gives dflt, so it does not fall back to a lower level.
            addImplementationClass(9, "com.sollenia.sdk.platform.api.sharedpreferences.NoSuchSaver");
        }}.build());
    }
}
