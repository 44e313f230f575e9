/*
 * Lays out adapter items as a vertical stack of rows, each a MetroHorizontalLinearLayout holding
 * iNumOfPerLine cells from a given start position. When the adapter is set or reports a change or
 * invalidation, all rows are dropped and rebuilt, and each new row gets the current click
 * listener. onMeasure sets a minimum height of one row per started group of items, each row as
 * tall as the width divided by the column count.
 */
package com.sollenia.uilib.view.metro;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

import com.sollenia.uilib.view.R;

import java.util.ArrayList;

public class MetroGridView<T extends View> extends LinearLayout {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Column count: default 4, replaced by metro_numPerLine; zero or less gives no rows.
	 */
	private int iNumOfPerLine = 4;
	/**
	 * Item count at the last rebuild, which onMeasure uses to count rows.
	 */
	private int targetNums = 0;
	private int surplusNums = 0;
	private Adapter adapter = null;
	private OnItemClickListener listener;
	/**
	 * Rows in order, kept so a listener set later reaches every one.
	 */
	private ArrayList<MetroHorizontalLinearLayout> subviewList = new ArrayList<MetroHorizontalLinearLayout>();

	public MetroGridView(Context context) {
		super(context);
		init(context, null);
	}

	public MetroGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public MetroGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {

		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.metro);
			int numPerLine = typedArray.getInt(R.styleable.metro_numPerLine,
					-1);
			// -1 is the default passed above and means the attribute was not given.
			if (numPerLine != -1) {
				this.iNumOfPerLine = numPerLine;
			}
			typedArray.recycle();
		}
		this.setOrientation(VERTICAL);

		// No adapter is set yet, so this only clears.
		addDescendantViews();
	}

	private DataSetObserver observer = new DataSetObserver() {

		@Override
		public void onChanged() {
			MetroGridView.this.notifyChanged();
		}

		@Override
		public void onInvalidated() {
			MetroGridView.this.notifyInvalidated();
		}
	};

	/**
	 * A change and an invalidation both rebuild every row.
	 */
	private void notifyChanged() {
		notifyInvalidated();
	}

	private void notifyInvalidated() {
		addDescendantViews();
	}

	public void setAdapter(Adapter adapter) {
		// Unregistering the old adapter stops its changes from rebuilding this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (this.adapter != null) {
			this.adapter.registerDataSetObserver(observer);
		}
		// Runs even for a null adapter, which clears all rows.
		notifyInvalidated();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
		// With no rows yet, the listener is only stored; addLine hands it to rows built later.
		if (!subviewList.isEmpty()) {
			for (MetroHorizontalLinearLayout line : subviewList) {
				line.setOnItemClickListener(listener);
			}
		} else {
			return;
		}
	}

	private void addDescendantViews() {
		this.removeAllViews();
		subviewList.clear();

		if (adapter == null) {
			return;
		}

		targetNums = adapter.getCount();

		if (targetNums <= 0 || iNumOfPerLine <= 0) {
			return;
		}

		int iPos = 0;
		surplusNums = targetNums;

		// With 10 items and 4 per line, rows start at 0, 4 and 8; the last row has 2 items.
		while (surplusNums > 0) {

			// When exactly iNumOfPerLine remain, the else branch adds the last row and ends the
			// loop.
			if (surplusNums > iNumOfPerLine) {
				addLine(iPos);
				surplusNums -= iNumOfPerLine;
				iPos += iNumOfPerLine;
			} else {
				addLine(iPos);
				surplusNums = 0;
			}
		}

	}

	private void addLine(int iStartNum) {
		MetroHorizontalLinearLayout line;
		line = new MetroHorizontalLinearLayout(getContext(), adapter,
				iNumOfPerLine, iStartNum);
		line.setOnItemClickListener(listener);
		
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		line.setLayoutParams(params);
		addView(line);
		subviewList.add(line);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int specWidth = getDefaultSize(0, widthMeasureSpec);
		int specHeight = 0;

		if (specWidth > 0 && iNumOfPerLine > 0) {
			// Uses getWidth, the last laid-out width, so before the first layout the height is 0
			// and no minimum is set; at 800 px, 4 per line and 10 items, rows are 200 px, 3 rows,
			// minimum height 600.
			int minHeightPerLine = getWidth() / iNumOfPerLine;
			int lines = targetNums / iNumOfPerLine;
			if (targetNums % iNumOfPerLine != 0) {
				lines += 1;
			}
			specHeight = minHeightPerLine * lines;
		}

		if (specWidth > 0 && specHeight > 0) {
			setMinimumWidth(specWidth);
			setMinimumHeight(specHeight);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
