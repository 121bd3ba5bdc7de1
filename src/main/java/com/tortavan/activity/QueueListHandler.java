package com.tortavan.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;

import com.tortavan.model.QueueItem;

import java.util.ArrayList;

/**
 * The queue list's replies: a failure asks about the network; a reply lists the restaurants the
 * user queues at, in the order of items (onItemClick indexes it), or says there are none.
 */
class QueueListHandler extends Handler {

	private final QueueListActivity activity;

	QueueListHandler(QueueListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.removeDialog(262);
		if (msg.what == 259) {
			activity.showDialog(263);
		} else if (activity.parseResult != null && activity.parseResult.isError) {
			activity.showToast(activity.parseResult.message);
		} else {
			ArrayList<String> names = new ArrayList<String>();
			for (int i = 0; activity.items != null && i < activity.items.size(); i++) {
				names.add(((QueueItem) activity.items.get(i)).restName);
			}
			activity.listView.setAdapter(new ArrayAdapter<String>(activity,
					android.R.layout.simple_list_item_1, names));
			activity.noticeView.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
