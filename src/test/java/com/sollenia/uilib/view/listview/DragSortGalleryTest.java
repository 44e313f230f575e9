/*
 * Checks DragSortGallery and DragSortHorizontalListView under native graphics, which makes
 * Robolectric rasterise drawing so colorAt can read pixels back. Each test lays a list of coloured
 * items into a 400 × 100 box. It long-presses by sending a down event and letting a second of
 * looper time pass, then sends move, up or cancel events carrying that down time. The gallery is
 * judged by the blend its overlay draws under the finger. The plain list is judged by the order
 * row() reads after a drop, scroll or cancel, with the drag listener reordering items and
 * notifying the adapter.
 */
package com.sollenia.uilib.view.listview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Drag-sort gallery: items 100 px wide in a row 400 px wide; a long press picks one up and drags it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DragSortGalleryTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Held per test instance, so a test may clear or reorder it without touching the others; four
     * of the five fit in 400 px, so CYAN starts off screen.
     */
    private final List<Integer> items = new ArrayList<>(Arrays.asList(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN));
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each item is at least 100 px wide, so row() expects item i at left 100 × i.
            View item = new View(parent.getContext());
            item.setMinimumWidth(100);
            item.setMinimumHeight(100);
            item.setBackgroundColor(items.get(position));
            return item;
        }
    };

    @Test
    public void galleryDragsTheLongPressedItemOnItsOverlay() {
        DragSortGallery gallery = new DragSortGallery(activity);
        gallery.setAdapter(adapter);
        show(gallery);
        // The gallery's first child is the HorizontalListView that holds the items.
        assertEquals(Arrays.asList(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW), row((HorizontalListView) gallery.getChildAt(0)));

        // 150 falls in the second 100 px slot, GREEN; 320 lies over YELLOW, the fourth.
        long down = longPress(gallery, 150);
        touch(gallery, down, MotionEvent.ACTION_MOVE, 320);
        assertSnapshotOver(Color.YELLOW, Color.GREEN, colorAt(gallery, 320)); // the snapshot under the finger, over the yellow item
        touch(gallery, down, MotionEvent.ACTION_UP, 320);
        assertEquals(Color.YELLOW, colorAt(gallery, 320));
        // released: the next long press picks up another item
        down = longPress(gallery, 50);
        touch(gallery, down, MotionEvent.ACTION_MOVE, 250);
        assertSnapshotOver(Color.BLUE, Color.RED, colorAt(gallery, 250));
        // a cancelled gesture ends the drag too: the snapshot goes and the next press reaches the list
        touch(gallery, down, MotionEvent.ACTION_CANCEL, 250);
        assertEquals(Color.BLUE, colorAt(gallery, 250));
        // Pressing YELLOW at 350 and dragging it to 50 shows its snapshot over RED, so a new drag
        // starts after the cancel.
        down = longPress(gallery, 350);
        touch(gallery, down, MotionEvent.ACTION_MOVE, 50);
        assertSnapshotOver(Color.RED, Color.YELLOW, colorAt(gallery, 50));
    }

    @Test
    public void listMovesTheLongPressedItemToWhereItIsDropped() {
        DragSortHorizontalListView list = new DragSortHorizontalListView(activity, null);
        list.setAdapter(adapter);
        list.setOnDragListener((from, to) -> {
            items.add(to, items.remove(from));
            adapter.notifyDataSetChanged();
        });
        show(list);

        long down = longPress(list, 50);
        touch(list, down, MotionEvent.ACTION_MOVE, 230);
        // The pixel must be exactly RED, so the list draws its snapshot without the gallery
        // overlay's 40% blend.
        assertEquals(Color.RED, colorAt(list, 230)); // the snapshot follows the finger, above the items
        touch(list, down, MotionEvent.ACTION_UP, 230); // 180 px right: a part of a place counts whole, so two on
        idle();
        // 180 px over 100 px places is 1.8, taken as 2, so the move is from 0 to 2. The listener
        // turns RED, GREEN, BLUE, YELLOW into GREEN, BLUE, RED, YELLOW, with CYAN fifth and off
        // screen.
        assertEquals(Arrays.asList(Color.GREEN, Color.BLUE, Color.RED, Color.YELLOW), row(list));
    }

    @Test
    public void listScrollsOnWhileTheDragIsAtItsRightEdge() {
        DragSortHorizontalListView list = new DragSortHorizontalListView(activity, null);
        list.setAdapter(adapter);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(400, 100);
        params.leftMargin = 100;
        // The list sits 100 px from the window's left, but touch x stays in the list's own
        // coordinates because the events go straight to it.
        activity.setContentView(list, params);
        idle();

        long down = longPress(list, 50);
        touch(list, down, MotionEvent.ACTION_MOVE, 380);
        idle();
        // 380 is near the right end of the 400 px list; after a second of looper time the list has
        // scrolled one whole item, with RED gone off the left and CYAN shown.
        assertEquals(Arrays.asList(Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN), row(list));
    }

    @Test
    public void cancelledDragStopsTheEdgeScrollAndDropsTheSnapshot() {
        DragSortHorizontalListView list = new DragSortHorizontalListView(activity, null);
        list.setAdapter(adapter);
        show(list);

        long down = longPress(list, 50);
        touch(list, down, MotionEvent.ACTION_MOVE, 380); // at the right edge: the list is to scroll on
        touch(list, down, MotionEvent.ACTION_CANCEL, 380);
        // A second passes after the cancel. The row is unchanged, so no scroll ran, and 380 shows
        // plain YELLOW, so the snapshot is gone.
        idle();
        assertEquals(Arrays.asList(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW), row(list));
        assertEquals(Color.YELLOW, colorAt(list, 380));
    }

    @Test
    public void listTouchedBeforeItHasItemsShowsThemLater() {
        items.clear();
        DragSortHorizontalListView list = new DragSortHorizontalListView(activity, null);
        list.setAdapter(adapter);
        show(list);

        long down = longPress(list, 50);
        // The press and release on the empty list must not stop the RED item added afterwards from
        // showing.
        touch(list, down, MotionEvent.ACTION_UP, 50);
        items.add(Color.RED);
        adapter.notifyDataSetChanged();
        idle();
        assertEquals(Arrays.asList(Color.RED), row(list));
    }

    private void show(View view) {
        activity.setContentView(view, new ViewGroup.LayoutParams(400, 100));
        idle();
    }

    private static void idle() {
        // Moves the main looper clock forward a full second and runs what falls due, which the
        // long presses and the edge scroll need.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The shown items' colours, checked to stand side by side from the left edge. */
    private static List<Integer> row(HorizontalListView list) {
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(100 * i, list.getChildAt(i).getLeft());
            colors.add(((ColorDrawable) list.getChildAt(i).getBackground()).getColor());
        }
        return colors;
    }

    private static long longPress(View view, float x) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x);
        idle();
        return down;
    }

    private static void touch(View view, long down, int action, float x) {
        // y is fixed at 50, the middle of the 100 px row, and every event of one gesture carries
        // the same down time.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, 50, 0));
    }

    /** The overlay draws its snapshot at 40% (102 of 255) over the item below. */
    private static void assertSnapshotOver(int item, int snapshot, int color) {
        // Shifts 0, 8 and 16 pick blue, green and red; alpha is not checked. For example, YELLOW
        // under a GREEN snapshot gives red 255 × 0.6 = 153, green 255 and blue 0, each within 2.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(((item >> shift) & 0xff) * 0.6 + ((snapshot >> shift) & 0xff) * 0.4, (color >> shift) & 0xff, 2);
        }
    }

    private static int colorAt(View view, int x) {
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen.getPixel(x, 50);
    }
}
