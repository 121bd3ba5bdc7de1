/*
 * Installs itself as the ListView's scroll listener and forwards every callback to the listener
 * the caller sets through setOnScrollListener. On each scroll it asks the FatListViewAdapter which
 * section holds the first visible row, and reports a change of section. It then lays out that
 * section's header by hand, and dispatchDraw paints it over the top rows, shifted up by
 * mHeaderOffset as the next header arrives. Without a FatListViewAdapter, or with no sections or
 * no visible rows, nothing is pinned.
 */
package com.tortavan.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView for a FatListViewAdapter: the header of the section at the top stays pinned above the
 * rows (pushed up by the next header), and OnSectionChangedListener hears when the top section
 * changes.
 */
public class FatListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Null when the adapter set is not a FatListViewAdapter.
	 */
	private FatListViewAdapter mAdapter;
	/**
	 * Not a child of the list: measured, laid out and drawn only here, and passed back to the
	 * adapter as the view to reuse.
	 */
	private View mHeaderView;
	private int mHeaderOffset;
	/**
	 * Starts at 0, so a list that first shows section 0 does not report it.
	 */
	private int mCurrentSection = 0;
	private OnSectionChangedListener mOnSectionChangedListener;
	private OnScrollListener mOnScrollListener;

	public FatListView(Context context) {
		super(context);
		// Registered through super so that the override below, which only stores the caller's
		// listener, never replaces this class as the listener.
		super.setOnScrollListener(this);
	}

	public FatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter instanceof FatListViewAdapter ? (FatListViewAdapter) adapter : null;
		// Dropped so the new adapter is not handed a header view built by the old one.
		mHeaderView = null;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mAdapter != null && mAdapter.getSectionCount() > 0 && visibleItemCount > 0) {
			int section = mAdapter.getSectionForPosition(firstVisibleItem);
			if (section != mCurrentSection) {
				mCurrentSection = section;
				if (mOnSectionChangedListener != null) {
					mOnSectionChangedListener.onSectionChanged(section);
				}
			}
			pinHeader(section, firstVisibleItem);
		} else {
			mHeaderView = null;
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private void pinHeader(int section, int firstVisibleItem) {
		mHeaderView = mAdapter.getSectionHeaderView(section, mHeaderView, this);
		// The header takes the list's inner width; its height is whatever it asks for.
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mHeaderView.getMeasuredHeight();
		mHeaderView.layout(0, 0, width, height);
		// the next section's header pushes the pinned one up
		mHeaderOffset = 0;
		// Index, among the visible children, of the next section's header row.
		int next = mAdapter.getPositionBySection(section + 1) - firstVisibleItem;
		if (next > 0 && next < getChildCount()) {
			int top = getChildAt(next).getTop();
			if (top < height) {
				// E.g. a 40px header with the next header's top at 25px gives an offset of -15, so
				// the pinned header is drawn 15px higher and sits just above the next header
				// instead of overlapping it.
				mHeaderOffset = top - height;
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Painted after the rows so it sits on top of them.
		super.dispatchDraw(canvas);
		if (mHeaderView != null) {
			int saveCount = canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + mHeaderOffset);
			mHeaderView.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}

	public int getCurrentSection() {
		return mCurrentSection;
	}

	public void setOnSectionChangedListener(OnSectionChangedListener onSectionChangedListener) {
		mOnSectionChangedListener = onSectionChangedListener;
	}

	public interface OnSectionChangedListener {
		void onSectionChanged(int section);
	}
}
