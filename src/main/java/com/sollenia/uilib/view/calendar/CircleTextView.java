/*
 * Draws the view's text inside a stroked circle, taking the circle colour from the Calendar
 * styleable's circleStrokeColor attribute or from setCircleStrokeColor. Each draw fits the circle
 * to the padded view size, rescales the text paint until the text's width reaches a multiple of
 * the radius chosen by the text's length, and centres the text on the whole view.
 */
package com.sollenia.uilib.view.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sollenia.uilib.view.R;

class CircleTextView extends TextView {

	private final int MAX_TEXT_SIZE = 1000;
	private final int MIN_TEXT_SIZE = 1;

	private Paint paintCircle, paintText;
	private Typeface typeface;
	
	private int colorCircle = Color.GRAY;

	/**
	 * Reads the circle colour from XML attributes, defaulting to grey; the other constructors
	 * chain here.
	 */
	public CircleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.Calendar);
		colorCircle = mTypedArray.getColor(R.styleable.Calendar_circleStrokeColor, Color.GRAY);
		initPaint();
		mTypedArray.recycle();
	}

	public CircleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initPaint();
	}

	public CircleTextView(Context context) {
		this(context, null);
		initPaint();
	}

	/**
	 * The stroke is fixed at 2 pixels, and a failed font load leaves typeface null so the default
	 * typeface stays.
	 */
	public void initPaint() {
		paintCircle = new Paint();
		paintCircle.setStyle(Style.STROKE);
		paintCircle.setStrokeWidth(2f);
		paintCircle.setAntiAlias(true);
		try {
			typeface = Typeface.createFromAsset(getContext().getAssets(),  
				     "fonts/ARIAL.TTF");  
		} catch (Exception e) {}
	}

	/**
	 * Takes effect on the next draw, as nothing here invalidates.
	 */
	public void setCircleStrokeColor(int color) {
		this.colorCircle = color;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		paintText = this.getPaint();
		if (typeface != null)
			paintText.setTypeface(typeface);
		// Uses TextView's current text colour, so the normal text colour setters apply; this paint
		// is TextView's own, so the size found below carries into later draws.
		paintText.setColor(getCurrentTextColor());
		paintCircle.setColor(colorCircle);
		// 画圆圈
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;

		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();

		// e.g. a 60x60 view with no padding gives 30 - 2 = 28.
		int radius = (width > height ? height / 2 : width / 2) - (int) paintCircle.getStrokeWidth();

		canvas.drawCircle(centerX, centerY, radius, paintCircle);

		// 根据圆圈的大小缩放字体
		String text = getText().toString();
		// The target width is the radius times a factor from the text length: 0.9 for empty or one
		// character, 1.2 for two, 1.7 for three or more; e.g. radius 28 with two characters
		// targets 33 pixels.
		float times = 0.9f;
		if (text.length() == 2) {
			times = 1.2f;
		} else if (text.length() == 2) {
			times = 1.5f;
		} else if (text.length() >= 3) {
			times = 1.7f;
		}
		int lastTextWidth = (int) (radius * times);
		float curTextWidth = paintText.measureText(text);
		float textSize = paintText.getTextSize();

		// Steps the size by one until the width crosses the target, within MIN_TEXT_SIZE and
		// MAX_TEXT_SIZE.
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

		// 居中显示 -- 相对于整个视图
		int iTextPosX;
		int iTextPosY;

		RectF rect = new RectF();
		rect.set(0, 0, getWidth(), getHeight());
		rect.inset(1, 1); // 为了与边线区分
		// With the adjustment below, the text box is centred on the whole view, not the padded
		// area.
		iTextPosX = (int) rect.right - (int) paintText.measureText(text);
		iTextPosY = (int) rect.bottom + (int) -paintText.ascent() - getTextHeight(paintText);

		// 调整
		iTextPosX -= (((int) rect.width() >> 1) - ((int) paintText.measureText(text) >> 1));
		iTextPosY -= (((int) rect.height() >> 1) - (getTextHeight(paintText) >> 1));

		canvas.drawText(text, iTextPosX, iTextPosY, paintText);
	}

	/**
	 * 获取文本高度
	 * 
	 * @Title: getTextHeight
	 */
	private int getTextHeight(Paint pt) {
		return (int) (-pt.ascent() + pt.descent());
	}
}
