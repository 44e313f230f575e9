/*
 * One grid row: its cells are built once, at construction, from adapter positions iStartNum to
 * iStartNum + iNumOfPerLine - 1, each with equal weight so the width splits evenly. Positions past
 * the adapter's end, or where it returns null, get an invisible placeholder so every row has the
 * same cell count. Each real cell's id is set to its adapter position, which onClick passes to the
 * grid's listener. onMeasure sets the row height to width divided by column count, making cells
 * square.
 */
package com.sollenia.uilib.view.metro;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

class MetroHorizontalLinearLayout extends LinearLayout implements
		View.OnClickListener {

	private MetroGridView.OnItemClickListener listener;
	/**
	 * Stays 0 in the three view constructors, so init adds no cells and never reads the null
	 * adapter.
	 */
	private int iNumOfPerLine = 0;
	private int iStartNum = 0;
	private int targetNum = 4;
	private Adapter adapter;

	MetroHorizontalLinearLayout(Context context) {
		super(context);
		init();
	}

	MetroHorizontalLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	MetroHorizontalLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	MetroHorizontalLinearLayout(Context context, Adapter adapter, int numOfPerLine,
			int numOfStart) {
		super(context);
		this.iNumOfPerLine = numOfPerLine;
		// Set before init because init reads them.
		this.iStartNum = numOfStart;
		this.adapter = adapter;
		init();
	}

	void setOnItemClickListener(MetroGridView.OnItemClickListener listener) {
		this.listener = listener;
	}

	private void init() {

		setOrientation(HORIZONTAL);

		View v;

		for (int i = iStartNum; i < (iStartNum + iNumOfPerLine); i++) {
			if (i < adapter.getCount()) {
				v = adapter.getView(i, null, this);
				if (v != null) {
					// Width 0 with weight 1 gives every cell an equal share of the row.
					LinearLayout.LayoutParams params = new LayoutParams(
							0, LayoutParams.MATCH_PARENT);
					params.weight = 1;
					v.setLayoutParams(params);
					// The id becomes the adapter position, replacing any id the item view had.
					v.setId(i);
					v.setOnClickListener(this);
					this.addView(v);
				} else {
					addBlank();
				}
			} else {
				addBlank();
			}

		}
	}

	private void addBlank() {
		ImageView blank = new ImageView(getContext());
		LinearLayout.LayoutParams params = new LayoutParams(
				0, LayoutParams.MATCH_PARENT);
		params.weight = 1;
		blank.setLayoutParams(params);
		// INVISIBLE keeps the placeholder's space, so real cells keep their width.
		blank.setVisibility(View.INVISIBLE);
		this.addView(blank);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		boolean isValueChanged = false;
		int specWidth = getDefaultSize(0, widthMeasureSpec);
		int specHeight = 0;

		if (specWidth > 0) {
			// At 800 px and 4 per line the row is exactly 200 px tall.
			specHeight = specWidth / iNumOfPerLine;
		}

		if (specWidth > 0 && specHeight > 0) {
			specHeight = MeasureSpec.makeMeasureSpec(specHeight,
					MeasureSpec.EXACTLY);
			isValueChanged = true;
		}

		if (isValueChanged) {
			super.onMeasure(widthMeasureSpec, specHeight);
		} else {
			// Used when the width is still 0, leaving the parent's height spec unchanged.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onItemClick(v, v.getId());
		}
	}

}
