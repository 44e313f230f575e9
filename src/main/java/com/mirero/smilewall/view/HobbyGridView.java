/*
 * Reports a height tall enough for every row, so an enclosing scroll container does the scrolling
 * instead of the grid.
 */
package com.mirero.smilewall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView：高度撑开到容纳全部行，用于放在 ScrollView 中的爱好网格。
 */
public class HobbyGridView extends GridView {

    public HobbyGridView(Context context) {
        super(context);
    }

    public HobbyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HobbyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST 加上极大的高度，让 GridView 量出全部行的高度
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 keeps the size within the bits a MeasureSpec reserves for size; a
        // larger value would spill into the mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
