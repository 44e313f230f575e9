/*
 * Tests for the version check that the login screen runs as it opens. The server's version entry
 * is compared with the installed 2.0.0. A newer build, including one with an extra fourth part,
 * shows a dialog. Accepting it downloads the APK into the app folder and starts an install view
 * intent for that file. An equal version shows no dialog; that test waits for the version call
 * itself so it does not pass before the check has run.
 */
package com.mirero.smilewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.mirero.smilewall.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Version check on the login screen: a newer build is offered, downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        // Both first-use flags are set to false so that launching goes straight to the login
        // screen, past the guide.
        run.app.getSharedPreferences("wanda_share_preference", 0).edit().putBoolean("isFirstUse2_0_0", false)
                .putBoolean("sp_is_first_use_login", false).commit();
    }

    @After
    public void tearDown() {
        run.close();
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        run.launch();
        run.next(LoginActivity.class);
        // The dialog appears only after the version reply comes in, so the test waits until one is
        // showing.
        run.waitFor(() -> AppRun.lastDialog() != null && AppRun.lastDialog().isShowing());
        assertEquals("最新版本\t2.1.0", AppRun.dialogText(R.id.tv_title));
        Dialog update = AppRun.lastDialog();
        // bt_left is the download choice.
        update.findViewById(R.id.bt_left).performClick();

        Intent install = run.waitForStart();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file name is APP_DIR, then the app's name, then "_2.1.0.apk", so the new version is
        // part of the name.
        File apk = new File(AppContext.APP_DIR + run.app.getString(R.string.app_name) + "_2.1.0.apk");
        assertTrue(apk.getPath(), install.getData().getPath().endsWith(apk.getPath()));
        // The downloaded bytes are the server's APK body, which begins with the text checked here.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("placeholder APK"));
    }

    @Test
    public void versionWithMorePartsIsOffered() {
        run.server.store.data.getAsJsonObject("version").addProperty("version", "2.0.0.1");
        run.launch();
        run.next(LoginActivity.class);
        run.waitFor(() -> AppRun.lastDialog() != null && AppRun.lastDialog().isShowing());
        assertEquals("最新版本\t2.0.0.1", AppRun.dialogText(R.id.tv_title));
    }

    @Test
    public void sameVersionShowsNoDialog() {
        run.server.store.data.getAsJsonObject("version").addProperty("version", "2.0.0");
        run.launch();
        run.next(LoginActivity.class);
        // Waiting for the version call keeps the no-dialog check from passing before the
        // comparison has run.
        run.waitForCall("/app/oauth/version/type/2/t");
        Dialog last = AppRun.lastDialog();
        // Either no dialog was ever made, or the last one is not showing.
        assertTrue(last == null || !last.isShowing());
    }
}
