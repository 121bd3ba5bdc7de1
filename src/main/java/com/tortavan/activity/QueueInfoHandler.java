package com.tortavan.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * One ticket's replies: a failure asks about the network; a reply shows its "label|value" rows
 * as "label：value", the HTML of the value (the red count) drawn.
 */
class QueueInfoHandler extends Handler {

	private final QueueInfoActivity activity;

	QueueInfoHandler(QueueInfoActivity activity) {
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
			ArrayList<CharSequence> rows = new ArrayList<CharSequence>();
			for (int i = 0; activity.items != null && i < activity.items.size(); i++) {
				String[] row = ((String) activity.items.get(i)).split("\\|", 2);
				rows.add(Html.fromHtml(row[0] + "：" + row[1]));
			}
			activity.queueListView.setAdapter(new ArrayAdapter<CharSequence>(activity,
					android.R.layout.simple_list_item_1, rows));
		}
	}
}
