/*
 * Stacks a HorizontalListView under an AnimView overlay of the same size and turns a long press on
 * a list item into a drag drawn by the overlay. onItemLongClick snapshots the pressed item's view
 * into a bitmap, records its position and starts the overlay's drag, whose listener clears
 * isDragState when the overlay reports the drag finished. While isDragState is set,
 * dispatchTouchEvent sends every touch event to the overlay instead of the normal child dispatch.
 * Adapter and item-click listener calls go straight to the list.
 */
package com.sollenia.uilib.view.listview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DragSortGallery extends RelativeLayout implements AdapterView.OnItemLongClickListener{

    private HorizontalListView hrlv = null;
    private AnimView animView = null;
    /**
     * Set on a long press and cleared by the overlay's finish callback; it switches touch routing
     * and makes further long presses do nothing.
     */
    private boolean isDragState = false;
    private Bitmap dragViewBmp = null;
    /**
     * Adapter position of the item being dragged, -1 before any drag.
     */
    private int position = -1;

    public DragSortGallery(Context context) {
        super(context);
        initSubView(context, null);
    }

    public DragSortGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSubView(context, attrs);
    }

    public DragSortGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSubView(context, attrs);
    }

    public DragSortGallery(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSubView(context, attrs);
    }

    private void initSubView(Context context, AttributeSet attrs) {
        // The list gets null attributes, while the overlay below receives this view's attributes.
        hrlv = new HorizontalListView(context, null);
        RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        hrlv.setLayoutParams(params);

        // Added before the overlay, so the overlay draws on top of it.
        addView(hrlv);

        animView = new AnimView(context, attrs);
        RelativeLayout.LayoutParams paramsAnim = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        animView.setLayoutParams(paramsAnim);
        // Invisible until startDrag raises its alpha.
        animView.setAlpha(0f);
        addView(animView);

        hrlv.setOnItemLongClickListener(this);
    }

    public <T extends ListAdapter> void setAdapter(T adapter) {
        hrlv.setAdapter(adapter);
    }
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        hrlv.setOnItemClickListener(listener);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The long press's own moves and release go to the list, which took the press: during a
        // drag the overlay gets them.
        return isDragState ? animView.dispatchTouchEvent(ev) : super.dispatchTouchEvent(ev);
    }
    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, View view, int position, long id) {

        System.out.println(">>>>>>>>>>>>.. draging .....");
        if (!isDragState) {
            isDragState = true;
            view.setDrawingCacheEnabled(true);

            dragViewBmp = view.getDrawingCache();
            // Copies the drawing cache into a new read-only ARGB_4444 bitmap, so the drag image is
            // separate from the item view's cache.
            dragViewBmp = dragViewBmp.copy(Bitmap.Config.ARGB_4444, false);
            System.out.println(">>>>>>>>>>>>>> bmp is null " + (dragViewBmp == null));
            this.position = position;
            animView.startDrag(new AnimView.OnDragListener() {

                @Override
                public void onDrag(MotionEvent ev) {

                }

                @Override
                public void onDragFinish(MotionEvent ev) {
                    isDragState = false;
                }
            }, dragViewBmp);

        }
        // 如果返回false ， 松开后会产生OnItemClickEvent;
        return false;
    }
}
