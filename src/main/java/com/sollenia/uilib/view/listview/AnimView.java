/*
 * Shows a full-size overlay that, once startDrag hands it a bitmap and a listener, draws the
 * bitmap centred under the finger and reports moves and the end of the drag to that listener.
 * Touches arrive through onTouchEvent: moves record the touch point and redraw the bitmap's
 * rectangle, while an up or cancel calls onDragFinish and clears the drag flag so onDraw stops
 * drawing the bitmap. Alpha marks the phase, 102/255 while dragging and 17/255 after a release.
 */
package com.sollenia.uilib.view.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

class AnimView extends View {

    /**
     * Callbacks for the drag begun by startDrag; onDragFinish is called on both release and
     * cancel.
     */
    public interface OnDragListener {
        void onDrag(MotionEvent ev);
        void onDragFinish(MotionEvent ev);
    }
    private Bitmap dragBmp = null;
    private Paint paint = null;

    /**
     * True from startDrag until an up or cancel with a listener set; it gates drawing and is the
     * touch handler's return value.
     */
    private boolean isDraging = false;
    private OnDragListener listener = null;

    /**
     * Last move position in this view's coordinates, where the bitmap is centred.
     */
    private float touchX = 0;
    private float touchY = 0;

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return onDragTouchEvent(event);
    }

    /**
     * Returns isDraging, so the event that ends a drag returns false, since the flag is cleared
     * before the return.
     */
    protected boolean onDragTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onDragFinish(ev);
                    isDraging = false;
                }
                // Fades the overlay after a release, whether or not a listener was set.
                setAlpha(17f / 255);

                invalidate();
                System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>> onTouchEvent >> up");
                break;
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onDrag(ev);
                }
                touchX = ev.getX();
                touchY = ev.getY();
                // Redraws just the area the bitmap now covers.
                invalidate(calcDestRect());
                System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>> onTouchEvent >> move");
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture ends the drag as a release does.
                if (listener != null) {
                    listener.onDragFinish(ev);
                    isDraging = false;
                }
                invalidate();
                System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>> onTouchEvent >> cancel");
                break;
            default:
                break;
        }
        return isDraging;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Created on the first draw and reused afterwards.
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }
        if (isDraging && dragBmp != null) {
            Rect dst = calcDestRect();

            canvas.drawBitmap(dragBmp, null, dst, paint);
        }
    }

    /**
     * Needs dragBmp to be set; e.g. a 100x60 bitmap at touch (200, 150) gives left 150, top 120,
     * right 250, bottom 180.
     */
    private Rect calcDestRect() {
        Rect dest = new Rect();
        int bmpW = dragBmp.getWidth();
        int bmpH = dragBmp.getHeight();
        dest.top = (int)(touchY - bmpH / 2);
        dest.left = (int) (touchX - bmpW / 2);
        dest.bottom = (int) (touchY + bmpH / 2);
        dest.right = (int) (touchX + bmpW / 2);
        System.out.println(">>>>>>> touchint " + touchX + " " + touchY + " " + dest.top + " " +dest.bottom);
        return dest;
    }

    /**
     * The touch point keeps its last value until the first move, so the bitmap first appears at
     * the origin or where the previous drag ended.
     */
    public void startDrag(OnDragListener listener, Bitmap dragBmp) {
        this.listener = listener;
        this.dragBmp = dragBmp;
        isDraging = true;
        setAlpha(102f / 255);
        invalidate();

    }
}
