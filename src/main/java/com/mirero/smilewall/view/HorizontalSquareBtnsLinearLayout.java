/*
 * Builds one horizontal row of four equal-weight image buttons, each of which opens an activity
 * when tapped, and measures the row a quarter as tall as it is wide. init creates all four buttons
 * once, reading the drawable and id arrays by the same index, and hides every button whose index
 * is at or past targetNum. update later applies the same rule to the stored buttons without
 * rebuilding them. onClick picks the activity to start from the clicked view's id.
 */
package com.mirero.smilewall.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirero.smilewall.R;
import com.mirero.smilewall.activity.WebViewActivity;
import com.mirero.smilewall.activity.WelfareTypeActivity;
import com.mirero.smilewall.activity.smilewall.SmileWallActivity;
import com.mirero.smilewall.activity.welfare.WelfareHomeActivity;

/**
 * One row of up to NUM_OF_SQUARES_PER_LINE weight-1 image buttons. The row is measured as tall as
 * one cell is wide, so each cell is square.
 */
public class HorizontalSquareBtnsLinearLayout extends LinearLayout implements View.OnClickListener {

    /**
     * These constants serve both as the view ids set in init and as the case labels in onClick, so
     * the two must stay in step.
     */
    private static final int BTN_ID_WELFARE_WALL = 3;
    private static final int BTN_ID_SHAKE = 2;
    private static final int BTN_ID_VOLUNTEER = 1;
    private static final int BTN_ID_SMILE_WALL = 0;
    /**
     * Holds the buttons in creation order so that update can change their visibility without
     * searching the child views.
     */
    private ImageView[] descendantsArray = new ImageView[NUM_OF_SQUARES_PER_LINE];

    static final int NUM_OF_SQUARES_PER_LINE = 4;
    /**
     * Number of leading buttons that stay visible; any value of 4 or more shows all of them, and 0
     * or less hides all of them.
     */
    private int targetNum = NUM_OF_SQUARES_PER_LINE;
    /**
     * drawableIdArr and viewIdArr are read by the same index in init. Each needs at least
     * NUM_OF_SQUARES_PER_LINE entries, or init throws.
     */
    private int[] drawableIdArr = new int [] {
                            R.drawable.home_smile_wall_btn,
                            R.drawable.home_voluntery_btn,
                            R.drawable.home_shake_btn,
                            R.drawable.home_welfare_btn
                    };
    private int[] viewIdArr = new int [] {
            BTN_ID_SMILE_WALL,
            BTN_ID_VOLUNTEER,
            BTN_ID_SHAKE,
            BTN_ID_WELFARE_WALL
    };
    
    private static int colorIndex = 0;

    public HorizontalSquareBtnsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HorizontalSquareBtnsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HorizontalSquareBtnsLinearLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Used by SquareBtnsGrid to build a row with only the first target buttons shown.
     */
    public HorizontalSquareBtnsLinearLayout(Context context, int target) {
        super(context);
        targetNum = target;
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < NUM_OF_SQUARES_PER_LINE; i++) {
            ImageView ibtn = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            ibtn.setLayoutParams(params);
            
            ibtn.setBackgroundDrawable(getResources().getDrawable(drawableIdArr[i]));
            ibtn.setId(viewIdArr[i]);
            ibtn.setOnClickListener(this);
            
            // Hidden buttons are made INVISIBLE rather than GONE, so they keep their weight-1
            // slot. With target 2, buttons 2 and 3 are hidden but buttons 0 and 1 still take a
            // quarter of the width each.
            if (targetNum - 1 < i) {
                ibtn.setVisibility(View.INVISIBLE);
            } else {
                ibtn.setVisibility(View.VISIBLE);
            }
            
            addView(ibtn);
            descendantsArray[i] = ibtn;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean isValueChanged = false;
        // At 800 px wide, h = 800 / 4 = 200 and the row is forced to exactly 200 px tall, making
        // each of the four cells 200x200. If the width comes out as 0, or below 4 so that h is 0,
        // the original height spec is kept.
        int w = getDefaultSize(0, widthMeasureSpec);
        int h = 0;
        if (w > 0) {
           h = w / NUM_OF_SQUARES_PER_LINE;
        }
        if (w > 0 && h > 0) {
           isValueChanged = true;
           heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        
        if (isValueChanged) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
     
    }
    
    /**
     * Shows or hides the existing buttons by the same index rule that init uses; no buttons are
     * added or removed.
     */
    public void update(int target) {
        System.out.println(getWidth() + " === " + getHeight());
        targetNum = target;
        for (int i = 0; i < NUM_OF_SQUARES_PER_LINE; i++) {
            ImageView ibtn = descendantsArray[i];
            if (targetNum - 1 < i) {
                if (ibtn.getVisibility() == View.VISIBLE) {
                    ibtn.setVisibility(View.INVISIBLE);
                }
            } else {
                if (ibtn.getVisibility() == View.INVISIBLE) {
                    ibtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    /**
     * Only stores the value; no visibility changes until update or init runs.
     */
    public void setTargetNums(int target) {
        targetNum = target;
    }

    @Override
    public void onClick(View v) {
        Intent it = null;
        switch (v.getId()) {
        case BTN_ID_SMILE_WALL:
            it = new Intent(getContext(), SmileWallActivity.class);
            break;

        case BTN_ID_VOLUNTEER:
            // The volunteer button opens a web page inside the app, passing its address in the
            // "url" extra.
            it = new Intent(getContext(), WebViewActivity.class);
            it.putExtra("url", "http://forum.example/bbs/index/list/id/48");
            break;
            
        case BTN_ID_SHAKE:
            it = new Intent(getContext(), WelfareTypeActivity.class);
            break;
            
        case BTN_ID_WELFARE_WALL:
            it = new Intent(getContext(), WelfareHomeActivity.class);
            break;

        // Any id other than the four known ones also opens WelfareHomeActivity.
        default:
            it = new Intent(getContext(), WelfareHomeActivity.class);
            break;
        }
        if (it != null) {
            getContext().startActivity(it);
        }
    }


}
