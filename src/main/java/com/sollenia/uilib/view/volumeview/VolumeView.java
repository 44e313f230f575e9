/*
 * Custom View that draws a volume meter as a stack of horizontal bars from the bottom up, each
 * wider than the one below. The constructors read the optional colour and bar-count attributes.
 * The first onDraw measures the view and fixes the bar sizes, and updateVolume maps a volume level
 * to the number of bars drawn, then redraws.
 */
package com.sollenia.uilib.view.volumeview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sollenia.uilib.view.R;

/**
 * 描述：仿微信音量图
 */
public class VolumeView extends View {

    //每一个音量bar的颜色Res 或者颜色定值
    private int colorVolume = Color.GREEN;
    //音量bar的数量
    private int numOfVolume = 10;
    //初始时显示的音量数量(下标从1开始)
    private int index = 1;
    //每个音量bar的高度
    private int eachVolumeHeight = 0;
    //每个音量bar的宽度
    private int eachVolumeFragmentWidth = 0;
    //音量bar画笔
    private Paint paint = new Paint();
    //是否初始化Flag
    private boolean inited = false;

    //控件总宽高
    private int viewHeight;
    private int viewWidth;

    public VolumeView(Context context) {
        super(context);
        init(context, null);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化控件属性
     *
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // Without attributes the defaults stay: green bars, ten of them.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.volumeView);
            //颜色属性--支持color 和Res资源id两种方式
            int colorResId = ta.getResourceId(R.styleable.volumeView_volumesColor, -1);
            // A resource reference wins; a literal colour is used only when the attribute is
            // present, so an absent attribute keeps green.
            if (colorResId == -1) {
                int color = ta.getColor(R.styleable.volumeView_volumesColor, -1);
                if (ta.hasValue(R.styleable.volumeView_volumesColor)) {
                    this.colorVolume = color;
                }
            } else {
                this.colorVolume = context.getResources().getColor(colorResId);
            }
            //音量数量属性
            int volumeNum = ta.getInt(R.styleable.volumeView_volumes, -1);
            // Counts of 1 or less, or a missing value (-1), keep the default of ten.
            if (volumeNum > 1) {
                this.numOfVolume = volumeNum;
            }
            ta.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes are measured once, on the first draw, and later size changes do not recompute
        // them.
        if (!inited) {
            //初始化控件宽高
            viewWidth = this.getWidth();
            viewHeight = this.getHeight();

            if (viewWidth > 0 && viewHeight > 0) {
                //每个音量bar的高度(人眼感官高度，底至顶逐渐升级)，宽度（所占宽度均等）
                eachVolumeHeight = viewHeight / (numOfVolume * 2 - 1);
                eachVolumeFragmentWidth = viewWidth / numOfVolume;
            }
            //画笔初始化
            paint.setColor(colorVolume);
            paint.setAntiAlias(true);
            inited = true;
        }
        if (eachVolumeHeight > 0 && eachVolumeFragmentWidth > 0) {
            drawVolume(canvas);
        }
    }

    /**
     * Bar i spans from viewHeight-(2i-1)*h down by h, with width i steps. With h=10, height 190
     * and a step of 20, bar 1 covers y 180–190 at 20 px wide, and bar 2 covers 160–170 at 40 px.
     */
    private void drawVolume(Canvas canvas) {
        //画index次矩阵
        for (int i = 1; i <= index; i++) {
            //注：index是在音量分布中的实际下标（人眼看颗见的)
            float startY = viewHeight - (2 * i - 1) * eachVolumeHeight;
            float endY = startY + eachVolumeHeight;
            canvas.drawRect(0, startY, eachVolumeFragmentWidth * i, endY, paint);
        }
    }

    /**
     * 更新音量
     *
     * @param nowVolume 当前音量级别
     * @param totalVolume 设备总的音量
     */
    public void updateVolume(int nowVolume, int totalVolume) {
        // Scales the level to the bar count and adds one, so silence still shows one bar. Level 7
        // of 15 with 10 bars gives 7/15*10 = 4.67, truncated to 4, plus 1, so 5 bars.
        index = (int) (1.0f * nowVolume / totalVolume * numOfVolume)  + 1;
        invalidate();
    }

}
