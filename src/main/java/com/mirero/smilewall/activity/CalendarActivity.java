/*
 * Shows a month as six rows of seven day cells, lets the user pick a day by tapping or swipe
 * between months, and returns the pick in the "extra_calendar_date" extra when confirmed. onCreate
 * builds the grid views once, then derives calStartDate, the date of the grid's first cell, from
 * the selected date through getCalendarStartDate and UpdateStartDateForMonth. updateCalendar then
 * walks the cells one day at a time from that date. Month navigation shifts iMonthViewCurrentMonth
 * and iMonthViewCurrentYear, recomputes the start and refills the same cells. The touch handler
 * maps a touch point to a cell by its position in days, so days must stay in grid order.
 */
package com.mirero.smilewall.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.mirero.smilewall.BaseActivity;
import com.mirero.smilewall.R;
import com.mirero.smilewall.util.common.CommunityUtils;
import com.mirero.smilewall.util.common.Log;
import com.sollenia.sdk.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarActivity extends BaseActivity {
	/**
	 * Static, so the value set by the latest onCreate is seen by every instance.
	 */
	protected static float fTextSize;

	/**
	 * One divider view per row, shown only for rows holding days of the displayed month.
	 */
	private ArrayList<View> splits = new ArrayList<View>();
	/**
	 * The 42 cells in row-major order, so index = row * 7 + column.
	 */
	private ArrayList<DayCell> days = new ArrayList<DayCell>();
	private Calendar calToday;
	private Calendar calSelected;
	/**
	 * Usually a day of the previous month, since the grid begins on the first day of the week.
	 */
	private Calendar calStartDate;

	private LinearLayout layContent = null;
	private float mDensity;
	private int iTotalWidth;
	private int iDayCellSize;
	// 每周开始时间,星期日或星期一
	private int iFirstDayOfWeek = Calendar.SUNDAY;
	// 当前月份
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;
	private DayCell.OnItemClick mOnDayCellClick = new DayCell.OnItemClick() {

		@Override
		public void OnClick(DayCell item) {
			onDateViewClick(item);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_calendar);

		// 标题栏设置
		initNavigationBar( "" );
		initNavigationRightButton("确定", null);

		// Pixel height picks the size from fixed bands. For example, 700 falls under 800 and gives
		// 16, 1000 exceeds 940 and gives 26, and 800 to 840 falls through to 18.
		float screenHeight = CommunityUtils.getScreenHeightPX(this);
		if (screenHeight < 360) {
			fTextSize = 4;
		} else if (screenHeight < 480) {
			fTextSize = 6;
		} else if (screenHeight < 600) {
			fTextSize = 12;
		} else if (screenHeight < 800) {
			fTextSize = 16;
		} else if (screenHeight > 1270) {
			fTextSize = 32;
		} else if (screenHeight > 1070) {
			fTextSize = 30;
		} else if (screenHeight > 940) {
			fTextSize = 26;
		} else if (screenHeight > 840) {
			fTextSize = 22;
		} else {
			fTextSize = 18;
		}
		mDensity = CommunityUtils.getDensity(this);
		iTotalWidth = CommunityUtils.getScreenWidthDip(this);
		// Cell size in dip, multiplied by mDensity wherever pixels are needed. A 360 dip wide
		// screen gives 51.
		iDayCellSize = iTotalWidth / 7;

		LinearLayout ll_calendar_content = (LinearLayout) this.findViewById(R.id.ll_calendar_content);
		ll_calendar_content.addView(generateContentView());

		calStartDate = CommunityUtils.getCurDate();
		calToday = CommunityUtils.getCurDate();
		calSelected = CommunityUtils.getCurDate();
		// An unparsable date is logged, and today stays selected.
		String selected = getIntent().getStringExtra("extra_calendar_date");
		if( !TextUtils.isEmpty(selected) ){
			try {
				calSelected.setTime(DateUtils.FORMAT_DISPLAY_DATE.parse(selected));
			} catch (Exception e) {
				Log.log("C", e);
			}
		}
		// Returns the same calStartDate object after moving it to the grid start of the selected
		// month.
		calStartDate = getCalendarStartDate();

		DayCell daySelected = updateCalendar();
		if (daySelected != null)
			daySelected.requestFocus();
	}

	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(this);
		lay.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);

		return lay;
	}

	@SuppressLint("ClickableViewAccessibility")
	private View generateContentView() {
		LinearLayout layMain = createLayout(LinearLayout.VERTICAL);
		layMain.setPadding(8, 8, 8, 8);

		layContent = createLayout(LinearLayout.VERTICAL);
		layContent.setPadding(0, 0, 0, 0);
		generateCalendar(layContent);
		// 小幅移动视为点击日期，较大的横向滑动切换月份
		layContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean consumed = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					preX = (int) event.getX();
					preY = (int) event.getY();

					downTime = System.currentTimeMillis();

					consumed = true;
					break;
				}
				case MotionEvent.ACTION_UP: {
					int x = (int) event.getX();
					int y = (int) event.getY();

					int relX = x - preX;
					int relY = y - preY;
					long upTime = System.currentTimeMillis();

					// A release within 50 dp of the press counts as a tap on the cell under the
					// press point. With density 2 and cell size 51, a cell is 102 px, so a press
					// at (250, 120) gives column 2, row 1 and index 9.
					if (relX >= -50 * mDensity && relX <= 50 * mDensity && relY >= -50 * mDensity
							&& relY <= 50 * mDensity) {
						int rw = (int) (preX / (iDayCellSize * mDensity));
						int rd = (int) (preY / (iDayCellSize * mDensity));
						int index = rd * 7 + rw;
						// Guards against touches outside the 42 cells.
						if (index >= 0 && index < days.size()) {
							DayCell dayCell = days.get(index);
							onDateViewClick(dayCell);
						}
						consumed = true;
						break;
					}

					// A swipe needs over 80 dp within 200 ms, or over 160 dp at any speed. A
					// leftward swipe (negative relX) goes to the next month.
					if ((relX < -80 * mDensity || relX > 80 * mDensity) && (upTime - downTime) < 200
							|| relX < -160 * mDensity || relX > 160 * mDensity) {
						if (relX < 0)
							setNextViewItem();
						else if (relX > 0)
							setPrevViewItem();
					}
					consumed = true;
					break;
				}
				}

				return consumed;
			}
		});
		layMain.addView(layContent);

		return layMain;
	}

	private View generateCalendarRow() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		for (int iDay = 0; iDay < 7; iDay++) {
			DayCell dayCell = new DayCell(this, (int) (iDayCellSize * mDensity), (int) (iDayCellSize * mDensity));
			dayCell.setItemClick(mOnDayCellClick);
			days.add(dayCell);
			layRow.addView(dayCell);
		}
		return layRow;
	}

	/**
	 * Six weeks always cover a month however its first day falls, and each row is followed by its
	 * divider.
	 */
	private void generateCalendar(LinearLayout layContent) {
		days.clear();
		splits.clear();
		for (int iRow = 0; iRow < 6; iRow++) {
			layContent.addView(generateCalendarRow());

			View splitView = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (1 * mDensity));
			params.leftMargin = params.rightMargin = (int) (10 * mDensity);
			splitView.setLayoutParams(params);
			splitView.setBackgroundResource(R.color.color_gray_press);

			layContent.addView(splitView);
			splits.add(splitView);
		}
	}

	private Calendar getCalendarStartDate() {
		// A selection at epoch millisecond 0 counts as none, and the grid then starts from today's
		// month.
		if (calSelected.getTimeInMillis() == 0) {
			calStartDate.setTimeInMillis(calToday.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}
		UpdateStartDateForMonth();
		return calStartDate;
	}

	/**
	 * Hides every divider, then walks all cells from calStartDate one day at a time. Cells outside
	 * the displayed month turn INVISIBLE, so the grid keeps its shape. A divider is shown each
	 * time a row of the month begins, on day 1 or the first day of the week, so rowCounts stays
	 * within the six dividers. It returns the cell matching calSelected, or null if that day isn't
	 * in this month.
	 */
	private DayCell updateCalendar() {
		for( View v : splits ){
			v.setVisibility(View.GONE);
		}

		DayCell daySelected = null;
		boolean bIsSelection = false;
		if (calSelected.getTimeInMillis() != 0) {
			bIsSelection = true;
		}

		final int iSelectedYear = calSelected.get(Calendar.YEAR);
		final int iSelectedMonth = calSelected.get(Calendar.MONTH);
		final int iSelectedDay = calSelected.get(Calendar.DAY_OF_MONTH);

		Calendar calCalendar = CommunityUtils.getCurDate();
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());

		int rowCounts = 0;
		for (DayCell dayCell : days) {
			final int iYear = calCalendar.get(Calendar.YEAR);
			final int iMonth = calCalendar.get(Calendar.MONTH);
			final int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			final int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);

			int isVisibility = View.VISIBLE;
			final boolean bIsActiveMonth = (iMonth == iMonthViewCurrentMonth);

			if( bIsActiveMonth ){
				if( iDay == 1 || iDayOfWeek == iFirstDayOfWeek ){
					splits.get(rowCounts).setVisibility(View.VISIBLE);
					rowCounts++;
				}

				dayCell.setData(iYear, iMonth, iDay);
				boolean bSelected = false;
				if (bIsSelection
						&& ((iSelectedDay == iDay) && (iSelectedMonth == iMonth) && (iSelectedYear == iYear))) {
					bSelected = true;
				}
				dayCell.setSelected(bSelected);
				if (bSelected)
					daySelected = dayCell;
			}else{
				isVisibility = View.INVISIBLE;
			}
			dayCell.setVisibility(isVisibility);

			calCalendar.add(Calendar.DAY_OF_YEAR, 1);
		}

		return daySelected;
	}

	/**
	 * Records the displayed month and year, moves to day 1, refreshes the title and steps back to
	 * the week start. With Sunday first and a month beginning on Wednesday (DAY_OF_WEEK 4), iDay
	 * is 3 and the start moves back three days. With Monday first and a month beginning on Sunday,
	 * 1 - 2 is negative, so iDay becomes 6.
	 */
	private void UpdateStartDateForMonth() {
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);

		calStartDate.set(Calendar.DATE, 1);
		UpdateCurrentMonthDisplay();

		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;
		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0)
				iDay = 6;
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0)
				iDay = 6;
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	private void UpdateCurrentMonthDisplay() {
		
		// Calendar months count from 0, hence the + 1 in the title.
		String s = calStartDate.get(Calendar.YEAR) + "年" + (calStartDate.get(Calendar.MONTH) + 1) + "月";
		initNavigationBar( s );
	}

	private void setPrevViewItem() {
		iMonthViewCurrentMonth--;
		if (iMonthViewCurrentMonth == -1) {
			iMonthViewCurrentMonth = 11;
			iMonthViewCurrentYear--;
		}
		// Day 1 is set before the month change, so a start date such as the 30th can't roll over
		// into the month after the target.
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		UpdateStartDateForMonth();
		updateCalendar();
		Animation anin = AnimationUtils.loadAnimation(this, R.anim.right_in);
		this.layContent.startAnimation(anin);
	}

	private void setNextViewItem() {
		iMonthViewCurrentMonth++;
		if (iMonthViewCurrentMonth == 12) {
			iMonthViewCurrentMonth = 0;
			iMonthViewCurrentYear++;
		}
		// Same as setPrevViewItem: day 1 first, so changing the month cannot overflow.
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		UpdateStartDateForMonth();
		updateCalendar();

		Animation anin = AnimationUtils.loadAnimation(this, R.anim.left_in);
		layContent.startAnimation(anin);
	}

	private void onDateViewClick(DayCell dayCell) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dayCell.getDate().getTime());

			int selectMonth = calendar.get(Calendar.MONTH);
			Calendar calendarToday = Calendar.getInstance();
			calendarToday.setTime(calToday.getTime());
			calendarToday.set(Calendar.HOUR_OF_DAY, 0);
			calendarToday.set(Calendar.MINUTE, 0);

			// Taps on days outside the displayed month are ignored.
			if (selectMonth == iMonthViewCurrentMonth) {
				calSelected.setTime(calendar.getTime());
				dayCell.setSelected(true);
				updateCalendar();
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Set on ACTION_DOWN and read on ACTION_UP to measure the gesture's distance and duration.
	 */
	private int preX;
	private int preY;
	private long downTime;
	
	@Override
	protected void onClick(int vId) {
		switch (vId) {
		case R.id.bt_right:
			// Writes the selected date back into the launching intent so the caller reads it from
			// the result with the same key it sent.
			Intent intent = getIntent();
			intent.putExtra("extra_calendar_date", DateUtils.FORMAT_DISPLAY_DATE.format(calSelected.getTime()));
			CalendarActivity.this.setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
	}
}
