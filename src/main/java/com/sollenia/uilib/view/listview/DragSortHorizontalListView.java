/*
 * A horizontal list where a long-pressed item can be dragged to a new slot. A long click snapshots
 * the item into a bitmap, dispatchDraw paints it centred on the finger, and touch events move it.
 * While the finger is within one bitmap width of either edge, ScrollHandler flings the list in
 * that direction every 800 ms. On release, the finger's horizontal travel is turned into a number
 * of item widths, added to the pressed position, clamped to the adapter range and passed to
 * OnDragListener with the start position.
 */
package com.sollenia.uilib.view.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

public class DragSortHorizontalListView extends HorizontalListView implements
		AdapterView.OnItemLongClickListener {

	/**
	 * True from a long click until ACTION_UP or ACTION_CANCEL; while true, touches are consumed
	 * and the snapshot is drawn.
	 */
	private boolean isDraging = false;

	/**
	 * Its width also sets how close to an edge the finger must be to start auto-scroll.
	 */
	private Bitmap dragBmp = null;
	private Paint paint;
	private int screenOffset = 0;
	/**
	 * Position of the last ACTION_DOWN, the origin used to measure the drop offset.
	 */
	private float startX, startY;
	private float touchX, touchY;

	private int viewPosStart = -1;
	private int viewPosEnd = -1;
	/**
	 * oldPos is set by the long click and newPos on release.
	 */
	private int oldPos, newPos;
	private OnDragListener dragListener = null;

	private int totalWidth = -1;
	private int scrolledWidth = -1;

	/**
	 * True while a chain of scroll messages is pending, so a second chain is not started.
	 */
	private boolean isScrolling = false;

	private ScrollHandler scrollHandler = null;
	/**
	 * Signed pixel step carried to ScrollHandler in arg1.
	 */
	private int scrollInterval = -1;

	public DragSortHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrollHandler = new ScrollHandler();
		setWillNotDraw(false);
		// The list's own long-click listener is always this object; the overridden setter below
		// only stores the caller's listener, which onItemLongClick calls first.
		super.setOnItemLongClickListener(this);
	}

	public interface OnDragListener {
		void onDragFinish(int fromPosition, int toPosition);
	}

	private AdapterView.OnItemLongClickListener customLongClickListener = null;

	@Override
	public void setOnItemLongClickListener(
			AdapterView.OnItemLongClickListener listener) {
		customLongClickListener = listener;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The result comes only from the caller's listener; the drag starts whatever it returns.
		boolean res = false;
		if (customLongClickListener != null) {
			res = customLongClickListener.onItemLongClick(parent, view,
					position, id);
		}
		oldPos = position;
		view.setDrawingCacheEnabled(true);
		dragBmp = view.getDrawingCache();
		// The copy gives the drag its own immutable bitmap apart from the item's cache; ARGB_4444
		// uses two bytes per pixel.
		dragBmp = dragBmp.copy(Bitmap.Config.ARGB_4444, false);
		System.out
				.println(">>>>>>>>>>>>>>>>>>>>>>>on Long Click "
						+ (dragBmp == null));
		isDraging = true;
		invalidate();
		return res;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the snapshot sits above them.
		super.dispatchDraw(canvas);
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
		}

		if (!isDraging || dragBmp == null) {
			return;
		}
		Rect dst = calcDestRect();
		canvas.drawBitmap(dragBmp, null, dst, paint);
	}

	/**
	 * A 120x80 bitmap at touch (300, 200) gives left 240, top 160, right 360, bottom 240; with an
	 * odd size, integer halving makes the rect one pixel smaller.
	 */
	private Rect calcDestRect() {
		Rect dest = new Rect();
		int bmpW = dragBmp.getWidth();
		int bmpH = dragBmp.getHeight();
		dest.top = (int) (touchY - bmpH / 2);
		dest.left = (int) (touchX - bmpW / 2);
		dest.bottom = (int) (touchY + bmpH / 2);
		dest.right = (int) (touchX + bmpW / 2);
		return dest;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The edges, in the view's own x as touchX is, and the width are read on the first touch,
		// when layout has placed the view, and then kept.
		if (viewPosStart < 0 || viewPosEnd < 0 || scrolledWidth < 0) {
			int[] loctn = getLocation(this);
			viewPosStart = 0;
			viewPosEnd = loctn[2];
			scrolledWidth = loctn[2];
		}

		// Item 0's unconstrained width stands for every item; with 10 items of 100 px, totalWidth
		// is 1000 and each auto-scroll step is 100. They are read once the list has an item.
		if ((totalWidth < 0 || scrollInterval < 0) && getAdapter() != null && !getAdapter().isEmpty()) {
			View item = getAdapter().getView(0, null, this);
			item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			int itemWidth = item.getMeasuredWidth();
			scrollInterval = itemWidth;
			totalWidth = getAdapter().getCount() * itemWidth;
		}

		return onDragTouchEvent(event);
	}

	protected boolean onDragTouchEvent(MotionEvent ev) {
		// The start point is recorded even when no drag is active, because the drag begins by long
		// press after this ACTION_DOWN.
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			startX = ev.getX();
			startY = ev.getY();
			touchX = ev.getX();
			touchY = ev.getY();
		}
		if (isDraging) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				touchX = ev.getX();
				touchY = ev.getY();
				notifyScroll(ev);
				invalidate(calcDestRect());
				break;
			case MotionEvent.ACTION_UP:
				// Scrolling stops before the drop is worked out, so no further fling moves the
				// list after release.
				cancelScroll();
				touchX = ev.getX();
				touchY = ev.getY();
				// Its return value is unused; the call sets newPos.
				calcFinalOffset();
				if (dragListener != null) {
					dragListener.onDragFinish(oldPos, newPos);
				}
				System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>> onTouchEvent >> "
						+ "up " + oldPos + " " + newPos);
				isDraging = false;
				invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture ends the drag with no drop: the scroll stops, the snapshot goes.
				cancelScroll();
				isDraging = false;
				invalidate();
				System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>> onTouchEvent >> "
						+ "cancel");
				break;
			}
		}

		if (isDraging) {
			return true;
		} else {
			return false;
		}
	}

	private void cancelScroll() {
		if (isScrolling) {
			scrollHandler.removeMessages(0);
			isScrolling = false;
		}
	}

	private void notifyScroll(final MotionEvent ev) {
		// With an 800-px-wide view and a 120-px bitmap, x above 680 scrolls forward and x below
		// 120 scrolls back; the right edge is checked first.
		if (viewPosEnd - touchX < dragBmp.getWidth()) {
			// near the right edge: scroll toward later items
			if (!isScrolling) {
				Message msg = scrollHandler.obtainMessage(0, scrollInterval, 0);
				// The event is kept so the handler can pass it to onFling.
				msg.obj = ev;
				scrollHandler.sendMessage(msg);
				isScrolling = true;
			}
		} else if (touchX - viewPosStart < dragBmp.getWidth()) {
			// near the left edge: scroll toward earlier items
			if (!isScrolling) {
				Message msg = scrollHandler
						.obtainMessage(0, -scrollInterval, 0);
				msg.obj = ev;
				scrollHandler.sendMessage(msg);
				isScrolling = true;
			}
		} else {
			if (isScrolling) {
				scrollHandler.removeMessages(0);
				isScrolling = false;
			}
		}
	}

	/**
	 * Each message flings, then reposts a copy of itself 800 ms later, so scrolling goes on until
	 * removeMessages(0) ends the chain.
	 */
	private class ScrollHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Forward steps run only while items remain past the last visible one or the last
			// child reaches past the right edge; backward steps only while the first visible
			// position is above 0. A 100-px step passes 600 to fling.
			if (msg.arg1 > 0 && (getLastVisiblePosition() < getAdapter().getCount() - 1
					|| getChildAt(getChildCount() - 1).getRight() > getWidth())) {
				fling(msg.arg1 * 6);
				onFling((MotionEvent) msg.obj, (MotionEvent) msg.obj, msg.arg1 * 5, 0);
			} else if (msg.arg1 < 0 && getFirstVisiblePosition() > 0) {
				fling(msg.arg1 * 6);
			}
			// The repost happens even when no fling was made.
			Message newMsg = obtainMessage(0, msg.arg1, msg.arg2);
			sendMessageDelayed(newMsg, 800);
		}
	}

	/**
	 * Returns screen x, screen y, width and height; the last two come from getWidth and getHeight,
	 * the laid-out size, not from the measure call.
	 */
	public int[] getLocation(View v) {
		int[] loc = new int[4];
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		loc[0] = location[0];
		loc[1] = location[1];
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
		loc[2] = v.getWidth();
		loc[3] = v.getHeight();
		return loc;
	}

	/**
	 * With 100-px items, an offset of 30 gives +1, 250 gives +3 and -30 gives -1, so any movement
	 * past zero shifts at least one slot; from position 5, -30 gives 4.
	 */
	private int calcFinalOffset() {
		int finalOffset = (int) (touchX - startX);
		View item = getAdapter().getView(0, null, this);
		item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int itemWidth = item.getMeasuredWidth();
		int offPos;

		if (finalOffset < 0) {
			offPos = (int) Math.floor(finalOffset * 1.0 / itemWidth);
		} else {
			offPos = (int) Math.ceil(finalOffset * 1.0 / itemWidth);
		}
		newPos = oldPos + offPos;
		// Clamped so the listener always gets a position inside the adapter.
		if (newPos < 0) {
			newPos = 0;
		}
		if (newPos > getAdapter().getCount() - 1) {
			newPos = getAdapter().getCount() - 1;
		}
		return newPos;
	}

	public void setOnDragListener(OnDragListener listener) {
		this.dragListener = listener;
	}
}
