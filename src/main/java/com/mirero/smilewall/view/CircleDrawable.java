/*
 * Draws a bitmap clipped to a circle. The bitmap becomes a shader, which onBoundsChange scales and
 * centres so it covers the bounds. Draw then paints a circle with that shader, centred in the
 * bounds. Alpha and colour filter changes go to the same paint and trigger a redraw.
 */
package com.mirero.smilewall.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 圆形图片：位图按中心裁剪铺满边界，画成内切圆，圆与边界之间留 margin 像素。
 */
public class CircleDrawable extends Drawable {

    private final Bitmap bitmap;
    private final int margin;
    private final Paint paint;
    private final BitmapShader shader;

    public CircleDrawable(Bitmap bitmap, int margin) {
        this.bitmap = bitmap;
        this.margin = margin;
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // 按较大的缩放比铺满边界，居中
        float scale = Math.max((float) bounds.width() / bitmap.getWidth(),
                (float) bounds.height() / bitmap.getHeight());
        // Example: a 200x100 bitmap in 100x100 bounds at the origin gives scale max(0.5, 1) = 1
        // and an x shift of (100 - 200) / 2 = -50, so the middle 100x100 of the bitmap is drawn.
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(bounds.left + (bounds.width() - bitmap.getWidth() * scale) / 2,
                bounds.top + (bounds.height() - bitmap.getHeight() * scale) / 2);
        shader.setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Example: bounds of 100x80 with a margin of 5 give a radius of 80 / 2 - 5 = 35.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f - margin;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
    }

    /**
     * Intrinsic size is the raw bitmap size; the margin does not reduce it.
     */
    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The corners outside the circle stay transparent, so the drawable cannot report itself as
        // opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
