/*
 * Stacks rows of square buttons into a vertical grid holding targetNums buttons. targetNums starts
 * at 0, so the constructors add no rows; update sets the count and rebuilds every row. A count of
 * 10, for example, gives rows showing 4, 4 and 2 buttons. onMeasure sets a minimum height of one
 * cell height per row.
 */
package com.mirero.smilewall.view;

import static com.mirero.smilewall.view.HorizontalSquareBtnsLinearLayout.NUM_OF_SQUARES_PER_LINE;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class SquareBtnsGrid extends LinearLayout {

    private int targetNums;
    private int surplusNums;

    public SquareBtnsGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SquareBtnsGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SquareBtnsGrid(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        addDescendantViews();
    }

    private void addDescendantViews() {
        // Returns early for a count of 0 or less, so the existing rows are left in place.
        if (targetNums <= 0) {
            return;
        }
        removeAllViews();
        surplusNums = targetNums;
        while (surplusNums > 0) {
            if (surplusNums > NUM_OF_SQUARES_PER_LINE) {
                addLineView(NUM_OF_SQUARES_PER_LINE);
                surplusNums -= NUM_OF_SQUARES_PER_LINE;
            } else {
                // The last row still creates four buttons and hides the extras, which keeps each
                // cell a quarter of the width.
                addLineView(surplusNums);
                surplusNums = 0;
            }
        }
    }

    private void addLineView(int num) {
        HorizontalSquareBtnsLinearLayout line = new HorizontalSquareBtnsLinearLayout(
                getContext(), num);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        line.setLayoutParams(params);
        addView(line);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(0, widthMeasureSpec);
        int h = 0;
        if (w > 0) {
            // The cell size comes from getWidth(), the width from the last layout, not from w. For
            // 10 buttons at 800 px: 200 * (2 + 1) = 600. Before the first layout getWidth() is 0,
            // so h is 0 and no minimum is set.
            h = getWidth() / NUM_OF_SQUARES_PER_LINE * (targetNums / NUM_OF_SQUARES_PER_LINE + (targetNums % NUM_OF_SQUARES_PER_LINE == 0 ? 0 : 1));
        }
        if (w > 0 && h > 0) {
            setMinimumWidth(w);
            setMinimumHeight(h);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void update(int target) {
        this.targetNums = target;
        addDescendantViews();
    }
}
