/*
 * Checks custom views and the loading dialog one at a time on a bare Activity, measuring, laying
 * out, touching or drawing them directly and advancing the main looper by hand wherever timing
 * matters.
 */
package com.mirero.smilewall.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.mirero.smilewall.R;
import com.mirero.smilewall.dialog.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppViewsTest {

    /**
     * One plain activity per test instance supplies the context and the window that the views are
     * attached to.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void imageHeightFollowsTheDrawablesAspectRatio() {
        ShapeDrawable picture = new ShapeDrawable();
        picture.setIntrinsicWidth(400);
        picture.setIntrinsicHeight(300);
        AutoResizeHeightImageView view = new AutoResizeHeightImageView(activity);
        view.setImageDrawable(picture);
        // With an exact width of 720 the height is 720 × 300 / 400 = 540, which lies within the
        // 2000 at-most bound.
        view.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.AT_MOST));
        assertEquals(540, view.getMeasuredHeight());
    }

    @Test
    public void pagerTakesASwipeOnlyWhileItsSwitchIsOn() {
        TouchViewPager pager = new TouchViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 2; }
            public boolean isViewFromObject(View view, Object o) { return view == o; }
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        // Attaching the pager and idling the looper lets it create its pages and lay out before
        // any touch events are fed to it.
        activity.setContentView(pager);
        ShadowLooper.idleMainLooper();
        // A press at x = 250, then a move to x = 50 at 50 ms: a 200 px swipe to the left.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 100, 0);
        MotionEvent swipe = MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 100, 0);

        // With the switch off neither event is taken, yet the press's x is still recorded, so
        // getDownX is tracked whatever the switch says.
        pager.setInterceptEnabled(false);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onInterceptTouchEvent(swipe));
        assertEquals(250f, pager.getDownX(), 0f);
        pager.setInterceptEnabled(true);
        // With the switch on, the press alone is not taken and the horizontal move is.
        assertFalse(pager.onInterceptTouchEvent(down));
        assertTrue(pager.onInterceptTouchEvent(swipe));
    }

    @Test
    public void loadingDialogPlaysTheFramesForwardThenBackUntilDismissed() {
        // The nine frames are decoded from the drawables loading_1 to loading_9, so each drawn
        // bitmap can be matched by its pixels with sameAs.
        Bitmap[] frames = new Bitmap[9];
        for (int i = 0; i < 9; i++) {
            frames[i] = BitmapFactory.decodeResource(activity.getResources(),
                    activity.getResources().getIdentifier("loading_" + (i + 1), "drawable", activity.getPackageName()));
        }
        final Bitmap[] drawn = new Bitmap[1];
        // Only the drawBitmap form with source and destination rects is captured, and it keeps the
        // last bitmap the view drew.
        Canvas canvas = new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                drawn[0] = bitmap;
            }
        };
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        ShadowLooper.idleMainLooper();
        LoadingAnimView view = (LoadingAnimView) dialog.findViewById(R.id.loading_view);
        StringBuilder shown = new StringBuilder();
        // Twelve draws 80 ms apart show 2 to 9 and then 8, 7, 6; dismissing after the eleventh
        // draw, at step 10, leaves the twelfth still showing 6.
        for (int step = 0; step < 12; step++) {
            view.draw(canvas);
            for (int i = 0; i < 9; i++) {
                if (frames[i].sameAs(drawn[0])) {
                    shown.append(i + 1);
                }
            }
            if (step == 10) {
                dialog.dismiss();
            }
            ShadowLooper.idleMainLooper(80, TimeUnit.MILLISECONDS);
        }
        // the first step (frame 1 to 2) runs at once, then one per 80 ms up to 9 and back; once
        // dismissed the frame stays
        assertEquals("234567898766", shown.toString());
    }

    @Test
    public void gridLaysOutRowsOfFourSquareButtons() {
        SquareBtnsGrid grid = new SquareBtnsGrid(activity);
        // Ten buttons in rows of four give rows with 4, 4 and 2 visible cells; at 400 px wide each
        // square is 100 px, so three rows stand 300 px high.
        grid.update(10);
        grid.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 400, grid.getMeasuredHeight());
        StringBuilder rows = new StringBuilder();
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            int shown = 0;
            for (int c = 0; c < row.getChildCount(); c++) {
                shown += row.getChildAt(c).getVisibility() == View.VISIBLE ? 1 : 0;
            }
            rows.append(shown);
        }
        assertEquals("442", rows.toString());
        assertEquals(300, grid.getHeight());
        // The second cell of the short last row is still 100 by 100, so a partly filled row keeps
        // the square size.
        View cell = ((ViewGroup) grid.getChildAt(2)).getChildAt(1);
        assertEquals(100, cell.getWidth());
        assertEquals(100, cell.getHeight());
    }
}
