package com.tortavan.app.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Vertical LinearLayout filled from an adapter, for short lists inside a ScrollView. The rows are
 * built again on notifyDataSetUpdate.
 */
public class CustomLinearLayoutForListView extends LinearLayout {

	private BaseAdapter mAdapter;

	public CustomLinearLayoutForListView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public CustomLinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		notifyDataSetUpdate();
	}

	public void notifyDataSetUpdate() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			addView(mAdapter.getView(i, null, this));
		}
	}
}
