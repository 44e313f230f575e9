/*
 * Plays a looping loading animation made of nine bitmaps, stepping through them forward and then
 * backward. The frames are decoded once into a static array that every instance shares. A Handler
 * message advances the frame index, calls invalidate, and posts itself again after 80 ms. start
 * resets the loop and begins it, and stop removes the pending message so the loop ends.
 */
package com.mirero.smilewall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class LoadingAnimView extends View {
    
    private Paint p = new Paint();

    /**
     * Static, so the frames are decoded on the first construction and reused by every later
     * instance.
     */
    private static Bitmap[] loadingDraws = null;
    
    private Rect src, tar;
    
    private int index = 0;
    
    private boolean positive = true;

    /**
     * The index bounces between 0 and 8: at 8 the direction flips, so it goes 7, 8, 7 and so on
     * down to 0, where it turns upward again. It therefore never leaves the nine-slot array.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (index == 8) {
                positive = false;
            }
            if (index == 0) {
                positive = true;
            }
            if (positive) {
                index ++;
            } else {                
                index --;
            }
            invalidate();
            // Each message schedules the next one, which keeps the animation running until stop or
            // start removes it.
            uiHandler.sendEmptyMessageDelayed(0, 80);
        }
        
    };

    public LoadingAnimView(Context context) {
        super(context);
        init(context);
    }

    public LoadingAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LoadingAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    private void init(Context context) {
        if (loadingDraws == null) {
            loadingDraws = new Bitmap[9];
            for (int i = 1; i <= loadingDraws.length; i ++) {
                String drawName = "loading_";
                drawName += i;
                // The drawables are looked up by the names loading_1 through loading_9 and stored
                // at indexes 0 through 8.
                int drawId = getResources().getIdentifier(drawName, "drawable", "com.mirero.smilewall");
                loadingDraws[i - 1] = BitmapFactory.decodeResource(getResources(), drawId);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // A frame that failed to decode is left null and is skipped, so nothing is drawn for it.
        if (loadingDraws[index] != null) {
            // Both rects are built on the first draw and reused afterwards. src spans the whole
            // frame and tar spans the whole view, so the frame is stretched to fill the view.
            if (src == null) {
                src = new Rect(0, 0, loadingDraws[index].getWidth(), loadingDraws[index].getHeight());
            }
            if (tar == null) {
                tar = new Rect(0, 0, getWidth(), getHeight());
            }
            
            canvas.drawBitmap(loadingDraws[index], src, tar, p);
        }
    }
    
    /**
     * 开始播放
     */
    public void start() {
        this.index = 0;
        this.positive = true;
        uiHandler.removeMessages(0);
        uiHandler.sendEmptyMessage(0);
    }
    
    /**
     * 停止播放
     */
    public void stop() {
        uiHandler.removeMessages(0);
    }
}
