/*
 * Builds a swipeable month grid or single-week strip as plain Android views: a title bar with
 * previous and next buttons, a fixed Sunday-first weekday header, and rows of CircleDateView
 * cells. Callers set colors, the title format, the mode and the selected date, then call getView.
 * getView sizes the cells from the total width, creates the views, derives the grid's first date
 * from the selected day (or today) and fills the cells by walking forward one day per cell. Page
 * turns, from the buttons or a horizontal swipe, move clndrStartDate and refill the same cells,
 * and taps are mapped from touch position to a cell index. clndrSelected, clndrStartDate and
 * iCurrentActiveMonth are shared state that every refill reads.
 */
package com.sollenia.uilib.view.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
 * @Description: 日历
 */
@Deprecated
public class CalenderViewBuilder implements View.OnClickListener {
    /**
     * Cells in grid order, left to right and then row by row, so list index equals row * 7 +
     * column; both the tap handler and updateCalendar rely on that order.
     */
    private ArrayList<CircleDateView> dayViewList = new ArrayList<>();

    private final String[] WEEK_TEXTS = new String[]{"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Picks which branch of UpdateStartDateForMonth computes the step back; it starts as SUNDAY,
     * matching the order of WEEK_TEXTS.
     */
    private int iFirstDayOfWeek = Calendar.SUNDAY;

    private int iTotalWidth;
    private int iDayCellW;
    private int iDayCellH;
    /**
     * Zero-based Calendar.MONTH of the page being shown; cells are tested against the month only,
     * not the year.
     */
    private int iCurrentActiveMonth = 0;

    /**
     * Date of the top-left cell; in month mode it may fall in the previous month.
     */
    private Calendar clndrStartDate;// 日历开始日期
    private Calendar clndrToday;// 今天
    private Calendar clndrSelected;// 选中日期,默认等于今天

    private TextView tvYear;
    private Button btnLeft, btnRight;

    private LinearLayout llytClndrContainner;

    /**
     * The cell currently drawn as selected, or null when the selected date is not on this page.
     */
    private CircleDateView selectedView;

    public static final int SHOW_FLAG_MONTH = 0;
    public static final int SHOW_FLAG_WEEK = 1;
    /**
     * Read by generateCalendar and UpdateStartDateForMonth, so it must be set before getView.
     */
    private int showFlag = SHOW_FLAG_MONTH;

    /**
     * 显示其他月日期
     */
    private boolean showDifferenceMonth = true;
    /**
     * 显示其他月日期可点击
     */
    private boolean isDifferentMonthClickable = false;

    public static final int TYPE_YEAR_MONTH = 0;
    public static final int TYPE_MONTH_YEAR = 1;
    /**
     * Takes two %d arguments whose order mYearMonthType decides; the month argument is
     * Calendar.MONTH + 1, so March gives 3.
     */
    private String yearMonthFormat = "%d月  %d";
    private int mYearMonthType = TYPE_MONTH_YEAR;

    private int titleBgColor = 0xFF005BAC;
    private int titleTextColor = Color.WHITE;

    private boolean dateShowCircle = true;
    private int dateTextColor = Color.WHITE;
    private int dateCircleColor = Color.WHITE;
    private int dateOtherMonthTextColor = Color.WHITE;
    private int dateOtherMonthBgColor = Color.WHITE;
    private int dateOtherMonthCircleColor = Color.WHITE;
    private int dateSelectedTextColor = Color.WHITE;
    private int dateSelectedBgColor = Color.WHITE;
    private int dateSelectedCircleColor = Color.WHITE;

    /**
     * Pixel sizes converted once from dp; they pad cells and set the tap and swipe thresholds.
     */
    private int dip5px;
    private int dip50px;
    private int dip80px;
    private int dip160px;
    private OnDateClickListener listener;
    private Context context;

    /**
     * All three dates start as the same day, obtained through getCurDate, but they are separate
     * Calendar objects, so moving clndrStartDate never changes today or the selection.
     */
    public CalenderViewBuilder(Context context, int totalWidth) {
        this.context = context;
        this.iTotalWidth = totalWidth;
        clndrStartDate = getCurDate();
        clndrToday = getCurDate();
        clndrSelected = getCurDate();
        llytClndrContainner = createLayout(LinearLayout.VERTICAL);
        dip5px = CommunityUtils.dip2px(context, 5);
        dip50px = CommunityUtils.dip2px(context, 50f);
        dip80px = CommunityUtils.dip2px(context, 80f);
        dip160px = CommunityUtils.dip2px(context, 160f);
    }

    /**
     * 是否画圆圈
     */
    public void setDateShowCircle(boolean dateShowCircle) {
        this.dateShowCircle = dateShowCircle;
    }

    /**
     * 正常文字颜色
     */
    public void setDateTextColor(int dateTextColor) {
        this.dateTextColor = dateTextColor;
    }

    /**
     * 正常圆圈颜色
     */
    public void setDateCircleColor(int dateCircleColor) {
        this.dateCircleColor = dateCircleColor;
    }

    /**
     * 其他月文字颜色
     */
    public void setDateOtherMonthColor(int dateOtherMonthColor) {
        this.dateOtherMonthTextColor = dateOtherMonthColor;
    }

    /**
     * 其他月背景颜色
     */
    public void setDateOtherMonthBgColor(int dateOtherMonthBgColor) {
        this.dateOtherMonthBgColor = dateOtherMonthBgColor;
    }

    /**
     * 其他月圆圈颜色
     */
    public void setDateOtherMonthCircleColor(int dateOtherMonthCircleColor) {
        this.dateOtherMonthCircleColor = dateOtherMonthCircleColor;
    }

    /**
     * 选中文字颜色
     */
    public void setDateSelectedColor(int dateSelectedColor) {
        this.dateSelectedTextColor = dateSelectedColor;
    }

    /**
     * 选中背景颜色
     */
    public void setDateSelectedBgColor(int dateSelectedBgColor) {
        this.dateSelectedBgColor = dateSelectedBgColor;
    }

    /**
     * 选中圆圈颜色
     */
    public void setDateSelectedCircleColor(int dateSelectedCircleColor) {
        this.dateSelectedCircleColor = dateSelectedCircleColor;
    }

    public interface OnDateClickListener {
        void onClick(Calendar date);
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        this.listener = listener;
    }

    public void setYearMonthType(int mYearMonthType) {
        this.mYearMonthType = mYearMonthType;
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
     * 设置选中日期
     */
    public void setSelectedDate(String date) {
        try {
            // A string that does not parse leaves the previous selection in place; the new value
            // is only shown when getView runs or a page turn refills the cells.
            clndrSelected.setTime(DateUtils.FORMAT_DISPLAY_DATE.parse(date));
        } catch (Exception e) {
            // do nothing
        }
    }

    public LinearLayout getView() {
        // Cell size comes from integer division: with a total width of 1080, a cell is 154 wide
        // and 154 / 5 * 4 = 120 high. These values must exist before generateCalendarView, which
        // sizes every cell with them.
        iDayCellW = iTotalWidth / 7;
        iDayCellH = iDayCellW / 5 * 4;

        // Build the views before computing the start date. UpdateCurrentMonthDisplay writes into
        // tvYear, which only exists after generateCalendarView. updateCalendar walks dayViewList,
        // which generateCalendar fills.
        llytClndrContainner.removeAllViews();
        llytClndrContainner.addView(generateCalendarView());
        clndrStartDate = getCalendarStartDate();

        // Keeps the cell that matches the selection so a later tap can deselect it.
        selectedView = updateCalendar();
        return llytClndrContainner;
    }

    /**
     * @return 选中日期
     */
    public String getSelectedDate() {
        return DateUtils.FORMAT_DISPLAY_DATE.format(clndrSelected.getTime());
    }

    /**
     * @param flag show month or week calendarView
     * @see CalenderViewBuilder#SHOW_FLAG_MONTH
     * @see CalenderViewBuilder#SHOW_FLAG_WEEK
     */
    public void setShowFlag(int flag) {
        // Any value other than the two constants is rejected before it can reach the layout code.
        if (flag != SHOW_FLAG_MONTH && SHOW_FLAG_WEEK != flag) {
            throw new IllegalArgumentException(
                    "flag must be either SHOW_FLAG_MONTH or SHOW_FLAG_WEEK");
        }
        this.showFlag = flag;
    }

    /**
     * 设置显示上个月或者下个月份日期
     */
    public void setShowDifferentMonth(boolean showDifferentMonth) {
        this.showDifferenceMonth = showDifferentMonth;
    }

    /**
     * 设置其他月日期是否可点击
     */
    public void setDifferentMonthClickable(boolean differentMonthClickable) {
        this.isDifferentMonthClickable = differentMonthClickable;
    }

    /**
     * 更新日历视图
     */
    private CircleDateView updateCalendar() {
        // A selection whose time is exactly epoch millisecond 0 counts as no selection. The walk
        // uses a fresh Calendar copied from clndrStartDate, so clndrStartDate itself is not
        // advanced.
        CircleDateView daySelected = null;

        boolean bIsSelection = false;
        if (clndrSelected.getTimeInMillis() != 0) {
            bIsSelection = true;
        }

        int iSelectedYear = clndrSelected.get(Calendar.YEAR);
        int iSelectedMonth = clndrSelected.get(Calendar.MONTH);
        int iSelectedDay = clndrSelected.get(Calendar.DAY_OF_MONTH);

        Calendar calCalendar = getCurDate();
        calCalendar.setTimeInMillis(clndrStartDate.getTimeInMillis());
        for (CircleDateView dayCell : dayViewList) {
            int iYear = calCalendar.get(Calendar.YEAR);
            int iMonth = calCalendar.get(Calendar.MONTH);
            int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);

            // Only cells of the active month can be selected, so a selected day shown in the
            // leading or trailing days of a neighbouring month is not highlighted.
            boolean isInActiveMonth = iMonth == iCurrentActiveMonth;
            boolean isSelected = false;
            if (isInActiveMonth && bIsSelection && iSelectedDay == iDay
                    && iSelectedMonth == iMonth
                    && iSelectedYear == iYear) {
                isSelected = true;
                daySelected = dayCell;
            }
            dayCell.setData(iYear, iMonth, iDay, isInActiveMonth, isSelected, showDifferenceMonth);
            // One day per cell: 42 days for the six month rows, 7 for the week row. Returns null
            // when no cell matches.
            calCalendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return daySelected;
    }

    /**
     * Falls back to today only when the selection is at epoch 0, then aligns the start to a week
     * boundary.
     */
    private Calendar getCalendarStartDate() {
        if (clndrSelected.getTimeInMillis() == 0) {
            clndrStartDate.setTimeInMillis(clndrToday.getTimeInMillis());
        } else {
            clndrStartDate.setTimeInMillis(clndrSelected.getTimeInMillis());
        }

        UpdateStartDateForMonth();
        return clndrStartDate;
    }

    /**
     * The active month is read before any change, so the page belongs to the anchor date's month
     * even when the grid later starts in the previous month.
     */
    private void UpdateStartDateForMonth() {
        iCurrentActiveMonth = clndrStartDate.get(Calendar.MONTH);

        // Move to the 1st, then step back to the first day of its week. If the 1st is a Wednesday
        // (DAY_OF_WEEK 4) in Sunday-first mode, iDay = 4 - 1 = 3, so the grid starts on the
        // preceding Sunday. When the 1st is itself a Sunday, the grid starts inside the active
        // month. Week mode keeps the selected day, so its single row shows that day's week.
        if (showFlag == SHOW_FLAG_MONTH) {
            clndrStartDate.set(Calendar.DAY_OF_MONTH, 1);
        }

        // The title is written here, before the step back, so it names the active month; written
        // after it, a grid starting in the previous month would be titled with that month.
        UpdateCurrentMonthDisplay();

        int iDay = 0;
        if (iFirstDayOfWeek == Calendar.MONDAY) {
            // In Monday-first mode a Sunday gives 1 - 2 = -1, which becomes 6, so the grid steps
            // back six days to the Monday.
            iDay = clndrStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
            if (iDay < 0) {
                iDay = 6;
            }
        }

        if (iFirstDayOfWeek == Calendar.SUNDAY) {
            // Sunday is 1, so this yields 0 to 6 and the step back never exceeds one week.
            iDay = clndrStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            if (iDay < 0) {
                iDay = 6;
            }
        }

        // Adding to DAY_OF_WEEK moves the date by whole days and can cross into the previous month
        // or year.
        clndrStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
    }

    /**
     * Week-mode paging: the start date is already on a week boundary, so shifting by plus or minus
     * 7 keeps it there. The active month and title follow the new first day, so a week running
     * from the 28th into the next month treats the later days as another month.
     */
    private void UpdateStartDateForMonth(int offset) {
        clndrStartDate.add(Calendar.DATE, offset);

        iCurrentActiveMonth = clndrStartDate.get(Calendar.MONTH);
        UpdateCurrentMonthDisplay();
    }

    /**
     * Reads clndrStartDate, so it depends on the callers' ordering; tvYear is null until
     * generateCalendarView has run.
     */
    private void UpdateCurrentMonthDisplay() {
        if (mYearMonthType == TYPE_MONTH_YEAR) {
            String title = String.format(yearMonthFormat, clndrStartDate.get(Calendar.MONTH) + 1,
                    clndrStartDate.get(Calendar.YEAR));
            tvYear.setText(title);
        } else {
            String title = String.format(yearMonthFormat, clndrStartDate.get(Calendar.YEAR),
                    clndrStartDate.get(Calendar.MONTH) + 1);
            tvYear.setText(title);
        }
    }

    /**
     * Assigns tvYear, btnLeft and btnRight and fills dayViewList as side effects, which is why
     * getView calls it before anything that reads them.
     */
    private View generateCalendarView() {

        final LinearLayout layContent;
        LinearLayout layMain = createLayout(LinearLayout.VERTICAL);

        RelativeLayout titleRoot = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_calendar_title, null, false);
        titleRoot.setLayoutParams(new LinearLayout.LayoutParams(iTotalWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        titleRoot.setBackgroundColor(titleBgColor);

        tvYear = (TextView) titleRoot.findViewById(R.id.tv_title);
        tvYear.setTextColor(titleTextColor);
        btnLeft = (Button) titleRoot.findViewById(R.id.btn_privious);
        btnRight = (Button) titleRoot.findViewById(R.id.btn_next);

        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        layMain.addView(titleRoot);
        layMain.addView(generateWeek());

        layContent = createLayout(LinearLayout.VERTICAL);

        generateCalendar(layContent);

        layContent.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        preX = (int) event.getX();
                        preY = (int) event.getY();

                        downTime = System.currentTimeMillis();

                        // Stops a scrolling parent from taking the gesture so a horizontal swipe
                        // reaches ACTION_UP; returning true keeps the later events coming here.
                        layContent.getParent().requestDisallowInterceptTouchEvent(true);

                        return true;
                    }

                    case MotionEvent.ACTION_UP: {
                        int curX = (int) event.getX();
                        int curY = (int) event.getY();
                        int relX = curX - preX;
                        int relY = curY - preY;

                        long upTime = System.currentTimeMillis();
                        // Movement of at most 50dp on both axes counts as a tap.
                        if (Math.abs(relX) <= dip50px && Math.abs(relY) <= dip50px) {
                            // 点击：按按下位置换算格子下标
                            int column = preX / iDayCellW;
                            int row = preY / iDayCellH;

                            int index = row * 7 + column;

                            // Touches beyond the last cell produce an index at or past the list
                            // size and are ignored.
                            if (index >= 0 && index < dayViewList.size()) {
                                CircleDateView dayCell = dayViewList.get(index);
                                onDateViewClick(dayCell);
                            }
                        } else if ((Math.abs(relX) > dip80px
                                && upTime - downTime < 200)
                                || Math.abs(relX) > dip160px) {
                            // 横向滑动翻页
                            if (relX < 0) {
                                setNextViewItem();
                            } else if (relX > 0) {
                                setPrevViewItem();
                            }
                        }

                        return true;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        int curY = (int) event.getY();
                        int relY = curY - preY;

                        // Once vertical travel exceeds 50dp the parent may intercept again, so a
                        // vertical scroll still works over the calendar.
                        if (Math.abs(relY) > dip50px) {
                            layContent.getParent().requestDisallowInterceptTouchEvent(false);
                        }

                        break;
                    }
                }
                return false;
            }
        });

        layMain.addView(layContent);
        return layMain;
    }


    private void setPrevViewItem() {
        Animation anin;
        if (SHOW_FLAG_MONTH == showFlag) {
            // If the grid starts on the 1st, step back a month. Otherwise the start already lies
            // in the previous month, and UpdateStartDateForMonth moves it to that month's 1st.
            if (clndrStartDate.get(Calendar.MONTH) == iCurrentActiveMonth) {
                clndrStartDate.add(Calendar.MONTH, -1);
            }
            UpdateStartDateForMonth();
            selectedView = updateCalendar();
            anin = AnimationUtils.loadAnimation(context, R.anim.right_in);
            llytClndrContainner.startAnimation(anin);
        } else {
            UpdateStartDateForMonth(-7);
            selectedView = updateCalendar();
            anin = AnimationUtils.loadAnimation(context, R.anim.right_in);
            llytClndrContainner.startAnimation(anin);
        }

    }

    private void setNextViewItem() {
        Animation anin;
        if (SHOW_FLAG_MONTH == showFlag) {
            // A grid starting before the active month needs two months: a March grid starting on
            // the 23rd of February moves to the 23rd of April and then to the 1st of April.
            // Calendar clamps a day that does not exist in the target month, which still leaves
            // the right month.
            if (clndrStartDate.get(Calendar.MONTH) == iCurrentActiveMonth) {
                clndrStartDate.add(Calendar.MONTH, +1);
            } else {
                clndrStartDate.add(Calendar.MONTH, +2);
            }
            UpdateStartDateForMonth();
            selectedView = updateCalendar();
            anin = AnimationUtils.loadAnimation(context,
                    R.anim.left_in);
            llytClndrContainner.startAnimation(anin);
        } else {
            UpdateStartDateForMonth(7);
            selectedView = updateCalendar();
            anin = AnimationUtils.loadAnimation(context, R.anim.right_in);
            llytClndrContainner.startAnimation(anin);
        }
    }

    /**
     * Touch state written on ACTION_DOWN and read by later MOVE and UP events of the same gesture.
     */
    private long downTime;
    private int preX;
    private int preY;

    /**
     * Tapping the selected cell again does nothing and does not notify the listener.
     */
    private void onDateViewClick(CircleDateView dayCell) {
        if (selectedView != null && selectedView == dayCell) {
            return;
        }
        // A cell outside the active month is ignored, without notifying the listener, unless
        // isDifferentMonthClickable is set.
        if (isDifferentMonthClickable || dayCell.isInActiveMonth()) {
            dayCell.setSelected(true);
            if (selectedView != null) {
                selectedView.setSelected(false);
            }

            selectedView = dayCell;

            // The selection now comes from the cell, so later refills and getSelectedDate use the
            // tapped date.
            clndrSelected = dayCell.getDate();

            if (listener != null) {
                listener.onClick(clndrSelected);
            }
        }
    }

    /**
     * 生成星期标题
     */
    private View generateWeek() {
        // Labels are always Sunday through Saturday. A fully transparent stroke color hides the
        // circle behind each label.
        LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);

        for (int iDay = 0; iDay < 7; iDay++) {
            CircleTextView cell = new CircleTextView(context);
            cell.setCircleStrokeColor(0x00000000);
            cell.setLayoutParams(new ViewGroup.LayoutParams(iDayCellW, iDayCellH));
            cell.setPadding(dip5px * 2, 0, dip5px * 2, 0);
            cell.setText(WEEK_TEXTS[iDay]);
            cell.setTextColor(0xFF000000);
            layRow.addView(cell);
        }
        return layRow;
    }

    /**
     * 生成日历布局
     */
    private void generateCalendar(LinearLayout layContent) {
        // 重新生成了，清空list
        dayViewList.clear();
        // The list is cleared first so that repeated getView calls do not leave old cells ahead of
        // the new ones. Six rows fit every month: a 31-day month starting on a Saturday needs 6 +
        // 31 = 37 cells, more than five rows hold.
        if (showFlag == SHOW_FLAG_MONTH) {
            for (int iRow = 0; iRow < 6; iRow++) {
                layContent.addView(generateCalendarRow());
            }
        } else {
            layContent.addView(generateCalendarRow());
        }
    }

    /**
     * Cells are added to dayViewList in the same order they are placed in the row, which keeps
     * list index and grid position in step.
     */
    private View generateCalendarRow() {
        LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);

        for (int iDay = 0; iDay < 7; iDay++) {
            CircleDateView dayCell = new CircleDateView(context, iDayCellW, iDayCellH);
            dayCell.setPadding(dip5px * 2, 0, dip5px * 2, 0);
            addParams(dayCell);
            dayViewList.add(dayCell);
            layRow.addView(dayCell);
        }
        return layRow;
    }

    /**
     * Colors are applied only when cells are created, so setters called after getView have no
     * effect. -1 means "leave the cell's own default", and Color.WHITE is the same int 0xFFFFFFFF,
     * so a color set to white is skipped too.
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
     * 创建指定方向的LinearLayout
     */
    private LinearLayout createLayout(int iOrientation) {
        LinearLayout lay = new LinearLayout(context);
        // Full parent width and content height.
        lay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        lay.setOrientation(iOrientation);
        return lay;
    }

    /**
     * Calendar.getInstance returns a new object each call. Formatting and re-parsing through the
     * display format keeps only the fields that format carries; if parsing fails, the current
     * instant is returned unchanged.
     */
    private Calendar getCurDate() {
        Calendar curTime = Calendar.getInstance();
        try {
            String curDate = DateUtils.FORMAT_DISPLAY_DATE.format(curTime.getTime());
            curTime.setTime(DateUtils.FORMAT_DISPLAY_DATE.parse(curDate));
        } catch (Exception e) {
            // do nothing
        }
        return curTime;
    }

    /**
     * Routes the title buttons to the same paging methods as the swipe gesture.
     */
    @Override
    public void onClick(View v) {
        if (v == btnLeft) {
            setPrevViewItem();
        } else if (v == btnRight) {
            setNextViewItem();
        }
    }
}
