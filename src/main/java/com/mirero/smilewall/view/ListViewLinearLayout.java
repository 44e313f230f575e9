/*
 * Lays out one child view per adapter row. setAdapter stores the adapter and builds the children,
 * and fillLinearLayout rebuilds them all from scratch.
 */
package com.mirero.smilewall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 用适配器的各行作为子 View 的 LinearLayout，可放在 ScrollView 中而不必嵌套 ListView。
 * 数据变化后调用 fillLinearLayout() 重新生成子 View。
 */
public class ListViewLinearLayout extends LinearLayout {

    private BaseAdapter adapter;

    public ListViewLinearLayout(Context context) {
        super(context);
    }

    public ListViewLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        fillLinearLayout();
    }

    /** 清空子 View，按适配器的每一行重新添加 */
    public void fillLinearLayout() {
        removeAllViews();
        // The adapter is dereferenced here, so this must not run before setAdapter.
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the convert view makes every row build a fresh view on each rebuild.
            addView(adapter.getView(i, null, this));
        }
    }
}
