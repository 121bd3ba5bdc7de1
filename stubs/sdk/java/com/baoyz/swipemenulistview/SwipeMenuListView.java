// Stand-in for the swipemenulistview library's SwipeMenuListView: a ListView whose rows carry the menu the
// creator makes, hidden at the right. A left swipe on a row shows its menu, a right swipe or a touch on another row
// hides it; a tap on a menu button calls the menu item listener and hides the menu unless it returns true. Row
// taps and long presses reach the list's own listeners as usual.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private MenuAdapter menuAdapter;
	private int openPosition = INVALID_POSITION;
	private float downX;
	private float downY;
	private int downPosition;
	private boolean swiping;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
		openPosition = INVALID_POSITION;
		super.setAdapter(menuAdapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
			if (openPosition != INVALID_POSITION && downPosition != openPosition) {
				showMenu(INVALID_POSITION);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!swiping && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				// The list stops tracking the touch, so it makes no click or long press of it.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				swiping = false;
				// Any sideways swipe past the touch slop is judged here by direction alone:
				// leftward opens the menu, rightward closes it. The library also wants half the
				// menu's width or a fling before it opens.
				showMenu(ev.getX() < downX ? downPosition : INVALID_POSITION);
			}
			break;
		}
		return swiping || super.onTouchEvent(ev);
	}

	private void showMenu(int position) {
		openPosition = position;
		if (menuAdapter != null) {
			menuAdapter.notifyDataSetChanged();
		}
	}

	private static class Row {
		int position;
		SwipeMenu menu;
		LinearLayout menuView;
	}

	/** Wraps each row of the app's adapter with its menu. */
	private class MenuAdapter extends BaseAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout rowView;
			Row row;
			View content = null;
			if (convertView != null && convertView.getTag() instanceof Row) {
				rowView = (LinearLayout) convertView;
				row = (Row) rowView.getTag();
				content = rowView.getChildAt(0);
			} else {
				rowView = new LinearLayout(getContext());
				rowView.setOrientation(LinearLayout.HORIZONTAL);
				row = new Row();
				rowView.setTag(row);
			}
			View view = adapter.getView(position, content, rowView);
			if (view != content) {
				if (content != null) {
					rowView.removeView(content);
				}
				rowView.addView(view, 0, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			row.position = position;
			if (row.menu == null && menuCreator != null) {
				row.menu = new SwipeMenu();
				menuCreator.create(row.menu);
				row.menuView = menuView(row);
				rowView.addView(row.menuView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			if (row.menuView != null) {
				// The menu shows or hides at once and narrows the row content beside it. The
				// library instead slides the content aside over a menu laid out past the right
				// edge.
				row.menuView.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
			}
			return rowView;
		}

		private LinearLayout menuView(final Row row) {
			LinearLayout menuView = new LinearLayout(getContext());
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < row.menu.items.size(); i++) {
				SwipeMenuItem item = row.menu.items.get(i);
				TextView button = new TextView(getContext());
				button.setGravity(Gravity.CENTER);
				button.setBackgroundDrawable(item.background);
				button.setText(item.title);
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				button.setTextColor(item.titleColor);
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean keepOpen = menuItemClickListener != null
								&& menuItemClickListener.onMenuItemClick(row.position, row.menu, index);
						if (!keepOpen) {
							showMenu(INVALID_POSITION);
						}
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			return menuView;
		}
	}
}
