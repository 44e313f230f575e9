/*
 * Tests for the screens reached from the wall menu: search, ranking and shake. They also cover the
 * shake results list and the pick mode that hands a chosen colleague back. Server replies are
 * awaited through the list contents, through the server's call log counted by searches, or through
 * the shake cache kept by KVUtil. Shakes are single accelerometer events pushed through the shadow
 * sensor manager. shakingDevice clears the cache and gives every media player a 200 ms clip, so
 * the sounds can finish within the test. Each colleague screen ends on SinglePicActivity, and row
 * 0 there shows the chosen person.
 */
package com.mirero.smilewall;

import static com.mirero.smilewall.WallSteps.names;
import static com.mirero.smilewall.WallSteps.row;
import static com.mirero.smilewall.WallSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.mirero.smilewall.activity.smilewall.FaceRuleActivity;
import com.mirero.smilewall.activity.smilewall.FaceTopActivity;
import com.mirero.smilewall.activity.smilewall.SearchActivity;
import com.mirero.smilewall.activity.smilewall.ShakeActivity;
import com.mirero.smilewall.activity.smilewall.ShakeResultsActivity;
import com.mirero.smilewall.activity.smilewall.SinglePicActivity;
import com.mirero.smilewall.activity.smilewall.SmileWallActivity;
import com.mirero.smilewall.bean.entity.UserInfoCommonEntity;
import com.mirero.smilewall.util.KVUtil;
import com.mirero.smilewall.util.ShakeListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The wall's menu (search, ranking, shake), the shake results and picking a colleague. */
@RunWith(RobolectricTestRunner.class)
public class WallMenuTest {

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
    public void searchByNameAndByDepartment() {
        SearchActivity search = fromMenu(R.id.ll_menu_01, SearchActivity.class);
        EditText box = (EditText) search.findViewById(R.id.editText_search);
        ListView byName = list(search, R.id.listView_name);
        ListView byDepartment = list(search, R.id.listView_department);

        box.setText("张");
        run.click(search, R.id.imageButton_search);
        // A name search for 张 returns only 张三.
        run.waitFor(() -> names(byName).equals(Arrays.asList("张三")));

        ((RadioButton) search.findViewById(R.id.radioButton_department)).setChecked(true);
        box.setText("信息技术部");
        run.click(search, R.id.imageButton_search);
        // The department search lists 周八 before 张三.
        run.waitFor(() -> names(byDepartment).equals(Arrays.asList("周八", "张三")));

        // no hit: the server's message, and the list empties
        box.setText("后勤部");
        run.click(search, R.id.imageButton_search);
        run.waitFor(() -> "没有找到相关的同事".equals(AppRun.lastToast()));
        // A search with no hit empties the department list instead of leaving the earlier rows.
        assertEquals(0, names(byDepartment).size());

        ((RadioButton) search.findViewById(R.id.radioButton_name)).setChecked(true);
        // Switching back to name search keeps the typed text.
        assertEquals("张", box.getText().toString());
        WallSteps.tap(byName, "张三");
        assertEquals("张三", text(row(run.next(SinglePicActivity.class), 0), R.id.tv_user_name));
    }

    @Test
    public void enterInTheSearchBoxSearchesOnce() {
        SearchActivity search = fromMenu(R.id.ll_menu_01, SearchActivity.class);
        EditText box = (EditText) search.findViewById(R.id.editText_search);

        box.setText("张");
        // Enter is sent as a full down and up pair; the search call is counted once, so only one
        // of the two events starts a search.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        run.waitFor(() -> names(list(search, R.id.listView_name)).equals(Arrays.asList("张三")));
        run.waitForCall("/app/api/search");
        assertEquals(1, searches());
    }

    @Test
    public void theNameListPulledBeforeAnySearchCanBePulledAgain() {
        SearchActivity search = fromMenu(R.id.ll_menu_01, SearchActivity.class);
        PullToRefreshListView byName = (PullToRefreshListView) search.findViewById(R.id.listView_name);
        WallSteps.pull(run, byName, true);

        ((EditText) search.findViewById(R.id.editText_search)).setText("张");
        run.click(search, R.id.imageButton_search);
        // The name list was pulled once before any search; after the search it has to refresh
        // again, which the next pull shows through another /app/api/search call.
        run.waitFor(() -> names(byName.getRefreshableView()).equals(Arrays.asList("张三")));
        int searches = searches();
        WallSteps.pull(run, byName, true);
        run.waitFor(() -> searches() > searches);
    }

