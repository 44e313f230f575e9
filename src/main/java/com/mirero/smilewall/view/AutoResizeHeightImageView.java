/*
 * Gives the image view a height that keeps the drawable's width-to-height ratio at whatever width
 * the parent offers. If there is no drawable, or either size is unknown or zero, the parent's
 * height spec is passed on unchanged.
 */
package com.mirero.smilewall.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 高度根据宽度自适应的上的ImageView
 */
public class AutoResizeHeightImageView extends ImageView {

    @SuppressLint("NewApi")
    public AutoResizeHeightImageView(Context context, AttributeSet attrs,
            int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public AutoResizeHeightImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoResizeHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeHeightImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() != null) {
            int h = getDrawable().getIntrinsicHeight();
            int w = getDrawable().getIntrinsicWidth();

            int rw = MeasureSpec.getSize(widthMeasureSpec);
            if (rw > 0 && h > 0 && w > 0) {
                // For a 200x100 drawable offered 600 px of width, rh = 600 * 100 / 200 = 300, so
                // the height is fixed at exactly 300. The 1.0 factor makes the product a double,
                // so it cannot overflow int before the division.
                int rh = (int) (1.0 * rw * h / w);
                if (rh > 0) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(rh,
                            MeasureSpec.EXACTLY);
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
