/*
 * A ViewPager that records where each touch went down and can be stopped from intercepting
 * touches, so its children receive every touch.
 */
package com.mirero.smilewall.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchViewPager extends ViewPager {

    /**
     * 按下位置
     */
    private float downX = 0.0f;
    /**
     * Updated on every ACTION_DOWN that reaches onInterceptTouchEvent, whether or not interception
     * is enabled.
     */
    private float downY = 0.0f;

    public TouchViewPager(Context context) {
        super(context);
    }

    public TouchViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * touch 事件拦截
     */
    private boolean interceptEnabled = true;

    public boolean isInterceptEnabled() {
        return interceptEnabled;
    }

    public void setInterceptEnabled(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
            }
            
            // With interceptEnabled false, the pager never intercepts, so children get every touch.
            // An IllegalArgumentException from the pager is swallowed and treated as no intercept.
            result = interceptEnabled ? super.onInterceptTouchEvent(ev) : interceptEnabled;
        } catch (IllegalArgumentException ex) {
            // pass
        }
        return result;
    }

    /**
     * These return the position of the most recent ACTION_DOWN recorded in onInterceptTouchEvent;
     * they keep returning it until the next one arrives.
     */
    public float getDownX() {
        return downX;
    }

    public float getDownY() {
        return downY;
    }
}
