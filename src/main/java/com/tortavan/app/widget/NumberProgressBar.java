/*
 * Draws the progress line in three pieces along the vertical centre: the reached bar from the left
 * padding, the percentage text where that bar ends, and the unreached bar after the text. The
 * constructor reads colours, sizes, text visibility and the starting max and progress from styled
 * attributes, with fallbacks. setMax and setProgress clamp their values and redraw. onMeasure fits
 * the height to the taller of the text and the bars.
 */
package com.tortavan.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.tortavan.activity.R;

/**
 * Horizontal progress bar with the percentage written at the end of the reached part. Colours,
 * sizes and the starting max/progress come from the NumberProgressBar attributes.
 */
public class NumberProgressBar extends View {

	private int mMax;
	private int mProgress;
	private float mReachedBarHeight;
	private float mUnreachedBarHeight;
	private float mTextOffset;
	private boolean mTextVisible;
	private Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.numberProgressBarStyle);
	}

	public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The XML attributes are merged with the theme style named by defStyle, with no default
		// style resource; the array must be recycled once it has been read.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NumberProgressBar, defStyle, 0);
		mMax = a.getInt(R.styleable.NumberProgressBar_max, 100);
		mProgress = a.getInt(R.styleable.NumberProgressBar_progress, 0);
		mReachedPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_reached_color,
				getResources().getColor(R.color.title)));
		mUnreachedPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_unreached_color,
				getResources().getColor(R.color.line_gray)));
		mTextPaint.setColor(a.getColor(R.styleable.NumberProgressBar_progress_text_color,
				getResources().getColor(R.color.title)));
		// The fallback sizes go through sp() and dp(), so they are in pixels for the screen
		// density.
		mTextPaint.setTextSize(a.getDimension(R.styleable.NumberProgressBar_progress_text_size, sp(12)));
		mReachedBarHeight = a.getDimension(R.styleable.NumberProgressBar_progress_reached_bar_height, dp(2));
		mUnreachedBarHeight = a.getDimension(R.styleable.NumberProgressBar_progress_unreached_bar_height, dp(1));
		mTextOffset = a.getDimension(R.styleable.NumberProgressBar_progress_text_offset, dp(3));
		// 0 = visible, 1 = invisible
		mTextVisible = a.getInt(R.styleable.NumberProgressBar_progress_text_visibility, 0) == 0;
		a.recycle();
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private float sp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}

	public void setMax(int max) {
		// A max of 0 or less is ignored, so this setter never leaves mMax at zero for the
		// divisions in onDraw.
		if (max > 0) {
			mMax = max;
			// Progress is trimmed to a lower max; for example, progress 80 with setMax(50) becomes
			// 50.
			mProgress = Math.min(mProgress, mMax);
			invalidate();
		}
	}

	public void setProgress(int progress) {
		// The value is clamped to 0..mMax; for example, -5 gives 0, and 150 with a max of 100
		// gives 100.
		mProgress = Math.max(0, Math.min(progress, mMax));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textHeight = mTextPaint.descent() - mTextPaint.ascent();
		// The height is the taller of the text line (descent minus ascent) and the thicker bar,
		// rounded up, plus the vertical padding; the width takes what the parent offers.
		int height = (int) Math.ceil(Math.max(textHeight, Math.max(mReachedBarHeight, mUnreachedBarHeight)))
				+ getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		// The reached end scales the content width by progress/max; for example, left 0, right 200
		// and 30 of 100 give 60.
		float reachedEnd = left + (right - left) * mProgress / mMax;
		// The value is widened to long before multiplying by 100, and integer division truncates;
		// for example, 2 of 3 gives "66%".
		String text = (long) mProgress * 100 / mMax + "%";
		float textWidth = mTextVisible ? mTextPaint.measureText(text) : 0;
		// The text starts where the reached part ends but is pulled back so it never runs past the
		// right edge.
		float textStart = Math.min(reachedEnd, right - textWidth);
		// The reached bar stops mTextOffset short of the text and is drawn only if some length is
		// left past the left edge.
		if (textStart - (mTextVisible ? mTextOffset : 0) > left) {
			canvas.drawRect(left, centerY - mReachedBarHeight / 2, textStart - (mTextVisible ? mTextOffset : 0),
					centerY + mReachedBarHeight / 2, mReachedPaint);
		}
		if (mTextVisible) {
			// Offsetting the baseline by half of descent plus ascent centres the glyphs on
			// centerY.
			canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
		}
		// The unreached bar begins after the text and its gap; when the text is hidden, the width
		// and the gap are both 0, so the two bars meet at reachedEnd.
		float unreachedStart = textStart + textWidth + (mTextVisible ? mTextOffset : 0);
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, centerY - mUnreachedBarHeight / 2, right,
					centerY + mUnreachedBarHeight / 2, mUnreachedPaint);
		}
	}
}
