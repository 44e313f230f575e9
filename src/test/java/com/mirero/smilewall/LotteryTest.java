/*
 * Drives the lottery from the home grid. First comes the catalogue screen with its marquee, banner
 * and prize grid, then a prize screen where accelerometer events trigger draws on the server.
 * setUp registers a fake accelerometer with the sensor manager before any screen starts. shake
 * sends a strong reading and then idles the main looper. The tests check the sounds, the win and
 * loss dialogs, a refused draw, the win record read back through the app's request API, and
 * sharing.
 */
package com.mirero.smilewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mirero.smilewall.activity.HomeActivity;
import com.mirero.smilewall.activity.LotteryActivity;
import com.mirero.smilewall.activity.WelfareTypeActivity;
import com.mirero.smilewall.bean.entity.WinRecordEntity;
import com.mirero.smilewall.net.AbsTypedRequestListener;
import com.mirero.smilewall.net.RequestApi;
import com.mirero.smilewall.net.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** The lottery: the catalogue from the home grid, shaking the phone for a prize, sharing. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    private AppRun run;
    /**
     * Registered in setUp; every sensor event in these tests is sent as this sensor.
     */
    private Sensor accelerometer;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registered before any screen starts, so the lottery screen can find an accelerometer
        // when it is created.
        shadowOf(sensors()).addSensor(accelerometer);
    }

    @After
    public void tearDown() {
        run.close();
    }

    @Test
    public void catalogueShowsBannerNewsAndPrizesAndATapOpensThePrize() {
        WelfareTypeActivity catalogue = openCatalogue();
        assertEquals("员工福利", text(catalogue, R.id.tv_title));
        // The marquee joins each seeded news item with a run of spaces, including one after the
        // last item.
        run.waitFor(() -> "张三：摇中了电影票一张             福利社：本周新增保温杯 20 个             "
                .equals(text(catalogue, R.id.tv_hint_marquee)));
        // two banner pictures: two dots; the banner turns every 4 s and shows the picture's title
        // asked for when the screen is made and again when it shows; each answer restarts the turning
        run.waitFor(() -> run.server.calls.stream().filter("/app/bbs/getfocus"::equals).count() == 2);
        run.waitForCall("/app/bbs/getfocus");
        assertEquals(2, ((LinearLayout) catalogue.findViewById(R.id.llyt_pic_status)).getChildCount());
        // Each idleFor advances the clock by 4 s and so moves the banner one picture, which makes
        // the two titles come in turn.
        run.idleFor(4000);
        assertEquals("新春礼包限量发放", text(catalogue, R.id.tv_message_title));
        run.idleFor(4000);
        assertEquals("周五摇福利，电影票等你拿", text(catalogue, R.id.tv_message_title));

        // three prizes, two to a row; the second is the cup
        LinearLayout grid = catalogue.findViewById(R.id.mtrgv_main);
        // Three prizes at two per row give two row children.
        assertEquals(2, grid.getChildCount());
        // Cells carry their position as their view id, so id 1 is the second prize, whose server
        // id is 2.
        grid.findViewById(1).performClick();
        assertEquals("2", run.waitForStart().getStringExtra(LotteryActivity.EXTRA_KEY_ID));
    }

    @Test
    public void shakeWinsTheTicketThenTheStockIsGoneAndTheWinIsListedAndShared() {
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Gives every sound source a 200 ms length with no preparation delay, so players can
        // prepare and start here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Records each player's shadow in creation order for the sound checks below.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        // Position 0 is the ticket, which has one unit in stock.
        LotteryActivity lottery = openPrize(0);

        shake();
        run.waitFor(() -> AppRun.lastDialog() != null && AppRun.lastDialog().findViewById(R.id.tv_ticket_code) != null);
        // the start sound, then the result sound
        assertEquals(2, sounds.size());
        assertEquals(R.raw.kaishi, sounds.get(0).getSourceResId());
        assertEquals(R.raw.jieguo, sounds.get(1).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(1).getState());
        assertEquals("MV20250001", AppRun.dialogText(R.id.tv_ticket_code));
        assertEquals("电影票", AppRun.dialogText(R.id.tv_ticket_msg));
        assertTrue(AppRun.dialogText(R.id.tv_instructions).contains("兑换说明"));
        Spanned link = (Spanned) ((TextView) AppRun.lastDialog().findViewById(R.id.tv_instructions)).getText();
        // The instructions must carry a link span pointing at the exchange page.
        assertEquals("http://portal.example/lottery/movie", link.getSpans(0, link.length(), URLSpan.class)[0].getURL());
        AppRun.lastDialog().findViewById(R.id.btn_sure).performClick();

        // the only ticket is gone: the next shake loses
        run.idleFor(1100);
        shake();
        run.waitFor(() -> AppRun.lastDialog().findViewById(R.id.lottery_surplus) != null);
        assertEquals("奖品已被抽完，下次早点来哦", AppRun.dialogText(R.id.lottery_surplus));
        AppRun.lastDialog().findViewById(R.id.failure_btn_sure).performClick();

        // the winnings list (what the personal centre reads) holds the ticket
        List<WinRecordEntity> wins = new ArrayList<>();
        // Asks the server for the user's win records through the app's own request classes, with
        // the test as the request tag; the listener keeps only successful answers.
        RequestManager.addRequest(RequestApi.getWinRecordRequest(run.app.user.uid,
                new AbsTypedRequestListener<WinRecordEntity>(WinRecordEntity.class) {
                    @Override
                    public void onSuccess(WinRecordEntity response) {
                        wins.add(response);
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                }), this);
        run.waitFor(() -> !wins.isEmpty());
        assertEquals(1, wins.get(0).data.size());
        assertEquals("MV20250001", wins.get(0).data.get(0).code);
        // The record must keep the ticket's code and an isCode flag of 1.
        assertEquals(1, wins.get(0).data.get(0).isCode);

        // share a snapshot to WeChat
        run.click(lottery, R.id.lottery_ibtn_right);
        AppRun.lastDialog().findViewById(R.id.shared_weixin).performClick();
        assertEquals("Wechat", OnekeyShare.lastPlatform);
        assertEquals("摇福利，送电影片", OnekeyShare.lastShare.getText());
        assertNotNull(OnekeyShare.lastShare.getImageData());
        assertFalse(AppRun.lastDialog().isShowing());
    }

    @Test
    public void onlyAStrongShakeDrawsAndNotWhileAResultShows() {
        openPrize(1);
        // a gentle tilt is no shake
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {3f, 2f, 9.8f}).setTimestamp(1).build());
        run.idleFor(100);
        // No draw call was made.
        assertFalse(run.server.calls.stream().anyMatch(c -> c.startsWith("/app/bbs/shake/")));

        // the cup has no code: the plain win dialog with where to fetch it
        shake();
        run.waitFor(() -> AppRun.lastDialog() != null && AppRun.lastDialog().findViewById(R.id.lottery_alert_title) != null);
        assertEquals("保温杯", AppRun.dialogText(R.id.lottery_alert_title));
        assertEquals("请到行政部前台领取", AppRun.dialogText(R.id.lottery_alert_meg));
        // while the result shows, shaking draws nothing
        run.idleFor(1100);
        shake();
        run.idleFor(100);
        // Exactly one draw call was made, so the shake while the dialog showed added none.
        assertEquals(1, run.server.calls.stream().filter(c -> c.startsWith("/app/bbs/shake/")).count());
    }

    @Test
    public void aLosingDrawAndARefusedDrawShowTheirDialogs() {
        openPrize(2);
        shake();
        run.waitFor(() -> AppRun.lastDialog() != null && AppRun.lastDialog().findViewById(R.id.lottery_surplus) != null);
        assertEquals("很遗憾，没有摇中，再摇一次吧", AppRun.dialogText(R.id.lottery_surplus));

        // a prize withdrawn on the server: the draw is refused and fails
        run.server.store.table("prizes").remove(2);
        AppRun.lastDialog().findViewById(R.id.failure_btn_sure).performClick();
        run.idleFor(1100);
        shake();
        run.waitFor(() -> AppRun.lastDialog().findViewById(R.id.tv_message) != null);
        // A refused draw shows the general failure dialog, not the loss dialog.
        assertEquals("未能成功摇奖", AppRun.dialogText(R.id.tv_title));
        assertEquals("请重新尝试", AppRun.dialogText(R.id.tv_message));
    }

    private WelfareTypeActivity openCatalogue() {
        HomeActivity home = run.home("zhangsan", "123456");
        // View id 2 is the third cell of the home grid, which opens the catalogue screen.
        home.findViewById(2).performClick();
        WelfareTypeActivity catalogue = run.next(WelfareTypeActivity.class);
        // Waits for the prize grid to fill from the server before returning.
        run.waitFor(() -> ((LinearLayout) catalogue.findViewById(R.id.mtrgv_main)).getChildCount() > 0);
        return catalogue;
    }

    /** Opens the catalogue and taps the prize at the position. */
    private LotteryActivity openPrize(int position) {
        // Positions are the view ids of the cells inside the grid.
        openCatalogue().findViewById(R.id.mtrgv_main).findViewById(position).performClick();
        return run.next(LotteryActivity.class);
    }

    /** A strong shake of the phone (about 3 g). */
    private void shake() {
        // Readings of 25, 12 and 9.8 give about 29.4 m/s², three times gravity. The same timestamp
        // is used for every event.
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {25f, 12f, 9.8f}).setTimestamp(1).build());
        // Runs the looper so the draw that the shake starts is sent before this returns.
        run.idle();
    }

    private SensorManager sensors() {
        return (SensorManager) run.app.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Reads the current text of a TextView found by id.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
