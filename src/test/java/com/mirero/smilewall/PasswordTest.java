/*
 * Covers the forgotten-password flow and the password change. findScreen opens FindPswActivity
 * from the login screen's link. stepOne and stepTwo fill in and submit the two steps, which both
 * live in that same activity. editScreen logs in and opens EditPasswordActivity from the settings,
 * and edit fills in the old, new and confirmation fields and submits them. The tests read the
 * resulting dialogs or toasts, check whether the screen finishes, and check the server's call log
 * to tell a refusal by the client from one by the server.
 */
package com.mirero.smilewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.mirero.smilewall.activity.EditPasswordActivity;
import com.mirero.smilewall.activity.FindPswActivity;
import com.mirero.smilewall.activity.LoginActivity;
import com.mirero.smilewall.activity.NavigatorActivity;
import com.mirero.smilewall.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Find a forgotten password and change the password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.close();
    }

    /**
     * Starts from the login screen's forgotten-password link, as a user who cannot log in would.
     */
    private FindPswActivity findScreen() {
        run.click(run.loginScreen(), R.id.tv_forgotton_psw);
        return run.next(FindPswActivity.class);
    }

    private void stepOne(FindPswActivity find, String account) {
        run.type(find, R.id.activity_findpwd_step1_edt_acount, account);
        run.click(find, R.id.activity_findpwd_step1_btn_login);
    }

    private void stepTwo(FindPswActivity find, String name, String phone) {
        run.type(find, R.id.activity_findpwd_step2_edt_name, name);
        run.type(find, R.id.activity_findpwd_step2_edt_phonenumber, phone);
        run.click(find, R.id.activity_findpwd_step2_btn_commit);
    }

    /**
     * Logs in first so the settings and the password request have a user.
     */
    private EditPasswordActivity editScreen() {
        run.login("zhangsan", "123456");
        // the personal centre's ibtn_setting opens the settings
        SettingActivity settings = run.start(new Intent(run.app, SettingActivity.class), SettingActivity.class);
        run.click(settings, R.id.rl_change_password);
        return run.next(EditPasswordActivity.class);
    }

    private void edit(EditPasswordActivity edit, String old, String newPw, String confirm) {
        run.type(edit, R.id.et_old_pw, old);
        run.type(edit, R.id.et_new_pw, newPw);
        run.type(edit, R.id.et_confirm_pw, confirm);
        run.click(edit, R.id.btn_edit);
    }

    @Test
    public void forgottenPasswordIsSentToTheAccountsPhone() {
        FindPswActivity find = findScreen();
        stepOne(find, "zhangsan");
        // Step two's fields exist only after step one's account check succeeds, so the test waits
        // for its name field before filling it in.
        run.waitFor(() -> find.findViewById(R.id.activity_findpwd_step2_edt_name) != null);
        stepTwo(find, "张三", "13800000001");
        // The success message contains the account's phone number, 13800000001, which is the one
        // the password is sent to.
        run.waitForDialog(R.id.tv_message, "13800000001");
        assertEquals("确定", AppRun.dialogText(R.id.bt_left));
        AppRun.lastDialog().findViewById(R.id.bt_left).performClick();
        assertEquals(true, find.isFinishing());
    }

    @Test
    public void findPasswordRefusesUnknownAccountsAndWrongNameOrPhone() {
        FindPswActivity find = findScreen();
        stepOne(find, "nobody");
        // An unknown account is refused at step one. Pressing the left button closes the dialog
        // and leaves the same screen ready for another account.
        run.waitForDialog(R.id.tv_message, "您输入的用户名不存在");
        AppRun.lastDialog().findViewById(R.id.bt_left).performClick();

        stepOne(find, "zhangsan");
        run.waitFor(() -> find.findViewById(R.id.activity_findpwd_step2_edt_name) != null);
        stepTwo(find, "张三", "13800000002");
        // A wrong phone with the right name is refused here, and a right phone with the wrong name
        // below. Both show the same title and the screen stays open.
        run.waitForDialog(R.id.tv_title, "姓名或手机号有误");
        AppRun.lastDialog().findViewById(R.id.bt_left).performClick();
        stepTwo(find, "李四", "13800000001");
        run.waitForDialog(R.id.tv_title, "姓名或手机号有误");
        assertFalse(find.isFinishing());
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneNoLonger() {
        EditPasswordActivity edit = editScreen();
        edit(edit, "123456", "abc123", "abc123");
        run.waitForDialog(R.id.tv_message, "修改密码成功！");
        AppRun.lastDialog().findViewById(R.id.bt_left).performClick();
        assertEquals(true, edit.isFinishing());

        LoginActivity login = run.start(new Intent(run.app, LoginActivity.class), LoginActivity.class);
        run.type(login, R.id.id_et_username, "zhangsan");
        run.type(login, R.id.id_et_password, "123456");
        run.click(login, R.id.id_btn_login);
        // The old password is refused by the server with a toast, and the new one is then used to
        // log in from the same screen.
        run.waitFor(() -> "密码错误".equals(AppRun.lastToast()));
        Intent next = run.login(login, "zhangsan", "abc123");
        // run.login with the screen returns the intent started after a successful login, which
        // leads to the navigator.
        assertEquals(NavigatorActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void changeIsRefusedBeforeAnyRequestWhenShortUnmatchedOrUnchanged() throws Exception {
        EditPasswordActivity edit = editScreen();
        edit(edit, "123456", "abc12", "abc12");
        // A five-character new password is one short of the six-character minimum.
        assertEquals("新密码长度不能少于6位！", AppRun.dialogText(R.id.tv_message));
        edit(edit, "123456", "abc123", "abc124");
        assertEquals("两次输入的密码不一致！", AppRun.dialogText(R.id.tv_message));
        // Equal old and new passwords are refused even when the confirmation matches.
        edit(edit, "123456", "123456", "123456");
        assertEquals("新密码与原密码相同！", AppRun.dialogText(R.id.tv_message));
        // No editpw request reached the server, so all three refusals above came from the client's
        // own checks.
        assertFalse(run.server.calls.contains("/app/oauth/editpw"));
    }
}
