package com.tortavan.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * The map's next server page: its restaurants join the list and the map moves on to the first new
 * local page; a page short of 10 means the server has no more.
 */
class MyMapHandler extends Handler {

	private final MyMapActivity activity;

	MyMapHandler(MyMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		activity.dismissDialog(262);
		if (message.what == 259) {
			Toast.makeText(activity, R.string.net_error, Toast.LENGTH_LONG).show();
		} else if (message.what == 260) {
			if (activity.response == null || activity.response.isError) {
				Toast.makeText(activity, R.string.net_error, Toast.LENGTH_LONG).show();
				return;
			}
			activity.hasMore = activity.parsedList.size() >= 10;
			if (activity.parsedList.isEmpty()) {
				activity.nextButton.setImageResource(R.drawable.map_arrow_right_gray);
				return;
			}
			activity.items.addAll(activity.parsedList);
			activity.itemCount = activity.items.size();
			activity.pageCount = (activity.itemCount + 9) / 10;
			activity.page++;
			activity.showPage();
			activity.prevButton.setImageResource(R.drawable.map_left_btn_style);
			if (activity.page == activity.pageCount && !activity.hasMore) {
				activity.nextButton.setImageResource(R.drawable.map_arrow_right_gray);
			}
		}
	}
}
