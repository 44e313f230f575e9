/*
 * Drives two phone flows through AppRun and checks run.server's store. The first binds a number
 * the directory lacks, starting from the settings screen. The second requests an SMS code on the
 * login-validation screen and checks that code against the number it was sent to. Each test gets a
 * fresh AppRun in setUp and closes it in tearDown, so store changes never carry from one test to
 * the next. Results are read from the server's tables, the app's KVUtil cache, or the Intent the
 * app launches next.
 */
package com.mirero.smilewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mirero.smilewall.activity.RtxLoginValidationActivity;
import com.mirero.smilewall.activity.RtxShenfenValidationActivity;
import com.mirero.smilewall.activity.RtxValidationActivity;
import com.mirero.smilewall.activity.SettingActivity;
import com.mirero.smilewall.util.KVUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import backend.Store;

/** Bind a phone the directory does not know, and confirm a phone by the SMS host. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindTest {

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
    public void phoneUnknownToTheDirectoryIsBoundFromTheSettings() {
        run.login("zhangsan", "123456");
        // the personal centre's ibtn_setting opens the settings
        SettingActivity settings = run.start(new Intent(run.app, SettingActivity.class), SettingActivity.class);
        run.click(settings, R.id.rl_account_bound);
        RtxShenfenValidationActivity bind = run.next(RtxShenfenValidationActivity.class);
        RegisterTest.typeSmsCode(run, bind, "13900000009");
        run.click(bind, R.id.id_btn_next);

        // The unknown number brings up a dialog with the not-found title. Confirming it with
        // bt_queding still binds the number, so the server row for uid 1 and the locally cached
        // user must both hold it afterwards.
        run.waitForDialog(R.id.tv_title, "手机号不存在");
        AppRun.lastDialog().findViewById(R.id.bt_queding).performClick();
        run.waitFor(bind::isFinishing);
        assertEquals("13900000009", Store.str(run.server.store.find("users", "uid", "1"), "phonenumber"));
        assertEquals("13900000009", KVUtil.getInstance(run.app).getUser("1").phonenumber);
    }

    @Test
    public void phoneConfirmedByTheSmsHostOpensItsDirectoryEntry() {
        run.login("zhangsan", "123456");
        RtxLoginValidationActivity check = run.start(new Intent(run.app, RtxLoginValidationActivity.class),
                RtxLoginValidationActivity.class);
        run.type(check, R.id.id_et_phone, "13800000004");
        run.click(check, R.id.id_btn_verification_code);
        // the SMS host answers over loopj, on its own thread and handler
        run.waitFor(() -> !"".equals(ReflectionHelpers.getField(check, "code")));
        // The test cannot receive the SMS, so it reads the generated code from the server's
        // smsCodes row for 13800000004.
        String code = Store.str(run.server.store.find("smsCodes", "mobile", "13800000004"), "code");
        assertTrue(run.server.calls.contains("/smileapp/smile/getmesssage.do"));
        run.type(check, R.id.id_et_code, code);
        // the code holds for the number it was sent to alone
        run.type(check, R.id.id_et_phone, "13800000001");
        run.click(check, R.id.id_btn_next);
        assertEquals("手机号码已更改请重新获取验证码", AppRun.lastToast());
        run.type(check, R.id.id_et_phone, "13800000004");
        run.click(check, R.id.id_btn_next);

        // waitForStart returns the Intent the screen launched, and the directory entry for
        // 13800000004 supplies the user name and display name extras.
        Intent confirm = run.waitForStart();
        assertEquals(RtxValidationActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("zhaoliu", confirm.getStringExtra("rtx_username"));
        assertEquals("赵六", confirm.getStringExtra("name"));
    }
}
