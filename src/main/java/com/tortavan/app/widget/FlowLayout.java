/*
 * Measures and places children in rows. onMeasure walks the visible children, wrapping when the
 * next one would pass the content width, to add up the line heights and find the widest line.
 * onLayout repeats the same walk with the measured sizes to set the positions. The two walks must
 * wrap at the same points, or children land outside the measured size. The spacing setters request
 * a new layout.
 */
package com.tortavan.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays children out left to right, starting a new line when the next one does not fit, with the
 * given gaps between children and between lines.
 */
public class FlowLayout extends ViewGroup {

	private int mHorizontalSpacing;
	private int mVerticalSpacing;

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		mHorizontalSpacing = horizontalSpacing;
		requestLayout();
	}

	public void setVerticalSpacing(int verticalSpacing) {
		mVerticalSpacing = verticalSpacing;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// An UNSPECIFIED width gives no limit, so every child stays on one line.
		boolean wrap = widthMode != MeasureSpec.UNSPECIFIED;
		int x = 0;
		int lineHeight = 0;
		int height = 0;
		int width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int childWidth = child.getMeasuredWidth();
			// The x > 0 check lets a child wider than the row sit alone on its own line instead of
			// leaving an empty line first. For example, with maxWidth 100, gap 10 and children 60
			// and 50: the first gives x = 70, and 70 + 50 > 100 wraps the second.
			if (wrap && x > 0 && x + childWidth > maxWidth) {
				height += lineHeight + mVerticalSpacing;
				x = 0;
				lineHeight = 0;
			}
			x += childWidth;
			// width is taken before the gap is added, so the trailing spacing after the last child
			// on a line is not counted.
			width = Math.max(width, x);
			x += mHorizontalSpacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// The last line has no spacing below it, so only its height is added.
		height += lineHeight;
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// r - l is the final width this layout was given, so rows wrap against the real content
		// edge.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + childWidth > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + mVerticalSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + childWidth, y + childHeight);
			x += childWidth + mHorizontalSpacing;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}
}
