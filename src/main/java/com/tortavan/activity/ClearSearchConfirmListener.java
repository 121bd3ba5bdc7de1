package com.tortavan.activity;

import android.content.DialogInterface;
import android.view.View;

/** "OK" on clearing the search history: the saved keywords go and the list hides. */
class ClearSearchConfirmListener implements DialogInterface.OnClickListener {

	private final SearchActivity activity;

	ClearSearchConfirmListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.history.clearKeywords();
		activity.historyItems.clear();
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
		activity.resultList.setVisibility(View.INVISIBLE);
	}
}
