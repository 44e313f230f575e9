// Stand-in for the horizontal list widget of the UI library, whose own code is not in this tree:
// an AdapterView that lays its items out left to right, scrolls and flings sideways, and reports
// item clicks and long clicks. DragSortGallery and DragSortHorizontalListView build on it.
package com.sollenia.uilib.view.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayDeque;

public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /** Scroll position: the x, in the row of all items, shown at the left edge. */
    private int scrollX;
    private int firstPosition;
    /** Item widths measured so far, by position; cleared when the data changes. */
    private final SparseIntArray widths = new SparseIntArray();
    private final ArrayDeque<View> recycled = new ArrayDeque<View>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            widths.clear();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The finger moving left (negative velocity) moves toward later items.
                fling((int) -velocityX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int index = childIndexAt(e.getX(), e.getY());
                if (index >= 0) {
                    int position = firstPosition + index;
                    performItemClick(getChildAt(index), position, adapter.getItemId(position));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int index = childIndexAt(e.getX(), e.getY());
                OnItemLongClickListener listener = getOnItemLongClickListener();
                if (index >= 0 && listener != null) {
                    int position = firstPosition + index;
                    listener.onItemLongClick(HorizontalListView.this, getChildAt(index), position,
                            adapter.getItemId(position));
                }
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scrollX = 0;
        widths.clear();
        recycled.clear();
        removeAllViewsInLayout();
        requestLayout();
    }

    /** There is no selection in this list. */
    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls the item at this position to the left edge. */
    @Override
    public void setSelection(int position) {
        int x = 0;
        for (int i = 0; i < position; i++) {
            x += itemWidth(i);
        }
        scroller.forceFinished(true);
        scrollX = x;
        requestLayout();
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    @Override
    public int getLastVisiblePosition() {
        return firstPosition + getChildCount() - 1;
    }

    /** Flings the list: a positive velocity (px/s) moves toward later items, a negative one back. */
    public void fling(int velocityX) {
        scroller.fling(scrollX, 0, velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        requestLayout();
    }

    /**
     * Flings as fling(int) does, with velocityX taken the same way (positive toward later items):
     * DragSortHorizontalListView calls it with a positive velocity to scroll on at its right edge.
     */
    protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        fling((int) velocityX);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gestures are read here, so subclasses that take over onTouchEvent keep scrolling,
        // clicks and long clicks.
        boolean handled = gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev) || handled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            recycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            scrollX = scroller.getCurrX();
        }
        int width = right - left;
        int height = bottom - top;
        int count = adapter.getCount();

        int total = 0;
        for (int i = 0; i < count; i++) {
            total += itemWidth(i);
        }
        int maxX = Math.max(0, total - width);
        if (scrollX < 0 || scrollX > maxX) {
            scrollX = Math.max(0, Math.min(scrollX, maxX));
            scroller.forceFinished(true);
        }

        firstPosition = 0;
        int x = 0;
        for (int i = 0; i < count && x < scrollX + width; i++) {
            int w = widths.get(i);
            if (x + w > scrollX) {
                // Old item views are handed back for reuse when the adapter has one view type.
                View child = adapter.getView(i, adapter.getViewTypeCount() == 1 ? recycled.poll() : null, this);
                measureChild(child, height);
                if (getChildCount() == 0) {
                    firstPosition = i;
                }
                addViewInLayout(child, -1, child.getLayoutParams(), true);
                child.layout(x - scrollX, 0, x - scrollX + child.getMeasuredWidth(), child.getMeasuredHeight());
            }
            x += w;
        }
        recycled.clear();

        if (!scroller.isFinished()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /** The measured width of the item at this position, measured once per data change. */
    private int itemWidth(int position) {
        int w = widths.get(position, -1);
        if (w < 0) {
            View child = adapter.getView(position, null, this);
            measureChild(child, getHeight());
            w = child.getMeasuredWidth();
            widths.put(position, w);
        }
        return w;
    }

    private void measureChild(View child, int height) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            child.setLayoutParams(lp);
        }
        int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(height, lp.height == ViewGroup.LayoutParams.MATCH_PARENT
                        ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        child.measure(widthSpec, heightSpec);
    }

    private int childIndexAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }
}
