/*
 * Draws the 27 labels in equal bands down the view's height and maps each touch's y position to a
 * band. A down or move reports a letter only when it differs from the last one reported. Lifting
 * or cancelling clears that, so touching the same letter again reports it again.
 */
package com.tortavan.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tortavan.activity.R;
import com.tortavan.app.util.DeviceUtil;

/**
 * Letter index bar ("#", A to Z) down the side of a list. Touching or sliding over a letter
 * passes it to OnItemClickListener.
 */
public class BladeView extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * Index of the last reported letter, -1 between gestures.
	 */
	private int mChoose = -1;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnItemClickListener mOnItemClickListener;

	public BladeView(Context context) {
		super(context);
		init();
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.blade_text_size));
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(getResources().getColor(R.color.text_gray));
	}

	/**
	 * wrap_content width is one letter with some room either side.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is the text width of "W" plus 12dp; height takes whatever the parent gives.
		int width = (int) mPaint.measureText("W") + DeviceUtil.dip2px(getContext(), 12);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = (float) getHeight() / LETTERS.length;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		for (int i = 0; i < LETTERS.length; i++) {
			// Centres each label in its band: ascent is negative, so with a 20px band, ascent -9
			// and descent 3, the baseline lies (20 + 9 - 3) / 2 = 13px below the band's top.
			float baseline = itemHeight * i + (itemHeight - fm.ascent - fm.descent) / 2;
			canvas.drawText(LETTERS[i], getWidth() / 2f, baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With a height of 540px each of the 27 bands is 20px, so y = 45 gives 45 / 540 * 27 =
		// 2.25, truncated to 2, which is "B". A touch at or below the bottom edge gives 27 or
		// more, which the check below drops.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != mChoose && index >= 0 && index < LETTERS.length) {
				mChoose = index;
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(LETTERS[index]);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mChoose = -1;
			break;
		}
		// Always consumes the event, so the view keeps receiving the whole gesture after the down.
		return true;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(String s);
	}
}