    @Test
    public void rankingByLikesAndByTimeWithItsRules() {
        FaceTopActivity ranking = fromMenu(R.id.ll_menu_02, FaceTopActivity.class);
        ListView newest = list(ranking, R.id.listView_new);
        ListView hot = list(ranking, R.id.listView_hot);
        // Both lists load on opening, so the wait is for three rows in each.
        run.waitFor(() -> names(newest).size() == 3 && names(hot).size() == 3);
        assertEquals(Arrays.asList("孙七", "周八", "张三"), names(newest));
        // The newest list and the hot list order the same three colleagues differently.
        assertEquals(Arrays.asList("周八", "张三", "孙七"), names(hot));

        ((RadioButton) ranking.findViewById(R.id.radioButton_hot)).setChecked(true);
        WallSteps.tap(hot, "周八");
        assertEquals("周八", text(row(run.next(SinglePicActivity.class), 0), R.id.tv_user_name));

        // The info button opens the rules screen.
        run.click(ranking, R.id.imageButton_info);
        run.next(FaceRuleActivity.class);
    }

    @Test
    public void eachShakeShowsTheNextColleague() {
        Sensor accelerometer = shakingDevice();
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        // Every MediaPlayer made from here on is collected; the list is copy-on-write so reading
        // it is safe while players are still being added.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        ShakeActivity shake = fromMenu(R.id.ll_menu_03, ShakeActivity.class);
        View card = shake.findViewById(R.id.id_shake_result_item);
        // The screen caches its colleagues in KVUtil; three come back for this store.
        run.waitFor(() -> KVUtil.getInstance(run.app).getShakeResults() != null);
        List<UserInfoCommonEntity> shaken = KVUtil.getInstance(run.app).getShakeResults();
        assertEquals(3, shaken.size());

        shake(accelerometer);
        run.waitFor(() -> card.getVisibility() == View.VISIBLE);
        // The first shake shows the cached entry at index 1, and the second shows index 2, a
        // different person.
        assertEquals(shaken.get(1).realname, text(card, R.id.id_name));
        shake(accelerometer);
        run.waitFor(() -> shaken.get(2).realname.equals(text(card, R.id.id_name)) && card.getVisibility() == View.VISIBLE);
        assertEquals(shaken.get(2).unit, text(card, R.id.id_depart_name));
        assertNotEquals(shaken.get(1).realname, shaken.get(2).realname);

        // each shake's two sounds played, and their players were let go
        run.idleFor(300);
        assertEquals(4, players.size());
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }

