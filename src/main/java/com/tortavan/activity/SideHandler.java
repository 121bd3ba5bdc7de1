package com.tortavan.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tortavan.adapter.RestListAdapter;

import java.util.ArrayList;

/**
 * The restaurant list's replies: a page is appended to the list (the footer goes once a page comes
 * back short of 10); a failure closes the loading views and says so.
 */
class SideHandler extends Handler {

	private final SideActivity activity;

	SideHandler(SideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		activity.footerProgress.setVisibility(View.GONE);
		if (message.what == 259) {
			activity.page = Math.max(1, activity.page - 1);
			activity.showRequestFailure(message.obj);
		} else if (message.what == 260) {
			if (activity.parseResult == null || activity.parseResult.isError) {
				activity.page = Math.max(1, activity.page - 1);
				activity.showToast(activity.parseResult == null ? activity.getString(R.string.net_error)
						: activity.parseResult.message);
				return;
			}
			if (activity.restItems == null) {
				activity.restItems = new ArrayList();
			}
			activity.restItems.addAll(activity.parsedItems);
			if (activity.parsedItems.size() < 10) {
				activity.listView.removeFooterView(activity.footerView);
			}
			if (activity.restAdapter == null) {
				activity.restAdapter = new RestListAdapter(activity, activity.restItems, activity.listView,
						activity.thumbnailDir, activity.headSize);
				activity.listView.setAdapter(activity.restAdapter);
			} else {
				activity.restAdapter.notifyDataSetChanged();
			}
		}
	}

	/** A filter changed: the list starts again from page 1. */
	static void reload(SideActivity activity) {
		activity.page = 1;
		if (activity.restItems != null) {
			activity.restItems.clear();
			activity.restAdapter.notifyDataSetChanged();
		}
		if (activity.listView.getFooterViewsCount() == 0) {
			activity.listView.addFooterView(activity.footerView, null, false);
		}
		activity.loadRests();
	}
}
