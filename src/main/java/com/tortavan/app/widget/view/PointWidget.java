/*
 * Draws mCount circles in a row, the mSelected one in the title colour and the rest in bg_white;
 * onMeasure sizes the view from the count, radius, spacing and padding.
 */
package com.tortavan.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tortavan.activity.R;
import com.tortavan.app.util.DeviceUtil;

/**
 * Page dots: one dot per page, the current page's dot in the title colour.
 */
public class PointWidget extends View {

	private int mCount;
	private int mSelected;
	private int mRadius;
	private int mSpacing;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PointWidget(Context context) {
		super(context);
		init();
	}

	public PointWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mRadius = DeviceUtil.dip2px(getContext(), 3);
		mSpacing = DeviceUtil.dip2px(getContext(), 6);
	}

	public void setPointCount(int count) {
		mCount = count;
		// Keeps the selection within the new count, falling back to the first dot.
		if (mSelected >= count) {
			mSelected = 0;
		}
		// The measured width depends on the count, so a new layout pass is needed, not just a
		// redraw.
		requestLayout();
		invalidate();
	}

	public void setSelectedPoint(int position) {
		mSelected = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With a 3px radius and 6px spacing, three dots need 3 * 6 + 2 * 6 = 30px; no dots need 0.
		int width = mCount == 0 ? 0 : mCount * 2 * mRadius + (mCount - 1) * mSpacing;
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(2 * mRadius + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Dots are centred vertically and start after the left padding, each one 2 * radius +
		// spacing to the right of the last.
		int cy = getHeight() / 2;
		int x = getPaddingLeft() + mRadius;
		for (int i = 0; i < mCount; i++) {
			mPaint.setColor(getResources().getColor(i == mSelected ? R.color.title : R.color.bg_white));
			canvas.drawCircle(x, cy, mRadius, mPaint);
			x += 2 * mRadius + mSpacing;
		}
	}
}
