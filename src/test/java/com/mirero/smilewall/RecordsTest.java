/*
 * Tests for the honour-add and volunteer-work-add screens and for the calendar screen they open to
 * pick a date, each run through a fresh AppRun helper. The form tests check the validation dialogs
 * in the order they appear. They answer the gallery or camera request with a real picture file,
 * submit, and then read the saved row and file from the server's store. The date-picker test works
 * the month grid with touch events sent to the root view, the way a finger would. It then checks
 * that the tapped day comes back to the honour screen as yyyy-MM-dd. The helpers day, tap, swipe
 * and touch build those gestures, and touch idles the main looper so each gesture is handled
 * before the next assertion.
 */
package com.mirero.smilewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.mirero.smilewall.activity.CalendarActivity;
import com.mirero.smilewall.activity.DayCell;
import com.mirero.smilewall.activity.personal.HonorAddActivity;
import com.mirero.smilewall.activity.personal.WorkAddActivity;
import com.mirero.smilewall.util.common.CommunityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import backend.Store;

/** Adding an honour or a volunteer work (reached by intent), and the date picker they open. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Built in setUp and closed in tearDown, so each test method works with its own AppRun and its
     * own server store.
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
    public void honourNeedsPictureTitleAndPlaceThenIsStored() throws IOException {
        run.login("zhangsan", "123456");
        HonorAddActivity honour = run.start(new Intent(run.app, HonorAddActivity.class), HonorAddActivity.class);
        // An empty submit shows the missing-picture message first, because the picture is checked
        // before any text field; later messages only appear once the earlier field is filled.
        run.click(honour, R.id.bt_submit);
        assertEquals("请添加图片", AppRun.dialogText(R.id.tv_message));

        // The picture slot opens a choice dialog; button_check takes the gallery route, so the
        // started intent is answered further down with a file Uri as its data.
        run.click(honour, R.id.iv_add_pic);
        AppRun.lastDialog().findViewById(R.id.button_check).performClick();
        Intent gallery = run.waitForStart();
        File picked = new File(run.app.getCacheDir(), "medal.png");
        PersonalTest.writePicture(picked);
        // The result is delivered straight to the honour screen, paired with the intent it
        // started, as a gallery reply carrying the picked file's Uri.
        shadowOf(honour).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        run.click(honour, R.id.bt_submit);
        assertEquals("请填写荣誉主题", AppRun.dialogText(R.id.tv_message));
        run.type(honour, R.id.et_title, "年度优秀员工");
        run.click(honour, R.id.bt_submit);
        assertEquals("请填写地点", AppRun.dialogText(R.id.tv_message));
        run.type(honour, R.id.et_location, "总部");
        run.type(honour, R.id.et_speech, "感谢大家");
        run.click(honour, R.id.bt_submit);
        // The screen finishes only after the upload succeeds, so waiting on isFinishing orders the
        // toast and store checks after the server call.
        run.waitFor(honour::isFinishing);
        assertEquals("添加成功", AppRun.lastToast());

        // The first honour saved in a fresh store has id "1", and uid "1" is the logged-in
        // zhangsan.
        JsonObject stored = run.server.store.find("honors", "id", "1");
        assertEquals("1", Store.str(stored, "uid"));
        assertEquals("年度优秀员工", Store.str(stored, "title"));
        assertEquals("总部", Store.str(stored, "site"));
        assertEquals("感谢大家", Store.str(stored, "speech"));
        // No date was picked, so the stored dates field is expected to equal today's date string
        // from CommunityUtils.
        assertEquals(CommunityUtils.getCurDateStr(), Store.str(stored, "dates"));
        // The uploaded picture is kept under the table name plus the row id, here honors_1.jpg.
        assertTrue(run.server.store.files.containsKey("honors_1.jpg"));
    }

    @Test
    public void volunteerWorkWithACameraPictureIsStored() throws IOException {
        // The camera route is taken with external storage reported as mounted, so the screen can
        // name an output file for the camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        run.login("zhangsan", "123456");
        WorkAddActivity work = run.start(new Intent(run.app, WorkAddActivity.class), WorkAddActivity.class);
        run.click(work, R.id.iv_image);
        AppRun.lastDialog().findViewById(R.id.button_photo).performClick();
        Intent camera = run.waitForStart();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test stands in for the camera app: it writes the picture to the EXTRA_OUTPUT path
        // and then returns RESULT_OK with no data intent, as a camera does when it is given an
        // output Uri.
        PersonalTest.writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(work).receiveResult(camera, Activity.RESULT_OK, null);

        run.type(work, R.id.et_title, "社区敬老院探访");
        run.type(work, R.id.et_location, "阳光敬老院");
        run.type(work, R.id.et_remind, "带上水果");
        run.click(work, R.id.bt_submit);
        run.waitFor(work::isFinishing);

        JsonObject stored = run.server.store.find("works", "id", "1");
        assertEquals("社区敬老院探访", Store.str(stored, "title"));
        assertEquals("阳光敬老院", Store.str(stored, "site"));
        assertEquals("带上水果", Store.str(stored, "speech"));
        // Unlike the honour test, the work row keeps the picture as a full URL on the server's
        // files path, works_1.jpg for row 1.
        assertEquals(run.server.url() + "/files/works_1.jpg", Store.str(stored, "image"));
    }

    @Test
    public void datePickerGoesBetweenMonthsAndReturnsTheTappedDay() {
        run.login("zhangsan", "123456");
        HonorAddActivity honour = run.start(new Intent(run.app, HonorAddActivity.class), HonorAddActivity.class);
        run.click(honour, R.id.ll_honor_time);
        CalendarActivity calendar = run.next(CalendarActivity.class);
        // The picker opens on the current month, so a Calendar for now gives the expected title,
        // and later steps move it the same way the swipes move the grid.
        Calendar month = Calendar.getInstance();
        assertEquals(title(month), AppRun.text(calendar, R.id.tv_title));

        // a finger swipes to the next month, then back two
        View grid = ((ViewGroup) calendar.findViewById(R.id.ll_calendar_content)).getChildAt(0);
        // The finger moves 200 px to the left, which advances one month; the two right swipes
        // after it go back two months, which lands on the month before the current one.
        swipe(grid, -200);
        month.add(Calendar.MONTH, 1);
        assertEquals(title(month), AppRun.text(calendar, R.id.tv_title));
        swipe(grid, 200);
        swipe(grid, 200);
        month.add(Calendar.MONTH, -2);
        assertEquals(title(month), AppRun.text(calendar, R.id.tv_title));

        // Day 15 exists in every month, so the search finds a cell in whichever month is shown.
        DayCell day = day(grid, 15);
        tap(day);
        assertTrue(day.isSelected());
        // bt_right confirms the picked day, and returnResult delivers the calendar's result to the
        // honour screen that started it.
        run.click(calendar, R.id.bt_right);
        run.returnResult();
        month.set(Calendar.DAY_OF_MONTH, 15);
        // Locale.US keeps the formatted digits ASCII so the comparison does not depend on the test
        // machine's locale.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(month.getTime()), AppRun.text(honour, R.id.tv_honor_time));
    }

    private static String title(Calendar month) {
        // Calendar.MONTH counts from 0, so 1 is added: a Calendar in its third month gives the
        // year followed by 年3月.
        return month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月";
    }

    /** The shown month's day cell. */
    private static DayCell day(View view, int dayOfMonth) {
        // Only visible cells count, so hidden cells carrying the same day number are passed over.
        if (view instanceof DayCell && view.getVisibility() == View.VISIBLE
                && ((DayCell) view).getDate().get(Calendar.DAY_OF_MONTH) == dayOfMonth) {
            return (DayCell) view;
        }
        // Depth-first over the children in index order; the first match wins, and null comes back
        // when no visible cell in the tree has that day.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DayCell found = day(((ViewGroup) view).getChildAt(i), dayOfMonth);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger down at the middle of the view and up again, in window coordinates. */
    private void tap(View view) {
        // Window coordinates are used because the events go to the root view, which routes them
        // down to whatever child lies under that point.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // dx is 0, so the down and the up land on the same point and the gesture reads as a tap.
        touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
    }

    /** A quick horizontal swipe across the month grid (negative: to the left). */
    private void swipe(View grid, float dx) {
        int[] at = new int[2];
        grid.getLocationInWindow(at);
        // The start is shifted by half of dx so the gesture is centred on the grid: for dx = -200
        // the finger goes down 100 px right of centre and lifts 100 px left of it.
        float x = at[0] + grid.getWidth() / 2f - dx / 2;
        touch(grid.getRootView(), x, at[1] + grid.getHeight() / 2f, dx);
    }

    private void touch(View root, float x, float y, float dx) {
        // Both events share down time t, and the up is stamped 50 ms later, so the move is short
        // and fast.
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Idling runs the main-looper work the touch queued, such as the month change, before the
        // caller asserts on it.
        run.idle();
    }
}
