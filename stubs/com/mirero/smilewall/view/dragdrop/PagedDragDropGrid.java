// Stand-in for the paged drag-and-drop grid widget, whose own code is not in this tree: only its
// type is named (OnPageChangedListener), nothing calls into it, so it is a plain container.
package com.mirero.smilewall.view.dragdrop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PagedDragDropGrid extends FrameLayout {

    public PagedDragDropGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
