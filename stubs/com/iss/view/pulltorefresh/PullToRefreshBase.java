// Stand-in for the PullToRefresh library (com.iss.view.pulltorefresh), which no registry serves:
// the refreshable view sits in a FrameLayout; a vertical drag past its top edge (scrolled to the
// top) or past its bottom edge (scrolled to the end) calls the listener on release. No header.
package com.iss.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<V extends View> extends FrameLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Finger travel past the edge, in dp, after which a release refreshes. */
    private static final int REFRESH_DISTANCE_DP = 48;

    private final V refreshableView;
    private final int touchSlop;
    private final float refreshDistance;
    private OnRefreshListener2<V> listener;
    private boolean refreshing;
    /** 1 while pulling down from the top, -1 while pulling up from the end, 0 otherwise. */
    private int pulling;
    private float downX, downY, pullStartY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        // Built from the same attributes (list and grid settings); id, visibility and padding
        // stay the wrapper's.
        refreshableView.setId(View.NO_ID);
        refreshableView.setVisibility(View.VISIBLE);
        refreshableView.setPadding(0, 0, 0, 0);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density;
    }

    protected abstract V createRefreshableView(Context context, AttributeSet attrs);

    public V getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<V> listener) {
        this.listener = listener;
    }

    public void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Enters the refreshing state only: callers start their own load right after it, and
     * onRefreshComplete ends it. doScroll would scroll a header into view; there is none here.
     */
    public void setRefreshing(boolean doScroll) {
        refreshing = true;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    private void refresh(boolean down) {
        refreshing = true;
        if (listener != null) {
            if (down) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    /** Follows a gesture and returns true once it has become a pull at an edge. */
    private boolean trackPull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            pulling = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getY() - downY;
            if (pulling == 0 && !refreshing && Math.abs(dy) > touchSlop
                    && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                if (dy > 0 && !refreshableView.canScrollVertically(-1)) {
                    pulling = 1;
                } else if (dy < 0 && !refreshableView.canScrollVertically(1)) {
                    pulling = -1;
                }
                pullStartY = ev.getY();
            }
            break;
        }
        return pulling != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return trackPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!trackPull(ev)) {
            // Keeps a gesture no child took, so it can still become a pull.
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        // Distance pulled away from the edge: positive down from the top, positive up from the end.
        float travel = Math.max(0, (ev.getY() - pullStartY) * pulling);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            refreshableView.setTranslationY(travel * pulling / 2);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            refreshableView.setTranslationY(0);
            boolean down = pulling == 1;
            pulling = 0;
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && travel >= refreshDistance) {
                refresh(down);
            }
            break;
        }
        return true;
    }
}
