/*
 * Draws a selectable calendar as a vertical LinearLayout: a title bar with previous and next
 * buttons, a row of weekday labels, and either six rows of seven day cells or a single week row.
 * Nothing is built until the first onMeasure supplies a width; that width fixes the cell size, and
 * updateCalendarBySelected then derives the grid's start date and active month from the selected
 * date and builds the title and grid. The start date, active month, selected date and selected
 * cell are shared state that the buttons, swipes and public move methods shift before redrawing.
 * Taps select a cell and report its date to the OnDateClickListener. The style setters only store
 * values, so they must be called before the cells or title they affect are created.
 */
package com.sollenia.uilib.view.calendar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollenia.sdk.utils.DateUtils;
import com.mirero.smilewall.util.common.CommunityUtils;
import com.sollenia.uilib.view.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Also acts as the click listener of the two title buttons, which are wired to it when the title
 * is first inflated.
 */
public class CalendarView extends LinearLayout implements View.OnClickListener {

	public interface OnDateClickListener {
		public void onClick(Calendar date);
	}

	/**
	 * Month mode shows a 6x7 grid starting on the week of the 1st; week mode shows one row
	 * starting on the Sunday on or before the selected date.
	 */
	public static final int SHOW_FLAG_MONTH = 0;
	public static final int SHOW_FLAG_WEEK = 1;

	/**
	 * Chooses the argument order passed to yearMonthFormat: year then month, or month then year.
	 */
	public static final int TYPE_YEAR_MONTH = 0;
	public static final int TYPE_MONTH_YEAR = 1;

	private Context context;
	private OnDateClickListener onDateClickListener = null;
	private boolean isViewCreated = false;

	/**
	 * With TYPE_MONTH_YEAR it receives the 1-based month and then the year, so May 2013 gives "5月
	 * 2013".
	 */
	private String yearMonthFormat = "%d月  %d";
	private int mYearMonthType = TYPE_MONTH_YEAR;

	private RelativeLayout rlytTitleContainner;
	private Button btnLeft;
	private Button btnRight;
	private TextView tvYear;
	/**
	 * Both title colors are applied only when the title is inflated on the first build.
	 */
	private int titleBgColor = 0xFF005BAC;
	private int titleTextColor = 0xFFFFFFFF;

	private boolean dateShowCircle = true;
	/**
	 * Each of these defaults is 0xFFFFFFFF, which as a Java int is -1, the value addParams treats
	 * as "leave the cell's own color".
	 */
	private int dateTextColor = 0xFFFFFFFF;
	private int dateCircleColor = 0xFFFFFFFF;
	private int dateOtherMonthTextColor = 0xFFFFFFFF;
	private int dateOtherMonthBgColor = 0xFFFFFFFF;
	private int dateOtherMonthCircleColor = 0xFFFFFFFF;
	private int dateSelectedTextColor = 0xFFFFFFFF;
	private int dateSelectedBgColor = 0xFFFFFFFF;
	private int dateSelectedCircleColor = 0xFFFFFFFF;

	private LinearLayout llytClndrContainner;

	/**
	 * Cells in display order, row-major, so a cell's index is row * 7 + column; refilled each time
	 * generateCalendar runs.
	 */
	private ArrayList<CircleDateView> dayViewList = new ArrayList<CircleDateView>();
	private final String[] WEEK_TEXTS = new String[] { "日", "一", "二", "三", "四",
			"五", "六" };

	private int iFirstDayOfWeek = Calendar.SUNDAY;
	/**
	 * Zero-based month that counts as the shown month; cells outside it are drawn as other-month
	 * cells.
	 */
	private int iCurrentActiveMonth = 0;
	/**
	 * Date of the first cell in the grid, which may lie in the previous month.
	 */
	private Calendar clndrStartDate;

	private int iDayCellW = 0;
	private int iDayCellH = 0;
	private int iTotalWidth = 0;

	private CircleDateView selectedView;

	private Calendar clndrSelected;

	private int dip5px;

	/**
	 * Touch-down position and time, kept between events of one gesture to tell taps from swipes.
	 */
	private int preX;
	private int preY;
	/**
	 * 50dp is both the tap tolerance and the vertical travel that hands the gesture back to the
	 * parent; 80dp and 160dp are the fast and slow swipe distances.
	 */
	private int dip50px;
	private long downTime;
	private int dip160px;
	private int dip80px;

