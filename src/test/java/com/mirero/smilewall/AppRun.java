package com.mirero.smilewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.mirero.smilewall.activity.HomeActivity;
import com.mirero.smilewall.activity.LoginActivity;
import com.mirero.smilewall.activity.NavigatorActivity;
import com.mirero.smilewall.activity.SplashActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
    private int lastClickId;
    private long lastClickTime;
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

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
        return login(loginScreen(), username, password);
    }

    /** Launches the app past the splash and the guide to the login screen. */
    public LoginActivity loginScreen() {
        app.getSharedPreferences("wanda_share_preference", 0).edit().putBoolean("isFirstUse2_0_0", false)
                .putBoolean("sp_is_first_use_login", false).commit();
        launch();
        return next(LoginActivity.class);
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

    /** The host's part when the top screen has finished: the screen below comes back. */
    public Activity back() {
        return resumeBelow(false);
    }

    /**
     * The host's part when the top screen, started for a result, has finished: the screen below
     * gets its result and comes back.
     */
    public Activity returnResult() {
        return resumeBelow(true);
    }

    private Activity resumeBelow(boolean withResult) {
        ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
        ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
        Activity finished = top.get();
        assertTrue(finished.isFinishing());
        top.pause();
        if (withResult) {
            shadowOf(below.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
        below.restart().resume();
        top.stop().destroy();
        idle();
        return below.get();
    }

    /** The screen comes back to the front, as when the screens above it close: restarted and resumed. */
    public void resume(Activity activity) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == activity) {
                controller.restart().start().resume();
            }
        }
        idle();
    }

    /**
     * Delivers the next service start the app asked for (a startService, a fired alarm) as the host
     * would: creates the service on its first start, then runs its onStartCommand with the intent.
     */
    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("no service started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ServiceController<T> controller = (ServiceController<T>) services.get(type);
        if (controller == null) {
            controller = Robolectric.buildService(type, intent).create();
            services.put(type, controller);
        }
        controller.withIntent(intent).startCommand(0, 1);
        if (shadowOf(controller.get()).isStoppedBySelf()) {
            controller.destroy();
            services.remove(type);
        }
        idle();
        return controller.get();
    }

    /**
     * Delivers a system broadcast to the manifest's receivers for its action, as Android would
     * (Robolectric registers them without their data filters, so its sendBroadcast misses a
     * receiver whose filter names a data scheme).
     */
    public void broadcast(Intent intent) {
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) {
            receiver.onReceive(app, intent);
        }
        idle();
    }

    /** The host ends the service (stopService, or the system reclaiming it): its onDestroy runs. */
    public void destroy(Class<? extends Service> type) {
        services.remove(type).destroy();
        idle();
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

    /** Types the text into the screen's text field. */
    public void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Taps the view. Taps on one view come at least 500 ms apart, as a person's do: BaseActivity
     * drops a repeat within that time.
     */
    public void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view " + id, view);
        long wait = lastClickTime + 550 - System.currentTimeMillis();
        if (id == lastClickId && wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        lastClickId = id;
        lastClickTime = System.currentTimeMillis();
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

    /** Waits until the image loader has put its picture into the view. */
    public void waitForPicture(ImageView view) {
        waitFor(() -> ImageLoader.getInstance().getLoadingUriForView(view) == null);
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

    /** Waits until the last dialog shows the text in the view. */
    public void waitForDialog(int id, String text) {
        waitFor(() -> {
            Dialog dialog = lastDialog();
            View view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
            return view != null && text.equals(((TextView) view).getText().toString());
        });
    }

    /** The text of a view on the screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a view in the last dialog. */
    public static String dialogText(int id) {
        return ((TextView) lastDialog().findViewById(id)).getText().toString();
    }
}
