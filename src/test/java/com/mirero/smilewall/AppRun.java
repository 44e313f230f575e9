package com.mirero.smilewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.smilewall.activity.HomeActivity;
import com.mirero.smilewall.activity.LoginActivity;
import com.mirero.smilewall.activity.NavigatorActivity;
import com.mirero.smilewall.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app from SplashActivity against the backend stand-in and does the host's part: it
 * starts the activities the app asks for, pauses the one below and destroys finished ones.
 */
public class AppRun implements AutoCloseable {

    public final BackendServer server;
    public final AppContext app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public AppRun() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("smilewall.server", server.url());
        app = (AppContext) RuntimeEnvironment.getApplication();
        // the device is on Wi-Fi
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Override
    public void close() {
        server.stop();
        System.clearProperty("smilewall.server");
    }

    /** Launches the app and runs the splash screen to its end. */
    public SplashActivity launch() {
        SplashActivity splash = start(new Intent(app, SplashActivity.class), SplashActivity.class);
        waitFor(() -> server.calls.contains("/app/oauth/appsecret") && app.welfareData.wechatKeys.APP_KEY != null);
        idleFor(2000);
        return splash;
    }

    /** Launches the app past the splash and the guide, and logs in; returns the screen the login opened. */
    public Intent login(String username, String password) {
        app.getSharedPreferences("wanda_share_preference", 0).edit().putBoolean("isFirstUse2_0_0", false)
                .putBoolean("sp_is_first_use_login", false).commit();
        launch();
        LoginActivity login = next(LoginActivity.class);
        return login(login, username, password);
    }

    /** Logs in and opens the main tabs with the home tab started (home grid cells have the ids 0 to 3). */
    public HomeActivity home(String username, String password) {
        NavigatorActivity navigator = start(login(username, password), NavigatorActivity.class);
        return tab(navigator, HomeActivity.class);
    }

    /** Types the name and password on the login screen and taps login; returns the screen it opened. */
    public Intent login(LoginActivity login, String username, String password) {
        ((TextView) login.findViewById(R.id.id_et_username)).setText(username);
        ((TextView) login.findViewById(R.id.id_et_password)).setText(password);
        click(login, R.id.id_btn_login);
        return waitForStart();
    }

    /** The activity the app started last, started as the host would. */
    public <T extends Activity> T next(Class<T> type) {
        Intent intent = waitForStart();
        return start(intent, type);
    }

    public <T extends Activity> T start(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        for (ActivityController<? extends Activity> below : new ArrayList<>(stack)) {
            if (below.get().isFinishing()) {
                below.destroy();
                stack.remove(below);
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        idle();
        return controller.get();
    }

    /**
     * The next intent the app started, handed to the running screen of its class (a singleTask or
     * singleTop screen) through onNewIntent; the screens above it are closed.
     */
    public <T extends Activity> T deliver(Class<T> type) {
        Intent intent = waitForStart();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        while (!type.isInstance(stack.get(stack.size() - 1).get())) {
            ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
            above.pause().stop().destroy();
        }
        ActivityController<? extends Activity> controller = stack.get(stack.size() - 1);
        controller.restart().newIntent(intent).resume();
        idle();
        return type.cast(controller.get());
    }

    /** Closes the top screen (it has finished) and goes back to the screen below. */
    public Activity back() {
        return close(false);
    }

    /** Like back(), handing the closed screen's result to the screen below, which asked for it. */
    public Activity returnResult() {
        return close(true);
    }

    private Activity close(boolean result) {
        ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
        ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
        Activity done = top.get();
        top.pause().stop();
        below.restart();
        if (result) {
            shadowOf(below.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
        below.resume();
        top.destroy();
        idle();
        return below.get();
    }

    /**
     * The screen of the navigator's current tab. Robolectric's TabHost keeps the tabs' intents
     * without starting them, so the host's part is starting it here.
     */
    public <T extends Activity> T tab(TabActivity navigator, Class<T> type) {
        TabHost.TabSpec spec = shadowOf(navigator.getTabHost()).getCurrentTabSpec();
        return start(shadowOf(spec).getContentAsIntent(), type);
    }

    /** The next activity the app asked for, waiting for answers from the stand-in. */
    public Intent waitForStart() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    public void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view " + id, view);
        view.performClick();
        idle();
    }

    /** Runs the main looper until the condition holds; answers arrive on Volley's threads. */
    public void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; the stand-in was called for " + server.calls);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the stand-in has been called for the path (and the answer has been handled). */
    public void waitForCall(String path) {
        waitFor(() -> server.calls.contains(path));
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The text of the app's last toast (its own view holds the text). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.id_text_toast)).getText().toString();
    }

    public static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The text of a view in the last dialog. */
    public static String dialogText(int id) {
        return ((TextView) lastDialog().findViewById(id)).getText().toString();
    }
}