	private int showFlag = SHOW_FLAG_MONTH;

	private boolean showDifferenceMonth = true;
	private boolean isDifferentMonthClickable = false;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CalendarView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CalendarView(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * Returns the field itself rather than a copy.
	 */
	public Calendar getSelectDate() {
		return clndrSelected;
	}

	// Before the first measure there is no grid to move: the calendar then opens on the selection.
	public void moveToNext() {
		if (isViewCreated) {
			setNextViewItem();
		}
	}

	public void moveToPrevious() {
		if (isViewCreated) {
			setPrevViewItem();
		}
	}

	/**
	 * A null date falls back to today; the grid is recentred on the date and redrawn only once a
	 * width is known.
	 */
	public void setSelectedDate(Calendar date) {
		this.clndrSelected = date;
		if (this.clndrSelected == null) {
			this.clndrSelected = getCurrentDate();
		}
		updateCalendarBySelected(true);
	}

	public OnDateClickListener getOnDateClickListener() {
		return onDateClickListener;
	}

	public void setOnDateClickListener(OnDateClickListener onDateClickListener) {
		this.onDateClickListener = onDateClickListener;
	}

	/**
	 * Stores the mode only; it is read whenever start dates are computed, pages are built or the
	 * calendar moves.
	 */
	public void setShowFlag(int flag) {
		if (flag != SHOW_FLAG_MONTH && flag != SHOW_FLAG_WEEK) {
			throw new IllegalArgumentException(
					"flag must be either SHOW_FLAG_MONTH or SHOW_FLAG_WEEK");
		}
		this.showFlag = flag;
	}

	public void setShowDifferentMonth(boolean showDiff) {
		showDifferenceMonth = showDiff;
	}

	public void setDifferentMonthClickable(boolean clickable) {
		this.isDifferentMonthClickable = clickable;
	}

	public void setDateShowCircle(boolean showCircle) {
		this.dateShowCircle = showCircle;
	}

	public void setDateTextColor(int dateTextColor) {
		this.dateTextColor = dateTextColor;
	}

	public void setDateCircleColor(int dateCircleColor) {
		this.dateCircleColor = dateCircleColor;
	}

	public void setDateOtherMonthColor(int dateOtherMonthColor) {
		this.dateOtherMonthTextColor = dateOtherMonthColor;
	}

	public void setDateOtherMonthBgColor(int dateOtherMonthBgColor) {
		this.dateOtherMonthBgColor = dateOtherMonthBgColor;
	}

	public void setDateOtherMonthCircleColor(int dateOtherMonthCircleColor) {
		this.dateOtherMonthCircleColor = dateOtherMonthCircleColor;
	}

	public void setDateSelectedColor(int dateSelectedColor) {
		this.dateSelectedTextColor = dateSelectedColor;
	}

	public void setDateSelectedBgColor(int dateSelectedBgColor) {
		this.dateSelectedBgColor = dateSelectedBgColor;
	}

	public void setDateSelectedCircleColor(int dateSelectedCircleColor) {
		this.dateSelectedCircleColor = dateSelectedCircleColor;
	}

	public void setYearMonthType(int yearMonthType) {
		this.mYearMonthType = yearMonthType;
	}

	public void setYearMonthFormat(String yearMonthFormat) {
		this.yearMonthFormat = yearMonthFormat;
	}

	public void setTitleBgColor(int titleBgColor) {
		this.titleBgColor = titleBgColor;
	}

	public void setTitleTextColor(int titleTextColor) {
		this.titleTextColor = titleTextColor;
	}

	/**
	 * Only measures and the default selection are set here; the views need the width that
	 * onMeasure provides.
	 */
	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		setOrientation(VERTICAL);
		this.dip5px = CommunityUtils.dip2px(context, 5.0f);
		this.dip50px = CommunityUtils.dip2px(context, 50.0f);
		this.dip80px = CommunityUtils.dip2px(context, 80.0f);
		this.dip160px = CommunityUtils.dip2px(context, 160.0f);
		clndrSelected = getCurrentDate();
	}

