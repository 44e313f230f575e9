/*
 * Draws a filled circular badge holding a count in the top-right corner of the image, above
 * whatever the ImageView draws. Nothing is drawn while the count is zero or negative, and counts
 * above 99 show as "99+". onSizeChanged pads the image by a fifth of the shorter side on every
 * edge, which shrinks the picture and leaves room for the badge.
 */
package com.mirero.smilewall.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mirero.smilewall.util.common.Log;

public class SignedCountImageView extends ImageView {

    private int mCount;
    private int mCircleColor;
    private int mFontColor;
    private Paint mCirclePaint;
    private Paint mFontPaint;

    public SignedCountImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs();
    }

    public SignedCountImageView(Context context) {
        super(context);
        initAttrs();
    }

    public SignedCountImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs();
    }

    public void setCount(int count) {
        this.mCount = count;
        invalidate();
    }

    /**
     * Integer.valueOf throws NumberFormatException for text that is not a plain integer, and for
     * null.
     */
    public void setCount(String count) {
        this.mCount = Integer.valueOf(count);
        invalidate();
    }

    /**
     * Neither color setter calls invalidate, so a new color shows only on the next draw.
     */
    public void setCircleColor(int circleColor) {
        this.mCircleColor = circleColor;
    }

    public void setFontColor(int fontColor) {
        this.mFontColor = fontColor;
    }

    private void initAttrs() {
        Log.log("TEST", "constructor");
        mCirclePaint = new Paint();
        this.mCircleColor = Color.rgb(216,44,44);
        mCirclePaint.setColor(mCircleColor);
        mCirclePaint.setStyle(Paint.Style.FILL);
        
        mFontPaint = new Paint();
        this.mFontColor = Color.WHITE;
        mFontPaint.setColor(mFontColor);
        mFontPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mFontPaint.setStyle(Paint.Style.FILL);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.log("TEST", "onDraw:");

        int width = getWidth();
        int height = getHeight();
        
        if (width > 0 && height > 0 && mCount > 0) {
            
            // For a 100x80 view, rectWidth is 80 and radius is 20, so the circle is centered at
            // (80, 20), flush with the top and right edges.
            int rectWidth = Math.min(width, height);
            float radius = rectWidth * 1f / 4;
            float circleX = width - radius;
            float circleY = radius;
            // 画圆
            mCirclePaint.setColor(mCircleColor);
            canvas.drawCircle(circleX, circleY, radius, mCirclePaint);
            
            // 画字
            float textSize = radius;
            // For the same 100x80 view this rect is (60, 0, 100, 40), the square that bounds the
            // circle; the text is centered inside it.
            Rect targetRect = new Rect((int)(width - 2 * radius), 0, width, (int)radius * 2);
            mFontPaint.setStrokeWidth(3);
            mFontPaint.setTextAlign(Paint.Align.CENTER);
            mFontPaint.setTextSize(textSize);
            mFontPaint.setColor(mFontColor);
            Paint.FontMetrics fontMetrics = mFontPaint.getFontMetrics();
            // Takes the rect's vertical middle, moves up by half the font's full height, then
            // subtracts the negative top metric, which places the baseline so the glyphs are
            // centered vertically.
            float baseLine = targetRect.top + (targetRect.bottom - targetRect.top) / 2 - (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top;
            canvas.drawText(mCount > 99 ? "99+" : String.valueOf(mCount), circleX, baseLine, mFontPaint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 设置padding区域
        int minWidth = Math.min(w, h);
        // For 100x80, the shorter side is 80, so the padding is 16 on every side.
        int targetPadding = (int)(minWidth * 1f / 5);
        setPadding(targetPadding, targetPadding, targetPadding, targetPadding);
    }

}
