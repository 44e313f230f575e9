/*
 * Tests the personal centre on the INFO tab. It checks the shown user, the certificate and forum
 * rows, changing the avatar by camera, and the signature edit against the fake backend. The open
 * helper logs in, switches tabs and waits for the centre's first load. The static helpers are
 * shared with other test classes: row finds a centre row by position, takeAvatar runs the
 * camera-and-crop flow, and count counts logged server calls by prefix. Results from started
 * screens reach the centre only through run.returnResult or receiveResult, so each flow delivers
 * one before checking the centre.
 */
package com.mirero.smilewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirero.smilewall.activity.NavigatorActivity;
import com.mirero.smilewall.activity.SettingActivity;
import com.mirero.smilewall.activity.WebViewActivity;
import com.mirero.smilewall.activity.personal.PersonalActivity;
import com.mirero.smilewall.activity.personal.SignatureActivity;
import com.mirero.smilewall.activity.smilewall.CropPicActivity;
import com.mirero.smilewall.activity.welfare.WelfareDonationSuccessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.Store;

/** The personal centre (tab INFO): what it shows, its community row, the avatar and the signature. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    /** The centre's rows, in the order PersonalInfoFragment adds them. */
    static final int ROW_PHONE = 0, ROW_SIGNATURE = 1, ROW_CERTIFICATE = 2, ROW_WINNINGS = 3, ROW_FORUM = 4, ROW_ACTIVITIES = 5, ROW_HOBBIES = 6;

    /**
     * Shared by setUp, the tests and tearDown, and replaced before every test.
     */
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
    public void centreShowsTheUserAndOpensHisCommunityPage() {
        PersonalActivity personal = open(run, "zhangsan", "123456");
        assertEquals("张三", AppRun.text(personal, R.id.tv_personal_name));
        assertEquals("信息技术部", AppRun.text(personal, R.id.tv_personal_depart));
        // the phone number comes AES-encrypted with the user and shows decrypted
        assertEquals("13800000001", rowText(personal, ROW_PHONE));
        // The avatar is the seeded head_1.png, fetched from the server's files.
        run.waitForPicture((ImageView) personal.findViewById(R.id.iv_personal_avatar));
        assertTrue(run.server.calls.contains("/files/head_1.png"));

        // the charity counts come with the activity's introduction; the certificate row shows them read-only
        run.waitForCall("/app/oauth/actintr");
        row(personal, ROW_CERTIFICATE).performClick();
        WelfareDonationSuccessActivity certificate = run.next(WelfareDonationSuccessActivity.class);
        // The certificate fills in after opening, so the test waits for the text before comparing
        // it.
        run.waitFor(() -> AppRun.text(certificate, R.id.tv_good_number).length() > 0);
        assertEquals("2 个爱心书包", AppRun.text(certificate, R.id.tv_good_number));
        certificate.finish();
        run.back();

        row(personal, ROW_FORUM).performClick();
        WebViewActivity forum = run.next(WebViewActivity.class);
        assertEquals("http://community.example/bbs/mine", shadowOf((WebView) forum.findViewById(R.id.wv_main)).getLastLoadedUrl());
    }

    @Test
    public void newAvatarFromTheCameraIsStoredAndShown() throws IOException {
        // The camera flow runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PersonalActivity personal = open(run, "zhangsan", "123456");
        takeAvatar(run, personal);

        run.waitForCall("/app/oauth/headpic");
        JsonObject user = run.server.store.find("users", "uid", "1");
        String headpic = Store.str(user, "headpic");
        // The stored picture gets a new name after the head_1_ prefix instead of head_1.png, so
        // the user's picture URL changes.
        assertTrue(headpic, headpic.startsWith(run.server.url() + "/files/head_1_"));
        assertEquals(headpic, run.app.user.headpic);
        assertEquals("更新头像成功", AppRun.lastToast());
        run.waitForPicture((ImageView) personal.findViewById(R.id.iv_personal_avatar));
        // The server log holds paths, so the URL's server part is stripped before looking for the
        // download of the new picture.
        assertTrue(run.server.calls.contains(headpic.substring(run.server.url().length())));

        // the centre reloads when it comes back
        int loads = count(run, "/app/api/imageinfo/uid/1");
        run.click(personal, R.id.ibtn_setting);
        run.next(SettingActivity.class).finish();
        run.back();
        run.waitFor(() -> count(run, "/app/api/imageinfo/uid/1") == loads + 1);
    }

    @Test
    public void refusedAvatarLeavesTheOldOne() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PersonalActivity personal = open(run, "zhangsan", "123456");
        String headpic = run.app.user.headpic;
        // the account is gone from the server by the time the picture is sent
        run.server.store.table("users").remove(run.server.store.find("users", "uid", "1"));
        takeAvatar(run, personal);

        run.waitFor(() -> "用户不存在".equals(AppRun.lastToast()));
        // After the refusal, the app's user keeps the picture URL it had before.
        assertEquals(headpic, run.app.user.headpic);
    }

    @Test
    public void signatureChangesButNotToTheSameText() {
        PersonalActivity personal = open(run, "zhangsan", "123456");
        row(personal, ROW_SIGNATURE).performClick();
        SignatureActivity signature = run.next(SignatureActivity.class);
        assertEquals("每天都要开心", AppRun.text(signature, R.id.et_update_status));

        run.click(signature, R.id.person_btn_edit);
        // Submitting the text as it was loaded shows a dialog without changing anything.
        assertEquals("个性签名未做修改", AppRun.dialogText(R.id.tv_message));
        AppRun.lastDialog().findViewById(R.id.bt_left).performClick();

        run.type(signature, R.id.et_update_status, "今天也要加油");
        run.click(signature, R.id.person_btn_edit);
        run.waitForDialog(R.id.tv_message, "更新成功");
        AppRun.lastDialog().findViewById(R.id.bt_left).performClick();
        // The new signature reaches the centre only once SignatureActivity's result is delivered.
        run.returnResult();
        assertEquals("今天也要加油", rowText(personal, ROW_SIGNATURE));
        // the signature is the greeting of his smile photo
        assertEquals("今天也要加油", Store.str(run.server.store.find("photos", "imgid", "1"), "greetings"));
        assertEquals("今天也要加油", Store.str(run.server.store.find("users", "uid", "1"), "message"));
    }

    /** Logs in, opens the INFO tab and waits until the centre has its signature. */
    static PersonalActivity open(AppRun run, String username, String password) {
        NavigatorActivity nav = run.start(run.login(username, password), NavigatorActivity.class);
        ((RadioButton) nav.findViewById(R.id.rbtn_info)).setChecked(true);
        run.idle();
        PersonalActivity personal = run.tab(nav, PersonalActivity.class);
        // The prefix holds the logged-in user's uid and stops at /t/, so count matches these calls
        // whatever follows.
        String imageinfo = "/app/api/imageinfo/uid/" + run.app.user.uid + "/t/";
        // One imageinfo call and no loading dialog mean the first load is done. Waiting for both
        // keeps later counts and clicks from racing that load.
        run.waitFor(() -> count(run, imageinfo) == 1 && !AppRun.lastDialog().isShowing());
        return personal;
    }

    /** Takes a new avatar with the camera and confirms its crop. */
    static void takeAvatar(AppRun run, PersonalActivity personal) throws IOException {
        run.click(personal, R.id.iv_personal_avatar);
        AppRun.lastDialog().findViewById(R.id.button_photo).performClick();

        // The camera is never opened. Instead, the captured intent's EXTRA_OUTPUT gives the file
        // to write, and a RESULT_OK is handed back to the centre.
        Intent camera = run.waitForStart();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(personal).receiveResult(camera, Activity.RESULT_OK, null);
        CropPicActivity crop = run.next(CropPicActivity.class);
        run.click(crop, R.id.button_confirm);
        // Delivers the crop screen's confirmed result to the centre, which then uploads the
        // picture.
        run.returnResult();
    }

    static View row(PersonalActivity personal, int index) {
        // Positions are the container's child order, which the ROW_ constants follow.
        return ((LinearLayout) personal.findViewById(R.id.llyt_items_containner)).getChildAt(index);
    }

    static String rowText(PersonalActivity personal, int index) {
        return ((TextView) row(personal, index).findViewById(R.id.tv_title)).getText().toString();
    }

    static int count(AppRun run, String prefix) {
        return (int) run.server.calls.stream().filter(call -> call.startsWith(prefix)).count();
    }

    /** A 300 x 200 picture, as a camera or the gallery holds it. */
    static void writePicture(File file) throws IOException {
        // A solid-colour 300 × 200 bitmap, written as PNG; PNG is lossless, so the quality of 100
        // does not matter.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(60, 140, 220));
        // Creates the output file's folders if they are missing; the result is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