	/**
	 * updateStart = true derives the start from the selection; false re-derives it from a start
	 * date the caller has already shifted.
	 */
	private void updateCalendarBySelected(boolean updateStart) {
		if (updateStart) {
			clndrStartDate = calculateStartDateForMonth(clndrSelected);
		} else {
			clndrStartDate = calculateStartDateForMonth(clndrStartDate);
		}
		// The grid starts on the Sunday on or before the 1st. Only when the 1st is itself a Sunday
		// does the start date fall inside the shown month. May 2013 starts on 28 April, so the
		// active month is (3 + 1) % 12 = 4, which is May in zero-based months. A week row belongs
		// likewise to the month of its last day.
		if (clndrStartDate.get(Calendar.DAY_OF_MONTH) + 6 <= clndrStartDate
				.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			iCurrentActiveMonth = clndrStartDate.get(Calendar.MONTH);
		} else {
			// start date lies in the previous month, or the week runs into the next; wrap December
			// to January
			iCurrentActiveMonth = (clndrStartDate.get(Calendar.MONTH) + 1) % 12;
		}
		// Before the first measure the width is 0, so only the dates are stored and onMeasure
		// builds the views later.
		if (iTotalWidth > 0) {
			notifyTitleChanged(clndrStartDate);
			notifyCalendarChanged(clndrStartDate);
		}
	}

	private void notifyCalendarChanged(Calendar startDate) {
		if (llytClndrContainner == null) {
			// Cell size is fixed on the first build: a width of 1080 gives 154-pixel cells that
			// are 154 / 5 * 4 = 120 pixels high.
			this.iDayCellW = iTotalWidth / 7;
			this.iDayCellH = this.iDayCellW / 5 * 4;
		}
		if (llytClndrContainner != null) {
			removeView(llytClndrContainner);
		}
		// Each month page gets a fresh container and fresh cells, so style setters reach later
		// pages.
		llytClndrContainner = createLayout(VERTICAL);
		llytClndrContainner.addView(generateCalendarView());
		// Must follow generateCalendarView, which refills dayViewList with the cells this call
		// dates.
		selectedView = updateCalendarView();
		addView(llytClndrContainner);
	}

