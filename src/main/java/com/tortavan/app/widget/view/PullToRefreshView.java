/*
 * Adds the inflated header as its first child with a top margin of minus its own height, so it
 * sits just above the view's top and the content, the second child, fills the view.
 * onInterceptTouchEvent takes a gesture only when it drags down past the touch slop while the
 * content is at its top. onTouchEvent then moves the header by changing that margin, switching
 * between PULL_TO_REFRESH and RELEASE_TO_REFRESH, and a release with the header fully out enters
 * REFRESHING. The listener is called once on entering REFRESHING, and touches are ignored until
 * onHeaderRefreshComplete resets the header.
 */
package com.tortavan.app.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortavan.activity.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pull-down-to-refresh container around one content view (a list, a scroll view or any view).
 * A hidden header (view_refresh_header) sits above the content; pulling the content down from its
 * top shows it, and letting go once it is fully out starts the refresh: the header stays with a
 * spinner and OnHeaderRefreshListener.onHeaderRefresh is called until onHeaderRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	private View mHeaderView;
	private ImageView mHeaderImageView;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderTextView;
	private TextView mHeaderUpdateTextView;
	private int mHeaderViewHeight;
	/**
	 * The label and arrow are updated only when the state changes, not on every move.
	 */
	private int mHeaderState = PULL_TO_REFRESH;
	/**
	 * Last raw screen y seen, shared by both touch handlers so the drag continues from where
	 * interception took it.
	 */
	private int mLastMotionY;
	private int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.view_refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_load_image);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_load_progress);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_load_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		// Measured by hand before any layout pass, so its height is known in time to hide it with
		// a negative margin.
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, 0, params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		// While refreshing no drag is taken; an upward move, or one within the touch slop, stays
		// with the content.
		case MotionEvent.ACTION_MOVE:
			// take over a downward drag while the content is at its top
			if (mHeaderState != REFRESHING && y - mLastMotionY > mTouchSlop && isContentAtTop()) {
				// Reset so the header starts following from here and does not jump by the distance
				// already moved past the slop.
				mLastMotionY = y;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// During a refresh touches are not consumed, so the header cannot be dragged while the
		// spinner shows.
		if (mHeaderState == REFRESHING) {
			return false;
		}
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// the header follows at half the finger's speed
			int topMargin = getHeaderTopMargin() + (y - mLastMotionY) / 2;
			mLastMotionY = y;
			// The margin never goes above the hidden position, so dragging back up stops there.
			setHeaderTopMargin(Math.max(-mHeaderViewHeight, topMargin));
			if (getHeaderTopMargin() >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
				mHeaderTextView.setText(R.string.pull_to_refresh_release_label);
				mHeaderImageView.setRotation(180);
				mHeaderState = RELEASE_TO_REFRESH;
			} else if (getHeaderTopMargin() < 0 && mHeaderState != PULL_TO_REFRESH) {
				mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
				mHeaderImageView.setRotation(0);
				mHeaderState = PULL_TO_REFRESH;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Fully out on release starts the refresh; otherwise the header snaps back out of
			// sight.
			if (getHeaderTopMargin() >= 0) {
				headerRefreshing();
			} else {
				setHeaderTopMargin(-mHeaderViewHeight);
			}
			break;
		}
		return true;
	}

	private boolean isContentAtTop() {
		// The content is taken to be child 1, the first view after the header; with no content, or
		// a kind other than a list or ScrollView, a pull is always allowed.
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			if (list.getChildCount() == 0) {
				return true;
			}
			// At the top only when the first row is visible and not scrolled under the list's top
			// padding.
			return list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		if (content instanceof ScrollView) {
			return content.getScrollY() == 0;
		}
		return true;
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// A header pulled further than its height snaps back to exactly fully out.
		setHeaderTopMargin(0);
		mHeaderImageView.setVisibility(View.GONE);
		mHeaderImageView.setRotation(0);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/**
	 * Hides the header again; after a refresh it also notes the time.
	 */
	public void onHeaderRefreshComplete() {
		// Only a real refresh writes the update time, as month-day hour:minute in the default
		// locale, and shows that line; a call outside a refresh just resets the header.
		if (mHeaderState == REFRESHING) {
			String time = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date());
			mHeaderUpdateTextView.setText(getContext().getString(R.string.pull_to_refresh_update_at, time));
			mHeaderUpdateTextView.setVisibility(View.VISIBLE);
		}
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderImageView.setVisibility(View.VISIBLE);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mHeaderState = PULL_TO_REFRESH;
	}

	/**
	 * This view only refreshes from the top; pulling up loads nothing, so the foot is always
	 * stopped and there is no foot text to show.
	 */
	public void setFootStop(boolean isStop, String text) {
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}
}
