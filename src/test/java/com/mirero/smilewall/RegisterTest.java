/*
 * Tests for the register screen and for the directory-confirmation screens that registering or an
 * unbound login leads to. Each test gets its SMS code through typeSmsCode. That helper waits for
 * the sent-code toast and then reads the code from the server store's smsCodes row for the phone.
 * A known directory phone fills in the confirmation screen's name, department and phone.
 * Confirming marks the account as bound and starts either the photo-upload screen or the
 * navigator. The last test walks the rejections in order: a malformed phone, a short password, a
 * mismatched confirmation, a phone the directory lacks, and a name already taken.
 */
package com.mirero.smilewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.mirero.smilewall.activity.LoginActivity;
import com.mirero.smilewall.activity.MustUploadSmileActivity;
import com.mirero.smilewall.activity.NavigatorActivity;
import com.mirero.smilewall.activity.RegisterActivity;
import com.mirero.smilewall.activity.RtxShenfenValidationActivity;
import com.mirero.smilewall.activity.RtxValidationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Register with a directory phone, and confirm the directory entry for an account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.close();
    }

    /** Types the phone, asks for the SMS code and types the code the stand-in made for it. */
    static void typeSmsCode(AppRun run, Activity screen, String phone) {
        run.type(screen, R.id.id_et_phone, phone);
        // The count is taken before the click, so the wait below only accepts a toast shown after
        // it, not an earlier toast with the same text.
        int toasts = ShadowToast.shownToastCount();
        run.click(screen, R.id.id_btn_verification_code);
        run.waitFor(() -> ShadowToast.shownToastCount() > toasts && "验证码已发送,请查收".equals(AppRun.lastToast()));
        // The code is read back from the server's smsCodes row for that phone, so the test does
        // not depend on how the code is made.
        run.type(screen, R.id.id_et_code, Store.str(run.server.store.find("smsCodes", "mobile", phone), "code"));
    }

    private RegisterActivity registerScreen() {
        // The register screen is only reached through the login screen's register button.
        run.click(run.loginScreen(), R.id.id_btn_register);
        return run.next(RegisterActivity.class);
    }

    private void fill(RegisterActivity register, String name, String password, String confirm) {
        run.type(register, R.id.id_et_username, name);
        run.type(register, R.id.id_et_password, password);
        run.type(register, R.id.id_et_password_confirm, confirm);
    }

    @Test
    public void newUserRegistersWithADirectoryPhoneThenConfirmsIt() {
        RegisterActivity register = registerScreen();
        fill(register, "zhengshi", "abc123", "abc123");
        // 13800000008 is a phone the directory knows, which is why the confirmation screen below
        // receives a real name and department.
        typeSmsCode(run, register, "13800000008");
        // Choosing the man radio button is what makes the stored sex "1".
        run.click(register, R.id.id_radio_btn_man);
        run.click(register, R.id.id_btn_next);

        RtxValidationActivity confirm = run.next(RtxValidationActivity.class);
        assertEquals("注册成功", AppRun.lastToast());
        Intent extras = confirm.getIntent();
        assertEquals("zhengshi", extras.getStringExtra("rtx_username"));
        assertEquals("郑十", extras.getStringExtra("name"));
        assertEquals("13800000008", extras.getStringExtra("mobile"));
        assertEquals("财务部", extras.getStringExtra("unit"));
        JsonObject user = run.server.store.find("users", "username", "zhengshi");
        // The stored password is a fixed 32-digit uppercase hex value, not the typed text.
        assertEquals("E9127669AE41DA83E319FFEE3B3DE314", Store.str(user, "password"));
        assertEquals("1", Store.str(user, "sex"));

        // a new account has no photo yet
        run.click(confirm, R.id.id_btn_sure);
        assertEquals(MustUploadSmileActivity.class.getName(), run.waitForStart().getComponent().getClassName());
        // bound is read from the same row object fetched before the confirm, and it is expected to
        // be "1" once the confirm has gone through.
        assertEquals("1", Store.str(user, "bound"));
    }

    @Test
    public void unboundUserConfirmsTheDirectoryEntryOfTheirPhoneAndIsLoggedIn() {
        LoginActivity login = run.loginScreen();
        run.type(login, R.id.id_et_username, "lisi");
        run.type(login, R.id.id_et_password, "654321");
        run.click(login, R.id.id_btn_login);
        // lisi's password is right but the account is not bound yet, so login succeeds with a
        // dialog that asks for identity checks instead of entering the app.
        run.waitForDialog(R.id.tv_for_us, "登录成功，请验证身份信息");
        AppRun.lastDialog().findViewById(R.id.bt_queding).performClick();

        RtxShenfenValidationActivity phone = run.next(RtxShenfenValidationActivity.class);
        typeSmsCode(run, phone, "13800000002");
        run.click(phone, R.id.id_btn_next);
        RtxValidationActivity confirm = run.next(RtxValidationActivity.class);
        // The confirmation fields come from the directory entry for the verified phone, not from
        // anything typed on the account.
        assertEquals("李四", AppRun.text(confirm, R.id.id_et_name));
        assertEquals("人力资源部", AppRun.text(confirm, R.id.id_et_rtx_user));
        assertEquals("13800000002", AppRun.text(confirm, R.id.id_et_phone));

        run.click(confirm, R.id.id_btn_sure);
        assertEquals(NavigatorActivity.class.getName(), run.waitForStart().getComponent().getClassName());
        JsonObject user = run.server.store.find("users", "username", "lisi");
        assertEquals("1", Store.str(user, "bound"));
        assertEquals("lisi", Store.str(user, "rtx_username"));
        // The app's in-memory user is updated as well as the server row.
        assertEquals("1", run.app.user.bound);
    }

    @Test
    public void registerRefusesBadInputUnknownPhonesAndTakenNames() {
        RegisterActivity register = registerScreen();
        // A seven-digit phone is rejected on the device, so no SMS request reaches /app/api/note.
        run.type(register, R.id.id_et_phone, "1380000");
        run.click(register, R.id.id_btn_verification_code);
        assertEquals("手机号码格式不对", ShadowToast.getTextOfLatestToast());
        assertFalse(run.server.calls.contains("/app/api/note"));

        // fill retypes all three fields each time, so each step changes one rule: first a
        // five-character password, then a mismatched confirmation.
        fill(register, "zhengshi", "abc12", "abc12");
        run.click(register, R.id.id_btn_next);
        assertEquals("密码位数至少6位", AppRun.lastToast());
        fill(register, "zhengshi", "abc123", "abc124");
        run.click(register, R.id.id_btn_next);
        assertEquals("密码与确认密码不一致，请重新输入。", AppRun.lastToast());

        // a phone the directory does not know
        fill(register, "zhengshi", "abc123", "abc123");
        typeSmsCode(run, register, "13900000009");
        run.click(register, R.id.id_btn_next);
        // An unknown phone is stopped by a dialog before the register call is ever made.
        run.waitForDialog(R.id.tv_title, "手机号不存在");
        assertFalse(run.server.calls.contains("/app/api/register"));
        // The dialog is dismissed so the next attempt starts from the plain form.
        AppRun.lastDialog().findViewById(R.id.bt_queding).performClick();

        // a name that is taken
        fill(register, "zhangsan", "abc123", "abc123");
        typeSmsCode(run, register, "13800000008");
        run.click(register, R.id.id_btn_next);
        run.waitFor(() -> "用户名已存在".equals(AppRun.lastToast()));
        // A taken name only brings a toast; no next screen is started.
        assertNull(shadowOf(run.app).getNextStartedActivity());
    }
}
