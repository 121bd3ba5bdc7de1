package com.tortavan.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tortavan.adapter.PageAdapter;

import java.util.ArrayList;

/**
 * The notice list's replies: each page is added to notices, the list the adapter shows and the
 * item click reads; a page shorter than 10 is the last, so the footer goes and no more are loaded.
 */
class NoticeListHandler extends Handler {

	private final NoticeListActivity activity;

	NoticeListHandler(NoticeListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.removeDialog(262);
		activity.progressBar.setVisibility(View.GONE);
		if (msg.what == 259) {
			activity.page = Math.max(1, activity.page - 1);
			activity.showDialog(263);
		} else if (activity.response != null && activity.response.isError) {
			activity.page = Math.max(1, activity.page - 1);
			activity.showToast(activity.response.message);
		} else {
			if (activity.notices == null) {
				activity.notices = new ArrayList();
				activity.adapter = new PageAdapter(activity, activity.notices);
				activity.listView.setAdapter(activity.adapter);
			}
			activity.notices.addAll(activity.items);
			if (activity.items.size() < 10) {
				activity.listView.removeFooterView(activity.footerView);
			}
			activity.adapter.notifyDataSetChanged();
		}
	}
}
