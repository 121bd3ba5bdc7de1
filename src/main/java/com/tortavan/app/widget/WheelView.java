/*
 * Everything is derived from one scroll offset, mScrollY: the current item, the rows drawn and the
 * snap target. Touch moves shift the offset directly. On release, a fling may be started on the
 * Scroller, and mScrollRunnable is posted; it steps the Scroller every 16 ms, then animates to the
 * nearest whole item and, once there, notifies the listeners. mScrolling marks a turn from its
 * first move until it rests, and mTouching halts the runnable while a finger is down.
 */
package com.tortavan.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.tortavan.activity.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel picker: the adapter's items in a column of five rows; the item between the two lines in
 * the middle is the current one. Dragging or flinging turns the wheel, which always comes to rest
 * on an item; the scrolling listeners hear when a turn starts and when it has come to rest.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter mAdapter;
	/** scroll position in pixels; item i sits in the middle at i * mItemHeight */
	private int mScrollY;
	private int mItemHeight;
	private float mLastY;
	private boolean mTouching;
	private boolean mScrolling;
	private int mMinFlingVelocity;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mLinePaint = new Paint();
	private List<OnWheelScrollListener> mScrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Each row is 40dp high, and mItemHeight converts between offsets and item indexes
		// throughout.
		mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint.setColor(getResources().getColor(R.color.line_gray));
		mMinFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
		mScroller = new Scroller(getContext());
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		// A new adapter stops any fling and returns to the first item; requestLayout is needed
		// because the measured width depends on the items.
		mScroller.forceFinished(true);
		mScrollY = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return mAdapter;
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	public int getCurrentItem() {
		if (getItemsCount() == 0) {
			return 0;
		}
		// The offset is rounded to the nearest row; for example, with a row height of 100, an
		// offset of 149 gives item 1 and 150 gives item 2. The clamp covers offsets outside the
		// item range.
		int item = Math.round((float) mScrollY / mItemHeight);
		return Math.max(0, Math.min(item, getItemsCount() - 1));
	}

	public void setCurrentItem(int index) {
		if (getItemsCount() == 0) {
			return;
		}
		mScroller.forceFinished(true);
		// This jumps without animation and without notifying the listeners; an index out of range
		// is clamped.
		mScrollY = Math.max(0, Math.min(index, getItemsCount() - 1)) * mItemHeight;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float width = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String item = mAdapter.getItem(i);
			if (item != null) {
				width = Math.max(width, mTextPaint.measureText(item));
			}
		}
		// Half a row of padding is added on each side of the widest item text.
		int padding = mItemHeight / 2;
		setMeasuredDimension(resolveSize((int) width + 2 * padding + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(VISIBLE_ITEMS * mItemHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		// Two 1px lines bound the middle row: the top line at its upper edge, the bottom line just
		// inside its lower edge.
		canvas.drawRect(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2 + 1, mLinePaint);
		canvas.drawRect(0, centerY + mItemHeight / 2 - 1, getWidth(), centerY + mItemHeight / 2, mLinePaint);
		int current = getCurrentItem();
		// Only rows near the offset are drawn: the two visible on either side of the centre, plus
		// one spare each way, so a partly scrolled-in row at an edge still shows.
		int first = Math.max(0, mScrollY / mItemHeight - VISIBLE_ITEMS / 2 - 1);
		int last = Math.min(getItemsCount() - 1, mScrollY / mItemHeight + VISIBLE_ITEMS / 2 + 1);
		float textCenter = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
		for (int i = first; i <= last; i++) {
			String item = mAdapter.getItem(i);
			if (item == null) {
				continue;
			}
			mTextPaint.setColor(getResources().getColor(i == current ? R.color.text_black : R.color.text_gray_light));
			// Row i is centred at centerY + i * itemHeight - mScrollY, so when mScrollY equals i *
			// itemHeight it sits between the lines.
			canvas.drawText(item, getWidth() / 2f, centerY + i * mItemHeight - mScrollY - textCenter, mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no items, touches are not consumed and fall through to the parent.
		if (getItemsCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouching = true;
			mScroller.forceFinished(true);
			mLastY = event.getY();
			// This stops a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// The first move of a gesture starts the turn and notifies the listeners once; a tap
			// with no move does not set mScrolling.
			if (!mScrolling) {
				mScrolling = true;
				for (OnWheelScrollListener listener : mScrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			// A finger moving up (y decreasing) raises mScrollY and brings later items to the
			// middle; scrollTo clamps the offset to the item range.
			scrollTo((int) (mScrollY + mLastY - event.getY()));
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouching = false;
			// The velocity is in pixels per second; it is negated for the fling because a finger
			// moving down scrolls back toward item 0.
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) mVelocityTracker.getYVelocity();
			// The tracker is released after every gesture and obtained again on the next touch.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			if (mScrolling && Math.abs(velocity) > mMinFlingVelocity) {
				mScroller.fling(0, mScrollY, 0, -velocity, 0, 0, 0, getMaxScroll());
			}
			// The runnable is posted even without a fling, so a slow release still snaps to the
			// nearest item.
			post(mScrollRunnable);
			break;
		}
		return true;
	}

	private int getMaxScroll() {
		// This is the offset of the last item; it is 0 for a wheel with no items or a single item.
		return Math.max(0, (getItemsCount() - 1) * mItemHeight);
	}

	private void scrollTo(int y) {
		mScrollY = Math.max(0, Math.min(y, getMaxScroll()));
		invalidate();
	}

	/**
	 * Runs a fling, then settles on the nearest item and tells the listeners the turn is over.
	 */
	private Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			// A new touch ends this run; the next release posts it again.
			if (mTouching) {
				return;
			}
			// While the Scroller is running, whether for a fling or a snap, its position is
			// applied and checked again 16 ms later.
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrY());
				postDelayed(this, 16);
				return;
			}
			// Once the Scroller has stopped, the target is the nearest item's exact offset; a 200
			// ms startScroll reaches it, and a later pass then finds target equal to mScrollY.
			int target = getCurrentItem() * mItemHeight;
			if (target != mScrollY) {
				mScroller.startScroll(0, mScrollY, 0, target - mScrollY, 200);
				postDelayed(this, 16);
				return;
			}
			// The listeners hear the finish only when mScrolling is set, so setCurrentItem and a
			// plain tap report nothing.
			if (mScrolling) {
				mScrolling = false;
				for (OnWheelScrollListener listener : mScrollingListeners) {
					listener.onScrollingFinished(WheelView.this);
				}
			}
		}
	};
}
