/*
 * Tells a listener whether the soft keyboard is up by comparing each new height spec with the last
 * measured height. If the layout shrinks, onShown is called; otherwise onHidden is called. Without
 * a listener, the layout measures as a plain RelativeLayout.
 */
package com.mirero.smilewall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SoftInpuLayout extends RelativeLayout {

    private OnSoftKeyboardListener onSoftKeyboardListener;

    public SoftInpuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SoftInpuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftInpuLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (onSoftKeyboardListener != null) {
            int newHeight = MeasureSpec.getSize(heightMeasureSpec);
            // Read before super.onMeasure, so this is the previous pass's height. On the first
            // pass it is 0, which reports onHidden.
            int oldHeight = getMeasuredHeight();

            // A listener call happens on every measure pass, so onHidden also fires repeatedly
            // while the height stays the same.
            if (oldHeight > newHeight) { // 界面被软键盘压缩
                onSoftKeyboardListener.onShown();
            } else { // 界面高度恢复
                onSoftKeyboardListener.onHidden();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public final void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
        this.onSoftKeyboardListener = listener;
    }

    public static interface OnSoftKeyboardListener {
        void onShown(); // 键盘显示

        void onHidden(); // 键盘隐藏
    }

}