	private View generateCalendarView() {
		LinearLayout layMain = createLayout(VERTICAL);
		layMain.addView(generateWeek());
		final LinearLayout layContent = createLayout(VERTICAL);
		generateCalendar(layContent);
		// The listener sits on the cell rows only, so touch coordinates are relative to the first
		// date row, not the weekday header.
		layContent.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					preX = (int) event.getX();
					preY = (int) event.getY();
					downTime = System.currentTimeMillis();
					// Keeps the parent from taking over the gesture so horizontal swipes reach
					// this view.
					layContent.getParent().requestDisallowInterceptTouchEvent(
							true);
					return true;
				case MotionEvent.ACTION_MOVE:
					int y_m = (int) event.getY();
					int relY_m = y_m - preY;
					// A vertical drag beyond 50dp releases the gesture, letting the parent scroll.
					if (Math.abs(relY_m) > dip50px) {
						layContent.getParent()
								.requestDisallowInterceptTouchEvent(false);
					}
					break;
				case MotionEvent.ACTION_UP:
					int x = (int) event.getX();
					int y = (int) event.getY();
					int relX = x - preX;
					int relY = y - preY;
					long upTime = System.currentTimeMillis();
					// A tap resolves the cell from the down position; the bounds check drops
					// indices outside the cell list.
					if (Math.abs(relX) <= dip50px && Math.abs(relY) <= dip50px) {
						int column = preX / iDayCellW;
						int row = preY / iDayCellH;
						int index = row * 7 + column;
						if (index >= 0 && index < dayViewList.size()) {
							CircleDateView dayCell = dayViewList.get(index);
							onDateViewClick(dayCell);
						}
					} else if ((Math.abs(relX) > dip80px && upTime - downTime < 200l)
							|| Math.abs(relX) > dip160px) {
						// Reached for a swipe longer than 80dp within 200 ms, or longer than 160dp
						// at any speed; swiping left moves forward, swiping right moves back.
						if (relX < 0) {
							setNextViewItem();
						} else if (relX > 0) {
							setPrevViewItem();
						}
					}
					return true;
				}
				return false;
			}
		});
		layMain.addView(layContent);
		return layMain;
	}

	/**
	 * Tapping the already selected cell reports the same date again; a tap on another month's cell
	 * is ignored unless isDifferentMonthClickable is set.
	 */
	private void onDateViewClick(CircleDateView dayCell) {
		if (selectedView != null && selectedView == dayCell) {
			if (onDateClickListener != null) {
				onDateClickListener.onClick(clndrSelected);
			}
		} else if ((isDifferentMonthClickable
				|| dayCell.isInActiveMonth())) {
			// In month mode selectedView may belong to a page that has since been replaced;
			// clearing it then changes a cell no longer shown.
			dayCell.setSelected(true);
			if (selectedView != null) {
				selectedView.setSelected(false);
			}
			selectedView = dayCell;
			clndrSelected = dayCell.getDate();
			if (onDateClickListener != null) {
				onDateClickListener.onClick(clndrSelected);
			}
		}
	}

	/**
	 * Weekday header cells share the date cells' size; WEEK_TEXTS starts on Sunday to match
	 * iFirstDayOfWeek.
	 */
	private View generateWeek() {
		LinearLayout layRow = createLayout(HORIZONTAL);
		for (int iDay = 0; iDay < 7; iDay++) {
			CircleTextView cell = new CircleTextView(context);
			cell.setCircleStrokeColor(0);
			cell.setLayoutParams(new LinearLayout.LayoutParams(iDayCellW,
					iDayCellH));
			cell.setPadding(dip5px * 2, 0, dip5px * 2, 0);
			cell.setText(WEEK_TEXTS[iDay]);
			cell.setTextColor(0xFF000000);
			layRow.addView(cell);
		}
		return layRow;
	}

	/**
	 * Clearing first keeps dayViewList in step with the cells just built: 42 in month mode, 7 in
	 * week mode.
	 */
	private void generateCalendar(LinearLayout layContent) {
		dayViewList.clear();
		if (showFlag == SHOW_FLAG_MONTH) {
			for (int iRow = 0; iRow < 6; iRow++) { // construct 6*7 date cells
				layContent.addView(generateCalendarRow());
			}
			return;
		}
		layContent.addView(generateCalendarRow());
	}

	private View generateCalendarRow() {
		LinearLayout layRow = createLayout(HORIZONTAL);
		for (int iDay = 0; iDay < 7; iDay++) {
			CircleDateView dayCell = new CircleDateView(context, iDayCellW,
					iDayCellH);
			dayCell.setPadding(dip5px * 2, 0, dip5px * 2, 0);
			addParams(dayCell);
			dayViewList.add(dayCell);
			layRow.addView(dayCell);
		}
		return layRow;
	}

	/**
	 * setShowCircle is always applied, while each color is applied only when it is not -1, so
	 * passing 0xFFFFFFFF also leaves the cell's default.
	 */
	private void addParams(CircleDateView dayCell) {
		if (dayCell != null) {
			dayCell.setShowCircle(dateShowCircle);
			if (dateTextColor != -1) {
				dayCell.setTextColor(dateTextColor);
			}
			if (dateCircleColor != -1) {
				dayCell.setCircleColor(dateCircleColor);
			}
			if (dateOtherMonthBgColor != -1) {
				dayCell.setOtherMonthBgColor(dateOtherMonthBgColor);
			}
			if (dateOtherMonthCircleColor != -1) {
				dayCell.setOtherMonthCircleColor(dateOtherMonthCircleColor);
			}
			if (dateOtherMonthTextColor != -1) {
				dayCell.setOtherMonthTextColor(dateOtherMonthTextColor);
			}
			if (dateSelectedBgColor != -1) {
				dayCell.setSelectedBgColor(dateSelectedBgColor);
			}
			if (dateSelectedCircleColor != -1) {
				dayCell.setSelectedCircleColor(dateSelectedCircleColor);
			}
			if (dateSelectedTextColor != -1) {
				dayCell.setSelectedTextColor(dateSelectedTextColor);
			}
		}
	}

	/**
	 * May 2013 starts on 28 April with active month 4; the start month differs, so it is kept, and
	 * re-deriving from 28 April gives a grid starting 31 March for April.
	 */
	private void setPrevViewItem() {
		if (showFlag == SHOW_FLAG_MONTH) {
			// Only a grid that starts on the 1st is still inside the shown month, so only then
			// must it step back a month before re-deriving.
			if (clndrStartDate.get(Calendar.MONTH) == iCurrentActiveMonth) {
				clndrStartDate.add(Calendar.MONTH, -1);
			}
			updateCalendarBySelected(false);
			Animation anin = AnimationUtils.loadAnimation(context,
					R.anim.right_in);
			llytClndrContainner.startAnimation(anin);
		} else {
			// Week mode shifts the start by one week and refreshes the title and the existing cells
			// without rebuilding them.
			UpdateStartDateForMonth(-7);
			notifyTitleChanged(clndrStartDate);
			selectedView = updateCalendarView();
			Animation anin = AnimationUtils.loadAnimation(context,
					R.anim.right_in);
			llytClndrContainner.startAnimation(anin);
		}
	}

	/**
	 * From the May 2013 grid starting 28 April, adding two months gives 28 June; re-deriving from
	 * 1 June, a Saturday, goes back six days to 26 May, and the active month becomes June.
	 */
	private void setNextViewItem() {
		if (showFlag == SHOW_FLAG_MONTH) {
			if (clndrStartDate.get(Calendar.MONTH) == iCurrentActiveMonth) {
				clndrStartDate.add(Calendar.MONTH, 1);
			} else {
				// The start lies in the month before the shown one, so two months are needed to
				// land in the following month.
				clndrStartDate.add(Calendar.MONTH, 2);
			}
			updateCalendarBySelected(false);
			Animation anin = AnimationUtils
					.loadAnimation(context, R.anim.left_in);
			llytClndrContainner.startAnimation(anin);
		} else {
			UpdateStartDateForMonth(7);
			notifyTitleChanged(clndrStartDate);
			selectedView = updateCalendarView();
			Animation anin = AnimationUtils.loadAnimation(context,
					R.anim.left_in);
			llytClndrContainner.startAnimation(anin);
		}
	}

	/**
	 * Dates every cell in order from the start date and returns the cell that matches the
	 * selection, or the fallback described below.
	 */
	private CircleDateView updateCalendarView() {
		CircleDateView daySelected = null;
		// A selection at time 0 in milliseconds marks no cell.
		boolean bIsSelection = (clndrSelected.getTimeInMillis() != 0);
		int iSelectedYear = clndrSelected.get(Calendar.YEAR);
		int iSelectedMonth = clndrSelected.get(Calendar.MONTH);
		int iSelectedDay = clndrSelected.get(Calendar.DAY_OF_MONTH);

		final Calendar calCalendar = getCurrentDate();
		// The walk uses its own Calendar so clndrStartDate is not advanced.
		calCalendar.setTimeInMillis(clndrStartDate.getTimeInMillis());

		for (CircleDateView dayCell : dayViewList) {
			int iYear = calCalendar.get(Calendar.YEAR);
			int iMonth = calCalendar.get(Calendar.MONTH);
			int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			// A cell counts as selected only inside the active month, so the selected date shown
			// as a neighbouring month's cell is never highlighted.
			boolean bInActiveMonth = (iMonth == iCurrentActiveMonth);
			boolean bSelected = false;

			// Label date
			if (bInActiveMonth && bIsSelection && iSelectedDay == iDay
					&& iSelectedMonth == iMonth && iSelectedYear == iYear) {
				bSelected = true;
				daySelected = dayCell;
			}
			dayCell.setData(iYear, iMonth, iDay, bInActiveMonth, bSelected,
					showDifferenceMonth);
			// Calendar.add rolls over month and year ends, so 31 December is followed by 1
			// January.
			calCalendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		// If the selected date is not on this page, the previously selected cell reference is
		// kept in month mode, whose page has new cells. Week mode reuses its cells, so none is kept.
		if (daySelected == null && showFlag == SHOW_FLAG_MONTH) {
			daySelected = selectedView;
		}
		return daySelected;
	}

	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(context);
		lay.setLayoutParams(new LayoutParams(iTotalWidth,
				LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);
		return lay;
	}

	/**
	 * Round-trips the current time through DateUtils.FORMAT_DISPLAY_DATE, so only the fields that
	 * format carries survive; on a failure the unparsed current time is returned.
	 */
	private Calendar getCurrentDate() {
		Calendar curTime = Calendar.getInstance();
		try {
			String curDate = DateUtils.FORMAT_DISPLAY_DATE.format(curTime
					.getTime());
			curTime.setTime(DateUtils.FORMAT_DISPLAY_DATE.parse(curDate));
		} catch (Exception e) {
		}
		return curTime;
	}

	/**
	 * Month mode first moves to the 1st; both modes then step back to the start of that week.
	 */
	private Calendar calculateStartDateForMonth(final Calendar selectedDate) {
		int iDay = 0;
		Calendar startDate = Calendar.getInstance();
		// Set calendar to selected date
		startDate.setTimeInMillis(selectedDate.getTimeInMillis());

		// Honing into first day of month, Cal for 08-08-2013 will bring
		// back 01-08-2013; week mode keeps the day, so its own week is shown
		if (showFlag == SHOW_FLAG_MONTH)
			startDate.set(Calendar.DAY_OF_MONTH, 1);

		if (iFirstDayOfWeek == Calendar.MONDAY) {
			// Set starting day of start date to last Monday.
			// It adjust dates according to last monday
			iDay = startDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			// In Monday mode a Sunday gives 1 - 2 = -1, which becomes 6, so the row starts six
			// days earlier.
			if (iDay < 0)
				iDay = 6;
		}
		if (iFirstDayOfWeek == Calendar.SUNDAY) {
			// Set starting day of start date to last Sunday
			iDay = startDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0)
				iDay = 6;
		}
		startDate.add(Calendar.DAY_OF_WEEK, -iDay);
		return startDate;
	}

	/**
	 * Week mode moves by exactly seven days; 26 May 2013 plus 7 gives 2 June, and 2 + 6 <= 30
	 * makes June the active month.
	 */
	private void UpdateStartDateForMonth(int offset) {
		clndrStartDate.add(Calendar.DAY_OF_MONTH, offset);
		// The week belongs to the month of its last day, as in updateCalendarBySelected.
		if (clndrStartDate.get(Calendar.DAY_OF_MONTH) + 6 <= clndrStartDate
				.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			iCurrentActiveMonth = clndrStartDate.get(Calendar.MONTH);
		} else {
			iCurrentActiveMonth = (clndrStartDate.get(Calendar.MONTH) + 1) % 12;
		}
	}

	/**
	 * The title is inflated and added once; on the first build it is added before the grid, which
	 * places it above the grid.
	 */
	private void notifyTitleChanged(Calendar startDate) {
		if (rlytTitleContainner == null) {
			rlytTitleContainner = (RelativeLayout) LayoutInflater.from(context)
					.inflate(R.layout.layout_calendar_title, null, false);
			rlytTitleContainner.setLayoutParams(new LayoutParams(iTotalWidth,
					LayoutParams.WRAP_CONTENT));
			rlytTitleContainner.setBackgroundColor(titleBgColor);
			tvYear = (TextView) rlytTitleContainner
					.findViewById(R.id.tv_title);
			tvYear.setTextColor(titleTextColor);
			btnLeft = (Button) rlytTitleContainner
					.findViewById(R.id.btn_privious);
			btnRight = (Button) rlytTitleContainner
					.findViewById(R.id.btn_next);
			btnLeft.setOnClickListener(this);
			btnRight.setOnClickListener(this);
			addView(rlytTitleContainner);
		}
		// Works on a copy so adding a month does not move the caller's start date.
		Calendar curMonth = Calendar.getInstance();
		curMonth.setTimeInMillis(startDate.getTimeInMillis());
		// The title shows the start date's month, or the following month when the first row ends
		// in that one (a grid start before the 1st, or a week running into the next month).
		if (curMonth.get(Calendar.DAY_OF_MONTH) + 6 > curMonth
				.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			curMonth.add(Calendar.MONTH, 1);
		}

		// The default format pairs with TYPE_MONTH_YEAR; another type needs a format whose
		// placeholders take year then month.
		if (mYearMonthType == TYPE_MONTH_YEAR) {
			String title = String.format(yearMonthFormat,
					curMonth.get(Calendar.MONTH) + 1,
					curMonth.get(Calendar.YEAR));
			tvYear.setText(title);
		} else {
			String title = String.format(yearMonthFormat,
					curMonth.get(Calendar.YEAR),
					curMonth.get(Calendar.MONTH) + 1);
			tvYear.setText(title);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the first positive width is used; later width changes leave the cell sizes and
		// layouts as built.
		int specWidth = getDefaultSize(0, widthMeasureSpec);
		if (specWidth > 0 && iTotalWidth == 0) {
			iTotalWidth = specWidth;
			// create view after get component's width
			if (!isViewCreated) {
				updateCalendarBySelected(true);
				isViewCreated = true;
			}
			setMinimumWidth(specWidth);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void onClick(View v) {
		if (v == btnLeft) {
			setPrevViewItem();
		} else if (v == btnRight) {
			setNextViewItem();
		}
	}

}
