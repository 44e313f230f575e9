/*
 * Checks the crash handler installed by init: it must write the exception to a log file named in
 * shared preferences, report it to the analytics agent, and then pass the same throwable on to
 * whatever default handler was in place before init. A recording default handler is set first, so
 * that init chains to it, and the host's own handler is put back at the end.
 */
package com.mirero.smilewall;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Crash log: an uncaught exception is appended to the log file and reported to Umeng. */
@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {

    @Test
    public void uncaughtExceptionIsLoggedThenHandedToTheSystemHandler() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // the host's own handler, which a device always has under the app's
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A one-element array lets the lambda record the throwable it receives, since a local
        // variable cannot be assigned from inside a lambda.
        Throwable[] system = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> system[0] = ex);
        // This must come after the recording handler is set, because init is expected to keep the
        // current default handler as the one it forwards to.
        AppContext.CrashHandler.getInstance().init(app);

        IllegalStateException crash = new IllegalStateException("crash for the log");
        // The installed default handler is called directly instead of throwing, so the test thread
        // keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        String name = app.getSharedPreferences("errorLog", 0).getString("errorData", null);
        File log = new File(Environment.getExternalStorageDirectory(), "wanda_smilewall/ErrorLog/" + name);
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("crash for the log"));
        assertTrue(MobclickAgent.reportedErrors.contains(crash));
        assertSame(crash, system[0]);
        // Restores the host handler so that later tests in the same JVM do not get the recording
        // lambda.
        Thread.setDefaultUncaughtExceptionHandler(before);
    }
}