        // Tapping the card opens the shown colleague's photo.
        card.performClick();
        assertEquals(shaken.get(2).realname, text(row(run.next(SinglePicActivity.class), 0), R.id.tv_user_name));
    }

    @Test
    public void aLoneColleagueIsShownOnTheFirstShake() {
        Sensor accelerometer = shakingDevice();
        // Only one photo is left, so the single cached colleague, 周八, is shown on the first shake.
        while (run.server.store.table("photos").size() > 1) {
            run.server.store.table("photos").remove(0);
        }
        View card = fromMenu(R.id.ll_menu_03, ShakeActivity.class).findViewById(R.id.id_shake_result_item);
        run.waitFor(() -> KVUtil.getInstance(run.app).getShakeResults() != null);

        shake(accelerometer);
        run.waitFor(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("周八", text(card, R.id.id_name));
    }

    @Test
    public void aShakeWhileTheColleaguesAreStillComingKeepsShakingOn() throws InterruptedException {
        Sensor accelerometer = shakingDevice();
        View card = fromMenu(R.id.ll_menu_03, ShakeActivity.class).findViewById(R.id.id_shake_result_item);
        run.waitFor(() -> KVUtil.getInstance(run.app).getShakeResults() != null);
        // The cache is cleared after it fills, so the shakes below happen while no colleagues are
        // cached.
        KVUtil.getInstance(run.app).clearShakeResults();

        // two shakes, a second apart, before the colleagues asked for by the first have come
        sensors().sendSensorEventToListeners(shakeEvent(accelerometer));
        // The two shakes are sent more than a second apart in real time, and the screen is not
        // idled between them.
        Thread.sleep(1100);
        sensors().sendSensorEventToListeners(shakeEvent(accelerometer));
        run.waitFor(() -> KVUtil.getInstance(run.app).getShakeResults() != null);
        Thread.sleep(1100);
        // Once the cache is filled again, one more shake shows the card, so the earlier shakes
        // left the screen able to go on.
        shake(accelerometer);
        run.waitFor(() -> card.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theShakeScreenLeftRightAfterAShakeStopsListening() throws InterruptedException {
        Sensor accelerometer = shakingDevice();
        ShakeActivity shake = fromMenu(R.id.ll_menu_03, ShakeActivity.class);
        run.waitFor(() -> KVUtil.getInstance(run.app).getShakeResults() != null);

        shake(accelerometer);
        // The screen is left at once after a shake, while its shake work may still be pending.
        run.click(shake, R.id.ib_back);
        run.back();
        // The 1.5 s real wait and the idle let any delayed work run; afterwards no ShakeListener
        // may still be registered.
        Thread.sleep(1500);
        run.idle();
        assertTrue(sensors().getListeners().stream().noneMatch(listener -> listener instanceof ShakeListener));
    }

    @Test
    public void shakeResultsOpenThePhoto() {
        run.home("zhangsan", "123456");
        ArrayList<UserInfoCommonEntity> data = new ArrayList<>();
        data.add(colleague("2", "4", "孙七", "市场部", "0"));
        data.add(colleague("3", "5", "周八", "信息技术部", "3"));
        // The results screen is started directly with two colleagues in its data extra.
        ShakeResultsActivity results = run.start(new Intent(run.app, ShakeResultsActivity.class).putExtra("data", data),
                ShakeResultsActivity.class);
        ListView list = (ListView) results.findViewById(R.id.id_shake_results);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("周八", text(second, R.id.id_name));
        // The likes column shows the colleague's num value.
        assertEquals("3", text(second, R.id.id_txt_like));

        // Clicking position 1 opens that colleague's photo.
        list.performItemClick(second, 1, 1);
        assertEquals("周八", text(row(run.next(SinglePicActivity.class), 0), R.id.tv_user_name));
    }

    @Test
    public void pickedColleagueIsHandedBackThroughTheScreensThatOpenedIt() {
        run.home("zhangsan", "123456");
        // extra_smile_mode 1 starts the wall in pick mode: the photo screen shows the favourite
        // bar, hides the leave-a-message area, and offers bt_invite.
        SmileWallActivity wall = run.start(new Intent(run.app, SmileWallActivity.class).putExtra("extra_smile_mode", 1),
                SmileWallActivity.class);
        run.waitFor(() -> WallSteps.grid(wall).getAdapter().getCount() > 0);
        WallSteps.menu(run, wall, R.id.ll_menu_01);
        SearchActivity search = run.next(SearchActivity.class);
        ((EditText) search.findViewById(R.id.editText_search)).setText("孙");
        run.click(search, R.id.imageButton_search);
        ListView byName = list(search, R.id.listView_name);
        run.waitFor(() -> names(byName).size() == 1);
        WallSteps.tap(byName, "孙七");
        SinglePicActivity photo = run.next(SinglePicActivity.class);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.llyt_favorite).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.llyt_leave_msg_containner).getVisibility());

        photo.findViewById(R.id.bt_invite).performClick();
        // The pick travels back one screen at a time, first from the photo screen into search and
        // then from search into the wall, and each of those screens finishes.
        run.returnResult();
        assertTrue(search.isFinishing());
        run.returnResult();
        assertTrue(wall.isFinishing());
        // The wall ends with RESULT_OK and puts the picked colleague, uid "4", in
        // extra_smile_user_info.
        assertEquals(Activity.RESULT_OK, shadowOf(wall).getResultCode());
        UserInfoCommonEntity picked = (UserInfoCommonEntity) shadowOf(wall).getResultIntent()
                .getSerializableExtra("extra_smile_user_info");
        assertEquals("孙七", picked.realname);
        assertEquals("4", picked.uid);
    }

    /** Opens the wall and, from its menu, the screen of the item. */
    private <T extends Activity> T fromMenu(int item, Class<T> screen) {
        // Each call logs in as zhangsan and opens a new wall before picking the menu item.
        WallSteps.menu(run, WallSteps.openWall(run, "zhangsan", "123456"), item);
        return run.next(screen);
    }

    private static ListView list(Activity screen, int id) {
        // The screens hold PullToRefreshListView wrappers, and the list inside is what carries the
        // adapter.
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    private void shake(Sensor accelerometer) {
        sensors().sendSensorEventToListeners(shakeEvent(accelerometer));
        run.idle();
    }

    /** The device has an accelerometer and plays the sounds; no colleagues are cached yet. */
    private Sensor shakingDevice() {
        // KVUtil keeps its preferences across tests, so an earlier test's cache is dropped
        KVUtil.getInstance(run.app).clearShakeResults();
        // The accelerometer is added to the shadow sensor manager so the screen can register its
        // listener for it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors().addSensor(accelerometer);
        // Every media source gets a 200 ms duration and no preparation delay, so the sounds play
        // out quickly.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        return accelerometer;
    }

    private ShadowSensorManager sensors() {
        return shadowOf((SensorManager) run.app.getSystemService(Context.SENSOR_SERVICE));
    }

    private static SensorEvent shakeEvent(Sensor accelerometer) {
        // One reading of 30 on the y axis and 0 on the others, which the screen's listener takes
        // as a shake in these tests.
        return SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, 30, 0}).build();
    }

    private int searches() {
        // Counts the exact /app/api/search entries in the server's call log.
        return (int) run.server.calls.stream().filter("/app/api/search"::equals).count();
    }

    private UserInfoCommonEntity colleague(String imgid, String uid, String name, String unit, String likes) {
        UserInfoCommonEntity colleague = new UserInfoCommonEntity();
        colleague.imgid = imgid;
        colleague.uid = uid;
        colleague.realname = name;
        colleague.unit = unit;
        colleague.num = likes;
        // The picture URL is built from imgid on the server's files path, and greetings is left
        // empty.
        colleague.img = run.server.url() + "/files/smile_" + imgid + ".png";
        colleague.addtime = "1765100000";
        colleague.greetings = "";
        return colleague;
    }
}
