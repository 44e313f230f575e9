/*
 * Covers login through LoginActivity against seeded accounts. A good login lands on the navigator,
 * stores the user and starts the push service with the user id. An empty or wrong password is
 * refused, an account not yet bound is asked to confirm identity, a user with no photo must upload
 * one, and a remembered login refills the form. run.login returns the intent the login asks to
 * start, and the tests check that intent rather than starting it.
 */
package com.mirero.smilewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mirero.smilewall.activity.LoginActivity;
import com.mirero.smilewall.activity.MustUploadSmileActivity;
import com.mirero.smilewall.activity.NavigatorActivity;
import com.mirero.smilewall.activity.RtxShenfenValidationActivity;
import com.mirero.smilewall.service.push.PushService;
import com.mirero.smilewall.util.KVUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in: the stored hash is checked by the stand-in; the user is kept and push starts. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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
    public void seededUserLogsInAndReachesTheMainTabs() {
        Intent next = run.login("zhangsan", "123456");
        assertEquals(NavigatorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", run.app.user.uid);
        assertEquals("张三", KVUtil.getInstance(run.app).getUser("1").realname);
        // The current uid kept by KVUtil must point at a user marked as logged in.
        assertTrue(KVUtil.getInstance(run.app).getUser(KVUtil.getInstance(run.app).getUid()).isLogin());
        // Login must have started the push service, with the uid carried as an extra.
        Intent push = shadowOf(run.app).getNextStartedService();
        assertEquals(PushService.class.getName(), push.getComponent().getClassName());
        assertEquals("1", push.getStringExtra(PushService.PREF_KEY_USER_ID));
    }

    @Test
    public void wrongPasswordShowsTheServersRefusalAndEmptyFieldsSendNothing() {
        // The earlier successful login leaves saved data that refills the form; the fields are
        // overwritten below.
        run.login("zhangsan", "123456");
        LoginActivity login = run.start(new Intent(run.app, LoginActivity.class), LoginActivity.class);
        ((TextView) login.findViewById(R.id.id_et_username)).setText("zhangsan");
        ((TextView) login.findViewById(R.id.id_et_password)).setText("");
        // The calls recorded so far; an empty password must add no login call after this point.
        int calls = run.server.calls.size();
        run.click(login, R.id.id_btn_login);
        assertEquals("请输入密码", AppRun.lastToast());
        // lastIndexOf is below the earlier size only if no login call was recorded after it, and
        // it is -1 if there was none at all.
        assertTrue(run.server.calls.lastIndexOf("/app/api/login") < calls);

        ((TextView) login.findViewById(R.id.id_et_password)).setText("000000");
        run.click(login, R.id.id_btn_login);
        // The refusal text comes from the server's answer and appears as a toast asynchronously.
        run.waitFor(() -> "密码错误".equals(AppRun.lastToast()));
        // A refused login starts no screen.
        assertEquals(null, shadowOf(run.app).getNextStartedActivity());
    }

    @Test
    public void unboundUserIsAskedToConfirmIdentity() {
        // With the first-use flag set to false, the launch is expected to go on to LoginActivity
        // next.
        run.app.getSharedPreferences("wanda_share_preference", 0).edit().putBoolean("isFirstUse2_0_0", false).commit();
        run.launch();
        LoginActivity login = run.next(LoginActivity.class);
        ((TextView) login.findViewById(R.id.id_et_username)).setText("lisi");
        ((TextView) login.findViewById(R.id.id_et_password)).setText("654321");
        run.click(login, R.id.id_btn_login);
        // Waits until the last dialog shown is the one carrying the confirm button.
        run.waitFor(() -> AppRun.lastDialog() != null && AppRun.lastDialog().findViewById(R.id.bt_queding) != null);
        assertEquals("登录成功，请验证身份信息", AppRun.dialogText(R.id.tv_for_us));
        // Confirming must lead to the identity check screen.
        AppRun.lastDialog().findViewById(R.id.bt_queding).performClick();
        assertEquals(RtxShenfenValidationActivity.class.getName(),
                shadowOf(run.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userWithoutPhotoMustUploadOne() {
        Intent next = run.login("wangwu", "888888");
        assertEquals(MustUploadSmileActivity.class.getName(), next.getComponent().getClassName());
        // The app must record picture status 1 for this account along with sending it to the
        // upload screen.
        assertEquals(1, run.app.user_pic_status);
    }

    @Test
    public void rememberedPasswordRefillsTheFields() {
        run.login("zhangsan", "123456");
        // the password is kept as the hash the login sends, not as typed
        assertFalse(run.app.getSharedPreferences("user", 0).getAll().containsValue("123456"));
        LoginActivity again = run.start(new Intent(run.app, LoginActivity.class), LoginActivity.class);
        assertEquals("zhangsan", ((TextView) again.findViewById(R.id.id_et_username)).getText().toString());
        // The remember box comes back checked, so tapping login with only the refilled fields must
        // succeed.
        assertTrue(((CheckBox) again.findViewById(R.id.activity_login_home_radiobtn_rememberpwd)).isChecked());
        // The password field is left as refilled; the login relies on the saved hash.
        run.click(again, R.id.id_btn_login);
        assertEquals(NavigatorActivity.class.getName(), run.waitForStart().getComponent().getClassName());
    }
}
