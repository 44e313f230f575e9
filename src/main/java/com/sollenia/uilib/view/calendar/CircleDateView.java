/*
 * Draws one day cell of a calendar: a circle sized to the view with the day number centred in it,
 * coloured by whether the day is selected, outside the active month, or neither. setData stores
 * the date and state, sets the text and redraws. onDraw then picks the three colours, draws the
 * fill and stroke circles, scales the text paint so a two-digit reference fits the circle, and
 * centres the day text. The colour and visibility setters only change fields, so their effect
 * shows on the next draw. getDate rebuilds a Calendar from the stored date.
 */
package com.sollenia.uilib.view.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

class CircleDateView extends TextView {

	/**
	 * Bounds on the text-size search in onDraw, so the step-by-one loops stop even if no size
	 * reaches the target width.
	 */
	private final int MAX_TEXT_SIZE = 1000;
	private final int MIN_TEXT_SIZE = 1;

	private Paint paintCircleStroke, paintCircleFill;
	private Paint paintText;

	private Typeface typeface;

	private boolean isSelected = false;
	private boolean isNotActiveMonth = false; // 表示月的划分，当前活动月还是其它月
	private int iDateYear = 0;
	private int iDateMonth = 0;
	private int iDateDay = 0;
	/**
	 * When false, days outside the active month use the plain in-month colours; the five-argument
	 * setData resets it to true.
	 */
	private boolean showDifferentMonth = true;

	/**
	 * 背景色、圆圈色、文字色
	 */
	private int selectedBgColor = 0xff005bac;
	private int selectedCircleColor = 0xff005bac;
	private int selectedTextColor = 0xffffffff;

	/**
	 * Unselected colours for days in the active month, or for any day while showDifferentMonth is
	 * false.
	 */
	private int circleColor = 0xffd6d6d6;
	private int textColor = 0xffbfbfbf;

	/**
	 * Unselected colours for days outside the active month, used only while showDifferentMonth is
	 * true.
	 */
	private int otherMonthBgColor = 0xffe8e8e8;
	private int otherMonthCircleColor = 0xffe8e8e8;
	private int otherMonthTextColor = 0xff353535;

	public void setShowDifferentMonth(boolean showDifferentMonth) {
		this.showDifferentMonth = showDifferentMonth;
	}

	public void setSelectedBgColor(int selectedBgColor) {
		this.selectedBgColor = selectedBgColor;
	}

	public void setSelectedCircleColor(int selectedCircleColor) {
		this.selectedCircleColor = selectedCircleColor;
	}

	public void setSelectedTextColor(int selectedTextColor) {
		this.selectedTextColor = selectedTextColor;
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	/**
	 * The colour is stored for onDraw, which gives it to unselected in-month text, rather than
	 * being passed on to TextView.
	 */
	@Override
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setOtherMonthBgColor(int otherMonthBgColor) {
		this.otherMonthBgColor = otherMonthBgColor;
	}

	public void setOtherMonthCircleColor(int otherMonthCircleColor) {
		this.otherMonthCircleColor = otherMonthCircleColor;
	}

	public void setOtherMonthTextColor(int otherMonthTextColor) {
		this.otherMonthTextColor = otherMonthTextColor;
	}

	/**
	 * When false, a circle is drawn only for the selected day; the number is drawn either way.
	 */
	private boolean showCircle = true;

	public void setShowCircle(boolean showCircle) {
		this.showCircle = showCircle;
	}

	public CircleDateView(Context context, int iWidth, int iHeight) {
		this(context);
		this.setLayoutParams(new ViewGroup.LayoutParams(iWidth, iHeight));
		initPaint();
	}

	public CircleDateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initPaint();
	}

