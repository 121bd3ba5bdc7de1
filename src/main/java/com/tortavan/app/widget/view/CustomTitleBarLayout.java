/*
 * setTab builds one TextView per title, all given equal width by layout weight, and keeps the
 * selected index in mSelectPosition. setSelectPosition recolours every tab and redraws. onDraw
 * paints a 2dp bar across the selected tab's bounds. A tap goes through setSelectPosition before
 * the listener is told, while direct calls to setSelectPosition notify no one.
 */
package com.tortavan.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.util.DeviceUtil;

/**
 * Row of equal tabs; the selected tab's text is in the title colour and underlined. Tapping a tab
 * selects it and tells OnTitleChangeListener.
 */
public class CustomTitleBarLayout extends LinearLayout {

	private int mSelectPosition;
	private int mLineHeight;
	private Paint mLinePaint = new Paint();
	private OnTitleChangeListener mOnTitleChangeListener;

	public CustomTitleBarLayout(Context context) {
		super(context);
		init();
	}

	public CustomTitleBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
		// LinearLayout skips onDraw by default, so without this the underline would never be
		// drawn.
		setWillNotDraw(false);
		mLineHeight = DeviceUtil.dip2px(getContext(), 2);
		mLinePaint.setColor(getResources().getColor(R.color.title));
	}

	public void setTab(String[] titles, int selectPosition) {
		// Old tabs are discarded, so setTab can be called again with new titles.
		removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectPosition(position);
					if (mOnTitleChangeListener != null) {
						mOnTitleChangeListener.change(position);
					}
				}
			});
			// Width 0 with weight 1 shares the row equally, e.g. three tabs in 360px get 120px
			// each.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		setSelectPosition(selectPosition);
	}

	public void setSelectPosition(int position) {
		mSelectPosition = position;
		// A position outside the tabs leaves every tab gray and, in onDraw, draws no underline.
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(getResources().getColor(
					i == position ? R.color.title : R.color.text_gray));
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mSelectPosition >= 0 && mSelectPosition < getChildCount()) {
			View tab = getChildAt(mSelectPosition);
			// Uses the tab's laid-out left and right edges, which are both 0 before the first
			// layout, so nothing shows until then.
			canvas.drawRect(tab.getLeft(), getHeight() - mLineHeight, tab.getRight(), getHeight(), mLinePaint);
		}
	}

	public void setOnTitleChangeListener(OnTitleChangeListener onTitleChangeListener) {
		mOnTitleChangeListener = onTitleChangeListener;
	}

	public interface OnTitleChangeListener {
		void change(int position);
	}
}
