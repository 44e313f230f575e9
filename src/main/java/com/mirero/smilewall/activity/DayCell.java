/*
 * A single calendar day that draws its day of month centred, on a filled circle when selected, and
 * reports the centre or Enter key to an OnItemClick callback. The date lives in one Calendar reset
 * by setData. The text size comes from the static CalendarActivity.fTextSize, so that field must
 * hold a usable size before the cell draws.
 */
package com.mirero.smilewall.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.mirero.smilewall.R;

import java.util.Calendar;

/**
 * 日历中的一天：居中画出日期数字，选中时画实心圆底。
 * 触摸由 CalendarActivity 的日历区按坐标换算处理，本 View 不消费触摸；
 * 获得焦点时按确认键回调 OnItemClick。
 */
public class DayCell extends View {

	public interface OnItemClick {
		void OnClick(DayCell item);
	}

	/**
	 * getDate returns this same instance, so a caller that changes it also changes the cell's
	 * date.
	 */
	private final Calendar date = Calendar.getInstance();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnItemClick itemClick;

	public DayCell(Context context, int iWidth, int iHeight) {
		super(context);
		setFocusable(true);
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}

	/** iMonth 与 Calendar.MONTH 一样从 0 开始 */
	public void setData(int iYear, int iMonth, int iDay) {
		// clear drops the time fields left by getInstance; without it, set would keep the creation
		// time of day.
		date.clear();
		date.set(iYear, iMonth, iDay);
		invalidate();
	}

	/** 本格的日期（当天零点） */
	public Calendar getDate() {
		return date;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		if (isSelected()) {
			paint.setColor(getResources().getColor(R.color.calendar_selected_day_bg));
			// Radius is 80% of the shorter half-side, e.g. a 100×80 cell gives min(50, 40) * 0.8 =
			// 32.
			canvas.drawCircle(cx, cy, Math.min(cx, cy) * 0.8f, paint);
			paint.setColor(getResources().getColor(R.color.calendar_text_selected));
		} else {
			paint.setColor(getResources().getColor(R.color.calendar_text_active));
		}
		paint.setTextSize(CalendarActivity.fTextSize);
		// 文字基线下移半个字高，使数字竖直居中
		float baseline = cy - (paint.ascent() + paint.descent()) / 2;
		canvas.drawText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)), cx, baseline, paint);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			if (itemClick != null) {
				itemClick.OnClick(this);
			}
			// The key is consumed even when no callback is set.
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