	public CircleDateView(Context context) {
		this(context, null);
		initPaint();
	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * Redraws only when the state changes; setData writes the field directly and always redraws.
	 */
	@Override
	public void setSelected(boolean isSelected) {
		if (this.isSelected != isSelected) {
			this.isSelected = isSelected;
			invalidate();
		}
	}

	public CircleDateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	/**
	 * Resets showDifferentMonth to true, so other-month days are coloured apart unless the
	 * six-argument overload says otherwise.
	 */
	public void setData(int iYear, int iMonth, int iDay, boolean isActiveMonth, boolean isSelected) {
		iDateYear = iYear;
		iDateMonth = iMonth;
		iDateDay = iDay;
		isNotActiveMonth = !isActiveMonth;
		this.isSelected = isSelected;
		showDifferentMonth = true;

		// 更新
		setText(String.valueOf(iDateDay));
		invalidate();
	}

	public void setData(int iYear, int iMonth, int iDay, boolean isActiveMonth, boolean isSelected,
			boolean showDifferentMonth) {
		iDateYear = iYear;
		iDateMonth = iMonth;
		iDateDay = iDay;
		isNotActiveMonth = !isActiveMonth;
		this.isSelected = isSelected;
		this.showDifferentMonth = showDifferentMonth;

		// 更新
		setText(String.valueOf(iDateDay));
		invalidate();
	}

	/**
	 * The month goes straight into Calendar.MONTH, so it follows Calendar's zero-based numbering
	 * (0 is January); clear() first leaves the time of day at zero.
	 */
	public Calendar getDate() {
		Calendar calDate = Calendar.getInstance();
		calDate.clear();
		calDate.set(Calendar.YEAR, iDateYear);
		calDate.set(Calendar.MONTH, iDateMonth);
		calDate.set(Calendar.DAY_OF_MONTH, iDateDay);
		return calDate;
	}

	public boolean isInActiveMonth() {
		return !isNotActiveMonth;
	}

	/**
	 * The stroke paint keeps the default width, which onDraw subtracts from the radius; a failed
	 * font load is swallowed and leaves typeface null, so the paint keeps its current typeface.
	 */
	public void initPaint() {
		paintCircleStroke = new Paint();
		paintCircleStroke.setStyle(Style.STROKE);
		paintCircleStroke.setAntiAlias(true);

		paintCircleFill = new Paint();
		paintCircleFill.setStyle(Style.FILL);
		paintCircleFill.setAntiAlias(true);
		try {
			typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/ARIAL.TTF");
		} catch (Exception e) {
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

		// This is TextView's own paint, so the colour and size set below carry into the next draw,
		// where the size search starts from the last result.
		paintText = this.getPaint();
		if (typeface != null)
			paintText.setTypeface(typeface);
		/**
		 * 区分选中和非选中 -- 背景色（用来画填充圆）、圆圈色、文字色
		 */
		if (isSelected) {
			paintCircleFill.setColor(selectedBgColor);
			paintCircleStroke.setColor(selectedCircleColor);
			paintText.setColor(selectedTextColor);
		} else {
			if (showDifferentMonth && isNotActiveMonth) {
				paintCircleFill.setColor(otherMonthBgColor);
				paintCircleStroke.setColor(otherMonthCircleColor);
				paintText.setColor(otherMonthTextColor);
			} else {
				// A fully transparent fill, so unselected in-month days show only the stroke.
				paintCircleFill.setColor(0x00ffffff);
				paintCircleStroke.setColor(circleColor);
				paintText.setColor(textColor);
			}
		}

		// 画圆圈
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;

		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();

		// Half the smaller padded side less the stroke width; e.g. a 100x80 view with no padding
		// and stroke width 0 gives 40. The centre uses the full view size, not the padded one.
		int radius = (width > height ? height / 2 : width / 2) - (int) paintCircleStroke.getStrokeWidth();

		if (showCircle || isSelected) {
			canvas.drawCircle(centerX, centerY, radius, paintCircleFill);
			canvas.drawCircle(centerX, centerY, radius, paintCircleStroke);
		}

		// 根据圆圈的大小缩放字体
		String text = "30";
		// The fixed reference "30" sets the size, so every day cell gets the same font size
		// whatever its number; the target width equals the radius.
		float times = 1.0f;
		int lastTextWidth = (int) (radius * times);
		float curTextWidth = paintText.measureText(text);
		float textSize = paintText.getTextSize();

		// Grows the size by one until "30" is at least radius wide, or shrinks it until "30" is no
		// wider, within the size limits.
		if (lastTextWidth > curTextWidth) {
			while (textSize < MAX_TEXT_SIZE && lastTextWidth > paintText.measureText(text)) {
				textSize = textSize + 1.0f;
				paintText.setTextSize(textSize);
			}
		} else {
			while (textSize > MIN_TEXT_SIZE && lastTextWidth < paintText.measureText(text)) {
				textSize = textSize - 1.0f;
				paintText.setTextSize(textSize);
			}
		}

		// 画内容
		text = getText().toString();

		// 居中显示 -- 相对于整个视图
		int iTextPosX;
		int iTextPosY;

		RectF rect = new RectF();
		rect.set(0, 0, getWidth(), getHeight());
		rect.inset(1, 1); // 为了与边线区分
		// Together with the adjustment below this centres the text on the whole view: with width
		// 100 the inset rect spans 1 to 99, so x = 99 - w - (49 - w/2), about 50 - w/2.
		iTextPosX = (int) rect.right - (int) paintText.measureText(text);
		iTextPosY = (int) rect.bottom + (int) -paintText.ascent()
				- getTextHeight(paintText);

		// 调整
		iTextPosX -= (((int) rect.width() >> 1) - ((int) paintText.measureText(text) >> 1));
		// The baseline lands at centre + (ascent - descent) / 2; e.g. height 80, ascent 20,
		// descent 5 gives 79 + 20 - 25 - (39 - 12) = 47.
		iTextPosY -= (((int) rect.height() >> 1) - (getTextHeight(paintText) >> 1));

		canvas.drawText(text, iTextPosX, iTextPosY, paintText);
	}

	/**
	 * 获取文本高度
	 * 
	 * @Title: getTextHeight
	 */
	private int getTextHeight(Paint pt) {
		// ascent() is negative, so this is the full line height as a positive number.
		return (int) (-pt.ascent() + pt.descent());
	}
}
